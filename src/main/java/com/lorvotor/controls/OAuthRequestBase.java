/*
 * Base for API requests authorized by a TokenState. The access token goes in a Bearer header, the
 * provider is resolved from the state and cached, and responses come back as raw strings.
 * execute() first refreshes the token through the state, passing this request, when elevated
 * permissions lack admin consent or the token has expired; otherwise the request runs directly.
 * Untyped 401 and 403 errors are retagged as needing OAuth authorization before being passed on.
 */
package com.lorvotor.controls;

public abstract class OAuthRequestBase extends SessionRequestBase implements IOAuthRequest {

    private TokenState _tokenState;
    public TokenState setTokenState(TokenState value) { _tokenState = value; return value; }
    public TokenState getTokenState() { return _tokenState; }

    public OAuthRequestBase(
        String name, TokenState token,
        RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, success, error);
        _tokenState = token;
    }

    public OAuthRequestBase(
        String name, TokenState token,
        RequestSuccessBlock success, RequestErrorBlock error,
        SessionRequestProgressUpdateBlock progressUpdate, SessionRequestFileDownloadedBlock fileDownload)
    {
        super(name, success, error, progressUpdate, fileDownload);
        _tokenState = token;
    }

    protected abstract OAuthProvider resolveProvider(TokenState state);

    private OAuthProvider _provider;

    public OAuthProvider getProvider() {
        // A null result is not cached, so resolveProvider runs again on the next call.
        if(_provider == null) {
            _provider = resolveProvider(_tokenState);
        }
        return _provider;
    }

    public String resolveAuthorization() {
        // Without a token state, no Authorization value is produced.
        if (_tokenState == null) { return null; }
        return "Bearer " + _tokenState.getToken().getAccessToken();
    }

    public boolean requireElevatedPermissions() {
        return false;
    }

    public boolean hasAdminConsent()
    {
        return false;
    }

    public void execute() {
        // The consent check comes before expiry, so a request needing elevated permissions without
        // consent refreshes even with a valid token.
        boolean updateAdminConsent = requireElevatedPermissions() && !hasAdminConsent();
        if (updateAdminConsent) {
            getTokenState().refreshToken(this, updateAdminConsent);
        } else if (_tokenState != null && _tokenState.getToken().isExpired()) {
            _tokenState.refreshToken(this, hasAdminConsent());
        } else {
            super.execute();
        }
    }

    @Override
    public Object processStringResponse(String responseString) {
        return responseString;
    }

    @Override
    public boolean uRLEncodeParams() {
        return this.getProvider().shouldURLEncodeParams();
    }

    @Override
    public void error(CloudError error) {
        // A 401 with NO_TYPE becomes NEEDS_OAUTHORIZE, while a 403 that already has a type keeps
        // it.
        if (error.getErrorType() == CloudErrorType.NO_TYPE && ((error.getErrorCode() == 401) || (error.getErrorCode() == 403))) {
            error.setErrorType(CloudErrorType.NEEDS_OAUTHORIZE);
        }

        super.error(error);
    }
}
