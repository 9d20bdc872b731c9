/*
 * Holds the values of a Dynamics SOAP authorization: the bearer string, the key identifier, two
 * tokens, and the created and expire values, all stored as plain strings. It only stores and
 * returns them and does no checking or parsing.
 */
package com.lorvotor.controls;

public class DynamicsSoapAuthorization
{
	private String _authorizationBearer;
	/**
	 * Each setter returns the value it stored, so an assignment can be used inline as an
	 * expression.
	 */
	public String setAuthorizationBearer(String value)
	{
		_authorizationBearer = value;
		return _authorizationBearer;
	}
	public String getAuthorizationBearer()
	{
		return _authorizationBearer;
	}
    
    private String _keyIdentifier;
	public String setKeyIdentifier(String value)
	{
		_keyIdentifier = value;
		return _keyIdentifier;
	}
	public String getKeyIdentifier()
	{
		return _keyIdentifier;
	}
    
    private String _token0;
	public String setToken0(String value)
	{
		_token0 = value;
		return _token0;
	}
	public String getToken0()
	{
		return _token0;
	}
    
    private String _token1;
	public String setToken1(String value)
	{
		_token1 = value;
		return _token1;
	}
	public String getToken1()
	{
		return _token1;
	}
    
    private String _created;
	public String setCreated(String value)
	{
		_created = value;
		return _created;
	}
	public String getCreated()
	{
		return _created;
	}
    
    private String _expire;
	public String setExpire(String value)
	{
		_expire = value;
		// The expire value is stored as given; nothing here compares it with the created value or
		// the current time.
		return _expire;
	}
	public String getExpire()
	{
		return _expire;
	}
}
