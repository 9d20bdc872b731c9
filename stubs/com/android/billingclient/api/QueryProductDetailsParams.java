// Stand-in for Google Play Billing's com.android.billingclient.api.QueryProductDetailsParams (not
// served by any registry here): the products whose details are asked for.
package com.android.billingclient.api;

import java.util.List;

/**
 * Builders store the product list and each product's ID and type without the checks the Billing
 * library makes, so a null, empty or mixed-type list and a product with no ID or type all build
 * here.
 */
public final class QueryProductDetailsParams {

    public static final class Product {

        public static final class Builder {
            private String _productId;
            private String _productType;

            private Builder() { }

            public Builder setProductId(String productId) {
                _productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                _productType = productType;
                return this;
            }

            public Product build() {
                return new Product(_productId, _productType);
            }
        }

        private final String _productId;
        private final String _productType;

        private Product(String productId, String productType) {
            _productId = productId;
            _productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getProductId() {
            return _productId;
        }

        public String getProductType() {
            return _productType;
        }
    }

    public static final class Builder {
        private List<Product> _productList;

        private Builder() { }

        public Builder setProductList(List<Product> productList) {
            _productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(_productList);
        }
    }

    private final List<Product> _productList;

    private QueryProductDetailsParams(List<Product> productList) {
        _productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Product> getProductList() {
        return _productList;
    }
}
