/*
 * Covers the search screen opened from the map: picking a group and an object from their list
 * screens, the filter and show-offline switches, and what the map shows once the search closes.
 * Every step goes through real activities. A click starts the next screen, and AppFlow.next
 * returns it. AppHost.returnResult then hands a finished screen's result back to the screen that
 * started it. The choices are stored through LocalPreferenceManager, and the map applies them on
 * return.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.sylevan.android.activities.GroupActivity;
import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.activities.ObjectActivity;
import com.sylevan.android.activities.SearchActivity;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.utils.LocalPreferenceManager;
import com.sylevan.android.utils.TileProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    /**
     * The search is started from the map's menu_search view; the test fails if any other activity
     * comes next.
     */
    private static Activity openSearch(MasterActivity master) throws Exception {
        master.findViewById(R.id.menu_search).performClick();
        Activity search = AppFlow.next(master).get();
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    /**
     * Opens the list behind a search row, checks its entries ("*" marks the checked one), taps the
     * entry at the given place and hands the list's result back to the search.
     */
    private static void choose(Activity search, int row, Class<?> screen, String entries, int tap) throws Exception {
        search.findViewById(row).performClick();
        Activity list = AppFlow.next(search).get();
        assertTrue(screen.isInstance(list));
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.group_container);
        // Builds a string such as "*No filter, Sedans, Vans": the names joined by commas, with the
        // checked entry marked by a leading *.
        String shown = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            View entry = rows.getChildAt(i);
            shown += (i == 0 ? "" : ", ") + (((CheckBox) entry.findViewById(R.id.group_checked)).isChecked() ? "*" : "")
                    + ((TextView) entry.findViewById(R.id.group_name)).getText();
        }
        assertEquals(entries, shown);
        // Tapping an entry finishes the list at once, but its result only reaches the search
        // through returnResult.
        rows.getChildAt(tap).performClick();
        assertTrue(list.isFinishing());
        AppHost.returnResult(list, search);
    }

    private static void back(Activity search, MasterActivity master) {
        // Back finishes the search with its result; returnResult delivers that result to the map,
        // which then applies the choices.
        search.onBackPressed();
        AppHost.returnResult(search, master);
    }

    private static boolean checked(Activity search, int id) {
        return ((CheckBox) search.findViewById(id)).isChecked();
    }

    @Test
    public void chosenGroupAndObjectFilterTheMarkers() throws Exception {
        MasterActivity master = MapScreen.open();
        Activity search = openSearch(master);
        assertEquals("No filter", text(search, R.id.group_name));
        assertEquals("No filter", text(search, R.id.object_name));
        assertFalse(checked(search, R.id.filter_checked));
        assertTrue(checked(search, R.id.show_offline_markers));

        // The group list starts with No filter checked. Index 1 picks Sedans, and the object list
        // then holds only that group's objects.
        choose(search, R.id.selected_group, GroupActivity.class, "*No filter, Sedans, Vans", 1);
        assertEquals("Sedans", text(search, R.id.group_name));
        choose(search, R.id.selected_object, ObjectActivity.class, "*No filter, Cab One, Old Car", 1);
        assertEquals("Cab One", text(search, R.id.object_name));
        search.findViewById(R.id.filter).performClick();
        assertTrue(checked(search, R.id.filter_checked));
        // Turning the filter on is stored in preferences at once, before the search closes.
        assertTrue(LocalPreferenceManager.shoulFilterObjects(search));
        // The map provider is set straight in preferences; with this provider the map reports
        // MAP_TYPE_NONE.
        LocalPreferenceManager.setMapProvider(search, TileProviderFactory.OSM_MAP);
        back(search, master);

        // Only the chosen object is left on the map and it is selected; the camera centres on it
        // at zoom 15.
        assertEquals(Arrays.asList("Cab One"), MapScreen.titles(master));
        assertEquals("Cab One", text(master, R.id.map_selection));
        CameraPosition camera = MapScreen.map(master).getCameraPosition();
        assertEquals(50.27, camera.target.latitude, 1e-9);
        assertEquals(15f, camera.zoom, 0);
        assertEquals(GoogleMap.MAP_TYPE_NONE, MapScreen.map(master).getMapType());

        // Opening settings from the drawer turns the filter preference off again.
        master.findViewById(R.id.settings).performClick();
        AppHost.runPending();
        assertFalse(LocalPreferenceManager.shoulFilterObjects(master));
    }

    @Test
    public void offlineSelectionIsDroppedAndAnObjectOutsideTheGroupIsUnchecked() throws Exception {
        MasterActivity master = MapScreen.open();
        MapDataManager data = ((WayMapApplication) master.getApplication()).getMapDataManager();
        Activity search = openSearch(master);
        choose(search, R.id.selected_object, ObjectActivity.class,
                "*No filter, Cab One, Long Haul, Old Car, Van Two", 3);
        assertEquals("Old Car", text(search, R.id.object_name));
        // Turning show-offline off hides Old Car. Because Old Car is the selection, it is dropped
        // as well, which hides the track button.
        search.findViewById(R.id.show_offline_markers_row).performClick();
        assertFalse(checked(search, R.id.show_offline_markers));
        assertFalse(LocalPreferenceManager.shouldShowOfflineMarkers(search));
        back(search, master);
        assertEquals(View.GONE, master.findViewById(R.id.track_button).getVisibility());
        assertEquals(Arrays.asList("Cab One", "Long Haul", "Van Two"), MapScreen.titles(master));

        search = openSearch(master);
        // Picking Vans, a group that does not hold the selected object, resets the object to No
        // filter and clears the selection in MapDataManager.
        choose(search, R.id.selected_group, GroupActivity.class, "*No filter, Sedans, Vans", 2);
        assertEquals("No filter", text(search, R.id.object_name));
        assertNull(data.getSelectedObject());
        choose(search, R.id.selected_group, GroupActivity.class, "No filter, Sedans, *Vans", 1);
        // With offline objects hidden, the Sedans list lacks Old Car and holds only Cab One; index
        // 0 keeps No filter.
        choose(search, R.id.selected_object, ObjectActivity.class, "*No filter, Cab One", 0);
        search.findViewById(R.id.filter).performClick();
        back(search, master);
        // The group's online markers, with no object selected.
        assertEquals(Arrays.asList("Cab One"), MapScreen.titles(master));
        assertEquals(View.GONE, master.findViewById(R.id.track_button).getVisibility());
    }
}
