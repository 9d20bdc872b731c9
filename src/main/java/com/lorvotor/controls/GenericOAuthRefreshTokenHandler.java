/*
 * Builds refresh requests for generic OAuth tokens and saves refreshed token states to account
 * storage. initialize creates the single shared instance, and sharedInstance returns null until it
 * has run. GenericOAuthTokenState hands that shared instance to its base class when constructed,
 * so initialize must run before any such token state is made.
 */
package com.lorvotor.controls;

/**
 * The class used for handling refreshing the token state.
 */
public class GenericOAuthRefreshTokenHandler implements IRequestFactory,OAuthDelegate {

    private static GenericOAuthRefreshTokenHandler _sharedInstance;
    private IOAuthAccountStorage _oauthAccountStorage;

    public GenericOAuthRefreshTokenHandler(IOAuthAccountStorage accountStore){
        _oauthAccountStorage = accountStore;
    }

    public static GenericOAuthRefreshTokenHandler sharedInstance(){
        return _sharedInstance;
    }

    public static void initialize(IOAuthAccountStorage accountStore){
        _sharedInstance = new GenericOAuthRefreshTokenHandler(accountStore);
    }

    /**
     * Refresh the token
     */
    public IRequest createRefreshRequest(TokenState currentTokenState, OAuthProvider authProvider,OAuthTokenStateCallback callback , boolean suppressNotifications){

        // The handler passes itself as the delegate argument, alongside the caller's callback.
        OAuthRefreshTokenRequest refreshRequest = new OAuthRefreshTokenRequest("refresh",currentTokenState,authProvider,this,callback);

        return refreshRequest;
    }

    public OAuthKeys resolveKeys(CloudProviderType providerType) {
        // no keys are resolved for generic oauth token states.
        return null;
    }

    /**
     * Callback when the token state is updated
     */
    public void tokenStateUpdated(TokenState tokenState){
        // Only GenericOAuthTokenState values are saved to the account storage; any other token
        // state is ignored.
        if(tokenState instanceof GenericOAuthTokenState){
            GenericOAuthTokenState token = (GenericOAuthTokenState)tokenState;

            _oauthAccountStorage.updateTokenState(token);
        }

    }
}
