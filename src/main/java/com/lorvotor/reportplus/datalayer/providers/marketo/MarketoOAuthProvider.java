/*
 * Holds a Marketo instance's base URL, derives the identity endpoints from it, and always reports
 * a two-legged flow.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.OAuthKeys;
import com.lorvotor.controls.OAuthProvider;

public class MarketoOAuthProvider extends OAuthProvider {

    private String baseUrl;

    public MarketoOAuthProvider(String baseUrl, OAuthKeys keys) {
        super(keys);
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public CloudProviderType getCloudProvider() {
        return CloudProviderType.MARKETO;
    }

    /**
     * Plain concatenation, so baseUrl must end with a slash: "base/" gives "base/identity/" and
     * "base/identity/oauth/".
     */
    public String getAuthURL() {
        return baseUrl + "identity/";
    }

    public String getTokenURL() {
        return baseUrl + "identity/oauth/";
    }
    
    public boolean isTwoLegged()
    {
        return true;
    }

}
