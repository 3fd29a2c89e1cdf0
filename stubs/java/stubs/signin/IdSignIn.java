/* Shared part of the third-party sign-in stand-ins (Facebook, Yahoo, Baha login SDKs): the user signs in and the
   SDK answers with that user's id, the one a run or test set; with none set the user cancels. The answer comes on
   the main thread, after logIn returns, as the real SDKs' do. */
package stubs.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IdSignIn {
    private String userId;

    /** The user id the next logIn answers with; null makes the user cancel. */
    protected synchronized void answerWith(String id) {
        userId = id;
    }

    public void logIn(Activity activity, final Callback callback) {
        final String id;
        synchronized (this) {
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
