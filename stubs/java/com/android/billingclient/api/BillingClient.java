/* Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient): there is
   no Play Store here, so a purchase is answered on the spot. It answers unpaid (USER_CANCELED) unless
   the caller first asked for a paid answer with standInAnswerPaid(); a paid answer is a Purchase with
   a fresh order id and token for the asked sku and account. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static boolean answerPaid;
    private static int orders;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Stand-in only: the next launchBillingFlow is answered as paid. */
    public static synchronized void standInAnswerPaid() {
        answerPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    /**
     * Unlike the real client, which binds to the Play Store service and reports setup later, this
     * stub is ready at once and posts OK to the main looper. It never calls
     * onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Only clears the ready flag; the real client also unbinds from the Play Store service.
     */
    public void endConnection() {
        ready = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_UNAVAILABLE;
        if (params.getSku() == null || params.getSku().isEmpty()) return BillingResponse.DEVELOPER_ERROR;
        final boolean paid;
        final int order;
        synchronized (BillingClient.class) {
            paid = answerPaid;
            answerPaid = false;
            order = ++orders;
        }
        Purchase purchase = null;
        if (paid) {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA.0000-" + order);
                json.put("packageName", context.getPackageName());
                json.put("productId", params.getSku());
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", UUID.randomUUID().toString());
                if (params.getAccountId() != null) json.put("obfuscatedAccountId", params.getAccountId());
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final Purchase answer = purchase;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(answer));
                } else {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }
}
