/*
 * Base type for credentials; each one carries a settable id and a CredentialType that the subclass
 * constructor fixes through a private setter.
 */
package com.lorvotor.reveal.sdk.data;

public abstract class Credential
 {
	private String _id;

	public String setId(String value) 
	{
		_id = value;

		return value;
	}

	public String getId() 
	{
		return _id;
	}

	/**
	 * The __DEFAULT initializer is replaced at once by whatever type the constructor receives.
	 */
	private CredentialType _credentialType = CredentialType.__DEFAULT;

	public Credential(CredentialType type)
	{
		setCredentialType(type);
	}

	private CredentialType setCredentialType(CredentialType value) 
	{
		_credentialType = value;

		return value;
	}

	public CredentialType getCredentialType() 
	{
		return _credentialType;
	}
}
