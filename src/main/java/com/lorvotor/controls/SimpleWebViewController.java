/*
 * Browser screen that loads a page and watches the URLs it visits. It calls a finish handler once:
 * with the first URL that starts with the finish prefix, or with any reported URL when the native
 * browser is used. A close button in the nav bar closes it with the cancel handler instead. The
 * constructor's url argument is the finish prefix; the page to show is given later through setURL
 * or load.
 */
package com.lorvotor.controls;

public class SimpleWebViewController extends BrowserViewController implements OAuthLoginWebRequestDelegate
{
    public SimpleWebViewController(String url, boolean useNative, StringBlock finishHandler, ExecutionBlock cancelHandler)
    {
        _finishUrl = url;
        _useNativeBrowser = useNative;
        _finishHandler = finishHandler;
        _cancelHandler = cancelHandler;
    }
    
    public void setURL(String url)
    {
        _url = url;
        this.loadRequest();
    }

    @Override
    protected void loadRequest() {
        // Nothing loads until a page URL is set, so constructing the controller alone shows no
        // page.
        if(_url == null)
            return;
        
        NativeRequestUtility ru = NativeRequestUtility.utility();
        ru.loadURLStrInBrowser(_url, this.getBrowser(), this);
    }

    public void retry() {
        this.loadRequest();
        this._finished = false;
    }
    
    public void load(String finishUrl, String url)
    {
        _finishUrl = finishUrl;
        _finished = false;
        this.setURL(url);
    }

    public void failedToNavigate(boolean b) {
    
    }
    
    private String _url;
    private boolean _finished = false;
    private String _finishUrl;

    public boolean checkURLForAccessCode(final String url, String search) {
        if (_useNativeBrowser == false && NativeStringUtility.startsWith(url, _finishUrl) == false)
            return false;
        
        // The handler runs on the main thread, and the _finished flag there limits it to one call
        // until load or retry clears the flag.
        NativeThreadUtility.executeOnMainThread( new ExecutionBlock(){

            public void invoke() {
        
                if (_finished)
                    return;
        
                _finished = true;
                _finishHandler.invoke(url);
            }
            
        });
        
        // True means the URL was accepted and the finish was scheduled, even if the handler has
        // already run.
        return true;
    }

    public boolean shouldUseNativeBrowser() {
        return _useNativeBrowser;
    }

    public boolean getHasNavBar() {
        return true;
    }
    
    private boolean _useNativeBrowser;
    private StringBlock _finishHandler;
    private ExecutionBlock _cancelHandler;

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(),
                 new PointExecutionBlock(){
                    public void invoke(int pt_x, int pt_y) {
                        SimpleWebViewController swvc = SimpleWebViewController.this;
                        swvc.close(true, swvc._cancelHandler);
                    }
                     
                 }));
        
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.authorize));
    }
    
    public void logoutFinished() {
    }
    
    protected boolean getHasTitleIcon() {
        return true;
    }
}
