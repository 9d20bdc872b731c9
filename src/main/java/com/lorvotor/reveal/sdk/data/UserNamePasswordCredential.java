/*
 * Credential that stores a user name and a password, with its type fixed to USER_NAME_PASSWORD by
 * the base constructor.
 */
package com.lorvotor.reveal.sdk.data;

public class UserNamePasswordCredential extends Credential
 {
	private String _userName;

	public String setUserName(String value) 
	{
		_userName = value;

		return value;
	}

	public String getUserName() 
	{
		return _userName;
	}
	private String _password;

	public String setPassword(String value) 
	{
		_password = value;

		return value;
	}

	public String getPassword() 
	{
		return _password;
	}


	public UserNamePasswordCredential ()
	{
		super(CredentialType.USER_NAME_PASSWORD);
	}
	/**
	 * Chains to the no-argument constructor first, so the type is set before the two values are
	 * stored.
	 */
	public UserNamePasswordCredential (String userName, String password)
	{
		this();
		setUserName(userName);
		setPassword(password);
	}
}
