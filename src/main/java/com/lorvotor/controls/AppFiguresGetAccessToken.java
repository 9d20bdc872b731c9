/*
 * Performs the second step of the OAuth handshake, exchanging the request token and the verifier
 * from the browser redirect for an access token. The reply is parsed into a JSON object holding
 * the client credentials and both token pairs. That object later becomes the stored token read by
 * the authenticated requests.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AppFiguresGetAccessToken extends AppFiguresOAuthRequestBase {

	private String _verifier;

	public String setVerifier(String value) {
		_verifier = value;
		return value;
	}

	public String getVerifier() {
		return _verifier;
	}

	public AppFiguresGetAccessToken(String name, OAuthProvider provider, RequestSuccessBlock success, RequestErrorBlock error) {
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

		// The signature joins the client secret and the request secret with "&", as PLAINTEXT
		// signing requires. The verifier and request token must be set beforehand.
		StringBuilder authHeader = new StringBuilder()
			.append("OAuth oauth_signature_method=PLAINTEXT,oauth_verifier=")
			.append(getVerifier()).append(",")
			.append("oauth_consumer_key=").append(_provider.getClientID())
			.append(",oauth_token=").append(_requestToken)
			.append(",oauth_signature=")
			.append(_provider.getClientSecret())
			.append("&")
			.append(_requestSecret);

		headers.put("Authorization", authHeader.toString());

		return headers;
	}

	@Override
	public Object processStringResponse(String response) {

		String[] params;
		// The keys client_id, client_secret, access_token and access_secret are the ones the
		// authenticated request header reads back.
		CPJSONObject jsonToken = new CPJSONObject();
		jsonToken.setValueForKey("client_id", _provider.getClientID());
		jsonToken.setValueForKey("client_secret", _provider.getClientSecret());
		jsonToken.setValueForKey("request_token", _requestToken);
		jsonToken.setValueForKey("request_secret", _requestSecret);

		params = NativeStringUtility.split(response, "&");

		// A reply lacking either access parameter leaves that key absent from the result.
		for (int i = 0; i < params.length; i++) {
			if (NativeStringUtility.startsWith(params[i], "oauth_token=")) {
				_accessToken = NativeStringUtility.replace(params[i], "oauth_token=", "");
				jsonToken.setValueForKey("access_token", _accessToken);
			} else if (NativeStringUtility.startsWith(params[i], "oauth_token_secret=")) {
				_accessSecret = NativeStringUtility.replace(params[i], "oauth_token_secret=", "");
				jsonToken.setValueForKey("access_secret", _accessSecret);
			}
		}
		return jsonToken;

	}

	@Override
	public String resolveAction() {
		return "/oauth/access_token";
	}
}
