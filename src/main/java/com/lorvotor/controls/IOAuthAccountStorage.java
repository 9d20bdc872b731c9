/*
 * Declares one method, updateTokenState, which receives a GenericOAuthTokenState.
 */
package com.lorvotor.controls;

public interface IOAuthAccountStorage {

    void updateTokenState(GenericOAuthTokenState tokenState) ;
}
