/*
 * Provides the shared Robolectric helpers that the other tests use to start the app and wait on
 * its threads, plus a test that dumps the screen. launch resolves the launcher activity from the
 * package manager's launch intent and runs it through setup. waitFor and idleUntil combine real
 * sleeping with idling the main looper, since the app's timers run on real time but post to the
 * paused looper.
 */
package com.selmebex.games.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric as Android would: the application and the launcher activity
 * from the manifest. Lets the welcome cover's delay pass and prints what the screen shows.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher activity; Robolectric has already created the manifest's application. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets the app's timers (which run on real time) fire, then runs what they posted. */
    public static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the app's threads post until done holds, for five seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms make the five seconds; the final assertion fails the test if
        // done still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            waitFor(50);
        Assert.assertTrue(done.getAsBoolean());
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // The extra 200 ms lets the cover's delay expire before the looper is idled.
        waitFor(AppConfig.welcomeDelayMs + 200);
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                dialogs.add(dialog.getWindow().getDecorView());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            if (!dialogs.contains(window)) {
                System.out.println("window:");
                print(window, "  ");
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
                // BUTTON_NEUTRAL through BUTTON_POSITIVE are consecutive constants, so the loop
                // visits the neutral, negative and positive buttons.
                for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE)
                        System.out.println("  button: " + button.getText());
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // Only ids whose top byte is 0x7f, the app's own resources, are looked up by name; other
        // views print without an id.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String[] visibility = {"VISIBLE", "INVISIBLE", "GONE"};
        // The visibility constants are 0, 4 and 8, so dividing by 4 indexes this array; GONE gives
        // 8 / 4 = 2.
        System.out.println(indent + view.getClass().getSimpleName() + id + " "
                + visibility[view.getVisibility() / 4] + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
