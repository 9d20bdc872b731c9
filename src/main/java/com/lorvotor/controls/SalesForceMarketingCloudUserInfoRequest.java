/*
 * Fetches the Marketing Cloud user profile with a GET to userinfo under the provider's auth URL,
 * and returns the JSON reply as is.
 */
package com.lorvotor.controls;

public class SalesForceMarketingCloudUserInfoRequest extends SalesForceMarketingCloudRequestBase {
    public SalesForceMarketingCloudUserInfoRequest(GenericOAuthProvider authProvider, TokenState tokens, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SalesForceMarketingCloudUserInfoRequest", authProvider, tokens, success, error);
        // Takes the base URL from the provider, so authProvider must be non-null.
        _baseURL = authProvider.getAuthURL();
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject response)
    {
        return response;
    }
    
    @Override
    public String resolveAction() {
        return  "userinfo";
    }
}
