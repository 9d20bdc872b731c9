/*
 * Shows the sign-in browser screen for a generic OAuth provider. loadRequest starts a
 * GenericOAuthLoginRequest in this controller's browser. A token result is passed to the success
 * handler, while a failure is shown on the view and passed to the error handler as a CPError.
 * unload cancels a request still in progress.
 */
package com.lorvotor.controls;

public class GenericOAuthSignInWebViewController extends BrowserViewController {
    Request _currentRequest;
    OAuthProvider _oauthProvider;
    ObjectBlock _handler;
    ErrorBlock _errorHandler;

    public GenericOAuthSignInWebViewController(OAuthProvider oauthProvider, ObjectBlock handler, ErrorBlock errorHandler)
    {
        super();

        _oauthProvider = oauthProvider;
        _handler = handler;
        _errorHandler = errorHandler;

    }

    public GenericOAuthSignInWebViewController(String contextId, OAuthProvider oauthProvider, ObjectBlock handler, ErrorBlock errorHandler)
    {
        this(oauthProvider, handler, errorHandler);
    }

    @Override
    public void viewWillDisappear(boolean animated){
        super.viewWillDisappear(animated);
    }

    @Override
    public void viewDidAppear(boolean animated){

        super.viewDidAppear(animated);

        setTitle("Sign In");

    }



    protected void loadRequest(){
        _currentRequest = new GenericOAuthLoginRequest("GenericOAuth_Login", getBrowser(), _oauthProvider, new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object r)  {
            // The success result is cast to TokenObject, so the login request must deliver one.
            GenericOAuthSignInWebViewController.this.finished((TokenObject) r);
        }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError errorMessage)  {
                GenericOAuthSignInWebViewController.this.error(request, errorMessage);
            }
        });
        _currentRequest.execute();
    }

    private void finished(TokenObject tokenObject){
        // Clearing the request before calling the handler means a later unload will not cancel a
        // request that has already finished.
        _currentRequest = null;
        if(_handler != null){
            _handler.invoke(tokenObject);

        }

    }

    private void error(RequestBase request, CloudError errorMessage){
        // The error is shown on the view before the caller's handler runs, and the CPError carries
        // the message, the full error text and the native error.
        EMUtility.handleError(getView(),request,errorMessage);
        _currentRequest = null;
        if(_errorHandler != null){
            _errorHandler.invoke(new CPError(errorMessage.getErrorMessage(),errorMessage.toString(),errorMessage.getNativeError()));
        }
    }


    @Override
    public void unload(){
        super.unload();

        if(_currentRequest != null){
            _currentRequest.cancel();
            _currentRequest = null;
        }
    }

    @Override
    protected boolean getCustomNavBarExeperience(){
        return true;
    }

    @Override
    public boolean getHasNavBar(){
        return true;
    }
}
