/*
 * Runs an account sign-in inside a browser view, with a full-size loading overlay on top of it.
 * Sign-in ends by calling _handler on success or _errorHandler on failure. For DEMO, loadRequest
 * fetches a demo token directly. For any other provider, it starts an OAuth login in the browser
 * and watches URL changes and a timeout to decide when to hide the overlay or show an error with
 * retry. On success the Lorvotor token is published to the OAuth delegate and exchanged for linked
 * provider tokens; account JSON is built from them and stored with one upsert request.
 * _currentRequest always holds the request in flight, so that retry and unload can cancel it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CloudSignInWebViewController extends BrowserViewController {

    public CloudSignInWebViewController(CloudProviderType provider, ExecutionBlock handler, ExecutionBlock errorHandler){
        _handler = handler;
        _errorHandler = errorHandler;
        _provider = provider;
        
        
    }
    
    /**
     * Provider chosen by the caller. It selects the DEMO or browser path, the browser mode and the
     * timeout in loadRequest, and it is the fallback in getProviderType.
     */
    CloudProviderType _provider;
    
    /**
     * Prefix that marks identity-provider pages in isIGUrl. While the browser stays on such pages
     * the overlay is kept up.
     */
    final static String idp_Url = "https://iam.";
    
     ExecutionBlock _handler;
    
     ExecutionBlock _errorHandler;
    
    /**
     * The single request in flight at each stage: login, provider token or upsert. Success paths
     * null it before moving on, so that a later unload does not cancel a request that has already
     * completed.
     */
    Request _currentRequest;
    
    /**
     * True from the start of a browser login until urlChanged first accepts a URL. That check then
     * hides the overlay once.
     */
    boolean _isLoadingSignInScreen = false;
    /**
     * Set by the login request's token-loading callback; while it is true, navigationFailed
     * ignores every report.
     */
    boolean _isLoadingToken;
    /**
     * Created lazily in loadRequest and dropped in finishedWithError. It fires the timeout message
     * or error, and the delayed overlay hide.
     */
    CPTimer _loadingTimer;
    
    /**
     * Created in viewDidLoad; loadRequest and the callbacks dereference it, so viewDidLoad must
     * have run before them.
     */
    EMEmptyStateView _loadingView;
    
    @Override
    public void viewWillDisappear(boolean animated){
        super.viewWillDisappear(animated);
        
    }
    
            
    @Override
    public void viewDidAppear(boolean animated){
        super.viewDidAppear(animated);
        
        
        
        setTitle(CloudProviderTypeUtility.convertTypeToTitle(_provider));
    }

    /**
     * Nulls the request first, because finishedWithError calls unload, which would otherwise
     * cancel the request that just failed.
     */
    void getDemoTokenError() {
                _currentRequest = null;
                finishedWithError();
    }

    @Override
    protected void loadRequest()
    {
        // DEMO skips the browser: one request fetches a demo token and passes it to
        // receivedIGDemoToken.
        if (_provider == CloudProviderType.DEMO)
        {
            showLoadingScreen();
            _currentRequest = new LorvotorGetDemoTokenRequest(new RequestSuccessBlock() {

                @Override
                public void invoke(RequestBase request, Object context) {
                    receivedIGDemoToken((TokenObject)context);
                }
            }, new RequestErrorBlock() {

                @Override
                public void invoke(RequestBase request, CloudError er) {
                    getDemoTokenError();
                }

            });
            _currentRequest.execute();
        }
        else
        {
            // Keys are always resolved for LORVOTOR. The chosen provider is passed separately
            // as the login provider type.
            LorvotorOAuthProvider provider = new LorvotorOAuthProvider(RequestDelegateManager.utility().getOAuthDelegate().resolveKeys(CloudProviderType.LORVOTOR));
            provider.setLoginProviderType(_provider);
            LorvotorOAuthLoginRequest request = new LorvotorOAuthLoginRequest(getBrowser(), provider, new RequestSuccessBlock() {

                @Override
                public void invoke(RequestBase request, Object context) {
                    receivedIGToken((TokenObject)context);
                }
            }, new RequestErrorBlock() {

                @Override
                public void invoke(RequestBase request, CloudError er) {
                    // Login errors are reported to the user, then the error exit runs.
                    EMUtility.handleError(getView(),request, er);
                    finishedWithError();
                }

            },  new ExecutionBlock() {

                @Override
                public void invoke() {
                    // From the moment the token starts loading, navigation failures are ignored
                    // and the overlay covers the browser.
                    _isLoadingToken = true;
                    showLoadingScreen();
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    showLoadingScreen();
                }
            });
            request.setToggleEmptyStateBlock(new ExecutionBoolBlock(){

                @Override
                public void invoke(boolean value) {
                    // Passes the request's empty-state toggle on to toggleEmptyState, with retry
                    // as its action.
                    toggleEmptyState(value, new ExecutionBlock(){

                        @Override
                        public void invoke() {
                            retry();
                        }
                        
                    });
                }


            });

            // The Google providers sign in through the native browser instead of the embedded one.
            if(_provider == CloudProviderType.GOOGLE ||
               _provider == CloudProviderType.GOOGLE_ANALYTICS ||
               _provider == CloudProviderType.GOOGLE_ADS)
               request.setUseNativeBrowser(true);
            // Set before execute so that the first URL change reported by the request is checked
            // in urlChanged.
            _isLoadingSignInScreen = true;
            request.setUrlChanged(new StringBlock()
            {
               @Override
               public void invoke(String newUrl)
               {
                   urlChanged(newUrl);
               }
            });
            request.setNavigationFailed(new ExecutionBoolBlock() {

                @Override
                public void invoke(boolean value) {
                    navigationFailed(value);
                }
            });
            if (_loadingTimer == null)
                _loadingTimer = new CPTimer();
            // Apple on Mac waits 1 second and then says the login opened in a browser, with a
            // retry action. Every other provider waits 10 seconds and then calls
            // navigationFailed(true), which shows the load error unless token loading has begun.
            if (_provider == CloudProviderType.APPLE && PlatformInfo.getType() == PlatformType.MAC)
            {
                _loadingTimer.startAndFireOnce(1.0, new ExecutionBlock() {

                    @Override
                    public void invoke() {
                       displayBrowserOpenedMessage();
                    }
                });
            }
            else
            {
                _loadingTimer.startAndFireOnce(10.0, new ExecutionBlock() {

                    @Override
                    public void invoke() {
                       navigationFailed(true);
                    }
                });
            }
            
            _currentRequest = request;

            _currentRequest.execute();
            // Raises the overlay above the browser once the request has started.
            _loadingView.bringToFront();
        }
    }

    
    /**
     * Does nothing once token loading has started. A failure replaces the progress with an error
     * message and a retry action; a non-failure report closes the controller.
     */
    void navigationFailed(boolean isFailed)
    {
        if (_isLoadingToken)
            return;
        if (isFailed)
        {
            _loadingView.hideProgress();
            _loadingView.showAddAction();
            _loadingView.updateEmptyState(EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingSignInScreenErrorTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingSignInScreenErrorSubTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.retry), null);
        }
        else
        {
            close();
        }
    }
    
    /**
     * Replaces the progress with a hint that sign-in continues in an opened browser, plus a retry
     * action.
     */
    void displayBrowserOpenedMessage()
    {
        _loadingView.hideProgress();
        _loadingView.showAddAction();
        _loadingView.updateEmptyState(EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.openedBrowserLogin), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cantFindLoginScreen), NativeEMLocalizeUtil.localize(EMLocalizationKeys.retry), null);

    }
    
    private boolean isIGUrl(String url)
    {
        // True for one fixed home-page URL or for any URL that starts with idp_Url. A null URL is
        // never an identity page.
        return url != null && (url.equals("https://www.vendor.example/") || NativeStringUtility.startsWith(url, idp_Url));
    }
    
    
    void urlChanged(String newUrl)
    {
        // Acts once per load. The first URL outside the identity pages, or any URL for
        // LORVOTOR itself, clears the flag and hides the loading view 1.5 seconds later.
        if (_isLoadingSignInScreen && (!isIGUrl(newUrl) || _provider == CloudProviderType.LORVOTOR))
        {
            _isLoadingSignInScreen = false;
            _loadingTimer.startAndFireOnce(1.5, new ExecutionBlock() {

                @Override
                public void invoke() {
                    hideLoadingView();
                }
            });
            
        }
    }
    
    void hideLoadingView()
    {
        _loadingView.setIsHidden(true);
    }
    
    /**
     * Restarts the login only when a request is in flight: that request is cancelled and
     * loadRequest runs again. The overlay is then reset to progress with the default subtitle,
     * which overrides what loadRequest set.
     */
    void retry()
    {
        if (_currentRequest != null)
        {
            _currentRequest.cancel();
            loadRequest();
        }
        _loadingView.showProgress();
        _loadingView.hideAddAction();
        _loadingView.updateEmptyState(EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateSigningInTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingSignInScreenSubTitle));
    }
    
    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        
        // The view's action callback, exposed by the failure and browser-opened states through
        // showAddAction, calls retry.
        _loadingView = new EMEmptyStateView(null, EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateSigningInTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingSignInScreenSubTitle), true, null, null, new ObjectBlock()
            {
                @Override
                public void invoke(Object param)
                {
                    retry();
                }
            });
        _loadingView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _loadingView.hideAddAction();
        getView().addView(_loadingView);
    }

    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height); 

        
        // The overlay always fills the controller's whole view.
        getView().measureView(_loadingView, 0,0, width, height, 1.0);        
        
        
    }
    
    
    /**
     * Unhides and raises the overlay in its progress state, using the sign-in manager's subtitle
     * instead of the default one.
     */
    private void showLoadingScreen()
    {
        _loadingView.hideAddAction();
        _loadingView.showProgress();
        _loadingView.updateEmptyState(EMUtility.signInManager().getSigningInIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateSigningInTitle), EMUtility.signInManager().getSigningInSubtitle());
        _loadingView.setIsHidden(false);
        _loadingView.bringToFront();
    }
    
    
    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }
    
    @Override
    public boolean getHasNavBar()
    {
        return true;
    }
    
    /**
     * The token state is recorded as LORVOTOR, but the account is stored with provider DEMO.
     * Name and id come from the access token's "name" and "sub" claims.
     */
    private void receivedIGDemoToken(TokenObject token)
    {
        _currentRequest = null;
        
        TokenState state = new TokenState();
        state.setToken(token);
        state.setProvider(CloudProviderType.LORVOTOR);
        
        if (RequestDelegateManager.utility().getOAuthDelegate() != null)
            RequestDelegateManager.utility().getOAuthDelegate().tokenStateUpdated(state);
        // Claims here come from the access token, not from the ID token as in
        // receivedProviderToken.
        CPJSONObject idPayload = TokenState.convertPayloadToJSON(token.getAccessToken());
        ArrayList accounts = new ArrayList();
        CPJSONObject userState = new CPJSONObject();
        userState.add("name", idPayload.resolveStringForKey("name"));
        userState.add("email", idPayload.resolveStringForKey("email"));
        
        CPJSONObject cloudAccount = new CPJSONObject();
        cloudAccount.add("token", token.getJSONObject());
        CloudProviderType pt = CloudProviderType.DEMO;
        // The provider is stored in its int form through convertTypeToInt.
        cloudAccount.add("provider", CloudProviderTypeUtility.convertTypeToInt(pt));
        cloudAccount.add("id", idPayload.resolveStringForKey("sub"));
        cloudAccount.add("userInfo", getAccountUserInfoFromProvider(token, pt, idPayload).getJSONObject());
        
        accounts.add(cloudAccount.getJSONObject());
        cloudAccountInfoReceived(state, accounts, userState);
    }
    
    private void receivedIGToken(TokenObject token)
    {
        _currentRequest = null;
        
        TokenState state = new TokenState();
        state.setToken(token);
        state.setProvider(CloudProviderType.LORVOTOR);
        
        if (RequestDelegateManager.utility().getOAuthDelegate() != null)
            RequestDelegateManager.utility().getOAuthDelegate().tokenStateUpdated(state);
        
        // The Lorvotor token is published to the delegate first, then exchanged for the linked
        // provider tokens.
        getProviderToken(state);
    }
    
    private void getProviderToken(final TokenState state)
    {
        // On success the linked provider tokens go to receivedProviderToken. On error the error is
        // reported and finished still runs, so the success handler is called without any upsert.
        _currentRequest = new LorvotorGetProviderToken(state, 
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object context)
                    {
                        receivedProviderToken(state, (ArrayList<TokenObject>)context);
                    }
                }, new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError er) 
                    {
                        EMUtility.handleError(getView(),request, er);
                        finished();   
                    }

                    
                });
        _currentRequest.execute();
            
    }
    
    private void receivedProviderToken(TokenState state, ArrayList<TokenObject> providerTokens)
    {
        // User info comes from the ID token claims. The name joins the given and family names with
        // one space, so "A" and "B" give "A B".
        CPJSONObject idPayload = TokenState.convertPayloadToJSON(state.getToken().getIDToken());
        
        ArrayList accounts = new ArrayList();
        CPJSONObject userState = new CPJSONObject();
        userState.add("name", idPayload.resolveStringForKey("given_name") + " " + idPayload.resolveStringForKey("family_name"));
        userState.add("preferred_username", idPayload.resolveStringForKey("preferred_username"));
        userState.add("email", idPayload.resolveStringForKey("email"));
        userState.add("customerId", idPayload.resolveStringForKey("CustomerId"));
        userState.add("sid", idPayload.resolveStringForKey("sid"));
        userState.add("identityprovider", idPayload.resolveStringForKey("identityprovider"));
        
        for (int i =0; i < providerTokens.size(); i++)
        {
            TokenObject to = providerTokens.get(i);
            // Tokens flagged requiresRefresh are left out; if every token is flagged, the upsert
            // still runs with an empty account list.
            if (to.resolveBoolForKey("requiresRefresh"))
                continue;
            CloudProviderType pt = getProviderType(to);
            CPJSONObject cloudAccount = new CPJSONObject();
            cloudAccount.add("token", to.getJSONObject());
            cloudAccount.add("provider", pt);
            cloudAccount.add("isLogin", true);
            cloudAccount.add("userInfo", getAccountUserInfoFromProvider(to, pt, idPayload).getJSONObject());
            cloudAccount.add("id", to.resolveStringForKey("providerUserId"));
            accounts.add(cloudAccount.getJSONObject());
        }

        cloudAccountInfoReceived(state, accounts, userState);
    }
    
    
    /**
     * Builds user info in each provider's own profile field names, from the ID payload and the
     * token's providerUserId. Providers other than MICROSOFT, GOOGLE and DEMO get an empty object.
     */
    private CPJSONObject getAccountUserInfoFromProvider(TokenObject token, CloudProviderType provider, CPJSONObject idPayload)
    {
        CPJSONObject obj = new CPJSONObject();
        String first = idPayload.resolveStringForKey("given_name");
        String last = idPayload.resolveStringForKey("family_name");
        String email = idPayload.resolveStringForKey("email");
        String id = token.resolveStringForKey("providerUserId");
        String name = first + " " + last;
        
        if (provider == CloudProviderType.MICROSOFT)
        {
            obj.setValueForKey("displayName", name);
            obj.setValueForKey("givenName", first);
            obj.setValueForKey("surname", last);
            obj.setValueForKey("mail", email);
            obj.setValueForKey("id", id);
        }
        if (provider == CloudProviderType.GOOGLE)
        {
            obj.setValueForKey("sub", id);
            obj.setValueForKey("name", name);
            obj.setValueForKey("given_name", first);
            obj.setValueForKey("family_name", last);
            obj.setValueForKey("email", email);
        }
        if (provider == CloudProviderType.DEMO)
        {
            // For DEMO the payload is the access token's, so its single name claim is used instead
            // of the joined name.
            obj.setValueForKey("name", idPayload.resolveStringForKey("name"));
            obj.setValueForKey("email", email);
        }
        
        return obj;
    }
    
    /**
     * Maps the token's provider string to a type. Null, or any value other than "Google" or
     * "Microsoft", falls back to _provider, so "Google" gives GOOGLE and "Apple" gives _provider.
     */
    private CloudProviderType getProviderType(TokenObject to){
        String type = to.resolveStringForKey("provider");
        if (type == null) {
            return this._provider;
        }
        if (type.equals("Google"))  {
            return CloudProviderType.GOOGLE;
        }
        if (type.equals("Microsoft")) {
            return CloudProviderType.MICROSOFT;
        }
        return this._provider;
    }
    
    /**
     * Final step on both paths: sends the token state, accounts and user info in one upsert
     * request.
     */
    private void cloudAccountInfoReceived(final TokenState state, ArrayList accounts, CPJSONObject userInfo)
    {
        _currentRequest = new LorvotorUpsertUserTokenStateRequest(state, accounts, userInfo, 
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object context)
                    {
                        finished();
                    }
                }, new RequestErrorBlock()
        {

            @Override
            public void invoke(RequestBase request, CloudError er)
            {
                // A 401 means the account is not activated, so an alert is shown and the error
                // handler runs after it. A 410 sets the token's expiration time to 1; it and every
                // other error code then end in finished, just like a success.
                if (er.getErrorCode() == 401)
                {
                    finishedWithAccountNotActivatedError();
                }
                else
                {
                    if (er.getErrorCode() == 410)
                    {
                        state.getToken().setExpirationTime(1);
                    }
                    finished();
                }
            }
        });
        _currentRequest.execute();
    }
    
    /**
     * Success exit: drops the request reference, hides the overlay and calls the success handler
     * if one is set. It neither stops the timer nor unloads.
     */
    private void finished()
    {
        _currentRequest = null;
        _loadingView.setIsHidden(true);
        if (_handler != null)
        {
            _handler.invoke();
        }
    }
    
    private void finishedWithAccountNotActivatedError()
    {
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidAccountTitle);
        // Puts the product name into the %@ slot and turns literal backslash-n sequences in the
        // localized text into newlines.
        String message = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidAccountMessage), "%@", EMUtility.getProductName()), "\\n", "\n");
        // The error exit runs only from the alert's button callback.
        CPPopupManager.alert(getView(), title, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut), null, new ObjectBlock()
        {
            @Override
            public void invoke(Object context)
            {
                finishedWithError();
            }
        });
    }
    
    
    /**
     * Error exit: hides the overlay, stops and drops the timer (loadRequest creates a new one if
     * it runs again), and unloads, which cancels any request still held. Only then does it call
     * the error handler.
     */
    private void finishedWithError()
    {
        _loadingView.setIsHidden(true);
        if (_loadingTimer != null)
        {
            _loadingTimer.stop();
            _loadingTimer = null;
        }
        unload();
        if (_errorHandler != null)
            _errorHandler.invoke();
        
    }

    /**
     * Besides the base unload, unloads the overlay and cancels the request in flight.
     */
    @Override
    public void unload(){
        super.unload();
        if (_loadingView != null)
            _loadingView.unload();
        if (_currentRequest != null)
        {
            _currentRequest.cancel();
            _currentRequest = null;
        }
    }

}
