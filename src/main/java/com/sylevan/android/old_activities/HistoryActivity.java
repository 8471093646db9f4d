/*
 * Shows the tracked objects of the selected group as a tappable list and opens a details screen
 * for the object tapped. On create it subscribes to the shared MapDataManager, shows a progress
 * dialog and requests map info. The mapInfoLoaded or loadingFailed callback closes the dialog, and
 * a successful load fills the list. Tapping the group header opens the group picker, and returning
 * from it rebuilds the list from whichever group MapDataManager now holds. The subscription lasts
 * until onDestroy.
 */
package com.sylevan.android.old_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.activities.BaseActivity;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.intents.activity.DetailsActivityIntent;
import com.sylevan.android.intents.activity.GroupsActivityIntent;
import com.sylevan.android.utils.AppUtils;

import java.util.List;

public class HistoryActivity extends BaseActivity implements MapDataManager.MapInfoObserver {

	private LinearLayout objectsList;
	private View selectedGroup;
	
	private MapDataManager mapDataManager;
	private ProgressDialog progressDialog;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_history;
	}
	
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WayMapApplication app = (WayMapApplication) getApplication();
		mapDataManager = app.getMapDataManager();
		// The activity subscribes before the request is made, so the load's callback already has
		// this listener.
		mapDataManager.subscribe(this);
		
		progressDialog = AppUtils.createProgressDialog(this);
		progressDialog.show();	
		mapDataManager.getMapInfo();

		objectsList = (LinearLayout) findViewById(R.id.object_list);
		initView();
	}
	
	private void initView() {
		selectedGroup = findViewById(R.id.selected_group);
		selectedGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startGroupActivity();
			}
		});
	}
	
	private void startGroupActivity() {
		// Request code 0 is never checked: any return from the picker leads to populateObjects.
		startActivityForResult(new GroupsActivityIntent(this), 0);
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		setTitle(R.string.history);
	}
	
	@Override
	protected void onDestroy() {
		// Unsubscribing stops later callbacks from reaching a destroyed activity. The dialog is
		// dismissed here as well, in case loading never reported back.
		mapDataManager.unscribe(this);
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result code, including a cancel, because the chosen group is read back
		// from mapDataManager and not from data.
		populateObjects();
	}
	
	@Override
	public void mapInfoLoaded() {
		progressDialog.dismiss();
		populateObjects();
	}

	@Override
	public void objectsLoaded() {
	}
	
	@Override
	public void loadingFailed() {
		progressDialog.dismiss();
	}
	
	private void populateObjects() {	
		final Group group = mapDataManager.getSelectedGroup();
		updateGroupName(group);
		
		// The true flag is passed straight to MapDataManager. A null group is labelled with the
		// no_filter text by updateGroupName.
		List<MapInfo> mapInfoList = mapDataManager.getMapInfoListByGroup(group, true);
		// Old rows are cleared before the empty check, so an empty or null result leaves an empty
		// list on screen.
		objectsList.removeAllViews();
		
		// The early return also guarantees that layout is non-null when its separator is hidden
		// below.
		if (mapInfoList == null || mapInfoList.isEmpty())
			return;
		
		LinearLayout layout = null;
		
		for(final MapInfo mapInfo : mapInfoList) {
			layout = createObjectItem(mapInfo);
			objectsList.addView(layout);
		}
		
		// The last item needs no separator
		layout.findViewById(R.id.separator).setVisibility(View.GONE);
	}
	
	private void updateGroupName(Group group) {
		TextView groupName = (TextView) selectedGroup.findViewById(R.id.group_name);
		
		if (group == null)
			groupName.setText(R.string.no_filter);
		else
			groupName.setText(group.getName());
	}
	
	private LinearLayout createObjectItem(final MapInfo object) {
		// The row is inflated without a parent, and the caller adds it to objectsList. It shows
		// the object's owner, not its id.
		LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.item_object_list, null);
		TextView tv = (TextView) layout.findViewById(R.id.object_name);
		tv.setText(object.getOwner());
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoHistoryDetails(object);
			}
		});
				
		return layout;
	}
	
	private void gotoHistoryDetails(MapInfo mapInfo) {
		// Only the object's id travels in the intent.
		DetailsActivityIntent intent = new DetailsActivityIntent(this, mapInfo.getId());
		startActivity(intent);
	}
}
