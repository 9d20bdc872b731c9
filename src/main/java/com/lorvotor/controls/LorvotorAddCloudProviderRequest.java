/*
 * Adds a cloud provider connection in stages around an OAuth browser login. execute may first
 * start a loopback redirect, then fetches login info; on success that info is stored and the
 * inherited OAuth flow opens the URL given by resolveURL. checkURLForAccessCode watches each
 * browser URL, and a providerId query parameter starts a link request that returns a token state.
 * The token state is saved to the user file, or, for SharePoint with a subsite set, the subsite is
 * validated first and saved with it. Each pending request field is cleared when its callback runs,
 * and the login-URL and link callbacks do nothing once their field is null.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/** @hidden @internal */
public class LorvotorAddCloudProviderRequest extends OAuthLoginRequest {

    /**
     * Set only while login info is being fetched; getLoginUrlSuccess and getLoginUrlError act only
     * when it is non-null, and cancel clears it.
     */
    LorvotorGetProviderLoginURLRequest _getLoginUrlRequest;
    LorvotorLinkProviderRequest _getLinkRequest;
    Request _validateUrlRequest;

    /**
     * Login info from the first stage: resolveURL reads its URL, and processProviderId reads its
     * session id.
     */
    ProviderLoginInfo _info;
    CloudProviderType _cloudProvider;

    CloudFileManager _cloudFileManager;

    private String _resource;
    private String _subsiteResource;

    /**
     * When non-empty, a browser URL starting with this prefix is reloaded at the final redirect
     * URL with the same query string.
     */
    private String _intermediateRedirectUrl;

    private String _finalRedirectUrl;

    /**
     * Set when the intermediate redirect is loaded, so later URLs with the same prefix are not
     * redirected again.
     */
    private boolean _intermediateUrlFound;

    public LorvotorAddCloudProviderRequest(CloudProviderType provider, Object sender, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("AddCloudProvider", sender, null, successBlock, errorBlock);


        _cloudProvider = provider;
    }

    public String setResource(String resource) {
        _resource = resource;

        return _resource;
    }

    public String getResource() {
        return _resource;
    }

    public String setSubsiteResource(String subsiteResource) {
        _subsiteResource = subsiteResource;

        return _subsiteResource;
    }

    public String getSubsiteResource() {
        return _subsiteResource;
    }

    public String setIntermediateRedirectUrl(String intermediateRedirectUrl) {
        _intermediateRedirectUrl = intermediateRedirectUrl;

        return _intermediateRedirectUrl;
    }

    public String getIntermediateRedirectUrl() {
        return _intermediateRedirectUrl;
    }

    public String setFinalRedirectUrl(String finalRedirectUrl) {
        _finalRedirectUrl = finalRedirectUrl;

        return _finalRedirectUrl;
    }

    public String getFinalRedirectUrl() {
        return _finalRedirectUrl;
    }

    @Override
    public void execute() {

        String loopbackUrl = null;

        // Stays null unless this platform and provider need a loopback redirect; the login-URL
        // request receives it either way.
        if(isLoopbackRedirectRequired()) {

            loopbackUrl = startLoopbackRedirect();
        }

        _getLoginUrlRequest = new LorvotorGetProviderLoginURLRequest(_cloudProvider, loopbackUrl, new RequestSuccessBlock() {

            @Override
            public void invoke(RequestBase request, Object document) {

                getLoginUrlSuccess((ProviderLoginInfo)document);
            }
        }, new RequestErrorBlock() {

            @Override
            public void invoke(RequestBase request, CloudError error) {

                EMUtility.handleError(null, request, error);
                getLoginUrlError(error);
            }
        });

        // Copied before execute so the login-URL request is built with the caller's resource.
        _getLoginUrlRequest.setResource(getResource());

        _getLoginUrlRequest.execute();
    }

    private void getLoginUrlSuccess(ProviderLoginInfo info) {
        if (_getLoginUrlRequest != null)
        {
            _getLoginUrlRequest = null;
            _info = info;
            // Runs the inherited OAuth login, which calls resolveURL, so _info must be assigned
            // before this call.
            super.execute();
        }
    }

    private void getLoginUrlError(CloudError error) {
        if (_getLoginUrlRequest != null)
        {
            _getLoginUrlRequest = null;


            error(error);
        }
    }

    @Override
    public String resolveURL() {

        // Null until the login-URL stage succeeds.
        if(_info != null) {
            return _info.getUrl();
        }

        return null;
    }

    @Override
    protected void logout() {

        // A null logout URL sends the flow straight to login instead.
        String logoutUrl = LorvotorOAuthProvider.resolveLogoutURLForType(_cloudProvider);

        if(logoutUrl != null) {

            logout(logoutUrl);

        } else {

            /// the url is null if the oauth logout is not supported.  just log back into the url
            login();

        }
    }
    private void processProviderId(String providerId) {
        // The session id from the login stage goes to the server with the provider id taken from
        // the redirect URL.
        _getLinkRequest = new LorvotorLinkProviderRequest(_info.getSessionId(), providerId, new RequestSuccessBlock() {

            @Override
            public void invoke(RequestBase request, Object document) {

                final TokenState state = (TokenState)document;

                // A reply with no token state, or a token state with no token, is logged and
                // reported as a CloudError instead of linking.
                if(state != null && (state.getToken() != null)) {

                    getLinkRequestSuccess(state);

                } else {

                    LoggerFactory.getInstance().getLogger("LorvotorAddCloudProviderRequest")
                            .error("Invalid JSON response received in LinkProviderRequest");
                    getLinkRequestError(new CloudError("Add Cloud provider failed, invalid JSON response", null));
                }
            }
        }, new RequestErrorBlock() {

            @Override
            public void invoke(RequestBase request, CloudError error) {

                EMUtility.handleError(null, request, error);
                getLinkRequestError(error);
            }
        });


        _getLinkRequest.execute();

    }
    private void getLinkRequestSuccess(final TokenState tokenState) {
        if (_getLinkRequest != null) {

            final ProviderTokenState providerState = new ProviderTokenState(tokenState);


            // The subsite check runs only for SharePoint when a subsite resource is set and the
            // feature is supported; every other case saves the link at once.
            if(providerState.getProvider() == CloudProviderType.SHARE_POINT
                    && getSubsiteResource() != null && EMFeaturesUtility.supportsSharePointSubsites()) {

                _cloudFileManager = new SharePointFileManager(tokenState);

                // The token's "resource" value is the base site; a subsite equal to it needs no
                // validation.
                String baseUrl = providerState.getTokenState().getToken().resolveStringForKey("resource");

                if(baseUrl.equals(getSubsiteResource()) == true) {

                    /// if the SharePoint subsite url is the same as the base url don't validate the subsite

                    successfulLinkRequest(tokenState, providerState);

                } else {

                    // Validation reports either an identifier and title or a CloudError; if
                    // validateUrl returns null, nothing is executed here.
                    _validateUrlRequest = _cloudFileManager.validateUrl(baseUrl, getSubsiteResource(), new DoubleStringBlock() {

                        @Override
                        public void invoke(String identifier, String title) {

                            successfulValidationRequest(identifier, title, tokenState, providerState);
                        }
                    }, new CloudErrorBlock() {

                        @Override
                        public void invoke(CloudError error) {

                            getValidationRequestError(error);
                        }
                    });

                    if (_validateUrlRequest != null) {

                        _validateUrlRequest.execute();
                    }
                }
            }
            else {

                successfulLinkRequest(tokenState, providerState);
            }
        }
    }

    private void successfulLinkRequest(final TokenState tokenState, final ProviderTokenState providerState) {
        /// First grab all the data sources for the file

        EMUserFile userFile = EMUserFileManager.getUserFile();

        // A provider already stored under the same identifier gives its data sources to the new
        // state before it is stored, so relinking keeps them.
        ProviderBase existingProvider = userFile.providerById(providerState.getIdentifier());

        if(existingProvider instanceof ProviderTokenState) {

            providerState.getTokenState().getDataSources().addAll(((ProviderTokenState)existingProvider).getTokenState().getDataSources());
        }

        userFile.addProvider(providerState);


        final EMProviderInfo info = new EMProviderInfo();
        info.providerId = providerState.getIdentifier();
        // No subsite on this path; successfulValidationRequest sets one instead.
        info.subsiteId = null;

        // Cleared before notifying and reporting success, so a later link callback or cancel does
        // nothing further.
        _getLinkRequest = null;

        EMUserFileManager.notifyUserFileUpdated("ConnectionAdded");

        new Object() {
            public void invoke() {

                success(info);
            }
        }.invoke();
    }
    private void successfulValidationRequest(final String url, final String title, final TokenState tokenState, final ProviderTokenState providerState) {

        final EMProviderInfo info = new EMProviderInfo();
        info.providerId = providerState.getIdentifier();

        _getLinkRequest = null;
        _cloudFileManager = null;
        _validateUrlRequest = null;


        EMUserFileManager.notifyUserFileUpdated("ConnectionAdded");

        new Object() {

            public void invoke() {
                // On the subsite path the provider is stored through addProviderSubsite, whose
                // return value becomes subsiteId; this happens after the update notification.
                info.subsiteId = EMUserFileManager.getUserFile().addProviderSubsite(url, null, title, providerState);

                success(info);
            }
        }.invoke();

    }

    private void getLinkRequestError(CloudError error) {
        if (_getLinkRequest != null) {

            _getLinkRequest = null;

            error(error);
        }
    }
    private void getValidationRequestError(CloudError error) {
        // Ignores a validation error once the validation request has been cleared.
        if (_validateUrlRequest != null) {

            _validateUrlRequest = null;

            error(error);
        }
    }

    @Override
    public void cancel() {

        // Base cancel runs first, then whichever sub-request is pending is cancelled and cleared.
        super.cancel();

        if (_getLinkRequest != null)
        {
            _getLinkRequest.cancel();

            _getLinkRequest = null;
        }
        if (_getLoginUrlRequest != null)
        {
            _getLoginUrlRequest.cancel();

            _getLoginUrlRequest = null;
        }
    }

    @Override
    public boolean checkURLForAccessCode(String url, String state)
    {
        if(url != null)
        {
            HashMap dictionary = CPStringUtility.getQueryParametersDictionary(url);

            // A providerId parameter ends the browser stage and returns true; access denied
            // reports an error on the main thread; any other URL may trigger the one-time
            // intermediate redirect.
            if (dictionary.containsKey("providerId"))
            {
                String providerId = (String)dictionary.get("providerId");

                processProviderId(providerId);

                return true;
            }
            else if(isAccessDenied(dictionary))
            {
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {

                        error(new CloudError("AccessDenied", null));
                    }
                });
            }
            else {

                if(_intermediateUrlFound == false && CPStringUtility.isNullOrEmpty(getIntermediateRedirectUrl()) == false)
                {
                    if(NativeStringUtility.startsWith(url, getIntermediateRedirectUrl()))
                    {
                        String queryString = CPStringUtility.getQueryString(url);

                        // For a URL with query "code=x&state=y", the page loaded is the final
                        // redirect URL followed by "?code=x&state=y".
                        final String newUrl = getFinalRedirectUrl() + "?" + queryString;

                        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                            public void invoke() {

                                _intermediateUrlFound = true;
                                NativeRequestUtility.utility().loadURLStrInBrowser(newUrl, getBrowser(), LorvotorAddCloudProviderRequest.this);
                            }
                        });
                    }
                }
            }
        }
        // Only the providerId case returns true; access denied and redirects return false.
        return false;
    }


    private boolean isAccessDenied(HashMap dictionary) {
        String error = (String)dictionary.get("error");

        // Only the exact value "access_denied" in the error parameter counts.
        return error != null && error.equals("access_denied");
    }
    

    @Override
    protected boolean isLoopbackRedirectRequired() {

        boolean required = false;

        // Off WPF a loopback redirect is never required; on WPF only the listed provider types
        // need one.
        if(PlatformInfo.getType() == PlatformType.WPF) {

            /// on WPF these providers complete OAuth through a loopback redirect
            required = _cloudProvider == CloudProviderType.GOOGLE_PROVIDER
                    || _cloudProvider == CloudProviderType.GOOGLE_ANALYTICS
                    || _cloudProvider == CloudProviderType.BIG_QUERY
                    || _cloudProvider == CloudProviderType.QUICK_BOOKS
                    || _cloudProvider == CloudProviderType.HUB_SPOT
                    || _cloudProvider == CloudProviderType.GOOGLE_ADS
                    || _cloudProvider == CloudProviderType.LINKED_IN
                    || _cloudProvider == CloudProviderType.GOOGLE_SEARCH;
        }
        
        return required;
    }
}
