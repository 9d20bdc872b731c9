/*
 * Serves as the base for the OAuth handshake requests, keeping the provider and the request and
 * access token pairs that callers copy between steps through the setters. Replies are returned as
 * raw strings unless a subclass parses them. Requests go to the API root with an empty action by
 * default.
 */
package com.lorvotor.controls;

public class AppFiguresOAuthRequestBase extends SessionRequestBase {


	protected OAuthProvider _provider;

	public AppFiguresOAuthRequestBase(String name, OAuthProvider provider, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, success, error);
		_provider = provider;
	}

	public OAuthProvider getAuthProvider() {
		return _provider;
	}

	/**
	 * Set by the request-token step and needed by the login and access-token steps for the header
	 * and signature.
	 */
	protected String _requestToken;

	public String setRequestToken(String value) {
		_requestToken = value;
		return value;
	}

	public String getRequestToken() {
		return _requestToken;
	}

	protected String _requestSecret;

	public String setRequestSecret(String value) {
		_requestSecret = value;
		return value;
	}

	public String getRequestSecret() {
		return _requestSecret;
	}

	protected String _accessToken;

	public String setAccessToken(String value) {
		_accessToken = value;
		return value;
	}

	public String getAccessToken() {
		return _accessToken;
	}

	protected String _accessSecret;

	public String setAccessSecret(String value) {
		_accessSecret = value;
		return value;
	}

	public String getAccessSecret() {
		return _accessSecret;
	}


	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.STRING;
	}

	@Override
	public Object processStringResponse(String response) {
		return response;
	}

	@Override
	public String resolveAction() {
		return "";
	}

	@Override
	public String resolveBaseURL() {
		return "https://api.appfigures.com/v2";
	}
}
