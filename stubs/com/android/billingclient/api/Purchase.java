// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (not served by any
// registry here): a purchase read from its JSON. The stand-in BillingClient never makes one; only a
// test's own code may.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() { }
    }

    private final String _originalJson;
    private final JSONObject _json;

    public Purchase(String originalJson, String signature) throws JSONException {
        _originalJson = originalJson;
        _json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getPurchaseToken() {
        return _json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return _json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return _json.optBoolean("acknowledged");
    }
}
