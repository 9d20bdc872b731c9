// Stand-in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseParams (not
// served by any registry here): the token of the purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    public static final class Builder {
        private String _purchaseToken;

        private Builder() { }

        public Builder setPurchaseToken(String purchaseToken) {
            _purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(_purchaseToken);
        }
    }

    private final String _purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        _purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return _purchaseToken;
    }
}
