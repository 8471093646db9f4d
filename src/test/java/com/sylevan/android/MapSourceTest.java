/*
 * Checks the map source choice: the rows on the settings screen act as a single choice, the chosen
 * source sets the map type and the tile overlay of the online map shown next, and the map options
 * screen writes its choice to preferences only when it pauses. The overlays are read by reflection
 * from private fields of GoogleMap and TileOverlay.
 */
package com.sylevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.sylevan.android.activities.MapOptionsActivity;
import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.utils.LocalPreferenceManager;
import com.sylevan.android.utils.OpenStreetMapTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MapSourceTest {

    /** The checked rows: Google, OpenStreetMap, MapQuest. */
    private static String rows(Activity screen) {
        String rows = "";
        for (int id : new int[] {R.id.google_map, R.id.openstreet_map, R.id.mapquest_map}) {
            // A checked row adds x and any other row adds -, so "-x-" means only the second row is
            // checked.
            rows += ((CheckBox) screen.findViewById(id)).isChecked() ? "x" : "-";
        }
        return rows;
    }

    /** The tile providers of the map's overlays, which the stand-in keeps to itself. */
    private static List<Object> overlays(GoogleMap map) throws Exception {
        // The fields are looked up by name, so if a class names them differently getDeclaredField
        // throws NoSuchFieldException and the test errors.
        Field overlays = GoogleMap.class.getDeclaredField("tileOverlays");
        Field provider = TileOverlay.class.getDeclaredField("tileProvider");
        overlays.setAccessible(true);
        provider.setAccessible(true);
        List<Object> providers = new ArrayList<>();
        for (Object overlay : (List<?>) overlays.get(map)) {
            providers.add(provider.get(overlay));
        }
        return providers;
    }

    private static float zoomAfterMovingTo(GoogleMap map, float zoom) {
        // Returns the zoom the map kept, which shows whether the map capped the requested value.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50, 30), zoom));
        return map.getCameraPosition().zoom;
    }

    private static void click(MasterActivity master, int id) {
        master.findViewById(id).performClick();
        // Runs the work the click posts, such as switching screens, before the caller checks
        // anything.
        AppHost.runPending();
    }

    @Test
    public void chosenSourceIsKeptAndUsedByTheMapShownNext() throws Exception {
        MasterActivity master = MapScreen.open();
        click(master, R.id.settings);
        assertEquals("x--", rows(master));
        click(master, R.id.openstreet_map_row);
        assertEquals("-x-", rows(master));
        // Clicking the checked row again keeps it checked, so the rows cannot be turned off into
        // no choice at all.
        click(master, R.id.openstreet_map_row);
        assertEquals("-x-", rows(master));
        click(master, R.id.online);
        GoogleMap map = MapScreen.map(master);
        // With a tile source the map draws no base map of its own and carries a single overlay
        // with that source's provider.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertEquals(1, overlays(map).size());
        assertTrue(overlays(map).get(0) instanceof OpenStreetMapTileProvider);
        // This source caps zoom at 12, so a move to 12.7 is kept as 12, while the normal map below
        // keeps 12.7.
        assertEquals(12f, zoomAfterMovingTo(map, 12.7f), 0);

        click(master, R.id.settings);
        assertEquals("-x-", rows(master));
        click(master, R.id.google_map_row);
        click(master, R.id.online);
        map = MapScreen.map(master);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(overlays(map).isEmpty());
        assertEquals(12.7f, zoomAfterMovingTo(map, 12.7f), 0);
    }

    @Test
    public void mapOptionsScreenStoresTheChoiceWhenItPauses() {
        ActivityController<MapOptionsActivity> options = Robolectric.buildActivity(MapOptionsActivity.class).setup();
        assertEquals("x--", rows(options.get()));
        options.get().findViewById(R.id.mapquest_map_row).performClick();
        assertEquals("--x", rows(options.get()));
        // Before the pause the stored value is still googleMap, even though the row already shows
        // the new choice.
        assertEquals("googleMap", LocalPreferenceManager.getMapProvider(options.get()));
        options.pause();
        // The pause writes mqMap, the value for the third row.
        assertEquals("mqMap", LocalPreferenceManager.getMapProvider(options.get()));
    }
}
