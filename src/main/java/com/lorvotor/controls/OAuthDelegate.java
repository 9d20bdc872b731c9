/*
 * Callback contract: supplies OAuth keys per provider type and receives token-state updates.
 */
package com.lorvotor.controls;

public interface OAuthDelegate {
    OAuthKeys resolveKeys(CloudProviderType cloudProviderType);
    void tokenStateUpdated(TokenState tokenState);
}
