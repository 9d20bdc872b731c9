/*
 * Drives an OAuth authorization-code sign-in in a browser. The request's URL, GET method and query
 * all come from the provider, and login() creates the session task and hands its web request to
 * the browser with this object as delegate. The browser reports each visited URL through
 * checkURLForAccessCode. A URL starting with the redirect address has its code exchanged by an
 * OAuthGetTokenRequest, and the token is then reported through success, optionally after a browser
 * logout. The PKCE verifier made while building the query is kept for that exchange, so parameters
 * must be resolved before a code arrives.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class OAuthLoginRequest extends SessionRequestBase implements OAuthLoginWebRequestDelegate {
    /**
     * Invoked with true in login() when a loopback redirect is needed, and with false whenever the
     * loopback redirect address is resolved.
     */
    private ExecutionBoolBlock _toggleEmptyStateBlock;
    public ExecutionBoolBlock setToggleEmptyStateBlock(ExecutionBoolBlock value) { _toggleEmptyStateBlock = value; return value; }
    public ExecutionBoolBlock getToggleEmptyStateBlock() { return _toggleEmptyStateBlock; }
    /**
     * Invoked on the main thread with each non-null URL given to checkURLForAccessCode, before
     * that URL is tested for a code.
     */
    private StringBlock _urlChanged;
    public StringBlock setUrlChanged(StringBlock value) { _urlChanged = value; return value; }
    public StringBlock getUrlChanged() { return _urlChanged; }
    /**
     * Receives the direction flag passed to failedToNavigate; when unset, navigation failures are
     * dropped.
     */
    private ExecutionBoolBlock _navigationFailed;
    public ExecutionBoolBlock setNavigationFailed(ExecutionBoolBlock value) { _navigationFailed = value; return value; }
    public ExecutionBoolBlock getNavigationFailed() { return _navigationFailed; }
    private boolean _useNativeBrowser;
    private Object _browser;
    protected Object getBrowser() {
        return _browser;
    }
    private OAuthProvider _provider;
    private String _hintEmail;
    private boolean _logoutFirst;
    /**
     * Set by resolveParams when PKCE is on and sent with the code exchange; each call to
     * resolveParams replaces it.
     */
    private String _codeVerifier;
    /**
     * Passed to the browser utility together with the login page in login().
     */
    private String _setHintEmailJavascript;

    private boolean _usePKCE; // Proof of Key for Code Exchange
    
    public boolean setLogoutFirst(boolean value) { _logoutFirst = value; return value; }
    public boolean getLogoutFirst() { return _logoutFirst; }
    public OAuthProvider getAuthProvider() { return _provider; }

    public boolean setUsePKCE(boolean value) { _usePKCE = value; return value; }
    public boolean getUsePKCE() { return _usePKCE; }

    public OAuthLoginRequest(
            final String name, Object browser, final OAuthProvider provider,
            final RequestSuccessBlock success, final RequestErrorBlock error
    ) {
        super(name, success, error);
        _browser = browser;
        _provider = provider;
        // Success is reported straight away unless setLogoutFirst turns on the browser logout
        // step.
        _logoutFirst = false;
    }
    public OAuthLoginRequest(
            final String name, Object browser, String hintEmail, final OAuthProvider provider,
            final RequestSuccessBlock success, final RequestErrorBlock error
    ) {
        super(name, success, error);
        _browser = browser;
        _provider = provider;
        _hintEmail = hintEmail;
        _logoutFirst = false;
    }

    public boolean setUseNativeBrowser(boolean value) { _useNativeBrowser = value; return value; }
    public boolean getUseNativeBrowser() { return _useNativeBrowser; }
    public boolean shouldUseNativeBrowser() { return getUseNativeBrowser(); }

    public String resolveBaseURL() {
        return this._provider.getAuthURL();
    }

    public String resolveAction() {
        return this._provider.getAuthAction();
    }

    @Override
    public boolean uRLEncodeParams() {
        return this._provider.shouldURLEncodeParams();
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    /**
     * Builds the authorization query. Scope, response_mode, state and login_hint are added only
     * when present, and an empty hint is skipped too. The provider is handed the finished map last
     * to add its own entries.
     */
    public HashMap resolveParams() {
        HashMap toReturn = new HashMap();
        OAuthProvider provider = this._provider;

        toReturn.put("response_type", "code");
        toReturn.put("client_id", provider.getClientID());
        toReturn.put("redirect_uri", getRedirectURI());

        String scope = provider.getScope();
        if (scope != null) {
            toReturn.put("scope", scope);
        }

        String responseMode = provider.getResponseMode();
        if (null != responseMode) {
            toReturn.put("response_mode", responseMode);
        }

        String state = provider.getState();
        if (null != state) {
            toReturn.put("state", state);
        }

        String hintEmail = _hintEmail;
        if (null != hintEmail && hintEmail.length() > 0) {
            toReturn.put("login_hint", _hintEmail);
        }

        // The verifier stays in a field because processAccessCode sends it with the code; only the
        // S256 challenge derived from it goes in this query.
        if (getUsePKCE()) {
            _codeVerifier = NativePKCEUtility.generateCodeVerifier();
            toReturn.put("code_challenge", NativePKCEUtility.getCodeChallenge(_codeVerifier));
            toReturn.put("code_challenge_method", "S256");
        }

        provider.addAdditionalAccessCodeParams(toReturn);

        return toReturn;
    }

    protected boolean isLoopbackRedirectRequired() {
        OAuthProvider provider = _provider;
        return provider != null && provider.isLoopbackRedirectRequired();
    }

    /**
     * Invokes the toggle block with false, then returns the provider's ordinary redirect address;
     * getRedirectURI calls it while the query is built.
     */
    protected String startLoopbackRedirect() {
        if (getToggleEmptyStateBlock() != null) {
            final ExecutionBoolBlock block = getToggleEmptyStateBlock();
            block.invoke(false);

        }
        OAuthProvider provider = _provider;
        String uri = provider.getRedirectURI();
        return uri;
    }

    private String getRedirectURI() {
        if (isLoopbackRedirectRequired()) {
            return startLoopbackRedirect();
        }
        else {
            return _provider.getRedirectURI();
        }
    }

    @Override
    public void execute() {
       this.login();
    }

    /**
     * Called after the browser logout completes, or directly when there is no logout URL; reports
     * the token saved by successWithToken.
     */
    @Override
    public void logoutFinished() {
        super.success(_token);
    }

    /**
     * With no logout URL from the provider, the browser step is skipped and success is reported at
     * once.
     */
    protected void logout(String url) {
        if (url != null) {
            NativeRequestUtility.utility().logoutInBrowser(url, this._browser, this);
        }
        else {
            this.logoutFinished();
        }
    }

    protected void logout()  {
        this.logout(_provider.getLogoutUrl(_token));
    }

    TokenObject _token;
    OAuthGetTokenRequest _getTokenRequest;

    /**
     * Only one exchange runs at a time, so a code arriving while _getTokenRequest is set is
     * ignored. The field is cleared on error here and on success in foundToken, so a later code
     * can start a new exchange.
     */
    public void processAccessCode(String accessCode, String fromURL) {
        if (_getTokenRequest == null) {
        _getTokenRequest = new OAuthGetTokenRequest("GetToken", 
            _provider, fromURL, 
            new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object data) {

                foundToken((OAuthGetTokenRequest)request, (CPJSONObject)data);
            }
            }, 
            new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error){
                _getTokenRequest = null;
                OAuthLoginRequest.this.error(error);
            }
            });
        _getTokenRequest.setCode(accessCode);
        _getTokenRequest.setCodeVerifier(_codeVerifier);
        
        _getTokenRequest.execute();
        }
    }

    public void foundToken(OAuthGetTokenRequest request, CPJSONObject json) {
        _getTokenRequest = null;
        this.successWithToken(createToken(json));
    }

    /**
     * With _logoutFirst set, the token is held in _token and success waits for logoutFinished.
     */
    public void successWithToken(TokenObject token) {
        if (_logoutFirst) {
            _token = token;
            logout();
        } else {
            super.success(token);
        }
    }

    protected TokenObject createToken(CPJSONObject json) {
        return new TokenObject(json);
    }

    /**
     * Returns true only when the URL carries a code and its state is accepted; the token exchange
     * then continues asynchronously.
     */
    public boolean processOAuthCallback(String url, final String fromURL) {
        HashMap queryParams = CPStringUtility.getQueryParametersDictionary(url);
        String code = (String)queryParams.get("code");
        if (code != null && stateMatches(queryParams)) {
            processAccessCode(code, fromURL);
            return true;
        }
        else {
            // A callback without "code", or whose state differs from the one sent, is reported as
            // an error on the main thread. Returning false tells the caller that no usable code was
            // found.
            final HashMap queryParams_f = queryParams;
            NativeThreadUtility.executeOnMainThread(new  ExecutionBlock() {
                public void invoke() {

                    error(new CloudError(cloudErrorMessage(queryParams_f), null));
                }

            });
            return false;
        }
    }

    /**
     * With no state configured on the provider, any callback passes. Otherwise the returned state
     * must equal it exactly, and a missing one fails.
     */
    private boolean stateMatches(HashMap qparams) {
        String expected = _provider.getState();
        return expected == null || expected.equals(qparams.get("state"));
    }

    /**
     * With error=access_denied and no error_description, this yields "Authentication failed. OAuth
     * error: access_denied. Detail: n/a"; with no error parameter it yields "unknown error".
     */
    private static String cloudErrorMessage(HashMap qparams) {
        String toReturn = "unknown error";
        Object errorCode = qparams.get("error");
        if (errorCode != null) {
            String code = (String)errorCode;
            Object errDesc = qparams.get("error_description");
            toReturn = "Authentication failed. OAuth error: " + code + ". Detail: " + (errDesc != null ? (String)errDesc : "n/a");
        }
        return "" + toReturn;
    }

    public boolean checkURLForAccessCode(final String url, String fromURL) {
        if (url != null) {
            final String requestUrl = url;

            if(getUrlChanged() != null) {
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                    public void invoke() {
                        getUrlChanged().invoke(requestUrl);
                    }
                });
            }

            // Without an explicit address, the provider's redirect URI is the prefix to look for.
            if (fromURL == null) {
                fromURL = _provider.getRedirectURI();
            }

            if (fromURL != null) {
                if (NativeStringUtility.indexOf(requestUrl.toLowerCase(), fromURL.toLowerCase()) == 0) {
                    return processOAuthCallback(url, fromURL);
                }
            }
        }

        return false;
    }

    public void failedToNavigate(boolean forward) {
        if (getNavigationFailed() != null)
            getNavigationFailed().invoke(forward);
    }

    public String setHintEmail(String value) { _hintEmail = value; return value;}
        public String getHintEmail() { return _hintEmail; }
    public String setSetHintEmailJavascript(String value) { _setHintEmailJavascript = value; return value;}
        public String getSetHintEmailJavascript() { return _setHintEmailJavascript; }

    /**
     * If createSession yields no task, nothing is loaded and the toggle block is not invoked.
     */
    protected void login() {
        SessionTask task = this.createSession();
        if (task == null) return;

        if (isLoopbackRedirectRequired() && getToggleEmptyStateBlock() != null) {
            getToggleEmptyStateBlock().invoke(true);
        }

        NativeRequestUtility.utility().loadURLInBrowser(task.request.webRequest, this._browser, this, _setHintEmailJavascript);
    }


}
