/* Stand-in for Google Play Billing Library 1.x: what BillingClient.launchBillingFlow buys. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getAccountId() {
        return accountId;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * Ignored here: the real builder keeps the type, which getSkuType returns, but this stub
         * drops it.
         */
        public Builder setType(String type) {
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
