// Stand-in for Google Play Billing's com.android.billingclient.api.BillingFlowParams (not served by any
// registry here): what a billing flow would buy, and for which account.
package com.android.billingclient.api;

import java.util.List;

/**
 * Builders keep what they are given with no checks, so a null list or null product details still
 * build; the Billing library's builders throw when product details are missing.
 */
public final class BillingFlowParams {

    public static final class ProductDetailsParams {

        public static final class Builder {
            private ProductDetails _productDetails;
            private String _offerToken;

            private Builder() { }

            public Builder setProductDetails(ProductDetails productDetails) {
                _productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                _offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(_productDetails, _offerToken);
            }
        }

        private final ProductDetails _productDetails;
        private final String _offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            _productDetails = productDetails;
            _offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static final class Builder {
        private List<ProductDetailsParams> _productDetailsParamsList;
        private String _obfuscatedAccountId;

        private Builder() { }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            _productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            _obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(_productDetailsParamsList, _obfuscatedAccountId);
        }
    }

    private final List<ProductDetailsParams> _productDetailsParamsList;
    private final String _obfuscatedAccountId;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, String obfuscatedAccountId) {
        _productDetailsParamsList = productDetailsParamsList;
        _obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
