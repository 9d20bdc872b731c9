/*
 * Holds the shared behaviour for Google Ads API requests built on the OAuth request base. It
 * provides the base URL, a Google OAuth provider built from the token state, and a developer-token
 * header added to the inherited headers. Subclasses override resolveAction to name the endpoint,
 * and some override the HTTP method and POST body.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

import java.util.HashMap;

public class GoogleAdsRequestBase extends OAuthRequestBase {

    public static String BASE_URL = "https://googleads.googleapis.com/v20/";
    public static String DEVELOPER_TOKEN = "YOUR_DEVELOPER_TOKEN";


    public GoogleAdsRequestBase(String name, TokenState tokenState,RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, tokenState, successBlock, errorBlock);

    }


    public String resolveBaseURL()
    {
        return BASE_URL;
    }

    public String resolveAction()
    {
        // An empty action means no endpoint path, so subclasses are expected to override this.
        return "";
    }


    @Override
    protected OAuthProvider resolveProvider(String providerId, TokenState tokenState){
        // The provider is built from the keys and provider held in the token state.
        return new GoogleOAuthProvider(providerId, tokenState.getProviderKeys(), tokenState.getProvider());

    }

    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap result = super.resolveAdditionalHeaderFields();
        // The inherited headers may be null, so a new map is created before adding the token
        // header.
        if(result == null)
            result = new HashMap();

        result.put("developer-token", DEVELOPER_TOKEN);

        return result;
    }

    public Object processJSONResponse(CPJSONObject jsonData)
    {
        // The parsed JSON is handed back unchanged, so callers read the raw response object.
        return jsonData;
    }
}
