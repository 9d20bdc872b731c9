/*
 * Fetches the signed-in user's profile by POSTing to /userinfo on the fixed login host, with no
 * content type, and wraps the JSON reply in a SalesForceAccountUserInfo. The base URL override
 * skips both instance_url and the API version path that the parent would add.
 */
package com.lorvotor.controls;

public class SalesForceGetAccountInfo extends SalesForceRequestBase {
    public SalesForceGetAccountInfo(TokenState state,
                                          RequestSuccessBlock success,
                                          RequestErrorBlock error) {
        super("SalesForce_GetAccountInfo", state, success, error);
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }    
    
    @Override
    public SessionContentType resolveContentType() {
         return SessionContentType.NONE;
    }

    @Override
    public Object processJSONResponse(CPJSONObject response)
    {
        return new SalesForceAccountUserInfo(response);
    }
    
    /**
     * Defers entirely to the parent, so the INVALID_SESSION_ID refresh handling still applies to
     * this request.
     */
    @Override
    public void error(final CloudError error) {
        super.error(error);
    }
    
    @Override
    public String resolveAction() {
        return "/userinfo";
    }

    @Override
    public String resolveBaseURL() {
        return "https://login.salesforce.com/services/oauth2";
    }
}
