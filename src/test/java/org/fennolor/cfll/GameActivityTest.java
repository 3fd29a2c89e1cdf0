/*
 * Checks ZLPlayerActivity's behaviour as seen from the game side. Share and customer-service calls
 * show a not-available dialog in the chosen language. Only allowed links open. Input is held back
 * until InitFinish. Uncaught exceptions are handed on to the handler installed earlier, and share
 * results reach onShare. GameSide starts the activity and records the callbacks the game receives.
 */
package org.fennolor.cfll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.selnenor.test.GameSide;
import org.selnenor.test.LegacyLinks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ZLPlayerActivity activity;
    private GameSide game;

    @Before
    public void start() throws Exception {
        activity = GameSide.start();
        game = new GameSide(activity);
    }

    private static String dialogMessage() {
        // Converts the latest dialog's CharSequence message to a String so it can be compared with
        // assertEquals.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void shareCustomerServiceAndBlockedLinksShowNotAvailable() {
        game.shareCfll("https://www.cflltw.com/", "", "name", "caption", "description");
        // With no language chosen, the dialog shows the default-language text.
        assertEquals("测试版暂不开放此功能", dialogMessage());
        // commit() writes the choice at once, so the next dialog already reads "en".
        activity.getSharedPreferences("llzb_language", Context.MODE_PRIVATE).edit().putString("selected", "en").commit();
        game.customerServiceCfll("10001", "1", "1001", "6", "Hero", "");
        Object shown = ShadowAlertDialog.getLatestAlertDialog();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/old-forum")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A blocked link starts nothing and shows a new dialog instance instead.
        assertTrue(shown != ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("This feature is not available during testing.", dialogMessage());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cflltw.com/news")));
        // An allowed link is started unchanged.
        assertEquals("https://www.cflltw.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void blockedLinkList() {
        // Each of these is expected to pass, including a mailto link and null.
        for (String link : new String[] {"https://m.ralvevia.com/x", "https://apps.apple.com/tw/app/x/id989080154/",
                "https://game.qq.com/contract.shtml", "https://epay.tuour.com/cashier?order_no=LL1", "mailto:a@b.c", null})
            assertFalse(link, LegacyLinks.blocked(link));
        // Each of these is expected to be blocked: a custom scheme, a host that only ends like an
        // allowed one, an unlisted path on a listed host, a short link, and an allowed host on an
        // explicit port.
        for (String link : new String[] {"llzb-disabled:home", "https://notcflltw.com/", "https://game.qq.com/x.shtml",
                "https://appsto.re/cn/apc96.i", "https://epay.tuour.com:8443/cashier"})
            assertTrue(link, LegacyLinks.blocked(link));
    }

    @Test
    public void inputIsSwallowedUntilInitFinish() {
        List<String> got = new ArrayList<>();
        View game = new View(activity);
        game.setOnTouchListener((view, event) -> got.add("touch"));
        activity.setContentView(game);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        game.getLocationInWindow(at);
        // A touch five pixels inside the view's top-left corner in window coordinates.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
        // Before InitFinish both events report handled, yet the listener below records nothing, so
        // they are swallowed.
        assertTrue(activity.dispatchTouchEvent(touch) && activity.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_A)));
        assertTrue(got.isEmpty());
        activity.InitFinish();
        activity.dispatchTouchEvent(touch);
        assertEquals("[touch]", got.toString());
        // After InitFinish a key nobody handles is reported as not handled.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void uncaughtExceptionsGoOnToTheEarlierHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new ArrayList<>();
        // The recorder is installed before any activity is built, so it is the earliest handler in
        // the chain.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> reported.add(throwable));
        try {
            RuntimeException tw = new RuntimeException("tw"), hk = new RuntimeException("hk");
            Robolectric.buildActivity(ZLPlayerActivity.class).setup();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), tw);
            Robolectric.buildActivity(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class).setup();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), hk);
            // Both activity variants are expected to pass exceptions on to the recorder, in the
            // order they were thrown.
            assertEquals(Arrays.asList(tw, hk), reported);
        } finally {
            // The handler is restored even when an assertion fails, so other tests keep the normal
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void shareResultReachesOnShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        activity.startActivityForResult(share, 2);
        shadowOf(activity).receiveResult(share, 10000, null);
        activity.startActivityForResult(share, 2);
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        activity.startActivityForResult(share, 3);
        shadowOf(activity).receiveResult(share, 10000, null);
        // Request code 2 with result code 10000 gives onShare(1), and a cancel gives onShare(0).
        // Request code 3 gives no callback.
        assertEquals("[onShare(1), onShare(0)]", game.calls.toString());
    }
}
