// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetailsResponseListener (not served by any registry
// here): the callback the stand-in BillingClient answers through.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
