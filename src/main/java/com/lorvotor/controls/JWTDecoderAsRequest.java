/*
 * Acts as an OAuth request that makes no network call: execute decodes the existing token state's
 * access token and reports user info built from its claims through success.
 */
package com.lorvotor.controls;

public class JWTDecoderAsRequest
    extends
        OAuthRequestBase
{
    
    protected OAuthProvider resolveProvider(TokenState source){
        return null;
    }
    
    
    
    public JWTDecoderAsRequest (TokenState existingTokenState, RequestSuccessBlock success, RequestErrorBlock fail)  {
        // Passes no provider; resolveBaseURL and resolveAction also return null, and execute does
        // not use them.
        super(null/*provider*/, existingTokenState, success, fail);        
    }
    
    public String resolveBaseURL(){
        return null;
    }
    public String resolveAction(){
        return null;
    }
    
    
    public void execute(){
        
        TokenState state = getTokenState();
        
        JWTDecoder decoder = JWTDecoder.decode(state.getToken().getAccessToken());
        
        
        CloudAccountUserInfo info = new CloudAccountUserInfoFromJWT(decoder); 
        
        
        success(info);
    }
}
