// Stand-in for Google Play Billing's com.android.billingclient.api.PendingPurchasesParams (not served
// by any registry here): built and handed to the stand-in BillingClient, which has nothing pending.
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static final class Builder {
        private Builder() { }

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }

    private PendingPurchasesParams() { }

    public static Builder newBuilder() {
        return new Builder();
    }
}
