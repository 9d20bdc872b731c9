/*
 * Supplies OAuth parts for Marketo requests: one set of client keys built from the key and secret,
 * and refresh-token requests.
 */
package com.lorvotor.reportplus.datalayer.providers.marketo;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.IRequestFactory;
import com.lorvotor.controls.OAuthKeys;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.OAuthRefreshTokenRequest;
import com.lorvotor.controls.OAuthTokenStateCallback;
import com.lorvotor.controls.TokenState;

public class MarquetoRequestFactory implements IRequestFactory {
    
    OAuthKeys _keys;
    
    /**
     * Only the client key and secret are set; the other three key fields are null.
     */
    public MarquetoRequestFactory(String clientKey, String clientSecret) {
        _keys = new OAuthKeys(clientKey, clientSecret, null, null, null);
    }

    /**
     * limitScopes is not used; the refresh request receives the given token state, provider and
     * callback.
     */
    @Override
    public IRequest createRefreshRequest(TokenState tokenState, OAuthProvider _provider, OAuthTokenStateCallback callback, boolean limitScopes) {
        
        return new OAuthRefreshTokenRequest("refresh", tokenState, _provider, null, 
                callback);
    }

    /**
     * The same keys are returned whatever provider type is asked for.
     */
    @Override
    public OAuthKeys resolveKeys(CloudProviderType providerType) {
        
        return _keys;
    }

}
