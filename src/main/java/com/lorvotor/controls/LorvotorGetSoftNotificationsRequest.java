/*
 * GETs "usernotifications/softNotifications", expects JSON and returns the parsed CPJSONObject as
 * it is, leaving callers to read its fields.
 */
package com.lorvotor.controls;

public class LorvotorGetSoftNotificationsRequest extends LorvotorAPIRequestBase
{

    public LorvotorGetSoftNotificationsRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SoftNotifications", success, error);
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }
    
    /**
     * Nothing is extracted here, so any change in the shape of the reply shows up in the caller
     * rather than in this class.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }

    public String resolveAction()
    {
        return "usernotifications/softNotifications";
    }
}
