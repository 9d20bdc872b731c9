package com.lorvotor.controls;

public interface IRequestFactory {
    
    /**
     * Creates a Refresh Request for the given token and provider.
     * @param token the TokenState containing an expired access token
     * @param provider the associated OAuthProvider
     * @return IRequest that's ready to be executed
     */
    IRequest createRefreshRequest(TokenState token, com.lorvotor.controls.OAuthProvider provider, com.lorvotor.controls.OAuthTokenStateCallback callback, boolean launchUI);
    /**
     * Looks up the OAuth keys for a cloud provider type.
     */
    OAuthKeys resolveKeys(CloudProviderType type);
}
