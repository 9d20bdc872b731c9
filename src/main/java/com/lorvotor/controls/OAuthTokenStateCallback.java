/*
 * Receives the outcome of a token refresh: the updated state, or the error.
 */
package com.lorvotor.controls;

public interface OAuthTokenStateCallback {
    public void foundTokenState(TokenState state);
    public void tokenStateError(CloudError error);
}
