// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (not
// served by any registry here): told when the stand-in BillingClient has connected or lost it.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
