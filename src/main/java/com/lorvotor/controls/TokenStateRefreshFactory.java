package com.lorvotor.controls;

/**
 * Factory class for resolving a request, for a TokenState object, to a provider.
 * 
 */
public class TokenStateRefreshFactory implements IRequestFactory
{
    /**
     * Factory method for creating a request for the given provider
     * @param tokenState The token state to refresh
     * @param provider The cloud provider where the refresh request goes
     * @param callback Used as feedback mechanism for the request
     * @param useMobileDomain Not used by this factory
     * @returns The generated refresh request
     */
    @Override
    public IRequest createRefreshRequest(com.lorvotor.controls.TokenState tokenState, OAuthProvider provider, com.lorvotor.controls.OAuthTokenStateCallback callback, boolean useMobileDomain)
    {
        // The useMobileDomain flag is not forwarded. Results arrive through the callback, and the
        // request uses the shared OAuth delegate.
        OAuthRefreshTokenRequest request = new OAuthRefreshTokenRequest("refresh", tokenState, provider, RequestDelegateManager.utility().getOAuthDelegate(), callback);
        return request;
    }
    
    /**
     * Helper method for the delegate that resolves the keys for the given cloud provider.
     * @param providerTypeValue The cloud provider that stores the given keys
     */
    @Override
    public OAuthKeys resolveKeys(CloudProviderType providerTypeValue)
    {
        // Returns null when no OAuth delegate is registered, so TokenState.getProviderKeys can
        // return null.
        if (RequestDelegateManager.utility().getOAuthDelegate() == null)
        {
            return null;
        }
        
        return RequestDelegateManager.utility().getOAuthDelegate().resolveKeys(providerTypeValue);
    }
}
