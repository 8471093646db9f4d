/*
 * Test helpers that start the app with the served tracker data, fill and submit the login form,
 * and follow each screen the app starts to the next one. Every wait goes through await, so a step
 * that never happens fails with its own message instead of hanging the test.
 */
package com.sylevan.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.host.AppHost;

/**
 * Drives the app from its launcher as a user does, against the tests' tracker data.
 */
final class AppFlow {

    private AppFlow() {
    }

    static ActivityController<? extends Activity> launchLogin() throws Exception {
        // Serving comes first, so the data is in place before any screen of the app exists.
        TrackerData.serve();
        return AppHost.launchApp();
    }

    /** Types the login and password, presses the button and waits for the answer. */
    static void login(Activity loginScreen, String login, String password, boolean savePassword) {
        ((EditText) loginScreen.findViewById(R.id.login)).setText(login);
        ((EditText) loginScreen.findViewById(R.id.password)).setText(password);
        ((CheckBox) loginScreen.findViewById(R.id.save_password)).setChecked(savePassword);
        loginScreen.findViewById(R.id.login_button).performClick();
        // Either outcome ends the wait: a refused or failed login shows a toast, and a successful
        // one starts the next screen. The caller then checks which of the two happened.
        await("the login's answer", () -> ShadowToast.getTextOfLatestToast() != null
                || org.robolectric.Shadows.shadowOf(loginScreen).peekNextStartedActivity() != null);
    }

    /** Logs in from the launcher and opens the screen the login leads to. */
    static ActivityController<? extends Activity> loginAndOpen(String login, String password) throws Exception {
        Activity loginScreen = launchLogin().get();
        login(loginScreen, login, password, false);
        return next(loginScreen);
    }

    /**
     * Builds the screen that from asked to start, and fails the test when from started nothing.
     */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        ActivityController<? extends Activity> next = AppHost.launchNext(from);
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    static void await(String what, BooleanSupplier condition) {
        // A condition that is still false when runUntil gives up after 15000 fails the test,
        // naming what was awaited.
        assertTrue("timed out waiting for " + what, AppHost.runUntil(condition, 15000));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
