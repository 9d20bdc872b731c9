/*
 * Holds a client id and a client secret as a kind of AuthenticationInfo; each setter stores its
 * argument and returns it.
 */
package com.lorvotor.reportplus.datalayer;

public class AuthenticationTwoLeggedOAuth extends AuthenticationInfo {
	
	private String _clientId;
	public String setClientId(String value_) {
		_clientId = value_;
		return _clientId;
	}
	public String getClientId() {
		return _clientId;
	}
	
	private String _clientSecret;
	public String setClientSecret(String value_) {
		_clientSecret = value_;
		return _clientSecret;
	}
	public String getClientSecret() {
		return _clientSecret;
	}
	
	public AuthenticationTwoLeggedOAuth() { }
	
	/**
	 * Sets both values through the setters. The no-argument constructor leaves both null until
	 * they are set.
	 */
	public AuthenticationTwoLeggedOAuth(String clientId, String clientSecret)  { 
		setClientId(clientId);
		setClientSecret(clientSecret);
	}
}
