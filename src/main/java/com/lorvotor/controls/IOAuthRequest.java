/*
 * A request that also carries OAuth token state and receives CloudError failures.
 */
package com.lorvotor.controls;

public interface IOAuthRequest extends IRequest {

    TokenState getTokenState() ;
    TokenState setTokenState(TokenState tokenState) ;

    void error(CloudError err) ;
}
