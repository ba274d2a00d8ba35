/*
 * Drives the app's first launch from start to finish under Robolectric. It builds the splash
 * screen and accepts the privacy dialog. It then keeps waiting for whatever screen the current one
 * starts and builds that screen, until a TabActivity appears. The current tab's content intent is
 * then built as an activity of its own. The shot counter is shared by every screenshot, so files
 * are numbered in the order they were taken. The stub servers are started first so that each
 * screen's network requests get answers.
 */
package com.zalrabex.bizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.zalrabex.bizhi.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServers;

/**
 * The start: does what the launcher and a first-time user do, in Robolectric's host stand-in,
 * against the stub servers. It opens the launcher screen, agrees to the privacy dialog, follows
 * the screens the app opens until the main tabs show, opens the selected tab's screen (the host
 * stand-in cannot embed it) and saves a screenshot of each in target/screenshots.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Running count of screenshots, used as the file-name prefix so files such as
     * "1-SplashActivity.png" and "2-PrivacyDialog.png" sort in the order they were captured.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        // Must come before the first activity is built so that the splash screen's requests reach
        // the stubs.
        StubServers.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // The privacy dialog has to have been shown during setup, and the test relies on it being
        // the latest dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        screenshot("PrivacyDialog", privacy.getWindow().getDecorView());
        // Clicking yes is what lets the splash screen move on; the loop below then waits for the
        // screen it starts.
        privacy.findViewById(R.id.yes).performClick();

        while (true) {
            // Each pass builds the screen the previous one started, resolved from the intent's
            // component class name. The intent is passed along so its extras reach the new screen.
            Intent next = waitForNextActivity(activity);
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Lets background requests and image loads post their results before the capture.
            settle(3000);
            screenshot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Stops at the first TabActivity; the screens before it are captured and left open.
            if (activity instanceof TabActivity) break;
        }
        TabHost tabHost = ((TabActivity) activity).getTabHost();
        // The current tab spec's content intent is read through the shadows and built as a
        // standalone activity.
        Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        Activity tabActivity = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
                .setup().get();
        settle(5000);
        screenshot(tabActivity.getClass().getSimpleName(), tabActivity.getWindow().getDecorView());
    }

    /**
     * Polls for up to 15 s. Each pass runs the queued main-looper tasks and then checks whether
     * the activity has started another screen. It sleeps 50 ms between passes so background
     * threads can post work. If nothing starts in time, it throws an AssertionError naming the
     * screen.
     */
    private Intent waitForNextActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
    }

    /** Lets requests and image loads come back for a while. */
    private void settle(long millis) throws InterruptedException {
        // Unlike waitForNextActivity, this always runs for the whole span, idling the main looper
        // every 50 ms; for example, 3000 ms gives about 60 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void screenshot(String name, View view) throws Exception {
        // The bitmap takes the view's laid-out size, so a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored, so an existing directory is fine.
        dir.mkdirs();
        // Pre-increment, so the first file is numbered 1.
        File file = new File(dir, (++shot) + "-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + name + " -> " + file);
    }
}
