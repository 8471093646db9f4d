/*
 * Covers the online map screen: the markers, the selection, the camera lock and the details dialog
 * as loads arrive. It also checks the rendering rules of the dialog and the marker bitmap directly
 * on MapInfo values. The screen tests open the map through MapScreen and change objects through
 * the app's MapDataManager. They then call objectsLoaded so the fragment redraws as it does after
 * a load. Native graphics mode gives marker bitmaps real pixels and sizes to compare.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.intents.synchronization.SyncIntent;
import com.sylevan.android.view.BitmapMarkerCreator;
import com.sylevan.android.view.MapDetailsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineMapTest {

    /**
     * Expects the view to hold a BitmapDrawable; the cast fails for any other drawable.
     */
    private static Bitmap icon(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The resource id the lock image's drawable was created from is what tells the locked icon
     * from the unlocked one.
     */
    private static int lockIcon(MasterActivity master) {
        return shadowOf(((ImageView) master.findViewById(R.id.lock_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markersLoadRefreshAndTheSelectionIsFollowedAndDetailed() throws Exception {
        MasterActivity master = MapScreen.open();
        MapDataManager data = ((WayMapApplication) master.getApplication()).getMapDataManager();
        assertEquals(Arrays.asList("Cab One", "Long Haul", "Old Car", "Van Two"), MapScreen.titles(master));
        Bitmap cab = icon(MapScreen.marker(master, "Cab One"));
        // The map's marker must match, pixel for pixel, a marker built fresh by
        // BitmapMarkerCreator from the same MapInfo.
        assertTrue(cab.sameAs(BitmapMarkerCreator.createMarker(master, data.getMapInfoByID(TrackerData.CAB))));

        MapScreen.marker(master, "Cab One").performClick();
        assertEquals(View.VISIBLE, master.findViewById(R.id.track_button).getVisibility());
        assertEquals("Cab One", AppFlow.text(master, R.id.map_selection));
        // assertSame: the selection bar shows the very bitmap the map marker uses, not an equal
        // one.
        assertSame(cab, icon((ImageView) master.findViewById(R.id.marker)));
        assertEquals(R.drawable.accent_unlocked, lockIcon(master));
        // The track button locks the camera on the selected object, and the lock icon switches
        // from the unlocked drawable to the locked one.
        master.findViewById(R.id.track_button).performClick();
        assertEquals(R.drawable.accent_locked, lockIcon(master));
        MapScreen.infoWindow(master).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MapDetailsDialog && dialog.isShowing());
        assertEquals("40", text(dialog, R.id.speed));

        // A load that brings other data moves the locked camera and the open dialog with it.
        MapInfo stale = data.getMapInfoByID(TrackerData.CAB);
        stale.setLatitude(1.0);
        stale.setSpeed("7");
        // Written back through updateObject, so the next objectsLoaded reads the change as if a
        // load had brought it.
        data.updateObject(stale);
        MapScreen.fragment(master).objectsLoaded();
        assertEquals("7", text(dialog, R.id.speed));
        // Because the camera is locked, it follows the object to latitude 1.0.
        assertEquals(1.0, MapScreen.map(master).getCameraPosition().target.latitude, 0);

        // The timer's refresh brings the server's data back.
        ImageView before = MapScreen.marker(master, "Cab One");
        // The wait compares views by identity: a new marker view for Cab One shows that the timed
        // refresh has rebuilt the markers.
        AppFlow.await("the refresh", () -> MapScreen.marker(master, "Cab One") != before);
        assertEquals(4, MapScreen.markers(master).size());
        assertEquals("40", text(dialog, R.id.speed));
        // The served data, latitude 50.27 and speed 40, is back, and the locked camera and the
        // open dialog follow it.
        assertEquals(50.27, MapScreen.map(master).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void objectsMissingFromTheLastLoadGetNoMarker() throws Exception {
        MasterActivity master = MapScreen.open();
        MapDataManager data = ((WayMapApplication) master.getApplication()).getMapDataManager();
        MapInfo van = data.getMapInfoByID(TrackerData.VAN);
        // An object marked not visible counts as missing from the last load, so the redraw leaves
        // it without a marker.
        van.setVisible(false);
        data.updateObject(van);
        MapScreen.fragment(master).objectsLoaded();
        assertEquals(Arrays.asList("Cab One", "Long Haul", "Old Car"), MapScreen.titles(master));
    }

    /** Shows the details dialog and sums up its rows: signal/power/satellites' colour/fuel, or "offline". */
    private static String details(boolean online, int gsm, int power, int trackerType, String sat, String fuel,
                                  boolean fuelControl) {
        MapInfo info = new MapInfo();
        info.setOnline(online);
        info.setVoltage("12.5");
        info.setGsmSignal(gsm);
        info.setPower(power);
        info.setTrackerType(trackerType);
        info.setSatellites(sat);
        info.setFuel(fuel);
        info.setFuelcontrol(fuelControl);
        Dialog dialog = new MapDetailsDialog(RuntimeEnvironment.getApplication(), info);
        dialog.show();
        // The offline case returns early, so the other rows are never read while the online block
        // is hidden.
        if (dialog.findViewById(R.id.dialog_online_content).getVisibility() != View.VISIBLE) {
            return "offline";
        }
        // Only pure green and rgb(204, 204, 0) get a name; any other colour gives "?", which no
        // expectation contains.
        int sats = ((TextView) dialog.findViewById(R.id.satellites)).getCurrentTextColor();
        return text(dialog, R.id.gsm_signal) + "/" + text(dialog, R.id.power) + "/"
                + (sats == Color.GREEN ? "green" : sats == Color.rgb(204, 204, 0) ? "yellow" : "?") + "/"
                + (dialog.findViewById(R.id.fuel_row).getVisibility() == View.VISIBLE ? text(dialog, R.id.fuel) : "-");
    }

    @Test
    public void detailsRowsFollowOnlineStateSignalPowerSatellitesAndFuelControl() {
        // Worked cases. gsm 4 reads Perfect, and power 2 with tracker type 0 reads From line. 9
        // satellites are green, and fuel 40.25 shows as 40.2. With tracker type 1, power 2 reads
        // Full and gsm 1 reads Low. 7 and 3 satellites are yellow. Fuel control off hides the fuel
        // row, and so does fuel "0" with control on. gsm 0 reads No signal and power 5 reads No
        // data.
        assertEquals("offline", details(false, 4, 2, 0, "9", "40", true));
        assertEquals("Perfect/From line/green/40.2", details(true, 4, 2, 0, "9", "40.25", true));
        assertEquals("Low/Full/yellow/-", details(true, 1, 2, 1, "7", "40", false));
        assertEquals("No signal/No data/yellow/-", details(true, 0, 5, 0, "3", "0", true));
    }

    @Test
    public void detailsRowsHiddenForMissingDataShowAgainWhenAnUpdateBringsIt() {
        MapInfo info = new MapInfo();
        info.setOnline(true);
        info.setVoltage("0");
        info.setFuelcontrol(true);
        // The first data has no speed and a voltage of 0, so the speed row starts hidden.
        MapDetailsDialog dialog = new MapDetailsDialog(RuntimeEnvironment.getApplication(), info);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.speed).getVisibility());

        MapInfo later = new MapInfo();
        later.setOnline(true);
        later.setDriver("Ivan Driver");
        later.setDate("2026-12-15 10:00:00");
        later.setSpeed("40");
        later.setSatellites("9");
        later.setVoltage("12.5");
        later.setFuel("40");
        later.setFuelConsumption("2.5");
        later.setFuelcontrol(true);
        // updateDialog on the same dialog must show the hidden rows again once the new data has
        // values; hiding is not one-way.
        dialog.updateDialog(later);

        for (int id : new int[] {R.id.driver, R.id.date, R.id.speed, R.id.satellites, R.id.fuel_row,
                R.id.fuel_consumption_row}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
    }

    /**
     * Builds a marker bitmap from type, colour, speed and heading only, without any screen.
     */
    private static Bitmap marker(int type, int colour, String speed, int vector) {
        MapInfo info = new MapInfo();
        info.setType(type);
        info.setColor(colour);
        info.setSpeed(speed);
        info.setVector(vector);
        return BitmapMarkerCreator.createMarker(RuntimeEnvironment.getApplication(), info);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void markerHasTheOpaqueColourThePatternOfItsTypeAndAnArrowFromSpeedFive() {
        // The base marker is 40x40. From speed 5 an arrow adds 12 px in the direction of its
        // heading: 0 degrees gives 40x52 and 90 degrees gives 52x40. A speed under 5, or one that
        // is not a number, gets no arrow.
        assertEquals("40x40", size(marker(0, 0xFF0000, "4", 0)));
        assertEquals("40x40", size(marker(0, 0xFF0000, "fast", 0)));
        assertEquals("40x52", size(marker(0, 0xFF0000, "5", 0)));
        assertEquals("52x40", size(marker(0, 0xFF0000, "5", 90)));

        // The colour's alpha is dropped: 0x400000FF is drawn as fully opaque 0xFF0000FF.
        Bitmap filled = marker(0, 0x400000FF, "0", 0);
        assertEquals(0xFF0000FF, filled.getPixel(20, 20));
        assertEquals(0xFF0000FF, filled.getPixel(20, 8));
        // The pattern follows the type. Type 0 paints both the centre (20,20) and the ring point
        // (20,8). Type 3 paints only the ring and type 1 only the centre. Type 9 draws exactly
        // like type 1.
        Bitmap ring = marker(3, 0x0000FF, "0", 0);
        assertEquals(0, ring.getPixel(20, 20));
        assertEquals(0xFF0000FF, ring.getPixel(20, 8));
        Bitmap dot = marker(1, 0x0000FF, "0", 0);
        assertEquals(0xFF0000FF, dot.getPixel(20, 20));
        assertEquals(0, dot.getPixel(20, 8));
        assertTrue(dot.sameAs(marker(9, 0x0000FF, "0", 0)));
    }

    @Test
    public void failedLoadHidesTheProgressView() throws Exception {
        MasterActivity master = (MasterActivity) AppFlow.loginAndOpen("anna", "apw").get();
        // One progress bar is shown while the first load is pending.
        assertEquals(1, MapScreen.views(master, ProgressBar.class).size());
        // The first load fails: its command runs without a context, so it throws.
        Intent load = shadowOf(master.getApplication()).getNextStartedService();
        // Running the load's command by hand, and not through the service, lets the test choose
        // the outcome; runPending then delivers that outcome to the screen.
        new SyncIntent(load).getSyncCommand().execute(null);
        AppHost.runPending();

        assertTrue(MapScreen.views(master, ProgressBar.class).isEmpty());
        // The failed load leaves no markers, and its progress bar is gone.
        assertTrue(MapScreen.markers(master).isEmpty());
    }
}
