/*
 * Carries a user, password and domain as a kind of AuthenticationInfo; each setter stores the
 * value and returns it.
 */
package com.lorvotor.reportplus.datalayer;

public class AuthenticationCredentials extends AuthenticationInfo {
	
	private String _domain;
	public String setDomain(String value_) {
		_domain = value_;
		return _domain;
	}
	public String getDomain() {
		return _domain;
	}
	
	private String _user;
	public String setUser(String value_) {
		_user = value_;
		return _user;
	}
	public String getUser() {
		return _user;
	}
	
	private String _password;
	public String setPassword(String value_) {
		_password = value_;
		return _password;
	}
	public String getPassword() {
		return _password;
	}
	
	public AuthenticationCredentials() { }
	
	/**
	 * The arguments come in the order user, password, domain, which differs from the field order,
	 * so positional callers must follow this order.
	 */
	public AuthenticationCredentials(String user, String password, String domain)  { 
		setUser(user);
		setPassword(password);
		setDomain(domain);
	}
}
