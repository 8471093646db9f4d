/*
 * Covers login from the launcher: a plain user reaching the master screen, credentials with quotes
 * or a comma, a refusal, a debtor, a dealer going through the firm list, and a logout that returns
 * to the login screen. Each failing case checks both the toast and that no screen was started.
 */
package com.sylevan.android;

import static com.sylevan.android.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.sylevan.android.activities.FirmsActivity;
import com.sylevan.android.activities.LoginActivity;
import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.utils.LocalPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The running application, cast to reach its login data manager.
     */
    private WayMapApplication application() {
        return (WayMapApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void plainUserReachesMasterScreenWithOwnIdentity() throws Exception {
        Activity loginScreen = AppFlow.launchLogin().get();
        // true asks to save the password, and the test later reads it back from the local
        // preferences.
        AppFlow.login(loginScreen, "anna", "apw", true);

        Activity master = AppFlow.next(loginScreen).get();

        assertTrue(master instanceof MasterActivity);
        assertEquals("City Cabs", text(master, R.id.title));
        assertEquals("Anna Manager", text(master, R.id.user));
        assertEquals("anna", text(master, R.id.login_value));
        assertEquals("apw", LocalPreferenceManager.getPassword(master));
    }

    @Test
    public void quotesInLoginAndPasswordAreSentAsText() throws Exception {
        // Quotes in both fields still give a successful login that shows the login exactly as
        // typed.
        Activity master = AppFlow.loginAndOpen("o'neil", "it's").get();

        assertTrue(master instanceof MasterActivity);
        assertEquals("o'neil", text(master, R.id.login_value));
    }

    @Test
    public void refusedPasswordSaysSoAndOpensNothing() throws Exception {
        Activity loginScreen = AppFlow.launchLogin().get();
        AppFlow.login(loginScreen, "anna", "wrong", false);

        assertEquals(loginScreen.getString(R.string.login_refused), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity also takes the intent off the queue, and null means the login
        // started no screen.
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void unparsableAnswerIsAFailedLogin() throws Exception {
        Activity loginScreen = AppFlow.launchLogin().get();
        // A comma breaks the quoted parameter list, and the server answers with an error.
        AppFlow.login(loginScreen, "anna", "a,b", false);

        // login_failed is not login_refused: an answer that cannot be read counts as a failure and
        // not as a refusal.
        assertEquals(loginScreen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void debtorIsStopped() throws Exception {
        Activity loginScreen = AppFlow.launchLogin().get();
        // A debtor answer gets its own toast and opens nothing.
        AppFlow.login(loginScreen, "late", "lpw", false);

        assertEquals(loginScreen.getString(R.string.debtor), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void dealerPicksFirmAndItsFirstManagerOrWriterIsShown() throws Exception {
        Activity firms = AppFlow.loginAndOpen("dealer", "dpw").get();
        assertTrue(firms instanceof FirmsActivity);
        ViewGroup list = (ViewGroup) firms.findViewById(R.id.object_list);
        // The firm list loads after its screen opens, so the wait is for its single row.
        AppFlow.await("the firms", () -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        // Tapping a firm loads its users first, and the master screen starts only once that answer
        // is in.
        AppFlow.await("the users", () -> shadowOf(firms).peekNextStartedActivity() != null);
        Activity master = AppFlow.next(firms).get();

        assertTrue(master instanceof MasterActivity);
        assertEquals("Farm Ltd", text(master, R.id.title));
        assertEquals("Fred Farmer", text(master, R.id.user));
        assertEquals("farmer", text(master, R.id.login_value));
        // The session's user ID becomes 3, the ID of the user shown, so the master screen works as
        // that user.
        assertEquals(3, application().getLoginDataManager().getLoginInfo().getUserID());
    }

    @Test
    public void logoutClearsPasswordAndLoginAndReturnsToLoginScreen() throws Exception {
        ActivityController<? extends Activity> loginController = AppFlow.launchLogin();
        Activity loginScreen = loginController.get();
        AppFlow.login(loginScreen, "dealer", "dpw", true);
        // The login screen is paused and stopped as it would be under the next screen, so the
        // later restart runs its start-up steps again.
        loginController.pause().stop();
        Activity firms = AppFlow.next(loginScreen).get();
        ViewGroup list = (ViewGroup) firms.findViewById(R.id.object_list);
        AppFlow.await("the firms", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        AppFlow.await("the users", () -> shadowOf(firms).peekNextStartedActivity() != null);
        Activity master = AppFlow.next(firms).get();

        master.findViewById(R.id.logout).performClick();

        assertTrue(master.isFinishing());
        // Logout sets the stored login info to null.
        assertNull(application().getLoginDataManager().getLoginInfo());
        // The master screen's result reaches the firm list, which finishes as well, so the login
        // screen is next in line.
        AppHost.returnResult(master, firms);
        assertTrue(firms.isFinishing());
        // The restart refills the fields: the login is kept and the password is empty, even though
        // it was saved at login.
        loginController.restart().start().resume();
        assertTrue(loginScreen instanceof LoginActivity);
        assertEquals("dealer", text(loginScreen, R.id.login));
        assertEquals("", text(loginScreen, R.id.password));
    }
}
