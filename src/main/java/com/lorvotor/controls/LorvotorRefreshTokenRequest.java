/*
 * Refreshes a cloud provider token with a GET to "UserFile/RefreshToken", passing the id and the
 * elevated flag in the query. The JSON reply is returned as it is.
 */
package com.lorvotor.controls;

public class LorvotorRefreshTokenRequest extends LorvotorAPIRequestBase
{
    String _providerId;
    boolean _elevated;
    
    public LorvotorRefreshTokenRequest(String providerId, boolean elevated, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("IG_Refresh_CloudToken", success, error);
        _providerId = providerId;
        _elevated = elevated;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public String resolveAction()
    {
        String elevated = _elevated ? "true" : "false";
        // For example, providerId "p1" with elevated true gives
        // "UserFile/RefreshToken?id=p1&elevated=true"; the id is inserted without encoding.
        return "UserFile/RefreshToken?id=" + _providerId + "&elevated=" + elevated;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }
}
