/*
 * Requests the list of API versions from /services/data/ under the caller's base URL, reading the
 * reply as a string. Because the reply is a bare JSON array, it is wrapped as the value of a
 * result key before parsing, and that list is returned.
 */
package com.lorvotor.controls;

public class SalesForceVersionRequest extends SalesForceRequestBase {
    public SalesForceVersionRequest(String name, TokenState tokens, String baseURL, RequestSuccessBlock success, RequestErrorBlock error){
        // Set after super so the caller's URL replaces the token's instance_url.
        super(name, tokens, success, error);
        this._baseURL = baseURL;
    }
    
    @Override
    public String resolveBaseURL() {
        // Skips the parent's version path, because the version list sits above it.
        return this._baseURL;
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }
    
    @Override
    public Object processStringResponse(final String response)
    {
        // Wrap the array response in a JSON object so it can be parsed
        CPJSONObject obj = CPJSONObject.createFromString("{ \"result\" : " + response + "}");
        
        if(obj.containsKey("result"))
        {
            return obj.resolveListForKey("result");
        }
        
        return null;
    }
    
    @Override
    public String resolveAction() {
        return "/services/data/";     
    }
}
