/*
 * Builds a GET request that fetches several linked documents at once from the "<api>/batch"
 * endpoint. It sends the document ids as one comma-joined "ids" value, plus an optional
 * "modifier". It returns the "items" list from the JSON reply as the result.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class LorvotorGetLinkedDocumentsRequest extends LorvotorAPIRequestBase
{
    String _api;
    String _modifier;
    ArrayList _docIds;
    
    public LorvotorGetLinkedDocumentsRequest(String api, String modifier, ArrayList docIds, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetLinkedDocuments", success, error);
        _api = api;
        _modifier = modifier;
        _docIds = docIds;
    }
    
    public String resolveAction()
    {
        return _api + "/batch";
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public HashMap resolveParams()
    {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // The whole id list is collapsed into a single string with "," as separator, so one
        // request covers every id.
        result.put("ids", ArrayUtility.join(_docIds, ","));
        // The modifier is added only when it is non-null, so a null modifier leaves the key out
        // instead of sending a null value.
        if (null != _modifier)
        {
            result.put("modifier", _modifier);
        }
        
        return result;
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        return json.resolveListForKey("items");
    }

    /**
     * Returning true asks for the params to be placed in the request URL, which suits this GET
     * request.
     */
    public boolean paramsInRequestURL()
    {
        return true;
    }
}
