// Robolectric host part, shared by the tests and the start command: it plays the phone's role.
// It starts the tracker-server stand-in and points the app at it, runs the SyncService intents the
// app starts (Robolectric runs no started service by itself) and idles the main looper until an
// awaited state comes. The app's own code does none of this.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sylevan.android.synchronization.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stub.tracker.TrackerServer;

public final class AppHost {

    /** The setting that points SyleVanApiClient at a server. */
    public static final String LOAD_URL_PROPERTY = "sylevan.load_url";

    private static ServiceController<SyncService> syncService;
    private static int startID;

    private AppHost() {
    }

    /**
     * Starts the stand-in server on the data file, once per JVM: the app reads the setting once,
     * so later calls keep the server already started.
     */
    public static synchronized String startServer(Path dataFile) throws Exception {
        if (System.getProperty(LOAD_URL_PROPERTY) == null) {
            System.setProperty(LOAD_URL_PROPERTY, TrackerServer.start(dataFile, 0).url());
        }
        return System.getProperty(LOAD_URL_PROPERTY);
    }

    /**
     * Runs the started services and the main looper until the condition holds or the time runs
     * out. Returns whether the condition holds.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runPending();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the started services and the main looper for the given time. */
    public static void settle(long millis) {
        runUntil(() -> false, millis);
    }

    /** Hands each SyncService intent started so far to the service, then idles the main looper. */
    public static void runPending() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                if (syncService == null || syncService.get().getApplication() != application) {
                    syncService = Robolectric.buildService(SyncService.class).create();
                }
                syncService.withIntent(intent).startCommand(0, ++startID);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the activity that the intent names, as Android would. The
     * controller takes it through the rest of its life.
     */
    public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** Launches the app's launcher activity from the manifest. */
    public static ActivityController<? extends Activity> launchApp() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        return launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    /** Launches the next activity the app started, or returns null when it started none. */
    public static ActivityController<? extends Activity> launchNext(Activity from)
            throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Hands a finished activity's result back to the activity that started it, as Android would. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
