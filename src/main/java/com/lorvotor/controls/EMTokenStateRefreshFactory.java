/*
 * Builds refresh requests for EMTokenState objects and resolves OAuth keys through the registered
 * OAuth delegate. One shared instance is created on the first getInstance call, unless setInstance
 * installed another first. A successful refresh copies the access token and expiration time from
 * the response into the state's token, marks the refresh done, then notifies the callback. A
 * failed refresh reports the error to the state, then to the callback.
 */
package com.lorvotor.controls;

public class EMTokenStateRefreshFactory implements IRequestFactory {
	public EMTokenStateRefreshFactory() { }

	public EMTokenStateRefreshFactory(String contextId) { this(); }

	
	private static EMTokenStateRefreshFactory _instance;
	
	/**
	 * The argument is returned for chaining. Passing null makes the next getInstance create a
	 * fresh default.
	 */
	public static EMTokenStateRefreshFactory setInstance(EMTokenStateRefreshFactory instance) {
		_instance = instance;
		return instance;
	}
	
	public static EMTokenStateRefreshFactory getInstance() {
		if (_instance == null) {
			_instance = new EMTokenStateRefreshFactory();
		}
		
		return _instance;
	}

	@Override
	public IRequest createRefreshRequest(final TokenState tokenState, final OAuthProvider provider, final OAuthTokenStateCallback callback, final boolean updateAccessTokenOnly)
	{
		// The cast throws ClassCastException unless the token state is an EMTokenState.
		final EMTokenState sfTokenState = (EMTokenState)tokenState;

		final IRequest refreshRequest = new LorvotorRefreshTokenRequest(
			tokenState.getAdditionalIdentifier(),
			updateAccessTokenOnly,
			new RequestSuccessBlock()
			{
				@Override
				public void invoke(RequestBase req, Object data)
				{
					CPJSONObject json = (CPJSONObject)data;

					// A null response body updates nothing and calls neither the state nor the
					// callback.
					if (json != null)
					{
						CPJSONObject content;
						// The token may sit at the top level or be nested under "content". The
						// nested object is used only when it has its own access_token.
						if (json.containsKey("content") && (content = json.resolveJSONForKey("content")).containsKey("access_token"))
						{
							json = content;
						}
						if (json.containsKey("access_token"))
						{
							tokenState.getToken().setAccessToken(json.resolveStringForKey("access_token"));
						}
						if (json.containsKey("expiration_time"))
						{
							tokenState.getToken().setExpirationTime(json.resolveObjectForKey("expiration_time"));
						}

						tokenState.refreshSuccess();

						// The identity check keeps a token state passed as its own callback from
						// being notified a second time after refreshSuccess.
						if (callback != null && tokenState != callback)
						{
							callback.foundTokenState(tokenState);
						}
					}
				}
			},
			new RequestErrorBlock()
			{
				@Override
				public void invoke(RequestBase req, CloudError cloudErr)
				{
					tokenState.refreshError(cloudErr);

					if (callback != null && tokenState != callback)
					{
						callback.tokenStateError(cloudErr);
					}
				}
			}
		);


		return refreshRequest;
	}
	
	
	@Override
	public OAuthKeys resolveKeys(CloudProviderType type) {
		// Without an OAuth delegate, keys with all five fields null are returned.
		if (RequestDelegateManager.utility().getOAuthDelegate() == null) {
			return new OAuthKeys(null, null, null, null, null);
		}

		return RequestDelegateManager.utility().getOAuthDelegate().resolveKeys(type);
	}
}
