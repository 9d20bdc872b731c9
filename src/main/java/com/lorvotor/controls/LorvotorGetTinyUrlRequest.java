/*
 * Resolves a short URL id to its stored path by GETting "TinyUrl/<id>". It returns the reply's
 * "path" string, or null when no JSON came back.
 */
package com.lorvotor.controls;

public class LorvotorGetTinyUrlRequest extends LorvotorAPIRequestBase
{
    String _id;
    
    public LorvotorGetTinyUrlRequest(String id, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("LorvotorAddTinyUrl", success, error);
        _id = id;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public String resolveAction()
    {
        // The id is appended as given, so "abc" gives "TinyUrl/abc"; no encoding is applied here.
        return "TinyUrl/" + _id;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        if (null != json)
        {
            return json.resolveStringForKey("path");
        }
        
        return null;
    }
}
