/*
 * Keeps a single process-wide RPCookie in a static field; each set replaces it.
 */
package com.lorvotor.controls;

public class RPCookieManager
{
	public static RPCookie _cookie;

	public static void setCookie(RPCookie cookie)
	{
		_cookie = cookie;
	}
	
	public static RPCookie getCookie()
	{
		return _cookie;
	}	
}
