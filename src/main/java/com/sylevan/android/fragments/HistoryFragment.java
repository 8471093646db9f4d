/*
 * Lists one row per map info entry of the selected group and opens the details screen for the row
 * tapped. On creation it subscribes to the MapDataManager, shows a progress dialog and requests
 * map info. mapInfoLoaded or loadingFailed closes the dialog, and only a successful load fills the
 * list. Tapping the group row opens a group picker, and returning from it rebuilds the list for
 * the current selection. onDestroy releases the subscription and the dialog.
 */
package com.sylevan.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.intents.activity.DetailsActivityIntent;
import com.sylevan.android.intents.activity.GroupsActivityIntent;
import com.sylevan.android.utils.AppUtils;

import java.util.List;

public class HistoryFragment extends BaseFragment implements MapDataManager.MapInfoObserver {

	private View selectedGroup;
	private LinearLayout objectsList;
	private MapDataManager mapDataManager;
	private ProgressDialog progressDialog;

	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_history;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		WayMapApplication application = getApplication();
		mapDataManager = application.getMapDataManager();
		// Subscribed before getMapInfo is called so that the load's callbacks reach this fragment.
		mapDataManager.subscribe(this);
		
		progressDialog = AppUtils.createProgressDialog(getActivity());  
        progressDialog.show();
		
		mapDataManager.getMapInfo();
		
		objectsList = (LinearLayout) findViewById(R.id.object_list);
		
		initView();
	}
	
	private void initView () {
		selectedGroup = findViewById(R.id.selected_group);
		
		selectedGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGroupActivity();
			}
		});
	}
	
	private void startGroupActivity () {
		GroupsActivityIntent groupsActivityIntent = new GroupsActivityIntent(getActivity());
		// The request code is not checked; any return from the picker lands in onActivityResult,
		// which repopulates the list.
		startActivityForResult(groupsActivityIntent, 0);
	}
	
	@Override
	protected void initActionBar () {
		getSupportActionBar().setTitle(R.string.history);
	}
	
	@Override
	public void onDestroy () {
		mapDataManager.unscribe(this);
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		populateObjects();
	}

	/**
	 * Left empty; this screen reacts only to map info loads.
	 */
	@Override
	public void objectsLoaded() {
	}
	
	@Override
	public void mapInfoLoaded() {
		progressDialog.dismiss();
		populateObjects();
	}
	
	@Override
	public void loadingFailed() {
		progressDialog.dismiss();
	}
	
	private void populateObjects () {
		// A null group means no filter: the label says so, and null is passed on unchanged to the
		// lookup.
		Group group = mapDataManager.getSelectedGroup();
		
		updateGroupName(group);
		
		List<MapInfo> mapInfos = mapDataManager.getMapInfoListByGroup(group, true);
	    // Old rows are removed first so that repeated calls don't stack duplicate rows.
	    objectsList.removeAllViews();
        if (mapInfos != null && !mapInfos.isEmpty()) {
        	LinearLayout item = null; 
        	for (final MapInfo mapInfo : mapInfos) {
        		item = createObjectItem(mapInfo); 
        		objectsList.addView(item);
        	}
	        // item holds the last row added, and hiding its separator leaves dividers only between
	        // rows. The non-empty check guarantees item is not null here.
	        item.findViewById(R.id.separator).setVisibility(View.GONE);
        }
	}
	
	private void updateGroupName (Group group) {
		TextView groupName = (TextView) selectedGroup.findViewById(R.id.group_name);
		if (group == null) {
			groupName.setText(R.string.no_filter);
		}
		else {
			groupName.setText(group.getName());
		}
	}
	
	/**
	 * Each row captures its own MapInfo, whose id is handed to the details screen on tap.
	 */
	private LinearLayout createObjectItem (final MapInfo mapInfo) {
		LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.item_object_list, null);
		TextView name = (TextView) item.findViewById(R.id.object_name);
		name.setText(mapInfo.getOwner());
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoHistoryDetails(mapInfo);
			}
		});
		
		return item;
	}
	
	private void gotoHistoryDetails(MapInfo mapInfo) {
		DetailsActivityIntent activityIntent = new DetailsActivityIntent(getActivity(), mapInfo.getId());
		startActivity(activityIntent);
	}
}
