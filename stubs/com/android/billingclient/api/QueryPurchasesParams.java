// Stand-in for Google Play Billing's com.android.billingclient.api.QueryPurchasesParams (not served by
// any registry here): the product type whose purchases are asked for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    public static final class Builder {
        private String _productType;

        private Builder() { }

        public Builder setProductType(String productType) {
            _productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(_productType);
        }
    }

    private final String _productType;

    private QueryPurchasesParams(String productType) {
        _productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return _productType;
    }
}
