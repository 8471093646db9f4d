/*
 * Lets the user pick one group as the map filter, or a leading "no filter" entry, and closes as
 * soon as a row is tapped. Groups come from the map data manager and are shown with checkboxes.
 * lastChecked holds whichever checkbox is currently ticked. Choosing a row marks only that group
 * as checked and saves the whole list back through updateAllGroups.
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
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.services.MapDataManager;

import java.util.List;

public class GroupActivity extends BaseActivity {

  private MapDataManager mapDataManager;
  /**
   * Held for the activity's lifetime; the click handler edits these same Group objects before
   * saving them.
   */
  private List<Group>    groupList;
  private LinearLayout   groupsContainer;
  private CheckBox       lastChecked;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_groups;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    WayMapApplication application = (WayMapApplication) getApplication();
    mapDataManager = application.getMapDataManager();
    groupList = mapDataManager.getAllGroups();
    groupsContainer = (LinearLayout) findViewById(R.id.group_container);
    populateObjects();
    // Must run after populateObjects, because that call clears the container and sets lastChecked
    // from the stored flags. lastChecked in turn decides whether the default row starts ticked.
    createDefaultGroup();
  }

  private void createDefaultGroup() {
    Group group = new Group();
    group.setName(getString(R.string.no_filter));
    // The default entry is ticked only if none of the real groups came back checked.
    group.setChecked(lastChecked == null);
    
    View view = createObjectItem(group);

    groupsContainer.addView(view, 0);
    // With no real groups the default row stands alone, so its separator is hidden; otherwise it
    // sits above the first group and keeps it.
    if (groupList == null || groupList.isEmpty())
      view.findViewById(R.id.separator).setVisibility(View.GONE);

  }

  private void populateObjects() {
    groupsContainer.removeAllViews();
    if (groupList == null || groupList.isEmpty())
      return;
    LinearLayout item = null;
    for (final Group group : groupList) {
      item = createObjectItem(group);
      groupsContainer.addView(item);
    }
    item.findViewById(R.id.separator).setVisibility(View.GONE);
  }

  private LinearLayout createObjectItem(final Group group) {
    LinearLayout item = (LinearLayout) View.inflate(this, R.layout.item_group, null);
    TextView name = (TextView) item.findViewById(R.id.group_name);
    final CheckBox checked = (CheckBox) item.findViewById(R.id.group_checked);
    name.setText(group.getName());
    checked.setChecked(group.isChecked());
    // Records the ticked checkbox; if several groups were stored as checked, the last one built
    // wins.
    if (group.isChecked())
      lastChecked = checked;
    item.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        updateGroupCheckMark(group, checked);
        finish();
      }
    });
    return item;
  }

  private void updateGroupCheckMark(Group groupToSelect, CheckBox checkBox) {
    if (groupList == null || groupList.isEmpty())
      return;

    // equals picks the single group to check. For example, with groups A, B and C where B is
    // tapped, the flags become false, true and false. The default group is not in the list, so
    // tapping it clears all three.
    for (Group group : groupList) {
      group.setChecked(group.equals(groupToSelect));
    }
    mapDataManager.updateAllGroups(groupList);
    // lastChecked cannot be null here: if no group started checked, the default row's checkbox was
    // stored when that row was built.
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
    setTitle(R.string.groups);
  }

}
