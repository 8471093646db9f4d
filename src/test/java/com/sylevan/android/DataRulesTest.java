/*
 * Checks the rules under the app's loads by driving the login manager and its service directly,
 * without any screen. It covers a login command that is queued once while it runs, a login on a
 * database left with an older version number, and how the XML parsers map rows to values or fail.
 */
package com.sylevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.services.LoginDataManager;
import com.sylevan.android.parser.LoginParser;
import com.sylevan.android.parser.MapInfoDetailsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppHost;

/** The rules under the app's loads: one running command per ID, and how answers are read. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void aCommandStartsOnceWhileItRunsAndAgainAfterItsResult() throws Exception {
        TrackerData.serve();
        Application application = RuntimeEnvironment.getApplication();
        LoginDataManager login = ((WayMapApplication) application).getLoginDataManager();

        // Two calls come before the service runs, but only one start request is recorded, so the
        // second call was dropped while the first was pending.
        login.login("anna", "apw", false);
        login.login("anna", "apw", false);
        Intent first = shadowOf(application).getNextStartedService();
        assertNull(shadowOf(application).peekNextStartedService());
        // The recorded intent is started by hand so that the command actually runs, and the wait
        // holds until the login result is stored.
        application.startService(first);
        AppHost.runUntil(() -> login.getLoginInfo() != null, 15000);
        // Gives the finished command time to be cleared, after which the same login is accepted
        // again and starts a new service.
        AppHost.settle(200);

        login.login("anna", "apw", false);
        assertNotNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void anUpgradeFromAVersionWithoutSomeTablesBuildsTheWholeSchema() throws Exception {
        TrackerData.serve();
        Application application = RuntimeEnvironment.getApplication();
        // Leaves an existing file with no tables and a nonzero version, so the app opens it as an
        // old database and not as a new one.
        SQLiteDatabase old = application.openOrCreateDatabase("SyleVan", Context.MODE_PRIVATE, null);
        old.setVersion(17);
        old.close();
        LoginDataManager login = ((WayMapApplication) application).getLoginDataManager();

        login.login("anna", "apw", false);

        assertTrue(AppHost.runUntil(() -> login.getLoginInfo() != null, 15000));
    }

    @Test
    public void loginAnswersAreReadFromTheirRow() throws Exception {
        // An answer with no row still yields a LoginInfo, with user ID 0, rather than null.
        LoginInfo refused = new LoginParser().parseResponse("<rows></rows>");
        assertEquals(0, refused.getUserID());

        LoginInfo info = new LoginParser().parseResponse(
                "<rows><row user_id='4' firm_id='3' login='anna' title='City Cabs' name='Anna' debtor='2' "
                        + "is_dealer='0'/></rows>");
        assertEquals(4, info.getUserID());
        assertEquals(3, info.getFirmID());
        // debtor='2', and not only '1', reads as true for isDeptor, while is_dealer='0' reads as
        // false.
        assertTrue(info.isDeptor());
        assertFalse(info.isDealer());
    }

    @Test
    public void aPositionWithoutItsObjectIdFailsTheLoad() throws Exception {
        try {
            // With no id attribute, the number conversion throws NumberFormatException instead of
            // returning a position with a default id.
            new MapInfoDetailsParser().parseResponse("<rows><row lat='50' lon='30'/></rows>");
            fail("an answer without id was read");
        } catch (NumberFormatException expected) {
            // The load reports a failure.
        }
    }
}
