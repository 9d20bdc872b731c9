// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesResponseListener (not served by any registry
// here): the callback the stand-in BillingClient answers through.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
