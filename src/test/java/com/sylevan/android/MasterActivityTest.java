/*
 * Checks that MasterActivity, started on its own, fills its drawer header from the LoginInfo row
 * in the app's database and shows an OnlineMapFragment in the content frame. The row is saved
 * before the activity is built, so the activity can read it during setup.
 */
package com.sylevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.fragments.OnlineMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    @Test
    public void drawerShowsStoredIdentityAndContentHoldsOnlineMap() throws Exception {
        // The app reads the server's address once, so the stand-in is up before any app code runs.
        TrackerData.serve();
        WayMapApplication application = (WayMapApplication) RuntimeEnvironment.getApplication();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserID(7);
        loginInfo.setFirmID(3);
        loginInfo.setDisplayTitle("Alpha Transport");
        loginInfo.setDisplayName("Anna Manager");
        loginInfo.setDisplayLogin("anna");
        // createOrUpdate is the ORMLite DAO call that inserts the row, or updates the row that
        // already has the same id.
        application.getDatabaseHelper().getLoginInfoDao().createOrUpdate(loginInfo);

        // setup() takes the activity through create, start and resume, so its header views and
        // first fragment exist before the assertions run.
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();

        assertEquals("Alpha Transport", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Anna Manager", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        assertEquals("anna", ((TextView) activity.findViewById(R.id.login_value)).getText().toString());
        // The content frame starts with the online map; no drawer item has been picked yet.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OnlineMapFragment);
    }
}
