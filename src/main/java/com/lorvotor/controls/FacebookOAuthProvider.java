/*
 * Supplies this provider's OAuth endpoints and actions, adds the ads_read scope to the access-code
 * parameters and reports FACEBOOK as the cloud provider type. The static accountId helpers read
 * the account id from a token state's additional identifier. For a connection id string, they
 * first parse it as JSON into a token state. No logout URL is given.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class FacebookOAuthProvider extends OAuthProvider {
    public FacebookOAuthProvider(OAuthKeys providerKeys) {
        super(providerKeys);
    }

    public String getTokenAction() {
        return "access_token";
    }

    public String getAuthAction() {
        return "";
    }

    public String getTokenURL() {
        return "https://graph.facebook.com/v13.0/oauth/";
    }

    public String getAuthURL() {
        // Returns the full URL, including the provider's own path.
        return "https://www.facebook.com/v13.0/dialog/oauth/";
    }

    public void addAdditionalAccessCodeParams(HashMap params) {
        params.put("scope", "ads_read");
    }

    public String getLogoutUrl() {
        return getProviderLogoutUrl();
    }

    public CloudProviderType getCloudProvider() {
        return CloudProviderType.FACEBOOK;
    }

    public static String accountId(TokenState state) {
        return state.getAdditionalIdentifier();
    }

    /**
     * Returns null when CPJSONObject.createFromString yields null; otherwise returns the id from
     * the token state loaded from that JSON.
     */
    public static String accountId(String connectionId) {
        CPJSONObject json = CPJSONObject.createFromString(connectionId);
        if (json == null) {
            return null;
        }
        else {
            return accountId(TokenState.loadFromJSON(json));
        }
    }

    public static String getProviderLogoutUrl() {
        // Explicit logout for this provider is not supported.
        return null;
    }
}
