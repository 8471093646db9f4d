/*
 * Lists the objects of the currently selected group as checkable rows, with a "no filter" row on
 * top, and closes after one is tapped. doCreate loads the list, honouring the offline-marker
 * preference, and builds one row per entry. It then inserts the no-filter row, which is checked
 * only when no entry is. lastChecked is shared between row creation and the click handler: it
 * points at the checkbox currently shown as checked. A tap rewrites every entry's check flag,
 * saves the list and finishes the activity.
 */
package com.sylevan.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.utils.LocalPreferenceManager;

import java.util.List;

public class ObjectActivity extends BaseActivity {

    private MapDataManager mapDataManager;
    private List<MapInfo> mapInfoList;
    private LinearLayout objectsConteiner;
    /**
     * Checkbox of the most recently created checked row; a later checked row overwrites an earlier
     * one.
     */
    private CheckBox lastChecked;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_groups;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        final WayMapApplication application = (WayMapApplication) getApplication();
        mapDataManager = application.getMapDataManager();
        boolean showOfflineMarker = LocalPreferenceManager.shouldShowOfflineMarkers(this);
        mapInfoList = mapDataManager.getMapInfoListByGroup(mapDataManager.getSelectedGroup(), showOfflineMarker);
        objectsConteiner = (LinearLayout) findViewById(R.id.group_container);
        populateObjects();
        // Must run after populateObjects: it reads lastChecked to decide its own state, and
        // populateObjects' removeAllViews would otherwise drop it.
        createDefaultGroup();
    }

    private void createDefaultGroup() {
        final MapInfo mapInfo = new MapInfo();
        mapInfo.setOwner(getString(R.string.no_filter));
        // Checked only when no entry was checked, e.g. three unchecked entries leave lastChecked
        // null, so this row becomes checked and becomes lastChecked.
        mapInfo.setChecked(lastChecked == null);
        final View view = createObjectItem(mapInfo);
        objectsConteiner.addView(view, 0);
        // With no entries this row is the last one, so its separator is hidden just as
        // populateObjects does for its last row.
        if (mapInfoList == null || mapInfoList.isEmpty()) {
            view.findViewById(R.id.separator).setVisibility(View.GONE);
        }
    }

    private void populateObjects() {
        objectsConteiner.removeAllViews();
        if (mapInfoList == null || mapInfoList.isEmpty()) {
            return;
        }
        LinearLayout view = null;
        for (MapInfo mapInfo : mapInfoList) {
            view = createObjectItem(mapInfo);
            objectsConteiner.addView(view);
        }
        // After the loop, view is the last row; the early return above guarantees at least one row
        // exists.
        view.findViewById(R.id.separator).setVisibility(View.GONE);
    }

    private LinearLayout createObjectItem(final MapInfo mapInfo) {
        // Inflated without a parent; the caller decides where the row is added.
        final LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.item_group, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.group_name);
        final CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.group_checked);
        textView.setText(mapInfo.getOwner());
        checkBox.setChecked(mapInfo.isChecked());
        if (mapInfo.isChecked()) {
            lastChecked = checkBox;
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap updates the check marks and then closes the screen at once.
                updateGroupCheckMark(mapInfo, checkBox);
                finish();
            }
        });
        return linearLayout;
    }

    private void updateGroupCheckMark(MapInfo mapInfo, CheckBox checkBox) {
        // With no entries nothing is saved and the marks stay as they are, but the activity still
        // finishes.
        if (mapInfoList == null || mapInfoList.isEmpty()) {
            return;
        }
        for (MapInfo mapInfoCurrent : mapInfoList) {
            // Each entry's flag is set from equals against the tapped MapInfo, and the whole list
            // is then saved in one updateAllObjects call.
            mapInfoCurrent.setChecked(mapInfoCurrent.equals(mapInfo));
        }
        mapDataManager.updateAllObjects(mapInfoList);
        // lastChecked is set here: a non-empty list means either an entry was created checked or
        // the no-filter row was.
        lastChecked.setChecked(false);
        checkBox.setChecked(true);
        lastChecked = checkBox;
    }

    @Override
    protected void initActionBar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        setTitle(R.string.objects);
    }

}
