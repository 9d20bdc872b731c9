package com.lorvotor.controls;

/**
 * Common base for Marketing Cloud requests. It keeps the OAuth provider given to the constructor
 * and returns that same object for token work instead of building one. It returns _baseURL as is,
 * so subclasses must fill it in.
 */
public abstract class SalesForceMarketingCloudRequestBase extends OAuthRequestBase {
    
    public SalesForceMarketingCloudRequestBase(String name,
                                                    GenericOAuthProvider authProvider,
                                                    TokenState tokens,
                                                    RequestSuccessBlock success,
                                                    RequestErrorBlock error)
    {
        super(name, tokens, success, error);
        _genericOAuthProvider = authProvider;
    }
    
    /**
     * Left null here; each subclass assigns it in its own constructor.
     */
    protected String _baseURL;
    private GenericOAuthProvider _genericOAuthProvider;
    
    @Override
    public String resolveBaseURL() {
        return _baseURL;
    }

    @Override
    protected OAuthProvider resolveProvider(TokenState tokens) {
        return _genericOAuthProvider;
    }
}
