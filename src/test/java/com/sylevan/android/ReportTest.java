/*
 * Opens the details screen for Cab One through HistoryFlow, runs the calculation, and opens the
 * report from there. It waits until the total-time label is filled, because the report's figures
 * arrive after the screen opens. Each figure is then checked against the served track: the
 * durations, the distance, the average speeds, parking against the 10-minute limit, and
 * speed-limit excesses.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/** The trip report over the period loaded on the details screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportShowsTheServersFiguresForTheObjectsSpeedLimit() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 3);
        HistoryFlow.calculate(details);
        details.findViewById(R.id.show_report).performClick();
        Activity report = AppFlow.next(details).get();
        AppFlow.await("the report", () -> !text(report, R.id.total_time_label).isEmpty());

        SimpleDateFormat buttons = new SimpleDateFormat("dd MMM yyyy, HH:mm");
        SimpleDateFormat period = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        assertEquals("Cab One", text(report, R.id.object_label));
        assertEquals("Ivan Driver", text(report, R.id.driver_label));
        // The period label repeats the details screen's from and to dates, one per line. They are
        // reformatted from the buttons' "dd MMM yyyy, HH:mm" pattern to "dd-MMM-yyyy HH:mm".
        assertEquals(period.format(buttons.parse(text(details, R.id.date_from))) + "\n"
                + period.format(buttons.parse(text(details, R.id.date_to))), text(report, R.id.period_label));
        // Points from 60 to 5 minutes before the end: 55 minutes, moving from minute 40 on.
        assertEquals("0 hours 55 min", text(report, R.id.total_time_label));
        assertEquals("0 hours 35 min", text(report, R.id.move_time_label));
        assertEquals("30.02km", text(report, R.id.total_distance_label));
        // 30022 m in 35 and in 55 minutes.
        assertEquals("51  km/h", text(report, R.id.average_speed_label));
        // 30.022 km over 55/60 h is 32.75 km/h, shown as 33. The moving figure, 30.022 km over
        // 35/60 h, is 51.46 km/h, shown as 51 with that label's double space.
        assertEquals("33 km/h", text(report, R.id.average_speed_in_stop_label));
        assertEquals("10min", text(report, R.id.parking_time_limit_label));
        // Stopped time is 55 minus 35, so 20 minutes, and it counts as one parking because it is
        // longer than the 10-minute limit.
        assertEquals("0 hours 20 min", text(report, R.id.total_parking_time_label));
        assertEquals("1", text(report, R.id.parking_count_label));
        assertEquals("80 km/h", text(report, R.id.max_speed_label));
        assertEquals("60 km/h", text(report, R.id.speed_limit_label));
        // Over 60: 10 minutes at 70, then 5 at 80, two runs.
        assertEquals("2", text(report, R.id.excesses_count_label));
        assertEquals("0 hours 15 min", text(report, R.id.excesses_time_label));
        // 15 minutes over the limit out of 55 minutes is 27.27 percent.
        assertEquals("27.27", text(report, R.id.excesses_in_percents_label));
    }
}
