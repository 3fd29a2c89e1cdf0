/*
 * Runs the test build's login as a full-screen dialog: show() builds the fields, login() posts
 * them to the test server on a worker thread and handles the answer on the main thread, and
 * report() turns the outcome into LoginParameters for LoginListener. The static fields belong to
 * the one open screen, so each show() replaces it and clears auth. An answer is dropped unless its
 * request token is current and its dialog is still the open screen. postJSON reads the server
 * address through the context that show() stores, so it needs a show() first.
 */
package org.selnenor.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.platform.login.comm.bean.LoginParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fennolor.cfll.EFProxySDK;
import org.fennolor.cfll.LoginListener;
import org.json.JSONObject;

/**
 * The test build's own login: an account/password screen against the test server, reported to the
 * game through LoginListener, and the JSON calls the payment checkout makes with that login.
 */
public final class TestLogin {
    /**
     * An answer outside 2xx. The message is the server's "message" field, or empty.
     */
    public static class ApiFailure extends Exception {
        /**
         * The HTTP response code; for example 403, which login turns into the game code 1101.
         */
        public final int status;

        ApiFailure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One per process, so a remembered login is tried automatically at most once per run.
     */
    static RememberedLoginState remembered = new RememberedLoginState();
    /**
     * Bound to the main looper; the login thread posts its outcome here, so the answer handling
     * that touches views runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The application context, kept for the server address setting. Null until the first show().
     */
    private static Context context;
    /**
     * The values LoginListener gives the game, or null while nobody is logged in.
     */
    private static JSONObject auth;
    /**
     * The views of the screen last built by show(); login and its callbacks reach them through
     * these fields, so a later show() points them at the new screen.
     */
    private static Dialog screen;
    private static EditText account;
    private static EditText password;
    private static TextView status;
    private static Button retry;

    /**
     * Returns a copy rebuilt from auth's JSON text, so callers cannot change auth through it; null
     * when no login has succeeded since the last show().
     */
    public static JSONObject paymentAuth() {
        try {
            return auth == null ? null : new JSONObject(auth.toString());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Order matters here: auth and screen are cleared before the version check, so even the
     * unsupported path leaves no previous login or screen behind.
     */
    public static void show(final Activity activity, final EFProxySDK sdk) {
        LLLocalizedMessages.initialize(activity);
        context = activity.getApplicationContext();
        // A new login replaces the old one, so pending payment callbacks of the old login stop.
        auth = null;
        // A screen left on another (earlier) activity went with that activity's window.
        if (screen != null && screen.getOwnerActivity() == activity) screen.dismiss();
        // Cleared even when the old dialog was left open on another activity, so that dialog's
        // cancel listener no longer matches and stays silent.
        screen = null;
        // Below API level 19 only a message is shown; no screen is built and nothing is reported
        // to the game.
        if (Build.VERSION.SDK_INT < 19) {
            message(activity, LLLocalizedMessages.accountScreenUnsupported(activity));
            return;
        }
        // A black theme without a title bar; once shown, its window is widened to match the parent
        // in both directions.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        account = new EditText(activity);
        account.setHint(text(activity, "llzbTestAccount"));
        account.setSingleLine();
        account.setHintTextColor(0xff999999);
        root.addView(account);
        password = new EditText(activity);
        password.setHint(text(activity, "llzbTestPassword"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHintTextColor(0xff999999);
        root.addView(password);
        Button login = new Button(activity);
        login.setText(text(activity, "llzbTestLogin"));
        root.addView(login);
        status = new TextView(activity);
        root.addView(status);
        retry = new Button(activity);
        retry.setText(LLLocalizedMessages.retry(activity));
        // Hidden until a request gets no answer at all; login hides it again at the start of every
        // request.
        retry.setVisibility(View.GONE);
        root.addView(retry);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed but the password is not, so a password of spaces passes
                // the empty check while an account of spaces does not.
                String name = account.getText().toString().trim(), secret = password.getText().toString();
                if (name.length() == 0 || secret.length() == 0) {
                    status.setText(text(activity, "llzbTestEmpty"));
                    return;
                }
                login(activity, sdk, name, secret, false);
            }
        });
        dialog.setContentView(root);
        // Backing out of the screen reaches the game as an unsuccessful login.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface ignored) {
                // Only the dialog registered as the open screen reports a cancel; one replaced by
                // a later show() is ignored.
                if (screen != dialog) return;
                // Takes a fresh token, as every login does, so a login answer still on its way
                // also counts as superseded.
                remembered.beginRequest();
                screen = null;
                report(sdk, "cancel", null, null);
            }
        });
        // Registered before show() so the cancel listener recognises this dialog from the start.
        screen = dialog;
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The saved login is read on every show, but beginAutomatic decides whether it is sent;
        // only the account field is filled, so the saved password never appears in the field.
        JSONObject saved = RememberedLoginVault.read(activity);
        if (saved != null && remembered.beginAutomatic()) {
            account.setText(saved.optString("username"));
            login(activity, sdk, saved.optString("username"), saved.optString("password"), true);
        }
    }

    /**
     * Every call, a retry included, takes a new request token first; the answer handler checks
     * that token and the dialog captured here.
     */
    private static void login(final Activity activity, final EFProxySDK sdk, final String name,
                              final String secret, final boolean automatic) {
        final int request = remembered.beginRequest();
        final Dialog dialog = screen;
        retry.setVisibility(View.GONE);
        status.setText("");
        // postJSON blocks on the network, so it runs on its own thread; the result and any
        // exception are copied into final locals to reach the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                Exception failure = null;
                try {
                    // The body is {"account": name, "password": secret}, sent to the path "login".
                    object = postJSON("login", new JSONObject().put("account", name).put("password", secret));
                } catch (Exception exception) {
                    failure = exception;
                }
                final JSONObject response = object;
                final Exception error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled screen or a newer request makes this answer stale.
                        if (!remembered.current(request) || screen != dialog) return;
                        // ApiFailure extends Exception, not IOException, so a server error never
                        // reaches this branch; timeouts do, because SocketTimeoutException is an
                        // IOException. The retry repeats the same name, secret and automatic flag.
                        if (error instanceof IOException) {
                            // No answer at all: the screen stays and offers the same request again.
                            retry.setVisibility(View.VISIBLE);
                            retry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    login(activity, sdk, name, secret, automatic);
                                }
                            });
                            return;
                        }
                        // Any other failure, such as a 2xx body that is not JSON, falls back to
                        // 200 with a null response and is reported as code "200".
                        int code = error instanceof ApiFailure ? ((ApiFailure) error).status : 200;
                        // When invalid says so, the saved login is dropped and both fields are
                        // emptied, but the screen stays open and nothing is reported, so the
                        // player can type again.
                        if (RememberedLoginState.invalid(automatic, code)) {
                            remembered.forget();
                            RememberedLoginVault.clear(activity);
                            account.setText("");
                            password.setText("");
                            return;
                        }
                        // From here on the screen is closed and exactly one report follows.
                        dialog.dismiss();
                        screen = null;
                        // Status 403 can only come from ApiFailure, so error is non-null here; the
                        // game receives code 1101 with the server's message.
                        if (code == 403) {
                            report(sdk, "1101", error.getMessage(), null);
                        } else if (response == null) {
                            report(sdk, String.valueOf(code), null, null);
                        } else {
                            String result = response.optString("code");
                            // Only codes 1000 and 1006 count as success: a typed login is saved
                            // for next time, while an automatic one, whose values came from the
                            // vault, only marks remembered.accepted.
                            if ("1000".equals(result) || "1006".equals(result)) {
                                if (automatic) remembered.accepted = true;
                                else RememberedLoginVault.save(activity, name, secret);
                            }
                            // A missing "code" field becomes "" through optString, which report
                            // treats as a failure with no sign or user id.
                            report(sdk, result, response.optString("message"), response);
                        }
                    }
                });
            }
        }, "llzb-test-login").start();
    }

    /**
     * Hands the result to LoginListener, which makes the game's onLogin call. A successful login
     * keeps the same three values for paymentAuth.
     */
    private static void report(EFProxySDK sdk, String code, String message, JSONObject response) {
        // Missing fields fall back to optString's "" and optLong's 0, so a success answer without
        // userid reports user id 0.
        LoginParameters parameters = new LoginParameters();
        parameters.setCode(code);
        parameters.setMessage(message);
        if (response != null && ("1000".equals(code) || "1006".equals(code))) {
            parameters.setSign(response.optString("sign"));
            parameters.setTimestamp(Long.valueOf(response.optLong("timestamp")));
            parameters.setUserId(Long.valueOf(response.optLong("userid")));
            try {
                // userName and time are kept as strings, e.g. userid 42 and timestamp 1500 become
                // "42" and "1500"; a failure code leaves auth null, as show() left it.
                auth = new JSONObject().put("userName", parameters.getUserId() + "")
                        .put("token", parameters.getSign()).put("time", parameters.getTimestamp() + "");
            } catch (Exception exception) {
                auth = null;
            }
        }
        // Called last, after auth is set, so a game callback that asks for paymentAuth already
        // sees the new login.
        new LoginListener(sdk).onFinishLoginProcess(parameters);
    }

    public static void unavailable(Activity activity) {
        message(activity, LLLocalizedMessages.featureUnavailable(activity));
    }

    private static void message(Activity activity, String message) {
        // A finishing activity gets no dialog.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Looks the string resource up by its name, since the llzb keys are passed as text.
     */
    private static String text(Context context, String name) {
        return CfllResourceUtil.findStringByName(context, name);
    }

    /**
     * Posts the object as JSON to the test server's path and returns the JSON answer. A non-2xx
     * answer throws ApiFailure; no answer at all throws the IOException.
     */
    public static JSONObject postJSON(String path, JSONObject body) throws Exception {
        // The path is appended to llzbTestServerUrl with no separator added; context is null until
        // the first show().
        HttpURLConnection connection = (HttpURLConnection) new URL(
                CfllResourceUtil.findStringByName(context, "llzbTestServerUrl") + path).openConnection();
        try {
            // 10 s to connect and 15 s to read; running over either throws SocketTimeoutException,
            // an IOException, which login shows as the retry case.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // code / 100 == 2 accepts 200 to 299; any other code reads the error stream, which may
            // be null, and read() then returns "".
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            if (code / 100 != 2) {
                String message = "";
                // A body that is not JSON leaves the message empty, and optString also gives ""
                // when the field is missing.
                try {
                    message = new JSONObject(text).optString("message");
                } catch (Exception ignored) {
                }
                throw new ApiFailure(code, message);
            }
            // A 2xx body that is not JSON throws JSONException from here.
            return new JSONObject(text);
        } finally {
            // Runs after a return and after a throw alike.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1 at end of stream; a 10000-byte body, for example, arrives in
        // reads of 4096, 4096 and 1808 bytes. Decoding the whole buffer at the end keeps
        // multi-byte UTF-8 characters that span two reads intact.
        for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
        in.close();
        return out.toString("UTF-8");
    }
}
