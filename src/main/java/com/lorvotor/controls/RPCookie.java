/*
 * Holds either a cookie built from JSON, whose name and value come from its CookieName and
 * CookieValue keys, or enterprise user-name and password credentials.
 */
package com.lorvotor.controls;

public class RPCookie extends BackingStoreObjectBase
{
	public String userName;
	public String password;
	public boolean isEnterPrise;
	
	public RPCookie(CPJSONObject json)
	{
		super(json);

		isEnterPrise = false;
	}
	
	public RPCookie(String userName, String password)
	{
		this.userName = userName;
		this.password = password;

		isEnterPrise = true;
	}

	public String getName()
    {
        return resolveStringForKey("CookieName");
    }
	
	public String getValue()
	{
        return resolveStringForKey("CookieValue");
	}
}
