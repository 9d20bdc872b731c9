/*
 * GETs "UserFile/Heartbeat" under the service fabric base URL, using the main token loaded at
 * construction. It returns the raw string reply and uses a timeout value of 10000.
 */
package com.lorvotor.controls;

public class LorvotorHeartbeatRequest extends LorvotorRequestBase
{
    public LorvotorHeartbeatRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        // The main token is loaded once, when the request is built, so each instance carries the
        // token that was current at that moment.
        super("Heartbeat", LorvotorTokenManager.loadMainToken(), success, error);
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
    
    public String resolveBaseURL()
    {
        String baseUrl = LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/api/";
        return baseUrl;
    }
    
    public Object processStringResponse(String response)
    {
        return response;
    }
    
    public String resolveAction()
    {
        return "UserFile/Heartbeat";
    }
    
    /**
     * This value is ten times the 1000 used by the WebSocket negotiate request.
     */
    public int resolveTimeout()
    {
        return 10000;
    }
}
