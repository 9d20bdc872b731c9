/*
 * Runs login through the OAuth base with PKCE and logout-first enabled, recording the provider
 * chosen on the auth provider. Once an access code is processed, it runs the loading callback on
 * the main thread, and each logout runs the logout callback. logoutFinished counts completions;
 * when provider logout is on, the first completion chains one more logout to the provider's own
 * URL before finishing.
 */
package com.lorvotor.controls;

public class LorvotorOAuthLoginRequest extends OAuthLoginRequest
{
    CloudProviderType _providerType;
    /**
     * Only the first logoutFinished call can start the provider logout, so the finish of that
     * extra logout passes through to the base.
     */
    int _logoutCount;
    ExecutionBlock _loadingToken;
    ExecutionBlock _logOutBlock;
    private boolean _logoutProvider;
    
    public LorvotorOAuthLoginRequest(Object context, LorvotorOAuthProvider authProvider, RequestSuccessBlock success, RequestErrorBlock error, ExecutionBlock loadingToken, ExecutionBlock logOutBlock)
    {
        super("IG_Login", context, authProvider, success, error);
        _providerType = authProvider.getLoginProvider();
        _logoutCount = 0;
        _loadingToken = loadingToken;
        _logOutBlock = logOutBlock;
        _logoutProvider = false;
        
        setLogoutFirst(true);
        setUsePKCE(true);
    }
    
    public void processAccessCode(String code, String codeVerifier)
    {
        super.processAccessCode(code, codeVerifier);
        // The callback is posted to the main thread only after the base has processed the code.
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
        {
            public void invoke()
            {
                if (null != _loadingToken)
                {
                    _loadingToken.invoke();
                }
            }
        });
    }
    
    protected void logout()
    {
        super.logout();
        
        if (null != _logOutBlock)
        {
            _logOutBlock.invoke();
        }
    }
    
    public void logoutFinished()
    { 
        _logoutCount ++;
        // Example: on the first call the count becomes 1, and a non-null provider URL starts that
        // logout and returns without finishing. Its completion calls back here with a count of 2,
        // so the base finish then runs. A null URL finishes on the first call.
        if (_logoutProvider && _logoutCount == 1)
        {
            String providerLogoutUrl = ((LorvotorOAuthProvider)this.getAuthProvider()).additionalLogoutUrl();
            if (providerLogoutUrl != null)
            {
                this.logout(providerLogoutUrl);
                return;
            }
        }
        
        super.logoutFinished();
    }
}
