/*
 * Holds the connection-property key names used for each Databricks authentication setting, not the
 * credential values themselves. forODBC and forJDBC each build an instance through a private
 * factory. The two sets are the same except for the client ID, client secret and scope keys. The
 * setters and the constructor are private, so an instance cannot change after one of these
 * factories returns it.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

public class DatabricksAuthenticationKeys {

	/**
	 * Each field holds the name of a property key, for example "PWD", which
	 * DatabricksAuthenticationProcessor pairs with the actual value.
	 */
	private String _uID;
	private String _pWD;
	private String _authMech;
	private String _oIDCDiscoveryEndpoint;
	private String _auth_Flow;
	private String _auth_AccessToken;
	private String _auth_Client_ID;
	private String _auth_Client_Secret;
	private String _auth_Scope;

	/**
	 * The setters are private so that only the nested factories can fill an instance. Each setter
	 * returns the value it stores.
	 */
	private String setAuthMech(String value) {
		_authMech = value;
		return value;
	}

	public String getAuthMech() {
		return _authMech;
	}

	private String setUID(String value) {
		_uID = value;
		return value;
	}

	public String getUID() {
		return _uID;
	}

	private String setPWD(String value) {
		_pWD = value;
		return value;
	}

	public String getPWD() {
		return _pWD;
	}

	private String setAuth_Flow(String value) {
		_auth_Flow = value;
		return value;
	}

	public String getAuth_Flow() {
		return _auth_Flow;
	}

	private String setAuth_AccessToken(String value) {
		_auth_AccessToken = value;
		return value;
	}

	public String getAuth_AccessToken() {
		return _auth_AccessToken;
	}

	private String setAuth_Client_ID(String value) {
		_auth_Client_ID = value;
		return value;
	}

	public String getAuth_Client_ID() {
		return _auth_Client_ID;
	}

	private String setAuth_Client_Secret(String value) {
		_auth_Client_Secret = value;
		return value;
	}

	public String getAuth_Client_Secret() {
		return _auth_Client_Secret;
	}

	private String setAuth_Scope(String value) {
		_auth_Scope = value;
		return value;
	}

	public String getAuth_Scope() {
		return _auth_Scope;
	}

	private String setOIDCDiscoveryEndpoint(String value) {
		_oIDCDiscoveryEndpoint = value;
		return value;
	}

	public String getOIDCDiscoveryEndpoint() {
		return _oIDCDiscoveryEndpoint;
	}

	public static DatabricksAuthenticationKeys forODBC() {
		return new OdbcKeysFactory().invoke();
	}

	public static DatabricksAuthenticationKeys forJDBC() {
		return new JdbcKeysFactory().invoke();
	}

	/**
	 * Private, so instances come only from forODBC or forJDBC.
	 */
	private DatabricksAuthenticationKeys() {
	}

	private static class OdbcKeysFactory {
		protected DatabricksAuthenticationKeys invoke() {
			DatabricksAuthenticationKeys dski = new DatabricksAuthenticationKeys();

			dski.setAuthMech("AuthMech");
			dski.setUID("UID");
			dski.setPWD("PWD");
			dski.setAuth_Flow("Auth_Flow");
			dski.setAuth_AccessToken("Auth_AccessToken");
			dski.setAuth_Client_ID("Auth_Client_ID");
			dski.setAuth_Client_Secret("Auth_Client_Secret");
			dski.setAuth_Scope("Auth_Scope");
			dski.setOIDCDiscoveryEndpoint("OIDCDiscoveryEndpoint");

			return dski;
		}
	}

	private static class JdbcKeysFactory {
		protected DatabricksAuthenticationKeys invoke() {
			DatabricksAuthenticationKeys dski = new DatabricksAuthenticationKeys();

			dski.setAuthMech("AuthMech");
			dski.setUID("UID");
			dski.setPWD("PWD");
			dski.setAuth_Flow("Auth_Flow");
			dski.setAuth_AccessToken("Auth_AccessToken");
			// The JDBC set differs here: the client ID, secret and scope use OAuth2-prefixed key
			// names instead of the Auth_ names used by ODBC.
			dski.setAuth_Client_ID("OAuth2ClientId");
			dski.setAuth_Client_Secret("OAuth2Secret");
			dski.setAuth_Scope("OAuth2ConnAuthAuthscopeKey");
			dski.setOIDCDiscoveryEndpoint("OIDCDiscoveryEndpoint");

			return dski;
		}
	}
}
