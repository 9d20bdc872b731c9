/*
 * Base for OAuth-signed requests against the authentication service; every request resolves
 * against the base authentication URL plus "/connect/". The OAuth provider is chosen from the
 * token. Its keys come from the token's own request factory when it has one, and otherwise from
 * the globally registered OAuth delegate. The token's provider type then decides between the demo
 * provider class and the regular one.
 */
package com.lorvotor.controls;

public abstract class LorvotorRequestBase extends OAuthRequestBase
{
    public LorvotorRequestBase(String objectName,
                                   TokenState authorization,
                                   RequestSuccessBlock success,
                                   RequestErrorBlock error)
    {
        super(objectName, authorization, success, error);
    }

    public LorvotorRequestBase(String contextId,
                                   String objectName,
                                   TokenState authorization,
                                   RequestSuccessBlock success,
                                   RequestErrorBlock error)
    {
        // Chains to the plain constructor first, then records the context id, which that
        // constructor leaves unset.
        this(objectName, authorization, success, error);
        _contextId = contextId;
    }

    public LorvotorRequestBase(String objectName,
                                   TokenState authorization,
                                   RequestSuccessBlock success,
                                   RequestErrorBlock error,
                                   SessionRequestProgressUpdateBlock progressUpdate,
                                   SessionRequestFileDownloadedBlock fileDownloaded)
    {
        super(objectName, authorization, success, error, progressUpdate, fileDownloaded);
    }

    public String resolveBaseURL() {
        // If the base authentication URL is A, every subclass resolves its action against
        // A/connect/.
        return LorvotorAPIRequestBase.getBaseAuthenticationURL() + "/connect/";
    }

    @Override
    protected OAuthProvider resolveProvider(TokenState authorization)
    {
        return resolveProviderForToken(authorization);
    }

    protected static OAuthProvider resolveProviderForToken(TokenState authorization)
    {
        OAuthProvider provider = null;

        // Without a request factory on the token and without an OAuth delegate the keys
        // cannot be resolved, so fall back to a provider with empty keys.
        if (authorization == null || (RequestDelegateManager.utility().getOAuthDelegate() == null && authorization.getRequestFactory() == null))
        {
            // The fallback provider carries all-null keys, so no key source is consulted at all.
            return new LorvotorOAuthProvider(new OAuthKeys(null, null, null, null, null));
        }

        // Reaching this point means a token exists and at least one key source is present, so when
        // the factory is null the delegate used below is not null.
        IRequestFactory factory = authorization.getRequestFactory();

        if (factory == null)
        {
            OAuthDelegate delegate = RequestDelegateManager.utility().getOAuthDelegate();

            // Only the DEMO provider type selects the demo provider; every other type gets the
            // regular provider with keys resolved for LORVOTOR.
            if (authorization.getProvider() == CloudProviderType.DEMO)
            {
                provider = new LorvotorDemoProvider(delegate.resolveKeys(CloudProviderType.DEMO));
            }
            else
            {
                provider = new LorvotorOAuthProvider(delegate.resolveKeys(CloudProviderType.LORVOTOR));
            }
        }
        else
        {
            // Same type choice as above, but the keys come from the token's factory, which takes
            // priority over the delegate.
            if (authorization.getProvider() == CloudProviderType.DEMO)
            {
                provider = new LorvotorDemoProvider(factory.resolveKeys(CloudProviderType.DEMO));
            }
            else
            {
                provider = new LorvotorOAuthProvider(factory.resolveKeys(CloudProviderType.LORVOTOR));
            }
        }

        return provider;
    }
}
