/*
 * Covers the track map opened from the details screen, and the point and parking dialogs. The
 * map's markers are read from the content frame in view order, and each point's date is its
 * content description. minutesBetween parses those dates to measure the gaps left by thinning. The
 * thinning rules are checked twice: through the screen for a long track, and directly on
 * getTrackPoints after a batch insert of more than ten thousand points.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevan.android.data.dao.TrackPointDao;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.ParkingPoint;
import com.sylevan.android.data.entity.TrackPoint;
import com.sylevan.android.view.ParkingDialog;
import com.sylevan.android.view.TrackPointDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stub.host.AppHost;

/** The period's points and parkings on the track map. */
@RunWith(RobolectricTestRunner.class)
public class TrackMapTest {

    @Test
    public void pointsAndParkingsOpenTheirDialogs() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 3);
        HistoryFlow.calculate(details);
        details.findViewById(R.id.show_map).performClick();
        Activity map = AppFlow.next(details).get();

        // Seven points in time order, then the one parking.
        List<ImageView> markers = markers(map);
        assertEquals(8, markers.size());

        // The point 10 minutes before the end: 80 km/h, 5 satellites, gsm 1, power 0.
        markers.get(5).performClick();
        Dialog point = ShadowDialog.getLatestDialog();
        assertEquals("80", text(point, R.id.speed));
        assertEquals("12.2", text(point, R.id.voltage));
        assertEquals("5", text(point, R.id.satellites));
        // Five satellites show in the yellow rgb(204, 204, 0); in this file 8 show green.
        assertEquals(Color.rgb(204, 204, 0), ((TextView) point.findViewById(R.id.satellites)).getCurrentTextColor());
        assertEquals(map.getString(R.string.signal_low), text(point, R.id.gsm_signal));
        assertEquals(map.getString(R.string.battery_discharged), text(point, R.id.power));
        assertEquals("40", text(point, R.id.fuel));
        assertEquals("2.5", text(point, R.id.fuel_consumption));
        assertEquals("30 km", text(point, R.id.odometer));
        point.dismiss();

        // The 20-minute stop at the start, where the odometer is still 0.
        markers.get(7).performClick();
        Dialog parking = ShadowDialog.getLatestDialog();
        // The parking runs from the first point's date to the third point's date, 20 minutes
        // apart.
        assertEquals(markers.get(0).getContentDescription(), text(parking, R.id.parked_from));
        assertEquals(markers.get(2).getContentDescription(), text(parking, R.id.parked_to));
        assertEquals("20 " + map.getString(R.string.min), text(parking, R.id.minutes));
        // A zero odometer reading hides the parking's odometer row.
        assertEquals(View.GONE, parking.findViewById(R.id.odometer_row).getVisibility());
    }

    @Test
    public void trackOfThousandPointsOrMoreIsThinnedToEightInTenAndItsLastPoint() throws Exception {
        Activity details = HistoryFlow.openDetails("Long Haul", 24);
        HistoryFlow.calculate(details);
        details.findViewById(R.id.show_map).performClick();
        // A track this long brings up an alert before the map opens. The positive button accepts
        // it, and runPending lets the work it started finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runPending();
        Activity map = AppFlow.next(details).get();

        // 1200 points: 120 blocks of 10 keep their first 8, and the last point stays.
        List<ImageView> markers = markers(map);
        assertEquals(961, markers.size());
        // Points within a block are 1 minute apart. Across a block boundary, two points are
        // dropped, so the gap from index 7 to index 10 is 3 minutes. In the last block, the eight
        // kept points end at index 1197 and the last point is 1199, a 2-minute gap.
        assertEquals(1, minutesBetween(markers.get(6), markers.get(7)));
        assertEquals(3, minutesBetween(markers.get(7), markers.get(8)));
        assertEquals(2, minutesBetween(markers.get(959), markers.get(960)));
    }

    @Test
    public void trackOfOverTenThousandPointsKeepsTheFirstOfEachTenAndItsLastPoint() throws Exception {
        WayMapApplication application = (WayMapApplication) RuntimeEnvironment.getApplication();
        TrackPointDao dao = application.getDatabaseHelper().getTrackPointDao();
        List<TrackPoint> points = new ArrayList<>();
        // Odometry runs from 0 to 10009. The first of each ten is 0, 10, ... 10000, which is 1001
        // points; adding the last point, 10009, makes 1002.
        for (int i = 0; i < 10010; i++) {
            TrackPoint point = new TrackPoint();
            point.setOdometry(i);
            points.add(point);
        }
        // callBatchTasks runs the 10010 inserts as one ORMLite batch.
        dao.callBatchTasks(() -> {
            dao.insertAll(points);
            return null;
        });

        List<TrackPoint> kept = application.getTrackDataManager().getTrackPoints();
        assertEquals(1002, kept.size());
        assertEquals(10, kept.get(1).getOdometry(), 0);
        assertEquals(10009, kept.get(1001).getOdometry(), 0);
    }

    @Test
    public void pointDialogHidesRowsWithoutDataAndReadsPowerByTrackerType() {
        MapInfo car = new MapInfo();
        // An empty driver, a voltage of 0 and fuel control off hide their rows. The fuel rows stay
        // hidden even though the point has fuel values, and the odometer is never set.
        car.setDriver("");
        car.setTrackerType(1);
        car.setFuelcontrol(false);
        TrackPoint point = new TrackPoint();
        point.setVoltage("0");
        point.setSatellites("8");
        point.setPower(2);
        point.setFuel("40");
        point.setFuelConsumption("2.5");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new TrackPointDialog(activity, car, point);
        dialog.show();

        for (int row : new int[] {R.id.driver, R.id.voltage_row, R.id.fuel_row, R.id.fuel_consumption_row,
                R.id.odometer_row}) {
            assertEquals(View.GONE, dialog.findViewById(row).getVisibility());
        }
        // Eight satellites are green, and an unset gsm reads No signal. Tracker type 1 reads power
        // 2 as full, as the map's details dialog does.
        assertEquals(Color.GREEN, ((TextView) dialog.findViewById(R.id.satellites)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.signal_no_signal), text(dialog, R.id.gsm_signal));
        assertEquals(activity.getString(R.string.battery_full), text(dialog, R.id.power));
    }

    @Test
    public void parkingDialogHidesRowsWithoutDataAndShowsOdometerInKm() {
        ParkingPoint parking = new ParkingPoint();
        // An empty end date and a time of 0 hide the from, to and minutes rows.
        parking.setDateEnd("");
        parking.setTime("0");
        parking.setOdometry("12345");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new ParkingDialog(activity, new MapInfo(), parking);
        dialog.show();

        for (int row : new int[] {R.id.parked_from_row, R.id.parked_to_row, R.id.minutes_row}) {
            assertEquals(View.GONE, dialog.findViewById(row).getVisibility());
        }
        // Odometry is divided down to km with one decimal: 12345 shows as 12.3.
        assertEquals("12.3 " + activity.getString(R.string.km), text(dialog, R.id.odometer));
    }

    private static long minutesBetween(ImageView a, ImageView b) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The dates are parsed with "yyyy-MM-dd HH:mm:ss"; integer division by 60000 drops any
        // spare seconds.
        return (format.parse(b.getContentDescription().toString()).getTime()
                - format.parse(a.getContentDescription().toString()).getTime()) / 60000;
    }

    private static List<ImageView> markers(Activity map) {
        // Every ImageView under the content frame, in view order, counts as a track marker.
        return MapScreen.views(map.findViewById(R.id.content_frame), ImageView.class);
    }
}
