/*
 * Fetches the user's subscription with a GET to "subscription". When skipCache is true it sends
 * forceRefresh in the URL; otherwise it uses the base's params and placement. A reply counts as a
 * subscription only if it holds "usersubscriptionid"; otherwise the result is null.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorGetSubscriptionRequest extends LorvotorAPIRequestBase
{
    boolean _skipCache;

    public LorvotorGetSubscriptionRequest(boolean skipCache, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("LorvotorGetSubscriptionRequest", success, error);
        _skipCache = skipCache;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public boolean paramsInRequestURL()
    {
        // Both this method and resolveParams branch on the same flag, so the URL placement and the
        // forceRefresh param always go together.
        return _skipCache; 
    }
    
    public HashMap resolveParams()
    {
        if (_skipCache)
        {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The value here is always true, because this branch runs only when _skipCache is
            // true.
            params.put("forceRefresh", _skipCache);
            return params;
        }
        
        return super.resolveParams();
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        // A null reply, or one without the key such as an empty object, gives a null result
        // instead of the JSON.
        if (null != json && json.containsKey("usersubscriptionid"))
        {
            return json;
        }
        
        return null;
    }

    public String resolveAction()
    {
        return "subscription";
    }
}
