/*
 * Walks the history screens from a fresh login: openHistory logs in and opens the drawer's history
 * item, tapObject starts an object's details screen, and pick and calculate drive the date pickers
 * and the load on the details screen. Each step waits on what the screen shows, so callers get
 * screens that are ready to check. Rows are found by the name they show, so the names must be
 * unique.
 */
package com.sylevan.android;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Walks the history screens as a user does: drawer, object list, details.
 */
final class HistoryFlow {

    private HistoryFlow() {
    }

    /** Logs in as anna, opens the drawer's history item and waits for the object list. */
    static Activity openHistory() throws Exception {
        Activity master = AppFlow.loginAndOpen("anna", "apw").get();
        master.findViewById(R.id.history).performClick();
        // The list fills only after its data loads, so the wait ends on its first row and not
        // after a fixed delay.
        AppFlow.await("the history list", () -> names(master).size() > 0);
        return master;
    }

    /** The names in the history list, in order. */
    static List<String> names(Activity master) {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) master.findViewById(R.id.object_list);
        // A missing list counts as empty, which lets the wait above poll before the list view
        // exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.object_name)).getText().toString());
        }
        return names;
    }

    static void tapObject(Activity master, String owner) {
        ViewGroup list = (ViewGroup) master.findViewById(R.id.object_list);
        // An unknown name gives index -1, getChildAt then returns null, and the click throws
        // NullPointerException.
        list.getChildAt(names(master).indexOf(owner)).performClick();
    }

    /**
     * Opens the details screen of the object; with hoursBack above 0 the period starts that many
     * hours ago, picked with the date picker, so it holds the test points at any hour.
     */
    static Activity openDetails(String owner, int hoursBack) throws Exception {
        Activity master = openHistory();
        tapObject(master, owner);
        // The tap only asks for the details screen, and next is what builds it.
        Activity details = AppFlow.next(master).get();
        if (hoursBack > 0) {
            Calendar from = Calendar.getInstance();
            from.add(Calendar.HOUR_OF_DAY, -hoursBack);
            // The period start is set through the picker, as a user would set it, so the screen's
            // own pick handling runs.
            pick(details, R.id.date_from, from);
        }
        return details;
    }

    /** Opens the date button's picker and returns it, still open. */
    static Dialog openPicker(Activity details, int buttonId) {
        details.findViewById(buttonId).performClick();
        // The picker is the dialog the click just opened, found as the latest dialog, and the
        // assertion makes sure it is the date picker and not another dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.date_picker));
        return dialog;
    }

    /** Picks the calendar's minute with the button's picker. */
    static void pick(Activity details, int buttonId, Calendar c) {
        Dialog dialog = openPicker(details, buttonId);
        ((DatePicker) dialog.findViewById(R.id.date_picker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        // Seconds are never set, so a pick is exact only to the minute.
        dialog.findViewById(R.id.date_picked).performClick();
    }

    /** Presses start and waits until the load has ended. */
    static void calculate(Activity details) {
        details.findViewById(R.id.start_track_counting).performClick();
        // The progress dialog is taken right after the click, so it must already be open by then;
        // the load has ended once it closes, whether it succeeded or failed.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppFlow.await("the track", () -> !progress.isShowing());
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
