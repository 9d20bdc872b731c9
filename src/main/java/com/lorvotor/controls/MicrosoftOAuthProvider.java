/*
 * Supplies the sign-in settings for this provider's OAuth flow. _useAzure selects the
 * authorization path without a version segment plus a fixed resource; otherwise the v2.0 path is
 * used and no resource is sent. Every login asks the user to choose an account, replies come back
 * in the query string, and token requests carry the scope with URL-encoded parameters.
 * getCloudProvider reports the sub-provider type, which is MICROSOFT unless the second constructor
 * sets another.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class MicrosoftOAuthProvider
    extends OAuthProvider
{
    boolean _useAzure;
    CloudProviderType _subProviderType;
    public MicrosoftOAuthProvider(OAuthKeys providerKeys, boolean useAzure) {
        super(providerKeys);
        _useAzure = useAzure;
        _subProviderType = CloudProviderType.MICROSOFT;
    }

    public MicrosoftOAuthProvider(OAuthKeys providerKeys, boolean useAzure, CloudProviderType subProviderType) {
        super(providerKeys);
        _useAzure = useAzure;
        _subProviderType = subProviderType;
    }

    @Override 
    public String getAuthURL() {
        if (_useAzure) {
            return new Object() { public String invoke(){ return "https://login.microsoftonline.com/common/oauth2/";} }.invoke();
        }
        return new Object() { public String invoke(){ return "https://login.microsoftonline.com/common/oauth2/v2.0/";} }.invoke();
    }

    @Override 
    public String getResource() {
        if (_useAzure) {
            return new Object() { public String invoke(){ return "https://graph.microsoft.com/";} }.invoke();
        }
        return null;
    }

    @Override 
    public void addAdditionalAccessCodeParams(HashMap accessCodeParams) {
        // prompt=select_account is the standard OAuth parameter that makes the sign-in page show
        // an account picker even when a session already exists.
        accessCodeParams.put(new Object() { public String invoke(){ return "prompt";} }.invoke(), new Object() { public String invoke(){ return "select_account";} }.invoke());
    }

    @Override 
    public String getLogoutUrl() {
        return getProviderLogoutUrl();
    }

    @Override 
    public CloudProviderType getCloudProvider() {
        return _subProviderType;
    }

    /**
     * Static, so callers without a provider instance get the same logout address that getLogoutUrl
     * returns.
     */
    public static String getProviderLogoutUrl() {
        return new Object() { public String invoke(){ return "https://login.microsoftonline.com/logout.srf";} }.invoke();
    }

    public String getAdminLoginUrl() {
        return new Object() { public String invoke(){ return "https://login.microsoftonline.com/common/";} }.invoke();
    }

    @Override 
    public String getResponseMode() {
        return new Object() { public String invoke(){ return "query";} }.invoke();
    }

    @Override 
    public boolean shouldIncludeScopeInGetTokenRequest() {
        return true;
    }

    @Override 
    public boolean shouldURLEncodeParams() {
        return true;
    }
}
