/*
 * Read-only view over JSON giving a login URL and a session id, from the loginUrl and sessionId
 * keys.
 */
package com.lorvotor.controls;

class ProviderLoginInfo extends BackingStoreObjectBase {
    public ProviderLoginInfo(CPJSONObject json) {
        super(json);
    }

    public String getUrl() {
        return this.resolveStringForKey("loginUrl");
    }
    public String getSessionId() {
        return this.resolveStringForKey("sessionId");
    }
}
