/*
 * Reads the external token for the given TokenState with a GET to "v1/me/externaltokens" under the
 * API root. The whole JSON reply is wrapped in a single TokenObject.
 */
package com.lorvotor.controls;

public class LorvotorGetToken  extends LorvotorRequestBase
{
    public LorvotorGetToken(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("IG_GetToken", state, success, error);
    }

    public String resolveBaseURL()
    {
        // The action is resolved under this base, giving "<api root>/api/v1/me/externaltokens".
        String baseUrl = LorvotorAPIRequestBase.getBaseAPIUrl() + "/api/";
        return baseUrl;
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        return new TokenObject(json);
    }
    
    public void error(CloudError error)
    {
        super.error(error);
    }

    public String resolveAction()
    {
        return "v1/me/externaltokens";
    }

}
