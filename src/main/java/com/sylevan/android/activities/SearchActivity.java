/*
 * Settings screen that shows the selected group and object and two preference toggles. Tapping the
 * group or object row opens the matching picker for a result, and any return refreshes both names
 * from the map data manager. The result code for the caller is set once in doCreate. The
 * offline-marker and object-filter rows each flip their checkbox and store the new value in local
 * preferences right away. updateObjectName also clears a selected object whose group does not
 * match the selected group, and saves that change.
 */
package com.sylevan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.intents.activity.GroupsActivityIntent;
import com.sylevan.android.intents.activity.ObjectsActivityIntent;
import com.sylevan.android.old_activities.MapActivity;
import com.sylevan.android.utils.LocalPreferenceManager;

public class SearchActivity extends BaseActivity {

    private MapDataManager mapDataManager;
    /**
     * Row views kept as fields because both the click setup and the later name refreshes look up
     * their labels inside them.
     */
    private View selectedGroup;
    private View selectedObject;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        final WayMapApplication application = (WayMapApplication) getApplication();
        mapDataManager = application.getMapDataManager();
        initViews();
        populateData();
        // Set once up front, so the caller receives this result code however the screen is closed.
        setResult(MapActivity.SETTINGS_ACTIVITY_RESULT);
    }

    private void initViews() {
        selectedGroup = findViewById(R.id.selected_group);
        selectedGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startGroupActivity();
            }
        });

        selectedObject = findViewById(R.id.selected_object);
        selectedObject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startObjectsActivity();
            }
        });

        initFilterOption();
        initMapOptions();
    }

    private void initMapOptions() {
        final CheckBox showOfflineMarkers = (CheckBox) findViewById(R.id.show_offline_markers);
        final View showOfflineMarkersRow = findViewById(R.id.show_offline_markers_row);
        showOfflineMarkers.setChecked(LocalPreferenceManager.shouldShowOfflineMarkers(this));
        // The checkbox does not take focus; the row listener toggles it and saves the value.
        showOfflineMarkers.setFocusable(false);
        showOfflineMarkersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is computed once and used both for the checkbox and for the stored
                // preference.
                final boolean newValue = !showOfflineMarkers.isChecked();
                showOfflineMarkers.setChecked(newValue);
                LocalPreferenceManager.setShowOfflineMarkers(SearchActivity.this, newValue);
            }
        });
    }

    private void initFilterOption() {
        View objectFilterView = findViewById(R.id.filter);
        final CheckBox checkboxView = (CheckBox) objectFilterView.findViewById(R.id.filter_checked);
        checkboxView.setChecked(LocalPreferenceManager.shoulFilterObjects(this));
        objectFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first, and its new state is what gets saved.
                checkboxView.setChecked(!checkboxView.isChecked());
                LocalPreferenceManager.setFilterObjects(SearchActivity.this, checkboxView.isChecked());
            }
        });
    }

    private void startGroupActivity() {
        final Intent groupsActivityIntent = new GroupsActivityIntent(this);
        // Both pickers use request code 0; onActivityResult does not look at either code.
        startActivityForResult(groupsActivityIntent, 0);
    }

    private void startObjectsActivity() {
        final Intent objectsIntent = new ObjectsActivityIntent(this);
        startActivityForResult(objectsIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request and any result, including a cancelled picker.
        populateData();
    }

    private void populateData() {
        final Group group = mapDataManager.getSelectedGroup();
        updateGroupName(group);
        final MapInfo mapInfo = mapDataManager.getSelectedObject();
        updateObjectName(mapInfo, group);
    }

    private void updateObjectName(MapInfo mapInfo, Group group) {
        final TextView objectName = (TextView) selectedObject.findViewById(R.id.object_name);
        // An object is invalid only when both it and a group are selected and their group IDs
        // differ, e.g. group 3 selected with an object from group 5.
        boolean invalidObject = group != null && mapInfo != null && group.getId() != mapInfo.getGroupID();
        // A missing or invalid object shows "no filter" instead of an owner.
        if (mapInfo == null || invalidObject) {
            objectName.setText(R.string.no_filter);
        } else {
            objectName.setText(mapInfo.getOwner());
        }
        // An invalid object is unchecked and written back through updateObject.
        if (invalidObject) {
            mapInfo.setChecked(false);
            mapDataManager.updateObject(mapInfo);
        }
    }

    private void updateGroupName(final Group group) {
        final TextView groupName = (TextView) selectedGroup.findViewById(R.id.group_name);
        // With no selected group the row shows "no filter".
        if (group == null) {
            groupName.setText(R.string.no_filter);
        } else {
            groupName.setText(group.getName());
        }
    }

    @Override
    protected void initActionBar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        setTitle(R.string.search);
    }

}
