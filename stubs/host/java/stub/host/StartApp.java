// Robolectric host part: the start command (stubs/start) runs this. It starts the tracker-server
// stand-in with its own data file, launches the manifest's launcher activity, and, when a login
// and password are given, types them in and presses the button as a user does. After each screen
// it prints the activity and its visible texts and saves the screen under target/screens/.
package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * Each show call numbers the screen, prints texts of shown views depth-first, plus the latest
 * showing dialog and toast, and draws the decor view into a PNG, using 480x800 when the view has
 * no size yet. After the login click it settles three seconds, then shows the next started
 * activity after three more, or the same one again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screen;

    @Test
    public void start() throws Exception {
        String url = AppHost.startServer(Paths.get(System.getProperty("start.data", "stubs/server/tracker-data.xml")));
        System.out.println("tracker-server stand-in: " + url);

        Activity activity = AppHost.launchApp().get();
        show(activity);

        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            ((EditText) activity.findViewById(com.sylevan.android.R.id.login)).setText(login);
            ((EditText) activity.findViewById(com.sylevan.android.R.id.password))
                    .setText(System.getProperty("start.password", ""));
            activity.findViewById(com.sylevan.android.R.id.login_button).performClick();
            AppHost.settle(3000);
            ActivityController<? extends Activity> next = AppHost.launchNext(activity);
            if (next == null) {
                show(activity);
            } else {
                AppHost.settle(3000);
                show(next.get());
            }
        }
    }

    private void show(Activity activity) throws Exception {
        screen++;
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }

        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
