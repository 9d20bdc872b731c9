/*
 * Describes an OAuth provider. Client ID, secret, redirect, scope and state come from the
 * OAuthKeys given at construction, and subclasses override the defaults: the authorize and token
 * actions, a token URL equal to the auth URL, no extra query parameters, and no response mode,
 * logout URL or resource.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class OAuthProvider {
    public OAuthKeys getKeys() { return _keys; }
    OAuthKeys _keys;
    public OAuthProvider(OAuthKeys keys) {
        _keys = keys;
    }

    public abstract com.lorvotor.controls.CloudProviderType getCloudProvider();

    /**
     * Ignores the token and falls back to the provider-wide logout URL, which is null by default,
     * so login skips the browser logout.
     */
    public String getLogoutUrl(TokenObject token) {
        return getLogoutUrl();
    }

    public String getClientID() { return getKeys()._clientID; }

    public String getClientSecret() { return getKeys()._clientSecret; }

    public String getRedirectURI() { return getKeys()._redirectURL; }

    public String getScope() { return getKeys()._scope; }

    public String getState() { return getKeys()._state; }

    public String getTokenAction() { return tokenAction; }
    /**
     * Public and non-final, so assigning it changes the token action for every provider that does
     * not override getTokenAction.
     */
    public static String tokenAction = "token";

    public boolean shouldIncludeScopeInGetTokenRequest() { return false; }

    public boolean isTwoLegged() { return false; }

    public boolean isLoopbackRedirectRequired() { return false; }

    public String getTokenURL() { return this.getAuthURL(); }
    public abstract String getAuthURL();

    public String getAuthAction() { return "authorize"; }

    public boolean shouldURLEncodeParams()
    {
        return false;
    }

    public void addAdditionalAccessCodeParams(HashMap additionalParams) {}

    public String getResponseMode()
    {
        return null;
    }

    public String getLogoutUrl()
    {
        return null;
    }

    public String getResource()
    {
        return null;
    }
}
