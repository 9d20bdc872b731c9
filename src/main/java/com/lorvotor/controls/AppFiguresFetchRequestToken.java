/*
 * Performs the first step of the OAuth handshake: it asks for a request token and parses the token
 * and secret from the form-encoded reply into the inherited fields.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AppFiguresFetchRequestToken extends AppFiguresOAuthRequestBase {

	public AppFiguresFetchRequestToken(String name, OAuthProvider provider, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, provider, success, error);
	}


	@Override
	public String resolveBaseURL() {
		return super.resolveBaseURL();
	}

	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap headers = super.resolveAdditionalHeaderFields();

		if (headers == null) {
			headers = new HashMap();
		}

		// With PLAINTEXT signing the signature is the client secret and the token secret joined by
		// "&". No token secret exists yet, so nothing follows the "&".
		StringBuilder authHeader = new StringBuilder()
			.append("OAuth oauth_signature_method=PLAINTEXT,")
			.append("oauth_consumer_key=")
			.append(_provider.getClientID())
			.append(",oauth_callback=http://www.callback.example,oauth_signature=")
			.append(_provider.getClientSecret()).append("&");

		headers.put("Authorization", authHeader.toString());

		return headers;
	}



	@Override
	public Object processStringResponse(String response) {

		String[] params;
		params = NativeStringUtility.split(response, "&");

		for (int i = 0; i < params.length; i++) {
			// The "oauth_token=" test cannot match "oauth_token_secret=" entries, which have an
			// underscore where the equals sign would be. Other parameters are ignored.
			if (NativeStringUtility.startsWith(params[i], "oauth_token=")) {
				_requestToken = NativeStringUtility.replace(params[i], "oauth_token=", "");
			}

			else if (NativeStringUtility.startsWith(params[i], "oauth_token_secret=")) {
				_requestSecret = NativeStringUtility.replace(params[i], "oauth_token_secret=", "");
			}
		}
		// Returning the request itself lets the success block read the parsed pair through its
		// getters.
		return this;

	}

	@Override
	public void error(CloudError error) {
		super.error(error);
	}


	@Override
	public String resolveAction() {
		return "/oauth/request_token";
		}
	}
