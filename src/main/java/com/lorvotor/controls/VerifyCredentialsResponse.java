/*
 * Holds the outcome of a verification: a verified flag, an optional error message and a numeric
 * error code. These are read from response JSON or set directly, and written back out as a map.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class VerifyCredentialsResponse
{
	private boolean _verified;
	public boolean setVerified(boolean value)
	{
		_verified = value;
		return value;
	}
	public boolean getVerified()
	{
		return _verified;
	}

	private String _errorMessage;
	public String setErrorMessage(String value)
	{
		_errorMessage = value;
		return value;
	}
	public String getErrorMessage()
	{
		return _errorMessage;
	}

	private int _errorCode;
	public int setErrorCode(int value)
	{
		_errorCode = value;
		return value;
	}
	public int getErrorCode()
	{
		return _errorCode;
	}

	public VerifyCredentialsResponse()
	{
	}

	public VerifyCredentialsResponse(CPJSONObject json)
	{
		setVerified(json.resolveBoolForKey("verified"));
		setErrorMessage(json.resolveStringForKey("errorMessage"));
		setErrorCode(json.resolveIntegerForKey("errorCode"));
	}

	/**
	 * Always includes "verified", but omits a null message and a zero code. So {verified:false,
	 * errorCode:0} comes out as just {verified:false}, the same as a reply with no code at all.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		json.put("verified", getVerified());
		if (getErrorMessage() != null)
		{
			json.put("errorMessage", getErrorMessage());
		}
		if (getErrorCode() != 0)
		{
			json.put("errorCode", getErrorCode());
		}
		return json;
	}
}
