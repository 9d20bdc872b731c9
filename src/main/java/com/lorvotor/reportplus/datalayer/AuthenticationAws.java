/*
 * Holds a key, a secret and a session token as a kind of AuthenticationInfo. Each setter stores
 * its argument and returns it, so a set can be used inside an expression.
 */
package com.lorvotor.reportplus.datalayer;

public class AuthenticationAws extends AuthenticationInfo {
	
	private String _key;
	public String setKey(String value_) {
		_key = value_;
		return _key;
	}
	public String getKey() {
		return _key;
	}
	
	private String _secret;
	public String setSecret(String value_) {
		_secret = value_;
		return _secret;
	}
	public String getSecret() {
		return _secret;
	}
	
	private String _sessionToken;
	public String setSessionToken(String value_) {
		_sessionToken = value_;
		return _sessionToken;
	}
	public String getSessionToken() {
		return _sessionToken;
	}
	
	public AuthenticationAws() { }
	
	/**
	 * Assigns through the public setters, so a subclass that overrides a setter also runs its
	 * override here.
	 */
	public AuthenticationAws(String key, String secret, String sessionToken)  { 
		setKey(key);
		setSecret(secret);
		setSessionToken(sessionToken);
	}
}
