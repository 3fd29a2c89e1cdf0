package org.selnenor.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.fennolor.cfll.EFProxySDK;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.keystore.AndroidKeyStoreProvider;
import stubs.server.StubServer;

/** The game's native side played in Java for the tests: records what EFProxySDK's natives receive. */
public class GameSide extends EFProxySDK {
    public final List<String> calls = new ArrayList<>();
    /** The controller of the activity start() made, for pause/resume. */
    public static ActivityController<ZLPlayerActivity> controller;

    public GameSide(ZLPlayerActivity activity) {
        super(activity);
    }

    @Override
    public void onLogin(int code, int method, String userId, String userName, String param) {
        calls.add("onLogin(" + code + "," + method + "," + userId + "," + userName + "," + param + ")");
    }

    @Override
    public void onShare(int isSuccess) {
        calls.add("onShare(" + isSuccess + ")");
    }

    /** The running tw game activity, with the keystore stand-in and the stand-in server up. */
    public static ZLPlayerActivity start() throws Exception {
        AndroidKeyStoreProvider.install();
        StubServer.start();
        controller = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (background calls post their results there). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The views of a type on the latest dialog, in screen order. */
    public static <T extends View> List<T> views(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Types into the login screen and presses its log-in button. */
    public static void typeAndLogin(String account, String password) {
        List<EditText> fields = views(EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        views(Button.class).get(0).performClick();
    }

    /** What the login screen's status line says. */
    public static String status() {
        List<TextView> texts = new ArrayList<>();
        for (TextView view : views(TextView.class)) if (!(view instanceof Button) && !(view instanceof EditText)) texts.add(view);
        return texts.get(0).getText().toString();
    }
}
