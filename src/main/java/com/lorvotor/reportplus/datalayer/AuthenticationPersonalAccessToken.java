/*
 * Holds a single token credential in the AuthenticationInfo family, built empty, from the token
 * string or from a map.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

/**
 * Token credentials stored under the "token" key. getJsonType reports TYPE.
 */
public class AuthenticationPersonalAccessToken extends AuthenticationInfo {
    private static final String TOKEN = "token";
    public static String TYPE = "pat";

    public AuthenticationPersonalAccessToken() {
    }

    private String _token;
    public String setToken(String token)
    {
        _token = token;
        return _token;
    }

    public String getToken()
    {
        return _token;
    }

    /**
     * Implicitly runs the base no-argument constructor; only the token is set.
     */
    public AuthenticationPersonalAccessToken(String token) {

        this.setToken(token);
    }

    /**
     * Base fields come from the map first, then the token from the token key.
     */
    public AuthenticationPersonalAccessToken(HashMap jsonObject) {
        super(jsonObject);
        this.setToken(JsonUtility.loadString(jsonObject, TOKEN));
    }

    @Override
    protected String getJsonType() { return TYPE; }
}
