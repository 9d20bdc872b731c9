/*
 * Web view screen that links a cloud provider account. loadRequest builds an add-provider request
 * around the browser with the resource, subsite and redirect URLs, runs it and keeps it as the
 * current request. Success goes to finishedAddingProvider and failure goes to error. Each calls
 * the finish handler when one was given, and otherwise closes this screen, navigating afterwards
 * on success. Global key presses are ignored from viewDidLoad until viewWillDisappear or unload.
 * unload also cancels any running request.
 */
package com.lorvotor.controls;

public class LinkProviderWebViewController extends BrowserViewController {

    protected Request _currentRequest;
    protected CloudProviderType _provider;

    protected String _resource;
    protected String _subsiteResource;
    
    private String _intermediateRedirectUrl;
    private String _finalRedirectUrl;
    
    protected ObjectBlock _onFinishHandler;
    
    public LinkProviderWebViewController(CloudProviderType provider, String resource, String subsiteResource, String intermediateRedirectUrl, String finalRedirectUrl, ObjectBlock onFinishHandler) {
        super();
        
        _provider = provider;
        _resource = resource;
        _subsiteResource = subsiteResource;
        
        _intermediateRedirectUrl = intermediateRedirectUrl;
        _finalRedirectUrl = finalRedirectUrl;
        
        _onFinishHandler = onFinishHandler;
    }

    public LinkProviderWebViewController(String contextId, CloudProviderType provider, String resource, String subsiteResource, String intermediateRedirectUrl, String finalRedirectUrl, ObjectBlock onFinishHandler) {
        this(provider, resource, subsiteResource, intermediateRedirectUrl, finalRedirectUrl, onFinishHandler);
    }

    /**
     * Leaves both redirect URLs null.
     */
    public LinkProviderWebViewController(CloudProviderType provider, String resource, String subsiteResource, ObjectBlock onFinishHandler) {
        this(provider, resource, subsiteResource, null, null, onFinishHandler);
    }

    public LinkProviderWebViewController(String contextId, CloudProviderType provider, String resource, String subsiteResource, ObjectBlock onFinishHandler) {
        this(provider, resource, subsiteResource, onFinishHandler);
    }

    
    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
        
        // Reset in viewWillDisappear and unload; without that, key presses would stay ignored
        // after this screen is gone.
        CPKeyboardEventManager.ignoreKeyPresses = true;

        // A close button is added only when this controller is the root of its navigation stack.
        if (getNavigationController() != null && getNavigationController().getRootViewController() == this) {
            addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock(){

                public void invoke(int px, int py) {
                    close();
                }
            }));
        }
        
        setTitle(CloudProviderTypeUtility.convertTypeToTitle(_provider));
    }
    
    public void viewWillDisappear(boolean animated) {
    	
    	CPKeyboardEventManager.ignoreKeyPresses = false;
    	
    	super.viewWillDisappear(animated);
    }

    protected void loadRequest() {
        LorvotorAddCloudProviderRequest request = new LorvotorAddCloudProviderRequest(_provider, getBrowser(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                finishedAddingProvider((EMProviderInfo) response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                EMUtility.handleError(getView(), request, error);
                error();
            }
        });

        // For these providers the request is flagged to use the native browser.
        if (_provider == CloudProviderType.GOOGLE || _provider == CloudProviderType.GOOGLE_PROVIDER || _provider == CloudProviderType.HUB_SPOT 
        	|| _provider == CloudProviderType.GOOGLE_ANALYTICS || _provider == CloudProviderType.BIG_QUERY || _provider == CloudProviderType.QUICK_BOOKS
        	|| _provider == CloudProviderType.GOOGLE_ADS || _provider == CloudProviderType.GOOGLE_SEARCH || _provider == CloudProviderType.FACEBOOK 
        	|| _provider == CloudProviderType.INSTAGRAM || _provider == CloudProviderType.LINKED_IN) {
            request.setUseNativeBrowser(true);
        }

        // When the request reports an empty state, the empty-state action retries it.
        request.setToggleEmptyStateBlock(new ExecutionBoolBlock() {
            public void invoke(boolean isEmpty) {
                toggleEmptyState(isEmpty, new ExecutionBlock() {
                    public void invoke() {
                    	retry();
                    }
                });
            }
        });
        
        request.setResource(_resource);
        request.setSubsiteResource(_subsiteResource);
        
        request.setIntermediateRedirectUrl(_intermediateRedirectUrl);
        request.setFinalRedirectUrl(_finalRedirectUrl);

        _currentRequest = request;
        _currentRequest.execute();
    }

    /**
     * Does nothing once error or admin consent has cleared the request; otherwise cancels it and
     * starts a fresh one.
     */
    void retry() {
        if (_currentRequest != null) {
            _currentRequest.cancel();
            loadRequest();
        }
    }

    /**
     * Closes this screen, resets navigation to the root, then pushes the directory as a path part.
     */
    private void defaultFinished(String directory) {
        close();

        CPNavigatorManager.popToRoot(false);
        CPNavigatorManager.pushPathPart(directory, true);
    }

    /**
     * A supplied finish handler gets the provider info; otherwise navigation goes to the directory
     * named by its providerId.
     */
    protected void finishedAddingProvider(EMProviderInfo providerInfo) {
    	if (_onFinishHandler != null) {
    		_onFinishHandler.invoke(providerInfo);
    	}
    	else {
        	defaultFinished(providerInfo.providerId);
    	}
    }
    
    /**
     * Makes the same choice using the redirect directory id, then clears the current request.
     */
    protected void finishedAdminConsent(String redirectDirectoryId) {
    	if (_onFinishHandler != null) {
    		_onFinishHandler.invoke(redirectDirectoryId);
    	}
    	else {
    		defaultFinished(redirectDirectoryId);
    	}
    	
    	_currentRequest = null;
    }

    protected void error() {
        // When SharePoint subsites are supported and a subsite resource is set, the screen stays
        // open and the handler, if any, gets null; in every other case the screen closes.
        if (EMFeaturesUtility.supportsSharePointSubsites() && _subsiteResource != null) {
        	if (_onFinishHandler != null) {
        		_onFinishHandler.invoke(null);
        	}
        } else {
            close();
        }

        _currentRequest = null;
    }
    
    public void unload() {
    	super.unload();
    	
    	CPKeyboardEventManager.ignoreKeyPresses = false;
    	
    	if (_currentRequest != null) {
            _currentRequest.cancel();
            _currentRequest = null;
        }
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    @Override
    public boolean getHasNavBar() {
        return true;
    }
}
