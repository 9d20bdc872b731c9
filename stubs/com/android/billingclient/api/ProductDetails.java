// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetails (not served by any
// registry here): a product with its subscription offers and their pricing phases. The stand-in
// BillingClient finds none.
package com.android.billingclient.api;

import java.util.List;

/**
 * Built only from values passed to package-private constructors, where the Billing library parses
 * the store's JSON.
 */
public final class ProductDetails {

    public static final class PricingPhase {
        private final String _formattedPrice;
        private final String _billingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            _formattedPrice = formattedPrice;
            _billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return _formattedPrice;
        }

        /** ISO 8601 period, such as "P1M". */
        public String getBillingPeriod() {
            return _billingPeriod;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> _pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            _pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return _pricingPhaseList;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String _offerToken;
        private final List<String> _offerTags;
        private final PricingPhases _pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<String> offerTags, PricingPhases pricingPhases) {
            _offerToken = offerToken;
            _offerTags = offerTags;
            _pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return _offerToken;
        }

        public List<String> getOfferTags() {
            return _offerTags;
        }

        public PricingPhases getPricingPhases() {
            return _pricingPhases;
        }
    }

    private final String _productId;
    private final String _title;
    private final List<SubscriptionOfferDetails> _subscriptionOfferDetails;

    ProductDetails(String productId, String title, List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        _productId = productId;
        _title = title;
        _subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public String getProductId() {
        return _productId;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * A null list passed in comes back as null; the library gives null for a product that is not a
     * subscription.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return _subscriptionOfferDetails;
    }
}
