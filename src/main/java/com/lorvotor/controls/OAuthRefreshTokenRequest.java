/*
 * Refreshes a stored token by reusing the token request with the saved refresh token sent under
 * the refresh_token key. Two-legged providers instead ask for client_credentials with GET and no
 * code. On success the new token replaces the one in the TokenState, then the delegate is told,
 * the base success runs, and the state callback is told last. Errors pass through the base first,
 * then the callback.
 */
package com.lorvotor.controls;

public class OAuthRefreshTokenRequest extends OAuthGetTokenRequest {
    TokenState _state;

    public OAuthRefreshTokenRequest(String name, TokenState state, OAuthProvider provider, OAuthTokenStateCallback tokenStateCallback) {
        this(name, state, provider, RequestDelegateManager.utility().getOAuthDelegate(), tokenStateCallback);
    }
    public OAuthRefreshTokenRequest(String name, TokenState state, OAuthProvider provider, OAuthDelegate oauthDelegate, OAuthTokenStateCallback tokenStateCallback) {
        // No redirect address and no success or error blocks; results reach callers through the
        // delegate and the callback.
        super(name, provider, null, null, null);
        _state = state;
        setCode(provider.isTwoLegged() ? null : _state.getToken().getRefreshToken());
        _oauthDelegate = oauthDelegate;
        _tokenStateCallback = tokenStateCallback;
    }

    public String resolveGrantType()
    {
        return getProvider().isTwoLegged() ? "client_credentials" : "refresh_token";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        if (getProvider().isTwoLegged()) { return SessionHTTPMethod.GET; }
        return super.resolveHTTPMethod();
    }

    OAuthDelegate _oauthDelegate;

    OAuthTokenStateCallback _tokenStateCallback;

    public void success(Object data) {
        CPJSONObject json = (CPJSONObject)data;
        TokenObject token = new TokenObject(json);
        _state.setToken(token);

        // A response without a refresh token keeps the one just sent, so the next refresh can
        // still run; for two-legged providers that value is null.
        if (token.getRefreshToken() == null) {
            token.setValueForKey("refresh_token", (Object)getCode());
        }

        if (_oauthDelegate != null) _oauthDelegate.tokenStateUpdated(_state);
        super.success(data);

        if (_tokenStateCallback != null) _tokenStateCallback.foundTokenState(_state);
    }

    public void error(CloudError error) {
        super.error(error);

        if (_tokenStateCallback != null) {
            _tokenStateCallback.tokenStateError(error);
        }
    }

    public boolean shouldIncludeScope()
    {
        return false;
    }



    public String resolveCodeKey()
    {
        return "refresh_token";
    }

}
