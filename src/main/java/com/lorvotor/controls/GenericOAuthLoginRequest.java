/*
 * Runs a browser-based OAuth sign-in against a provider defined through the generic OAuth
 * settings. execute first logs out in the browser when logoutFirst is set, which the constructor
 * turns on. logoutFinished then starts login, which loads the session's web request in the
 * browser. processAccessCode exchanges the returned code for a token by posting to the app's own
 * generic_oauth/token endpoint, and the parsed response goes to foundToken.
 */
package com.lorvotor.controls;

/**
 * Implementation for a session request to access Generic OAuth2 resource.
 */
public class GenericOAuthLoginRequest extends OAuthLoginRequest{
    /**
     * Holds the token exchange once it has started, and while it is non-null further access codes
     * are ignored. Only the error handler clears it, so a failed exchange can be retried but a
     * successful one is never run twice.
     */
    IRequest _getTokenRequest;

    /**
     * Initializes and returns an Generic OAuth Login Request with identifier,
     * browser view controller and success and error callbacks.
     */
    public GenericOAuthLoginRequest(String identifier, Object browserViewController, OAuthProvider authProvider, RequestSuccessBlock success, RequestErrorBlock error){
        super(identifier, browserViewController,authProvider,success,error);
        setLogoutFirst(true);
    }

    public void execute(){
        if (getLogoutFirst()) {
            logout();
        }else{
            login();
        }
    }

    protected  void login(){
        SessionTask task = createSession();
        NativeRequestUtility.utility().loadURLInBrowser(task.request.webRequest, getBrowser(),this);
    }

    protected void logout(){
        String logoutUrl = getAuthProvider().getLogoutUrl();

        logout(logoutUrl);
    }

    protected void logout(String path){

        // With no logout URL configured, the logout step is skipped and login starts at once.
        if(path != null){
            NativeRequestUtility.utility().logoutInBrowser(path, getBrowser(),this);
        }else{
            // skip logout and go straight to login
            login();
        }
    }

    public void logoutFinished(){
        login();
    }

    public void processAccessCode(String accessCode,String callbackUri){

        if(_getTokenRequest == null)
        {
            final OAuthGetTokenRequest tokenRequest = new OAuthGetTokenRequest("GetToken", getAuthProvider(), callbackUri, null, null);
            tokenRequest.setCode(accessCode);

            String tokenUri = tokenRequest.resolveURL();

            // The provider's own token URL travels in the tokenUrl header. The form-encoded body
            // is built by the OAuthGetTokenRequest above after its code has been set.
            _getTokenRequest = LorvotorAPIRequestBase.createBuilder()
                    .appendStringToURL("dashboard/editor/generic_oauth/token")
                    .setHttpMethod(SessionHTTPMethod.POST)
                    .addHeader("tokenUrl", tokenUri)
                    .setContentType("application/x-www-form-urlencoded")
                    .setAccept("application/json")
                    .setBody(tokenRequest.resolvePostContent())
                    .setErrorHandler(new CloudErrorBlock(){

                        public void invoke(CloudError error){
                            _getTokenRequest = null;
                            GenericOAuthLoginRequest.this.error(error);
                        }
                    })
                    .setSuccessHandler(new ObjectBlock(){

                        public void invoke(Object responseJson){

                            foundToken(tokenRequest,(CPJSONObject)responseJson);
                        }
                    })
                    .buildAndExecute();
        }

    }

    public void successWithToken(TokenObject tokenObject)
    {
        super.success(tokenObject);

    }
}
