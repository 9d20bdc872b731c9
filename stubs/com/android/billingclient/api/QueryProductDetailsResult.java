// Stand-in for Google Play Billing's com.android.billingclient.api.QueryProductDetailsResult (not
// served by any registry here): the product details the stand-in BillingClient found (none).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> _productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        _productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return _productDetailsList;
    }
}
