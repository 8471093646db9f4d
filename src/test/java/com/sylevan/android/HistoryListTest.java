/*
 * Checks that the history list starts unfiltered with every object in name order, narrows to the
 * group picked on the group screen, keeps offline objects, and starts the details screen with the
 * tapped object's ID.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.sylevan.android.activities.GroupActivity;
import com.sylevan.android.activities.HistoryDetailsActivity;
import com.sylevan.android.intents.activity.DetailsActivityIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.host.AppHost;

/** The drawer's history item lists the selected group's objects. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    @Test
    public void listFollowsPickedGroupAndOpensDetails() throws Exception {
        Activity master = HistoryFlow.openHistory();
        assertEquals(master.getString(R.string.no_filter), text(master, R.id.group_name));
        assertEquals(Arrays.asList("Cab One", "Long Haul", "Old Car", "Van Two"), HistoryFlow.names(master));

        master.findViewById(R.id.selected_group).performClick();
        Activity groups = AppFlow.next(master).get();
        assertTrue(groups instanceof GroupActivity);
        // Row 0 is "No filter", then Sedans and Vans.
        ((ViewGroup) groups.findViewById(R.id.group_container)).getChildAt(1).performClick();
        // The group screen's result goes back to the master screen, which then lists only that
        // group's objects.
        AppHost.returnResult(groups, master);

        assertEquals("Sedans", text(master, R.id.group_name));
        // Old Car is offline and still listed.
        assertEquals(Arrays.asList("Cab One", "Old Car"), HistoryFlow.names(master));

        HistoryFlow.tapObject(master, "Old Car");
        // Peeking leaves the started intent in place, and its object ID is read back with the same
        // intent class that the app uses.
        Intent started = shadowOf(master).peekNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TrackerData.OLD_CAR, new DetailsActivityIntent(started).getObjectID());
    }
}
