/*
 * Configures OAuth for Salesforce on top of the shared provider. It supplies fixed login-host URLs
 * for authorization, token and revocation, a provider type of SALES_FORCE, and an extra
 * prompt=login parameter on the access code request.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 * OAuth Provider implementation for SalesForce
 *
 */
public class SalesForceOAuthProvider extends OAuthProvider {
    
    public SalesForceOAuthProvider(OAuthKeys parameters)
    {
        super(parameters);
    }

    @Override
    public String getLogoutUrl() {
        // Delegates to the static getter so code without an instance reads the same URL.
        return SalesForceOAuthProvider.getProviderLogoutUrl();
    }

    @Override
    public void addAdditionalAccessCodeParams(HashMap parameters)
    {
        // Writes into the caller's map, so it must be non-null; prompt=login asks the user to sign
        // in again rather than reuse a session.
        parameters.put("prompt", "login");
    }
    
    @Override
    public CloudProviderType getCloudProvider()
    {
        return CloudProviderType.SALES_FORCE;
    }
    
    /**
     * @return Salesforce's logout URL
     */
    public static String getProviderLogoutUrl()
    {
        return "https://login.salesforce.com/services/oauth2/revoke";
    }

    @Override
    public String getAuthURL()
    {
        return "https://login.salesforce.com/services/oauth2/";
    }

    @Override
    public String getTokenURL()
    {
        return "https://login.salesforce.com/services/oauth2/";
    }
}
