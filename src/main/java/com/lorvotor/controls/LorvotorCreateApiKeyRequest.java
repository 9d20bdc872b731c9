/*
 * POSTs a key name and a list of scopes as JSON to "token/my" and wraps the JSON reply in an
 * EMApiKey.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @hidden @internal */
public class LorvotorCreateApiKeyRequest extends LorvotorAPIRequestBase {
    String _name;
    ArrayList _scopes;
    public LorvotorCreateApiKeyRequest(String name, ArrayList scopes, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("CreateApiKeyRequest", successBlock, errorBlock);

        _name = name;
        _scopes = scopes;
    }
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    public String resolvePostContent()
    {
        CPJSONObject object = new CPJSONObject();

        object.setValueForKey("name", _name);
        // The scope list is set under "scopes" exactly as the caller passed it.
        object.setValueForKey("scopes", _scopes);

        return object.convertToString();
    }
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }
    
    public Object processJSONResponse(final CPJSONObject object)
    {
        EMApiKey apiKey = new EMApiKey(object);

        return apiKey;
    }
    public String resolveAction()
    {
        return "token/my";
    }
}
