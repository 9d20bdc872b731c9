/*
 * Links a provider session by POSTing a JSON body with sessionId and providerId to
 * "Link/LinkProvider". The reply is loaded into a new EMTokenState, which becomes the result.
 */
package com.lorvotor.controls;

public class LorvotorLinkProviderRequest extends LorvotorAPIRequestBase
{
    String _sessionId;
    String _providerId;
    
    public LorvotorLinkProviderRequest(String sessionId, String providerId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("LinkProvider", success, error);
        _sessionId = sessionId;
        _providerId = providerId;
    }
    
    public String resolvePostContent()
    {
        CPJSONObject json = new CPJSONObject();
        json.setValueForKey("sessionId", _sessionId);
        json.setValueForKey("providerId", _providerId);
        return json.convertToString();
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        // A fresh state object is created for each reply and then filled through loadJSON.
        EMTokenState result = new EMTokenState();
        result.loadJSON(json);
        return result;
    }

    public String resolveAction()
    {
        return "Link/LinkProvider";
    }
}
