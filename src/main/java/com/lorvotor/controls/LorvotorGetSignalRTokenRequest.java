/*
 * Fetches a SignalR token from "token/signalr", asking for a plain string reply and returning that
 * string unchanged.
 */
package com.lorvotor.controls;

public class LorvotorGetSignalRTokenRequest extends LorvotorAPIRequestBase
{
    public LorvotorGetSignalRTokenRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetSignalRTokenRequest", success, error);
    }
    
    /**
     * Choosing STRING routes the reply through processStringResponse below rather than through
     * JSON parsing.
     */
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
    
    public Object processStringResponse(String strResponse)
    {
        return strResponse;
    }

    public String resolveAction()
    {
        return "token/signalr";
    }
}
