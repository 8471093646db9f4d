/*
 * Drives the main screen after a full login. It checks the drawer header, then switches the
 * content frame between the map, settings and history by tapping drawer items, and opens and
 * closes the drawer with the Home menu item. pick taps an item and runs queued work before it
 * reads the frame. pressHome moves the main looper forward in steps so the drawer's slide can
 * finish. The save-map row is visible only while the online map is shown.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.fragments.HistoryFragment;
import com.sylevan.android.fragments.OnlineMapFragment;
import com.sylevan.android.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MasterScreenTest {

    /**
     * Returns the fragment that is in the content frame after the tap, so the caller can check
     * both its type and whether it is the same instance as before.
     */
    private static Fragment pick(MasterActivity master, int item) {
        master.findViewById(item).performClick();
        // The switch may not be applied by the click alone, so pending work runs before the frame
        // is read.
        AppHost.runPending();
        return master.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    // The drawer slides as the clock runs and the layout computes its scroll, as drawing would do.
    private static void pressHome(MasterActivity master, DrawerLayout drawer) {
        shadowOf(master).clickMenuItem(android.R.id.home);
        // Twenty steps of 50 ms give the drawer one second of clock time in all; each
        // computeScroll moves it on by the time that has passed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerShowsIdentitySwitchesContentAndOpensWithHome() throws Exception {
        MasterActivity master = (MasterActivity) AppFlow.loginAndOpen("anna", "apw").get();
        View saveRow = master.findViewById(R.id.save_map_row);
        DrawerLayout drawer = (DrawerLayout) master.findViewById(R.id.drawer_layout);
        View menu = master.findViewById(R.id.drawer_menu);

        assertEquals("City Cabs", text(master, R.id.title));
        assertEquals("Anna Manager", text(master, R.id.user));
        assertEquals("anna", text(master, R.id.login_value));
        Fragment map = master.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(map instanceof OnlineMapFragment);
        assertEquals(View.VISIBLE, saveRow.getVisibility());

        // Picking the content that is already shown keeps the same fragment instance and does not
        // rebuild it.
        assertSame(map, pick(master, R.id.online));
        assertEquals(View.VISIBLE, saveRow.getVisibility());
        Fragment settings = pick(master, R.id.settings);
        assertTrue(settings instanceof SettingsFragment);
        assertEquals(View.GONE, saveRow.getVisibility());
        assertTrue(pick(master, R.id.history) instanceof HistoryFragment);
        assertEquals(View.GONE, saveRow.getVisibility());
        Fragment newMap = pick(master, R.id.online);
        assertTrue(newMap instanceof OnlineMapFragment);
        // Coming back from another screen builds a new map fragment, not the one that was shown
        // first.
        assertNotSame(map, newMap);
        assertEquals(View.VISIBLE, saveRow.getVisibility());

        assertFalse(drawer.isDrawerVisible(menu));
        // The first Home press opens the drawer and the second closes it; neither press may finish
        // the activity.
        pressHome(master, drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        pressHome(master, drawer);
        assertFalse(drawer.isDrawerVisible(menu));
        assertFalse(master.isFinishing());
    }
}
