/*
 * Holds a token string and a TokenState as AuthenticationInfo, and can be built from a
 * ProviderGenericOAuth by copying that provider's account and client settings into the inherited
 * string properties.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.GenericOAuthProvider;
import com.lorvotor.controls.ProviderGenericOAuth;
import com.lorvotor.controls.TokenState;

public class AuthenticationToken extends AuthenticationInfo {
	
	private String _token;
	public String setToken(String value_) {
		_token = value_;
		return _token;
	}
	public String getToken() {
		return _token;
	}
	
	private TokenState _tokenState;
	public TokenState setTokenState (TokenState value_) {
		_tokenState = value_;
		return _tokenState;
	}
	public TokenState getTokenState() {
		return _tokenState;
	}
	
	/**
	 * Copies the provider's token state, plus nine settings stored under the GenericOAuthProvider
	 * key constants. Because setProperty drops a key when given null, any provider value that is
	 * null ends up absent rather than stored. The token string itself is left unset here.
	 */
	public static AuthenticationToken fromOAuthProvider(ProviderGenericOAuth oAuthProvider) {
		AuthenticationToken result = new AuthenticationToken();

	    result.setTokenState(oAuthProvider.getTokenState());

	    // Both "Id" and "Name" take the account id, so the two properties always hold the same
	    // value.
	    result.setProperty("Id", oAuthProvider.getAccountId());
	    result.setProperty("Name", oAuthProvider.getAccountId());
	    
	    result.setProperty(GenericOAuthProvider.clientIdKey, oAuthProvider.getClientId());
	    result.setProperty(GenericOAuthProvider.clientSecretKey, oAuthProvider.getClientSecret());
	    result.setProperty(GenericOAuthProvider.authenticateUrlKey, oAuthProvider.getAuthenticateUrl());
	    result.setProperty(GenericOAuthProvider.tokenUrlKey, oAuthProvider.getTokenUrl());
	    result.setProperty(GenericOAuthProvider.logoutUrlKey, oAuthProvider.getLogoutUrl());
	    result.setProperty(GenericOAuthProvider.scopeKey, oAuthProvider.getScope());
	    result.setProperty(GenericOAuthProvider.resourceKey, oAuthProvider.getResource());
	    result.setProperty(GenericOAuthProvider.additionalParametersKey, oAuthProvider.getAdditionalParameters());
	    result.setProperty(GenericOAuthProvider.redirectUriKey, oAuthProvider.getRedirectUri());

	    return result;
	}
}
