// Stand-in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseResponseListener (not served by any registry
// here): the callback the stand-in BillingClient answers through.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
