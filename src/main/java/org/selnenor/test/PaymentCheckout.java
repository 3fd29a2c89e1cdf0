/*
 * Runs an in-game top-up for one game order on an Android screen: it checks the role and order
 * data, fetches the price tier, lets the player pick and confirm a payment method, creates one
 * server order, then opens the payment URL in a browser and polls the order until delivery.
 * Network calls run on short-lived threads and post their results to the main looper, so all
 * fields are changed on the main thread. A single static checkout survives between calls and can
 * move to a new game screen. The generation counter, busy and createStarted flags keep stale
 * dialogs and retries from acting and stop a second order being created.
 */
package org.selnenor.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentCheckout {
    /**
     * The one live checkout shared by show and resume; it is replaced only when a different order
     * or account needs a fresh one.
     */
    private static PaymentCheckout current;
    /**
     * Background threads post their results here, so every field below is read and written on the
     * main thread only.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private final JSONObject auth;
    private final String user;
    private long role;
    private long zone;
    private String productID;
    /**
     * Set when the confirm dialog is accepted and read by create, which rejects it if
     * PaymentPolicy.methodName gives null.
     */
    private String selectedPayType;
    /**
     * The game's order text; a later show with the same text, same account and no server order
     * reuses this checkout.
     */
    private String original;
    /**
     * Made once per checkout and sent as client_request_id, so a reused checkout repeats the same
     * id.
     */
    private String requestID;
    /**
     * Null until the server returns an order number; once set, show reopens the page and polls
     * instead of creating another order.
     */
    private String order;
    /**
     * Payment URL, kept only when the status is PAYING and PaymentPolicy.url returns 1 for it.
     */
    private String cashier;
    private String status = "CREATING";
    // Bumped to invalidate pending dialogs and scheduled query retries.
    private int generation;
    /**
     * At most one pay/query request is in flight; query returns at once while this is true.
     */
    private boolean querying;
    /**
     * True while a catalog request or a selection dialog is open, so a second show does not start
     * another one.
     */
    private boolean busy;

    /**
     * The browser opens by itself at most once per checkout; the page button can still open it
     * again.
     */
    private boolean autoOpened;

    /**
     * Set just before pay/create is sent and never cleared here, so a checkout sends pay/create at
     * most once, even when the request fails.
     */
    private boolean createStarted;
    /**
     * The full-screen page and its views; all four are null whenever the page is not showing, and
     * the update code checks for that.
     */
    private Dialog dialog;
    private TextView label;
    private TextView body;
    private Button payButton;
    /**
     * Throws when the auth object has no userName; show catches that and shows its account-state
     * toast.
     */
    private PaymentCheckout(Activity activity, JSONObject auth) throws Exception {
        this.activity = activity;
        this.auth = auth;
        user = auth.getString("userName");
    }
    /**
     * The account still counts as the same only if userName, token and time all match the current
     * login; a missing login or any JSON error gives false. Every callback checks this first, so
     * results for a logged-out or re-logged account are dropped.
     */
    private boolean sameUser() {
        try {
            JSONObject current = TestLogin.paymentAuth();
            return current != null && user.equals(current.getString("userName"))
                    && auth.getString("token").equals(current.getString("token"))
                    && auth.getString("time").equals(current.getString("time"));
        } catch (Exception exception) {
        }
        return false;
    }
    /**
     * Does nothing once the screen is finishing, because a dialog cannot be shown on it.
     */
    private void notice(String message) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(LLLocalizedMessages.translate("游戏内充值"))
                    .setMessage(message)
                    .setPositiveButton(LLLocalizedMessages.translate("知道了"), null)
                    .show();
        }
    }

    /**
     * Entry point from the game. It checks the input, moves the checkout to this screen if needed,
     * resumes an open order if there is one, and otherwise starts a catalog request unless one is
     * already running.
     */
    public static void show(Activity activity, String userId, String creditId, String zoneId, String roleName,
                            String roleLevel, String original, String roleId, String extra) {
        LLLocalizedMessages.initialize(activity);
        try {
            long parsedRole = PaymentPolicy.id(roleId);
            long parsedZone = PaymentPolicy.id(zoneId);
            // PaymentPolicy.id yields 0 for an unusable id, so a role or zone of 0 stops here
            // before any request is made.
            if (parsedRole == 0 || parsedZone == 0 || !PaymentPolicy.text(original, 512) || !PaymentPolicy.text(roleName, 128)) {
                Toast.makeText(activity, LLLocalizedMessages.translate("游戏订单信息不完整，请返回角色后再试。"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject auth = TestLogin.paymentAuth();
            if (auth == null) {
                Toast.makeText(activity, LLLocalizedMessages.translate("请先重新登录账号。"), Toast.LENGTH_LONG).show();
                return;
            }
            // A reopened game screen takes the checkout over. The old screen's page and dialogs
            // went with it, so none of them holds the checkout any more.
            if (current != null && current.activity != activity) {
                // Raising the generation below makes every open dialog from the old screen and
                // every scheduled retry ignore itself; busy is reset so the new screen can start
                // again.
                current.activity = activity;
                current.dialog = null;
                current.label = null;
                current.body = null;
                current.payButton = null;
                current.busy = false;
                current.generation++;
            }
            // An order that is not yet delivered takes precedence over everything else: the page
            // is shown again and polling restarts.
            if (current != null && current.sameUser() && current.order != null
                    && !PaymentPolicy.delivered(current.status)) {
                current.showPage();
                current.query(4);
                return;
            }
            // While busy, a catalog request or selection dialog is already running, so this call
            // does nothing.
            if (current == null || !current.busy) {
                PaymentCheckout checkout;
                // Reuse keeps the earlier role, zone, request id and createStarted flag. For
                // example, after a pay/create that returned no order, the next catalog answer hits
                // the createStarted branch and warns instead of creating again.
                if (current != null && current.sameUser()
                        && original.equals(current.original) && current.order == null) {
                    checkout = current;
                } else {
                    checkout = new PaymentCheckout(activity, auth);
                    checkout.role = parsedRole;
                    checkout.zone = parsedZone;
                    checkout.original = original;
                    checkout.requestID = UUID.randomUUID().toString();
                    current = checkout;
                }
                if (!checkout.busy) {
                    checkout.busy = true;
                    checkout.catalog(roleName);
                }
            }
        } catch (Exception exception) {
            // Reached when the constructor cannot read userName from the auth object, among other
            // JSON errors.
            Toast.makeText(activity, LLLocalizedMessages.translate("账号状态异常，请重新登录。"), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Accepts only values that org.json parsed as Integer or Long. A value such as 1.5 or the
     * string "100" throws, so the catalog is rejected.
     */
    private static long integer(JSONObject object, String name) throws Exception {
        Object value = object.get(name);
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw new Exception("catalog integer");
    }

    /**
     * Posts pay/catalog on a background thread and handles the answer on the main thread: a
     * pending order is resumed, otherwise the tier is checked and the payment choice begins.
     */
    private void catalog(final String roleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                String message = null;
                try {
                    object = TestLogin.postJSON("pay/catalog", new JSONObject().put("auth", auth)
                            .put("zone_id", zone).put("role_id", PaymentCheckout.this.role)
                            .put("original_order", PaymentCheckout.this.original));
                } catch (Exception exception) {
                    message = error(exception);
                }
                final JSONObject response = object;
                final String failure = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so that every return path below leaves the checkout ready
                        // for the next show.
                        busy = false;
                        if (!sameUser()) {
                            return;
                        }
                        if (response == null) {
                            notice(failure);
                            return;
                        }
                        try {
                            // A pending order reported by the server wins over the tier, so no new
                            // payment starts while one is open.
                            if (resumeOrder(response)) {
                                return;
                            }
                            if (!Boolean.TRUE.equals(response.opt("available"))) {
                                notice(LLLocalizedMessages.translate("这个档位暂未开放，未发起付款。"));
                                return;
                            }
                            // This checkout already sent pay/create once, so it must not create a
                            // second order.
                            if (createStarted) {
                                notice(LLLocalizedMessages.translate("原订单结果待确认，请稍后查询，勿重新下单。"));
                                return;
                            }
                            String productId = response.getString("product_id");
                            String productName = response.getString("name");
                            String description = response.getString("note");
                            long price = integer(response, "amount_fen");
                            long coins = integer(response, "base");
                            long bonus = integer(response, "bonus");
                            long points = integer(response, "vip");
                            // The product id must be 1 to 64 letters, digits, underscores or
                            // hyphens.
                            if (!productId.matches("[A-Za-z0-9_-]{1,64}") || !PaymentPolicy.text(productName, 512)
                                    || !PaymentPolicy.text(description, 512)
                                    || !PaymentPolicy.catalog(price, coins, bonus, points)) {
                                throw new Exception("catalog");
                            }
                            // Turns fen into yuan with two decimals: 1234 gives "12.34" and 5
                            // gives "0.05".
                            String amount = String.format(Locale.US, "%d.%02d", price / 100, price % 100);
                            String[] methods = null;
                            // payment_methods is optional; when present it must be a list of one
                            // or two strings, or the whole tier is rejected.
                            if (response.has("payment_methods")) {
                                JSONArray values = response.optJSONArray("payment_methods");
                                if (values == null || values.length() == 0 || values.length() > 2) {
                                    throw new Exception("payment methods");
                                }
                                methods = new String[values.length()];
                                for (int index = 0; index < methods.length; index++) {
                                    Object method = values.opt(index);
                                    if (!(method instanceof String)) {
                                        throw new Exception("payment method");
                                    }
                                    methods[index] = (String) method;
                                }
                            }
                            // PaymentPolicy.methods merges the list, which may be null, with
                            // pay_type; selectMethod offers what it returns.
                            methods = PaymentPolicy.methods(methods, response.optString("pay_type", ""));
                            selectMethod(productId, productName, LLLocalizedMessages.translate("\n金额：¥")
                                    + amount + LLLocalizedMessages.translate("\n基础钻石：")
                                    + coins + LLLocalizedMessages.translate("；额外钻石：")
                                    + bonus + LLLocalizedMessages.translate("；VIP积分：")
                                    + points + LLLocalizedMessages.translate("\n角色：")
                                    + roleName + LLLocalizedMessages.translate("；区服：") + zone + "\n"
                                    + description, methods);
                        } catch (Exception exception) {
                            busy = false;
                            notice(LLLocalizedMessages.translate("充值档位信息异常，未发起付款。"));
                        }
                    }
                });
            }
        }, "llzb-pay-catalog").start();
    }
    /**
     * Shows the method chooser, or goes straight to confirmation when only one method is offered.
     * Each dialog takes its own generation, so clicks on a replaced dialog do nothing.
     */
    private void selectMethod(final String productId, final String productName, final String description,
                              final String[] methods) {
        if (createStarted || order != null || !sameUser()) return;
        busy = true;
        selectedPayType = null;
        // Any later generation bump, such as the confirm dialog opening or a screen takeover,
        // turns this chooser's callbacks into no-ops.
        final int run = ++generation;
        if (methods.length == 1) {
            confirmPayment(productId, productName, description, methods[0]);
            return;
        }
        String[] labels = new String[methods.length];
        for (int index = 0; index < labels.length; index++) {
            labels[index] = PaymentPolicy.methodName(methods[index]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(LLLocalizedMessages.translate("选择支付方式"))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Besides the generation check, the index is range-checked before it is
                        // used to pick a method.
                        if (busy && generation == run && !createStarted && which >= 0 && which < methods.length) {
                            confirmPayment(productId, productName, description, methods[which]);
                        }
                    }
                })
                .setNegativeButton(LLLocalizedMessages.translate("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only releases busy if this dialog is still the current one;
                        // the bump also voids anything scheduled under it.
                        if (generation == run) {
                            busy = false;
                            generation++;
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (generation == run) {
                            busy = false;
                            generation++;
                        }
                    }
                })
                .show();
    }
    /**
     * Asks the player to confirm the product and method. Its own generation bump voids the chooser
     * that opened it.
     */
    private void confirmPayment(final String productId, final String productName, final String description,
                                final String method) {
        if (createStarted || order != null || !sameUser()) return;
        final int run = ++generation;
        new AlertDialog.Builder(activity)
                .setTitle(LLLocalizedMessages.translate("确认本次充值"))
                .setMessage(productName + LLLocalizedMessages.translate("\n支付方式：")
                        + PaymentPolicy.methodName(method) + description)
                .setNegativeButton(LLLocalizedMessages.translate("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (generation == run) {
                            busy = false;
                            generation++;
                        }
                    }
                })
                .setPositiveButton(LLLocalizedMessages.translate("继续付款"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen product and method for create; busy stays true until
                        // the create answer arrives.
                        if (busy && generation == run && !createStarted) {
                            PaymentCheckout.this.productID = productId;
                            selectedPayType = method;
                            create();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (generation == run) {
                            busy = false;
                            generation++;
                        }
                    }
                })
                .show();
    }
    /**
     * Returns true whenever the catalog names a resume_order, valid or not, so the caller never
     * starts a new payment in that case. A valid entry is adopted and polled; an invalid one only
     * shows a warning.
     */
    private boolean resumeOrder(JSONObject response) {
        if (!response.has("resume_order")) return false;
        JSONObject resume = response.optJSONObject("resume_order");
        Object value = resume == null ? null : resume.opt("order_no");
        Object state = resume == null ? null : resume.opt("status");
        // Only these six in-progress states are accepted; a delivered or unknown state counts as
        // invalid here.
        if (!(value instanceof String) || !((String) value).matches("[A-Za-z0-9_-]{1,64}")
                || !(state instanceof String)
                || (!"PAYING".equals(state) && !"CREATING".equals(state) && !"CREATE_UNKNOWN".equals(state)
                && !"PAID_PENDING".equals(state) && !"DELIVERING".equals(state)
                && !"DELIVERY_UNKNOWN".equals(state))) {
            notice(LLLocalizedMessages.translate("原订单信息异常，未发起新付款，请稍后查询。"));
            return true;
        }
        order = (String) value;
        status = (String) state;
        // The resume entry carries no payment URL; a later query answer may supply one through
        // accept.
        cashier = null;
        showPage();
        query(4);
        return true;
    }
    /**
     * Maps HTTP 401, 403, 409 and 503 from an ApiFailure to specific messages. Every other
     * failure, including network and JSON errors, gets the generic message that tells the player
     * to query the order and not to pay twice.
     */
    private String error(Exception exception) {
        if (exception instanceof TestLogin.ApiFailure) {
            int status = ((TestLogin.ApiFailure) exception).status;
            if (status == 401) return LLLocalizedMessages.translate("登录已过期，请重新登录后查询原订单。");
            if (status == 403) return LLLocalizedMessages.translate("账号、角色或原游戏订单未通过核验。");
            if (status == 409) return LLLocalizedMessages.translate("订单信息不一致，请勿重复付款。");
            if (status == 503) return LLLocalizedMessages.translate("充值暂未开放，请稍后再试。");
        }
        return LLLocalizedMessages.translate("请求未确认，请查询原订单，勿重复付款。");
    }
    /**
     * Sends pay/create once with the stored product, method and request id. On success it records
     * the order, shows the page, opens the browser and starts polling.
     */
    private void create() {
        if (createStarted || order != null) return;
        if (!sameUser()) {
            busy = false;
            return;
        }
        final String method = selectedPayType;
        if (PaymentPolicy.methodName(method) == null) {
            busy = false;
            notice(LLLocalizedMessages.translate("请选择有效的支付方式。"));
            return;
        }
        // Set before the thread starts, so repeated taps cannot send a second create.
        createStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                String message = null;
                try {
                    object = TestLogin.postJSON("pay/create", new JSONObject().put("auth", auth)
                            .put("product_id", productID).put("zone_id", zone).put("role_id", role)
                            .put("original_order", original).put("client_request_id", requestID)
                            .put("pay_type", method));
                } catch (Exception exception) {
                    message = error(exception);
                }
                final JSONObject response = object;
                final String failure = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        if (!sameUser()) return;
                        if (response == null) {
                            notice(failure);
                            return;
                        }
                        // A missing order_no becomes the empty string and fails the pattern, so no
                        // order is recorded.
                        String value = response.optString("order_no", "");
                        if (!value.matches("[A-Za-z0-9_-]{1,64}")) {
                            notice(LLLocalizedMessages.translate("订单返回异常，勿重复付款。"));
                            return;
                        }
                        // order is set before accept and showPage, because those steps and query
                        // need it to be non-null.
                        order = value;
                        accept(response);
                        showPage();
                        openCashier(true);
                        query(4);
                    }
                });
            }
        }, "llzb-pay-create").start();
    }
    /**
     * Applies a server answer. status falls back to CREATE_UNKNOWN when absent, and the cashier
     * URL is replaced only by a PAYING answer of kind jump that passes PaymentPolicy.url;
     * otherwise the old URL stays.
     */
    private void accept(JSONObject response) {
        boolean wasDelivered = PaymentPolicy.delivered(status);
        status = response.optString("status", "CREATE_UNKNOWN");
        JSONObject payment = response.optJSONObject("payment");
        if ("PAYING".equals(status) && payment != null && "jump".equals(payment.optString("kind"))) {
            String url = payment.optString("url", "");
            if (PaymentPolicy.url(url, false) == 1) cashier = url;
        }
        if (label != null) label.setText(PaymentPolicy.message(status));
        // On delivery the page is dismissed. Its dismiss listener calls query, which returns at
        // once because the status is delivered. The arrival notice appears only on the change from
        // not delivered to delivered.
        if (PaymentPolicy.delivered(status)) {
            cashier = null;
            renderBody();
            if (dialog != null) dialog.dismiss();
            if (!wasDelivered) notice(LLLocalizedMessages.translate("服务器已确认游戏到账。"));
        } else {
            renderBody();
        }
    }

    /**
     * Does nothing when the page is closed. The continue button shows only when the status is
     * PAYING and a URL that passes the check is stored.
     */
    private void renderBody() {
        if (body == null || payButton == null) return;
        boolean openable = "PAYING".equals(status) && cashier != null
                && PaymentPolicy.url(cashier, false) == 1;
        payButton.setVisibility(openable ? View.VISIBLE : View.GONE);
        body.setText(PaymentPolicy.message(status) + "\n\n" + (openable
                ? LLLocalizedMessages.translate("请在浏览器中完成付款，随后返回游戏查询原订单。若浏览器未打开，可点下方继续付款；请勿重复下单。")
                : LLLocalizedMessages.translate("请查询原订单确认最新结果，或先回游戏。暂未取得付款地址时，请勿重新下单。")));
    }
    /**
     * Opens the payment URL in a browser. An automatic open happens at most once; a button press
     * can open it any number of times.
     */
    private void openCashier(boolean automatic) {
        if (!sameUser() || !"PAYING".equals(status) || cashier == null) return;
        // && binds tighter than ||, so the second test reads: invalid URL, or an automatic open
        // that has already happened.
        if (PaymentPolicy.url(cashier, false) != 1 || automatic && autoOpened) return;
        if (automatic) autoOpened = true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cashier)));
        } catch (Exception exception) {
            notice(LLLocalizedMessages.translate("无法打开浏览器，请确认已安装浏览器，再点继续付款；请勿重复下单。"));
        }
    }
    /**
     * At most one page exists at a time, and none is shown once the order is delivered.
     */
    private void showPage() {
        if (activity.isFinishing() || !sameUser() || dialog != null || PaymentPolicy.delivered(status))
            return;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        Button back = new Button(activity);
        back.setText(LLLocalizedMessages.translate("回游戏"));
        top.addView(back);
        label = new TextView(activity);
        label.setText(PaymentPolicy.message(status));
        // A weight of 1 with zero width lets the status label fill the space between the two
        // buttons.
        top.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button query = new Button(activity);
        query.setText(LLLocalizedMessages.translate("查询原订单"));
        top.addView(query);
        root.addView(top);
        body = new TextView(activity);
        body.setTextSize(18);
        body.setTextColor(0xffffffff);
        body.setGravity(Gravity.CENTER);
        body.setPadding(24, 24, 24, 24);
        root.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        payButton = new Button(activity);
        payButton.setText(LLLocalizedMessages.translate("继续付款"));
        root.addView(payButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCashier(false);
            }
        });
        dialog.setContentView(root);
        // Clearing the view fields makes accept and renderBody skip the closed page; the follow-up
        // query refreshes the status after the player leaves.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PaymentCheckout.this.dialog = null;
                label = null;
                body = null;
                payButton = null;
                query(4);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query(4);
            }
        });
        renderBody();
        dialog.show();
        // The window size is set after show so that the dialog covers the whole screen.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }
    /**
     * Restarts polling when the screen that holds the checkout comes back; other screens and
     * checkouts without an order are ignored.
     */
    public static void resume(Activity activity) {
        // Only re-queries for the game screen that holds this checkout.
        if (current == null || current.activity != activity || current.order == null || !current.sameUser()) return;
        current.query(4);
    }
    /**
     * Polls pay/query for the current order and schedules retries 5 seconds apart. query(4) sends
     * up to five requests. Its generation bump cancels any retry chain that was already scheduled.
     */
    private void query(final int remaining) {
        if (order == null || querying || !sameUser() || PaymentPolicy.delivered(status)) return;
        querying = true;
        final int run = ++generation;
        final String orderNo = order;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                String message = null;
                try {
                    object = TestLogin.postJSON("pay/query",
                            new JSONObject().put("auth", auth).put("order_no", orderNo));
                } catch (Exception exception) {
                    message = error(exception);
                }
                final JSONObject response = object;
                final String failure = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        querying = false;
                        // Drop the answer if the account changed or a different order is now
                        // current.
                        if (!sameUser() || !orderNo.equals(order)) return;
                        // Only an answer that repeats this order number is applied; anything else
                        // is shown as unconfirmed on the page, if it is open.
                        if (response != null && orderNo.equals(response.optString("order_no"))) {
                            accept(response);
                        } else if (label != null) {
                            String text = failure == null
                                    ? LLLocalizedMessages.translate("订单待核实")
                                    : failure;
                            label.setText(text);
                            if (body != null) body.setText(text + LLLocalizedMessages.translate("\n\n请查询原订单，或回游戏稍后再查；请勿重新下单。"));
                        }
                        // No retry follows once the order is delivered or the count runs out.
                        if (remaining > 0 && !PaymentPolicy.delivered(status)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A newer query, dialog or screen takeover raises the
                                    // generation, so this retry does nothing.
                                    if (generation == run) query(remaining - 1);
                                }
                            }, 5000);
                        }
                    }
                });
            }
        }, "llzb-pay-query").start();
    }
}
