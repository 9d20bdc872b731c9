/*
 * A common base for the analytics requests. It adds the quota user to the parameters and builds a
 * Google OAuth provider from the token state. By default it targets the management base URL with
 * an empty action and passes the parsed JSON back unchanged. Subclasses override resolveAction,
 * and some also override processJSONResponse or the URL.
 */
package com.lorvotor;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

import java.util.HashMap;

public class GoogleAnalyticsRequestBase extends OAuthRequestBase
{
    private String _quotaUser;
    /**
     * Private, so the quota user is fixed at construction.
     */
    private String setQuotaUser(String value)
    {
        _quotaUser = value;
        return value;
    }
    public String getQuotaUser(){ return _quotaUser; }
    
    public GoogleAnalyticsRequestBase(String clientID, String redirect, TokenState ts, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(clientID, redirect, ts, successBlock, errorBlock);
        setQuotaUser(quotaUser);
    }

    public String resolveBaseURL(){ return "https://www.googleapis.com/analytics/v3/"; }
    public String resolveAction(){ return ""; }

    protected OAuthProvider resolveProvider(String clientID, TokenState providerKeys)
    {
        return new GoogleOAuthProvider(clientID, providerKeys.getProviderKeys(), providerKeys.getProvider());
    }
    
    public HashMap resolveParams()
    {
        HashMap retVal = super.resolveParams();
        // Only null is skipped; an empty string is still sent as quotaUser.
        if (getQuotaUser() != null)
        {
            retVal.put("quotaUser", getQuotaUser());
        }
        return retVal;
    }

    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        return jsonObject;
    }
}
