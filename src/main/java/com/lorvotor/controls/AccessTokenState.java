/*
 * Holds an access token and its expiration time. The token field is an Object, though the
 * constructors pass strings. The TokenState constructor copies both values from state.getToken(),
 * and each setter returns the value it stored.
 */
package com.lorvotor.controls;

public class AccessTokenState {
    private Object _accessToken;
    private long _expirationTime;

    public AccessTokenState() {
    }

    public AccessTokenState(String accessToken, long expirationTime) {
        setAccessToken(accessToken);
        setExpirationTime(expirationTime);
    }

    public AccessTokenState(TokenState state) {
        setAccessToken(state.getToken().getAccessToken());
        setExpirationTime(state.getToken().getExpirationTime());
    }

    public Object setAccessToken(Object value) {
        this._accessToken = value;
        return this._accessToken;
    }

    public Object getAccessToken() {
        return this._accessToken;
    }

    public long setExpirationTime(long value) {
        this._expirationTime = value;
        return this._expirationTime;
    }

    public long getExpirationTime() {
        return this._expirationTime;
    }
}
