/*
 * OAuth credential holding a provider key, token strings, an expires-in count and an absolute
 * expiration time, all set through public setters after construction. isExpired compares a
 * supplied time, in Unix milliseconds, against the expiration. decodeJwt passes the stored ID
 * token to JWTDecoder.
 */
package com.lorvotor.reveal.sdk.data;

import com.lorvotor.controls.JWTDecoder;
import com.lorvotor.controls.NativeDateUtility;

import java.util.Calendar;

public class OAuthCredential extends Credential
 {
	private String _providerKey;

	public String setProviderKey(String value) 
	{
		_providerKey = value;

		return value;
	}

	public String getProviderKey() 
	{
		return _providerKey;
	}

	private int _expiresIn;

	public int setExpiresIn(int value) 
	{
		_expiresIn = value;

		return value;
	}

	public int getExpiresIn() 
	{
		return _expiresIn;
	}
	private long _expiration;

	public long setExpiration(long value) 
	{
		_expiration = value;

		return value;
	}

	public long getExpiration() 
	{
		return _expiration;
	}
	private String _accessToken;

	public String setAccessToken(String value) 
	{
		_accessToken = value;

		return value;
	}

	public String getAccessToken() 
	{
		return _accessToken;
	}
	private String _refreshToken;

	public String setRefreshToken(String value) 
	{
		_refreshToken = value;

		return value;
	}

	public String getRefreshToken() 
	{
		return _refreshToken;
	}
	private String _idToken;

	public String setIdToken(String value) 
	{
		_idToken = value;

		return value;
	}

	public String getIdToken() 
	{
		return _idToken;
	}


	public OAuthCredential ()
	{
		super(CredentialType.OAUTH);
	}

	/**
	 * An expiration of 0 means the credential never expires. Otherwise delta moves the cutoff
	 * earlier: with expiration 10000 and delta 2000, any time from 8000 ms onward counts as
	 * expired.
	 */
	public boolean isExpired(Calendar now, long delta) 
	{
		if (getExpiration() == 0)
			return false;
		else
			return NativeDateUtility.toUnixTimeMillis(now) >= getExpiration() - delta;
	}
	public JWTDecoder decodeJwt() 
	{
		return JWTDecoder.decode(getIdToken());
	}
}
