package com.ralvevia.tc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvevia.platform.login.comm.callback.OnCfllLoginListener;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllLoginEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The user's side of the login pages for the README example: types, presses, reads, screenshots. */
public final class LoginPagesUser {
    private LoginPagesUser() {}

    /** The game calls cfllLogin with its listener; the container it starts, shown. */
    public static PageContainer start(Activity game, OnCfllLoginListener listener) {
        CfllLoginEntity entity = new CfllLoginEntity();
        entity.setShowNotice(false);
        entity.setCfllCallBack(listener);
        CfllSDK.getInstance().cfllLogin(game, entity);
        PageContainer c = Robolectric.buildActivity(PageContainer.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        await(() -> false, 300);
        return c;
    }

    public static View page(PageContainer c) {
        return ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Types the values into the page's input fields, in order. */
    public static void type(PageContainer c, String... values) {
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(page(c), fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }

    private static void collect(View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Presses the view and waits for what follows (a new toast, or until is true). */
    public static String press(View view, BooleanSupplier until) {
        int toasts = ShadowToast.shownToastCount();
        view.performClick();
        await(() -> ShadowToast.shownToastCount() > toasts || until.getAsBoolean(), 10000);
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "";
    }

    public static void await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the container's window into target/screens/NAME.png and returns the file. */
    public static File screenshot(PageContainer c, String name) throws Exception {
        View decor = c.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
