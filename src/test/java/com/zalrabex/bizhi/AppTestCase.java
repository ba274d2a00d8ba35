/*
 * Shared base for the Robolectric tests. The stub servers start once per test class. Before each
 * test, the business stub, ContentServer.down and the app's static switches go back to their
 * defaults: ads off, isContentJiaMi off, qudao "huawei". This stops one test's settings from
 * leaking into the next. Subclasses drive screens on the paused main looper and use waitUntil to
 * poll for responses that come back from background threads.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.bizhi.util.network.OnDataListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.BusinessServer;
import stubs.server.ContentServer;
import stubs.server.StubServers;

/**
 * Base of the app's tests: the stub servers run in this JVM, the business stand-in and the app's
 * static settings start from their defaults, and waitUntil lets the app's background requests
 * come back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startStubServers() {
        StubServers.start();
    }

    @Before
    public void resetState() {
        // These are static, so without this reset a test that turns ads on or takes the server
        // down would change every later test.
        BusinessServer.reset();
        ContentServer.down = false;
        ZZApplication.isShowAd = false;
        ZZApplication.isContentJiaMi = false;
        ZZApplication.qudao = "huawei";
    }

    /**
     * A first page answered with a failure empties the list on screen, and the user can still
     * scroll it.
     */
    public static void failedRefreshEmptiesTheList(OnDataListener screen, int requestCode, RecyclerView list) {
        // Idling first lets a response already posted to the main thread be handled before the
        // failure is fed in, so it cannot refill the list afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the screen's listener directly with the given request code, as if the server had
        // answered with msg "fail".
        screen.onSuccess(requestCode, "{\"msg\":\"fail\",\"res\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling the empty list must not throw. With no items the list has no children.
        list.scrollBy(0, 500);
        assertEquals(0, list.getChildCount());
    }

    /** A finger dragged up across the grid. */
    public static void drag(RecyclerView grid) {
        // All three events share the down time t. The finger moves from y 400 to y 100, which is
        // 300 px up, and that scrolls the grid toward its end.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Uses wall-clock time and sleeps, because background requests run on real threads that
        // idling the looper cannot speed up.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
