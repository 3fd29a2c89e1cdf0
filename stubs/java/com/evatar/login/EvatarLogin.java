/* Stand-in for the big-player (evatar) account service (com.evatar.login): checks an account and
   password against the accounts a run or test adds with addAccount and answers with that account's
   big-player id, or a failure message. The answer comes on the main thread, after logIn returns. */
package com.evatar.login;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class EvatarLogin {
    private static final EvatarLogin instance = new EvatarLogin();
    /** account -> {password, id} */
    private static final Map<String, String[]> accounts = new HashMap<>();

    public static EvatarLogin getInstance() {
        return instance;
    }

    /** A big-player account that logIn accepts, with the id it answers. */
    public static synchronized void addAccount(String account, String password, String id) {
        accounts.put(account, new String[] {password, id});
    }

    public void logIn(String account, String password, final Callback callback) {
        final String[] found;
        synchronized (EvatarLogin.class) {
            found = accounts.get(account);
        }
        final boolean ok = found != null && found[0].equals(password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(found[1]);
                else callback.onFailure("wrong big-player account or password");
            }
        });
    }

    public interface Callback {
        void onSuccess(String userId);

        void onFailure(String message);
    }
}
