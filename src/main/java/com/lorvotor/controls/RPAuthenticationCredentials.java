/*
 * Mutable holder for a user, domain and password. The no-argument constructor leaves all three
 * null until the setters are called.
 */
package com.lorvotor.controls;

public class RPAuthenticationCredentials
{
	private String _user;
	private String _domain;
	private String _password;
	
	public RPAuthenticationCredentials()
	{
		
	}
	
	public RPAuthenticationCredentials(String user, String domain, String password)
	{
		this._user = user;
		this._domain = domain;
		this._password = password;
	}

	public void setUser(String value)
	{
		this._user = value;
	}

	public String getUser()
	{
		return this._user;
	}

	public void setDomain(String value)
	{
		this._domain = value;
	}

	public String getDomain()
	{
		return this._domain;
	}

	public void setPassword(String value)
	{
		this._password = value;
	}

	public String getPassword()
	{
		return this._password;
	}

}
