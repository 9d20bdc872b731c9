/*
 * Base for session requests that take their connection details from the stored cookie read at
 * construction. It picks the base URL by the enterprise flag, supplies user name and password from
 * the cookie, and sends the cookie as a Cookie header. With no cookie it falls back to the
 * enterprise URL, null credentials and the parent's headers.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class RPRequestBase extends SessionRequestBase  
{
	RPCookie _cookie;
	
	public RPRequestBase ( String url, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock ) 
	{
        super(url, successBlock, errorBlock);
        // The cookie is read once here, so a later change in the cookie manager does not affect a
        // request already built.
        _cookie = RPCookieManager.getCookie();
    }
	
    public RPRequestBase ( String URL, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock progressCallback, SessionRequestFileDownloadedBlock downloadedCallback ) 
    {
    	super(URL, successBlock, errorBlock, progressCallback, downloadedCallback);
    	_cookie = RPCookieManager.getCookie();
    }
    
    protected boolean getIsEnterprise()
    {
    	// A missing cookie counts as enterprise.
    	return _cookie == null || _cookie.isEnterPrise;
    }
	
	@Override
    public String resolveBaseURL() 
    {
        return getIsEnterprise() ? enterpriseURL() : proURL();
    }
    
    @Override
    public String resolveUserName()
    {
    	return _cookie != null ? _cookie.userName : null;
    }
    
    @Override
    public String resolvePassword()
    {
    	return _cookie != null ? _cookie.password : null;
    }
    
    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
    	HashMap additionalHeaderFields;
		if ( _cookie != null )
		{
			// The header value has the form name=value, e.g. a cookie named sid with value abc
			// yields sid=abc.
			String cookieText = _cookie.getName() + "=" + _cookie.getValue();
	        additionalHeaderFields = new HashMap();
	        additionalHeaderFields.put("Cookie", cookieText);
	        return additionalHeaderFields;
		}
		
		return super.resolveAdditionalHeaderFields();
    }
    
	public static String eMMURL ( ) 
	{
		return "https://emm.staging.example/";
	}
	
	public static String enterpriseURL ( )
	{
		return "http://enterprise-server.example:9095/";
	}

	public static String proURL ( ) 
	{		
        return "https://cloud.example/";
	}
}
