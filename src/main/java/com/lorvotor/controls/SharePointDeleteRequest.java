/*
 * Deletes the item at a path identifier by sending a POST that carries an X-HTTP-Method header of
 * DELETE.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointDeleteRequest extends SharePointRequestBase
{
	private String _pathIdentifier;
	public String setPathIdentifier(String value)
	{
		_pathIdentifier = value;
		return value;
	}
	public String getPathIdentifier()
	{
		return _pathIdentifier;
	}

    public SharePointDeleteRequest(TokenState accountState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("SharePointDelete", accountState, successBlock, errorBlock);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
    	HashMap headers = new HashMap();
    	headers.put("X-HTTP-Method", "DELETE");
		return headers;
    }

    /**
     * Replaces the whole URL with the percent-encoded path identifier, so the base URL, the action
     * and the query params are not used.
     */
    @Override
    public String resolveURL()
    {
        return NativeRequestUtility.utility().uRLStringByAddingPercentEncoding(this.getPathIdentifier());
    }

    @Override
    public String resolveAction()
    {
        return null;
    }
}
