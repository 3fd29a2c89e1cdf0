/*
 * Subclasses EFProxySDK so a test stands in for the game: the onLogin and onShare callbacks are
 * recorded as strings in calls, in arrival order. start installs the stub keystore provider and
 * starts the stub server, then builds ZLPlayerActivity and keeps its controller in the static
 * controller field, so tests can pause, resume or destroy it. await, views and typeAndLogin let a
 * test drive the most recent dialog by running the main looper and walking that dialog's view
 * tree.
 */
package org.selnenor.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.fennolor.cfll.EFProxySDK;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game's native side played in Java: records what EFProxySDK's natives receive. */
public class GameSide extends EFProxySDK {
    public final List<String> calls = new ArrayList<>();
    /**
     * Each start overwrites this field, so it always refers to the latest activity.
     */
    public static ActivityController<ZLPlayerActivity> controller;

    public GameSide(ZLPlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onLogin(int code, int method, String userId, String userName, String param) {
        // Stored as one string with arguments in call order, so tests can compare whole calls or
        // just count them.
        calls.add("onLogin(" + code + "," + method + "," + userId + "," + userName + "," + param + ")");
    }

    @Override
    public void onShare(int isSuccess) {
        calls.add("onShare(" + isSuccess + ")");
    }

    public static ZLPlayerActivity start() throws Exception {
        // The stubs are in place before setup, so the activity sees them from its first lifecycle
        // call.
        stubs.keystore.AndroidKeyStoreProvider.install();
        stubs.server.StubServer.start();
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper, where background calls post their results. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Checks done before idling, so an already-true condition returns at once. Otherwise polls
        // every 10 ms and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Searches only the latest dialog, so the dialog a test means must be the one most
        // recently shown.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        // Depth-first with the parent before its children, so list order follows the view tree and
        // get(0) is the first match in it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /**
     * Assumes the latest dialog's first two EditTexts are account and password and its first
     * Button submits them.
     */
    public static void typeAndLogin(String account, String password) {
        views(EditText.class).get(0).setText(account);
        views(EditText.class).get(1).setText(password);
        views(Button.class).get(0).performClick();
    }
}
