/* Stand-in for Facebook's login SDK (com.facebook.login): the user signs in and the SDK answers with that user's
   Facebook id. The id is the one a run or test sets with setUserId; with none set the user cancels.
   The answer comes on the main thread, after logIn returns, as the real SDK's does. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String userId;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook user id the next logIn answers with; null makes the user cancel. */
    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public void logIn(Activity activity, final Callback callback) {
        final String id;
        synchronized (LoginManager.class) {
            id = userId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) callback.onCancel();
                else callback.onSuccess(id);
            }
        });
    }

    public interface Callback {
        void onSuccess(String userId);

        void onCancel();
    }
}
