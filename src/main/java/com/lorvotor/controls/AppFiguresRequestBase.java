/*
 * Serves as the base for authenticated GET calls to the API. Each request is signed with the
 * stored token and by default returns its JSON reply unchanged.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class AppFiguresRequestBase extends SessionRequestBase {

	protected TokenObject _token;

	public AppFiguresRequestBase(String name, TokenObject token, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, success, error);
		_token = token;
	}


	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap headers = super.resolveAdditionalHeaderFields();

		// Headers from the superclass are kept and extended, and a null map is replaced with an
		// empty one.
		if (headers == null) {
			headers = new HashMap();
		}
		// The token must hold client_id, access_token, client_secret and access_secret, the keys
		// the access-token step writes. With PLAINTEXT signing the signature is the client secret
		// and access secret joined by "&".
		StringBuilder authHeader = new StringBuilder()
			.append("OAuth oauth_signature_method=PLAINTEXT,oauth_consumer_key=")
			.append(_token.resolveStringForKey("client_id"))
			.append(",oauth_token=")
			.append(_token.resolveStringForKey("access_token"))
			.append(",oauth_signature=")
			.append(_token.resolveStringForKey("client_secret"))
			.append("&")
			.append(_token.resolveStringForKey("access_secret"));

		headers.put("Authorization", authHeader.toString());

		return headers;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.GET;
	}


	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}

	@Override
	public Object processJSONResponse(CPJSONObject json) {
		return json;
	}

	@Override
	public String resolveBaseURL() {
		return "https://api.appfigures.com/v2";
	}
}
