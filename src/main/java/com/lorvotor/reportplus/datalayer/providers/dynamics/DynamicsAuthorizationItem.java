/*
 * Pairs an opaque authorization object with a base URL, and works out online status from that URL
 * alone.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsAuthorizationItem {
    private Object _authorization;
    public Object getAuthorization() {
        return _authorization;
    }
    public Object setAuthorization(Object value) {
        this._authorization = value;
        return value;
    }
    private String _baseUrl;
    public String getBaseUrl() {
        return _baseUrl;
    }
    public String setBaseUrl(String value) {
        this._baseUrl = value;
        return value;
    }

    /**
     * Recomputed on every call by passing the current base URL to DynamicsUtility.isOnlineRequest,
     * so a later setBaseUrl changes the result.
     */
    public boolean getIsOnline() {
        
		return DynamicsUtility.isOnlineRequest(this.getBaseUrl());
    }

    public DynamicsAuthorizationItem(Object auth, String baseUrl) {
    	this.setAuthorization(auth);
    	this.setBaseUrl(baseUrl);
    }
}
