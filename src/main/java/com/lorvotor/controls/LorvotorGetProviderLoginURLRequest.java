/*
 * Asks the service for a cloud provider's login URL via "Link/GetLoginUrl" and wraps the reply in
 * a ProviderLoginInfo. The params carry the provider type as a number string, a redirect URL and
 * an optional resource. setResource must be called before the params are resolved for the resource
 * to be sent.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorGetProviderLoginURLRequest extends LorvotorAPIRequestBase
{
    CloudProviderType _cloudProvider;
    String _redirectUrl;
    private String _resource;

    public LorvotorGetProviderLoginURLRequest(CloudProviderType type, String redirectUrl, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetProviderLoginUrl", success, error);
        _cloudProvider = type;
        _redirectUrl = redirectUrl;
    }
    
    /**
     * Stores the resource and returns that same value, so the call can be used inside an
     * expression.
     */
    public String setResource(String resource)
    {
        return _resource = resource;
    }
    
    public String getResource()
    {
        return _resource;
    }
    
    public HashMap resolveParams()
    {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // The provider enum is first mapped to its integer code, and that code is then turned into
        // the string sent as "providerType".
        result.put("providerType", NativeStringUtility.convertNumberToStringWithFormat(CloudProviderTypeUtility.convertTypeToInt(_cloudProvider), 0));
        
        // A null redirect passed to the constructor falls back to EMUtility.getRedirectUrl(); if
        // that is also null, "redirectURL" is left out entirely.
        String redirect = _redirectUrl;
        if (null == redirect)
        {
            redirect = EMUtility.getRedirectUrl();
        }
        
        if (null != redirect)
        {
            result.put("redirectURL", redirect);
        }
        
        if (null != getResource())
        {
            result.put("resource", getResource());
        }
        
        return result;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        return new ProviderLoginInfo(json); 
    }
    
    public String resolveAction()
    {
        return "Link/GetLoginUrl";
    }
}
