/*
 * Tests the history details screen through HistoryFlow: the default period and its pickers, what a
 * load shows for moving, still and very long tracks, and how the map and report buttons react to a
 * new period or a failed load. Most tests move the period start a few hours back so that it covers
 * the served points at any hour.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static com.sylevan.android.HistoryFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.j256.ormlite.table.TableUtils;
import com.sylevan.android.activities.HistoryMapActivity;
import com.sylevan.android.data.entity.TrackPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stub.host.AppHost;

/** The details screen's period and track length. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsTest {

    /**
     * The pattern of the period buttons' text has minutes but no seconds, so values compared
     * through it match only to the minute.
     */
    private static final SimpleDateFormat BUTTON = new SimpleDateFormat("dd MMM yyyy, HH:mm");

    @Test
    public void startShowsLengthAndResultButtons() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 3);
        assertEquals("Cab One", text(details, R.id.object));
        assertEquals("Ivan Driver", text(details, R.id.driver));

        HistoryFlow.calculate(details);

        // 0.27 degrees north: 30022 m.
        assertEquals("30 km", text(details, R.id.track_length));
        // After a successful load the start button hides and both result buttons show, while the
        // attention view stays hidden for this track.
        assertFalse(shown(details, R.id.start_track_counting));
        assertTrue(shown(details, R.id.show_map));
        assertTrue(shown(details, R.id.show_report));
        assertFalse(shown(details, R.id.attention_view));
        // For a track of this size the map opens at once, without the confirm dialog that long
        // tracks get.
        details.findViewById(R.id.show_map).performClick();
        assertEquals(HistoryMapActivity.class.getName(),
                shadowOf(details).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void periodRunsFromMidnightToNowAndEachPickerOpensAtItsValue() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 0);
        long to = BUTTON.parse(text(details, R.id.date_to)).getTime();
        // The period ends now, within two minutes (120000 ms), which allows for the minute-only
        // text and for slow runs.
        assertTrue(Math.abs(System.currentTimeMillis() - to) < 120000);
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(to);
        // The start is that day's midnight; seconds need no clearing because the format drops
        // them.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(BUTTON.format(midnight.getTime()), text(details, R.id.date_from));

        for (int id : new int[] {R.id.date_from, R.id.date_to}) {
            Dialog picker = HistoryFlow.openPicker(details, id);
            DatePicker date = (DatePicker) picker.findViewById(R.id.date_picker);
            TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
            Calendar shown = Calendar.getInstance();
            // Rebuilds the date and time the picker shows and requires it to format to the
            // button's text, so each picker opens at its own value and not at now.
            shown.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(),
                    time.getCurrentMinute());
            assertEquals(text(details, id), BUTTON.format(shown.getTime()));
            // Dismissing this dialog lets the next openPicker find the next button's dialog as the
            // latest one.
            picker.dismiss();
        }
    }

    @Test
    public void pickUnderAMinuteKeepsResultsAndOtherPickResetsScreen() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 3);
        HistoryFlow.calculate(details);
        String to = text(details, R.id.date_to);

        // The picker opens at the current value; confirming it moves less than a minute.
        HistoryFlow.openPicker(details, R.id.date_to).findViewById(R.id.date_picked).performClick();
        // The text and the length are both unchanged: a change of under a minute keeps the earlier
        // results.
        assertEquals(to, text(details, R.id.date_to));
        assertEquals("30 km", text(details, R.id.track_length));
        assertTrue(shown(details, R.id.show_map));

        // A period that ends before the first point.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.HOUR_OF_DAY, -2);
        HistoryFlow.pick(details, R.id.date_to, earlier);
        assertEquals(BUTTON.format(earlier.getTime()), text(details, R.id.date_to));
        // A real pick resets the screen before any new load: the length goes to 0 km, the start
        // button returns and the result buttons hide.
        assertEquals("0 km", text(details, R.id.track_length));
        assertTrue(shown(details, R.id.start_track_counting));
        assertFalse(shown(details, R.id.show_map));
        assertFalse(shown(details, R.id.show_report));

        // The next load takes the picked period.
        HistoryFlow.calculate(details);
        // Loading the picked period finds no points, so the length stays at 0 km and the map
        // button stays hidden.
        assertEquals("0 km", text(details, R.id.track_length));
        assertFalse(shown(details, R.id.show_map));
    }

    @Test
    public void overThousandPointsWarnsAndMapAsksFirst() throws Exception {
        Activity details = HistoryFlow.openDetails("Long Haul", 24);
        HistoryFlow.calculate(details);

        // 1199 steps of 0.0001 degrees: 13332 m.
        assertEquals("13.3 km", text(details, R.id.track_length));
        // 1199 steps make 1200 points, which is over the thousand that turn on the warning.
        assertTrue(shown(details, R.id.attention_view));
        details.findViewById(R.id.show_map).performClick();
        // Nothing has started yet, because the click only asks first.
        assertNull(shadowOf(details).peekNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.exceeded_points), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posts, and only then has the map screen been
        // started.
        AppHost.runPending();
        assertEquals(HistoryMapActivity.class.getName(),
                shadowOf(details).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zeroLengthShowsNoDataAndKeepsButtonsHidden() throws Exception {
        // Van Two has points in the period, but never moves.
        Activity details = HistoryFlow.openDetails("Van Two", 3);
        HistoryFlow.calculate(details);

        assertEquals("0 km", text(details, R.id.track_length));
        // The no-data dialog is the latest one and is still open, so this load ended on a still
        // track and not on a failure.
        AlertDialog noData = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noData.isShowing());
        assertEquals(details.getString(R.string.no_data_for_period), shadowOf(noData).getMessage());
        assertFalse(shown(details, R.id.show_map));
        assertFalse(shown(details, R.id.show_report));
    }

    @Test
    public void failedLoadDisablesBothButtonsUntilALoadSucceeds() throws Exception {
        Activity details = HistoryFlow.openDetails("Cab One", 3);
        // Without its table the load cannot store the track and fails.
        WayMapApplication application = (WayMapApplication) RuntimeEnvironment.getApplication();
        // The third argument, true, makes ormlite ignore errors while dropping the table.
        TableUtils.dropTable(application.getDatabaseHelper().getConnectionSource(), TrackPoint.class, true);

        HistoryFlow.calculate(details);

        // A failed load disables both result buttons, and the test checks that they are disabled,
        // not that they are hidden.
        assertFalse(details.findViewById(R.id.show_map).isEnabled());
        assertFalse(details.findViewById(R.id.show_report).isEnabled());

        // With the table back, another period loads.
        TableUtils.createTable(application.getDatabaseHelper().getConnectionSource(), TrackPoint.class);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, -4);
        // A new period start four hours back makes the next press of start run a fresh load.
        HistoryFlow.pick(details, R.id.date_from, from);
        HistoryFlow.calculate(details);

        // Four hours back still holds the whole moving track, so the length matches the first
        // test's 30 km.
        assertEquals("30 km", text(details, R.id.track_length));
        assertTrue(details.findViewById(R.id.show_map).isEnabled());
        assertTrue(details.findViewById(R.id.show_report).isEnabled());
    }
}
