/*
 * Lists the two credential kinds, each paired with an int code, and maps codes back to constants.
 */
package com.lorvotor.reveal.sdk.data;

public enum CredentialType
 {
	USER_NAME_PASSWORD(0),
	OAUTH(1);
	public static final CredentialType __DEFAULT = USER_NAME_PASSWORD;
	private int _value;

	CredentialType(int v)
	{
		_value = v;
	}

	public int getValue() 
	{
		return _value;
	}

	public static CredentialType valueOf(int v)
	{
		switch (v)
		{
			case 0:
				return USER_NAME_PASSWORD;
			case 1:
				return OAUTH;
			// Any unknown code falls back to USER_NAME_PASSWORD; for example, valueOf(7) returns
			// USER_NAME_PASSWORD.
			default:
				return __DEFAULT;
		}
	}
}
