/*
 * Drives the whole OAuth login. execute first fetches a request token when none is held, then
 * opens the authorize page in a browser with this object as delegate. The browser reports each URL
 * to checkURLForAccessCode, which pulls out the verifier and runs the access-token step. That
 * step's JSON becomes a TokenObject passed to the success block, and any failure along the way
 * goes to the error block.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AppFiguresLoginRequest extends AppFiguresOAuthRequestBase implements OAuthLoginWebRequestDelegate {

	private boolean _useNativeBrowser;
	private Object _browser;
	private String _hintEmail;

	public boolean setUseNativeBrowser(boolean value) {
		_useNativeBrowser = value;
		return value;
	}

	public boolean getUseNativeBrowser() {
		return _useNativeBrowser;
	}




	public AppFiguresLoginRequest(String name, Object browser, OAuthProvider provider, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, provider, success, error);
		_browser = browser;
		_provider = provider;
	}

	public AppFiguresLoginRequest(String name, Object browser, String hintEmail, OAuthProvider provider, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, provider, success, error);
		_browser = browser;
		_provider = provider;
		_hintEmail = hintEmail;
	}


	@Override
	public String resolveBaseURL() {
		return _provider.getAuthURL();
	}

	/**
	 * This field is non-null only while an access-token exchange is running, so repeated redirects
	 * start just one exchange.
	 */
	AppFiguresGetAccessToken _getTokenRequest;

	private void proccessVerifierCode(String requestToken, String requestSecret, String verifier) {
		if (_getTokenRequest == null) {
			_getTokenRequest = new AppFiguresGetAccessToken("GetToken",
					_provider,
					new RequestSuccessBlock() {


						@Override
						public void invoke(RequestBase request, Object result) {
							foundToken((AppFiguresGetAccessToken) request, (CPJSONObject) result);
						}
					},
					new RequestErrorBlock() {

						@Override
						public void invoke(RequestBase request, CloudError error) {
							// Clearing the field on error lets a later redirect try again.
							_getTokenRequest = null;
							error(error);
						}
					});
			_getTokenRequest.setVerifier(verifier);
			_getTokenRequest.setRequestToken(_requestToken);
			_getTokenRequest
				.setRequestSecret(_requestSecret);

			_getTokenRequest.execute();
		}
	}

	/**
	 * Held while the request-token fetch runs, and cleared on error so execute can retry.
	 */
	AppFiguresFetchRequestToken _getFetchToken;

	private void retrieveFetchToken() {
		if (_getFetchToken == null) {
			_getFetchToken = new AppFiguresFetchRequestToken("GetToken",
					_provider,
					new RequestSuccessBlock() {

						@Override
						public void invoke(RequestBase request, Object result) {
							// The fetch request returns itself as the result, so the parsed pair
							// is read from it before the browser opens.
							_requestToken = ((AppFiguresFetchRequestToken) result).getRequestToken();
							_requestSecret = ((AppFiguresFetchRequestToken) result).getRequestSecret();
							login();
						}
					},
					new RequestErrorBlock() {

						@Override
						public void invoke(RequestBase request, CloudError error) {
							_getFetchToken = null;
							error(error);
						}
					});
			_getFetchToken.execute();

		}
	}

	public void foundToken(AppFiguresGetAccessToken getToken, CPJSONObject json) {
		_getTokenRequest = null; // We could cleanup but we're going to create a token in a bit, token will have the info we need.
		successWithToken(createToken(json));
	}

	public void successWithToken(TokenObject result) {
		super.success(result);
	}

	// Overriding this allows us to create special token objects that might contain more info.
	protected TokenObject createToken(CPJSONObject jsonResult) {
		return new TokenObject(jsonResult);
	}

	@Override
	public boolean checkURLForAccessCode(String url, String redirectURI) {
		if (url != null) {
			// Matching is a substring test, so the redirect URI may appear anywhere in the URL. A
			// null argument uses the provider's redirect URI.
			if (NativeStringUtility.contains(url, redirectURI == null
				? _provider.getRedirectURI()
				: redirectURI)) {
				// Decoding first lets the verifier and error markers be found even when they are
				// percent-encoded.
				url = NativeRequestUtility.utility().uRLDecodeString(url);

				if (NativeStringUtility.contains(url, "verifier=")) {
					HashMap queryParams = CPStringUtility.getQueryParametersDictionary(url);
					String verifier = (String) queryParams.get("oauth_verifier");

					proccessVerifierCode(_requestToken, _requestSecret, verifier);
				} else if (NativeStringUtility.contains(url, "error=")) {
					CloudError error = new CloudError();
					error.setErrorMessage(url);
					error(error);
				}
				// Any URL containing the redirect URI counts as handled, even one with neither a
				// verifier nor an error, which then starts nothing.
				return true;
			} else if (NativeStringUtility.contains(url, "error=")) {
				CloudError error = new CloudError();
				error.setErrorMessage(url);
				error(error);
				return true;
			}
		}
		return false;
	}

	private void login() {
		SessionTask task = createSession();

		NativeRequestUtility.utility().loadURLInBrowser(task.request.webRequest, _browser, this);
	}

	@Override
	public void logoutFinished() {
		// After a logout the login page is opened again with the same request token.
		login();
	}

	@Override
	public void execute() {
		// A token kept from an earlier fetch skips straight to the browser.
		if (_requestToken == null) {
			retrieveFetchToken();
		} else {
			login();
		}

	}

	@Override
		public HashMap resolveParams() {
			HashMap params = super.resolveParams();
			// The request token from the first step tells the authorize page which request to
			// approve.
			params.put("oauth_token", _requestToken);

			return params;
		}

	@Override
		public boolean shouldUseNativeBrowser() {
			return getUseNativeBrowser();
		}

	@Override
	public void failedToNavigate(boolean nativeFailure) {
	}

	@Override
	public Object processStringResponse(String response) {
		return super.processStringResponse(response);
	}

	@Override
	public void error(CloudError error) {
		super.error(error);
	}

	@Override
	public String resolveAction() {
		return "";
	}
}
