/*
 * Plain holder of OAuth client settings (client id, secret, redirect URL, scope and state), set by
 * the constructor and left as public fields.
 */
package com.lorvotor.controls;

public class OAuthKeys {
    public String _clientID;
    public String _clientSecret;
    public String _redirectURL;
    public String _scope;
    public String _state;

    public OAuthKeys(String clientID, String clientSecret, String redirectURL, String scope, String state) {
        _clientID = clientID;
        _clientSecret = clientSecret;
        _redirectURL = redirectURL;
        _scope = scope;
        _state = state;
    }
}
