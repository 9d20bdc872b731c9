/*
 * Shared base for Google Ads API requests. It fixes the base URL, builds a GoogleOAuthProvider
 * from the token state, adds the developer-token header to the headers from OAuthRequestBase, and
 * returns the parsed JSON object without processing it. Subclasses supply the action and, for
 * searches, the POST method and body.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleAdsRequestBase extends OAuthRequestBase
{
    /**
     * Public, static and non-final, so one assignment changes the value for every Google Ads
     * request.
     */
    public static String BASE_URL = "https://googleads.googleapis.com/v8/";
    public static String DEVELOPER_TOKEN = "YOUR_DEVELOPER_TOKEN";

    public GoogleAdsRequestBase(String name, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, tokenState, successBlock, errorBlock);
    }

    @Override
    public String resolveBaseURL()
    {
        return BASE_URL;
    }
    
    @Override
    protected OAuthProvider resolveProvider(TokenState tokenState)
    {
        return new GoogleOAuthProvider(tokenState.getProviderKeys(), tokenState.getProvider());
    }    
    
    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        // The parent can return null, so a new map is created before the header is added.
        HashMap existing = super.resolveAdditionalHeaderFields();
        if (null == existing){
            existing = new HashMap();
        }
        existing.put("developer-token", DEVELOPER_TOKEN);
        return existing;
    }

    @Override
    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        return jsonObject;
    }
    
    @Override
    public String resolveAction() {
        return "";
    }

}
