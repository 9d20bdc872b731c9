/*
 * Builds a GET request against the token's endpoint that fetches the web with only its Title
 * selected, and returns the parsed JSON object as is.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointGetSiteInfoRequest extends SharePointRequestBase
{

	public SharePointGetSiteInfoRequest(TokenState state, RequestSuccessBlock completion, RequestErrorBlock error)
	{
		super("SharePointGetSiteInfo", state, completion, error);
		this.setSitePath(state.getToken().getEndPoint());

	}
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap dict = new HashMap();
		dict.put("Accept", "application/json");
		return dict;
	}

    
    
    /**
     * Processes a JSON object
     */
	@Override
	public Object processJSONResponse(CPJSONObject obj)
	{
        // Callers read Title from this object directly, since no wrapper type is built.
        return obj;
	}
    
    @Override
    public String resolveAction()
    {
        return "/web?$select=Title";
    }
}
