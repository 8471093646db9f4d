/*
 * Checks that the camera saved from the online map is where that map starts the next time it is
 * shown. Before any save it starts at latitude 0 and zoom 2; after save, settings and back to
 * online, it starts at the saved point and zoom.
 */
package com.sylevan.android;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sylevan.android.activities.MasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MapPositionTest {

    @Test
    public void savedCameraIsWhereTheNextOnlineMapStarts() throws Exception {
        MasterActivity master = MapScreen.open();
        CameraPosition unsaved = MapScreen.map(master).getCameraPosition();
        assertEquals(0, unsaved.target.latitude, 0);
        assertEquals(2f, unsaved.zoom, 0);
        // The coordinates have nine decimals and are compared with a delta of 0, so the saved
        // values must come back without any rounding.
        MapScreen.map(master).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.123456789, 30.987654321), 11.5f));

        master.findViewById(R.id.save_map_row).performClick();
        assertEquals(master.getString(R.string.done), ShadowToast.getTextOfLatestToast());

        master.findViewById(R.id.settings).performClick();
        // Each screen switch posts its work, and this runs that work before the next click.
        AppHost.runPending();
        master.findViewById(R.id.online).performClick();
        AppHost.runPending();
        CameraPosition start = MapScreen.map(master).getCameraPosition();
        assertEquals(50.123456789, start.target.latitude, 0);
        assertEquals(30.987654321, start.target.longitude, 0);
        assertEquals(11.5f, start.zoom, 0);
    }
}
