/*
 * Launches an app activity under Robolectric after starting StubServer and installing the keystore
 * provider, then reports what it shows. show builds the activity, idles the main looper and runs
 * any services the app queued. It then hands the activity to print, which lists the view tree's
 * texts and renders the decor view into a PNG under target/screens. press clicks the first
 * clickable TextView whose text contains a label and polls for a newly started activity before
 * printing. Both tests are entry points; launcher finds its activity through the package's
 * launcher intent.
 */
package com.ralvevia.llyt;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, with the stand-in server running: launches an activity, prints
 * what its screen shows and saves a screenshot in target/screens. Not in the default test run:
 * mvn test -Dtest=StartApp#launcher (the launcher from the manifest; -Dpress=TEXT then presses that button
 * and shows what follows) or -Dtest=StartApp#hk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Runs before each test, so the server and keystore provider are in place before any activity
     * or service starts.
     */
    @Before
    public void server() throws Exception {
        StubServer.start();
        stubs.keystore.AndroidKeyStoreProvider.install();
    }

    @Test
    public void launcher() throws Exception {
        // Limiting the query to the app's own package keeps other packages' launchers out of the
        // result; the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Activity launcher = show(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), "launcher");
        // Without the press system property, the test ends after showing the launcher.
        if (System.getProperty("press") != null) press(launcher, System.getProperty("press"));
    }

    /** Presses the button whose text holds label, then shows the activity it starts, or its own screen again. */
    static void press(Activity activity, String label) throws Exception {
        System.out.println("== press: " + label);
        find(activity.getWindow().getDecorView(), label).performClick();
        // Polls up to 200 rounds of 50 ms, about 10 seconds, draining the main looper each round
        // so click handlers and posted work get the chance to start an activity.
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The new activity is built from the recorded intent so it gets the same extras,
                // then printed under the name pressed.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                print(Robolectric.buildActivity(type, next).setup().get(), "pressed");
                return;
            }
            Thread.sleep(50);
        }
        // Reached only when no activity started within the polling window, so the original screen
        // is printed instead.
        print(activity, "pressed");
    }

    /**
     * Depth-first, with children in index order; returns the first clickable TextView whose text
     * contains label, or null when none matches.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().contains(label)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hk() throws Exception {
        show(com.ralvevia.llyt.hk.hk.ZLPlayerActivity.class, "hk");
        System.out.println("== ads server received: " + stubs.server.AdsServer.reports());
    }

    static Activity show(Class<? extends Activity> type, String name) throws Exception {
        // setup drives the activity through create, start and resume, so its view tree exists
        // before printing.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Services queued during startup run before the capture, so their effects can appear on
        // screen.
        runStartedServices();
        print(activity, name);
        return activity;
    }

    /** Runs the services the app asked to start, as the system would, until they stop themselves. */
    static void runStartedServices() throws Exception {
        Intent intent;
        // Loops until no queued start remains, so services started by other services are run too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("== service started: " + intent.getComponent().getClassName());
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // Waits up to 100 rounds of 50 ms for the service to stop itself; one that never does
            // is left after about 5 seconds and the next queued start is taken.
            for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
    }

    /** Prints the texts, hints and buttons on the activity's screen and saves it as PNG. */
    static void print(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(root);
        // Clamps each side to at least 1 pixel so createBitmap gets a positive size; a root not
        // yet laid out, at 0 by 0, yields a 1 by 1 image.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        // Exact measure and layout at that size give every child bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when missing; a screenshot with the same name replaces the
        // earlier file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view also hides its whole subtree, since its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is tested first because it is also a TextView and would otherwise be
            // labelled by its clickability.
            String kind = view instanceof EditText ? "input" : view.isClickable() ? "button" : "text";
            // The hint is shown only when the text is empty, so an empty input with a hint prints
            // the hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  [" + kind + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
