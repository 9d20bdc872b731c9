/*
 * Holds a username, password and domain that are set once in the constructor. The setters are
 * private, so callers can only read the values through the getters.
 */
package com.lorvotor.controls;

public class RQCredentials {

    public RQCredentials (String username, String password, String domain) {
        super();
        // The setters' return values are ignored here.
        this.setUsername(username);
        this.setPassword(password);
        this.setDomain(domain);
    }

    private String setUsername(String username){
        this._username = username;
        return this._username;
    }

    public String getUsername(){
        return this._username;
    }

    private String setPassword(String password){
        this._password = password;
        return this._password;
    }

    public String getPassword(){
        return this._password;
    }

    private String setDomain(String domain){
        this._domain = domain;
        return this._domain;
    }

    public String getDomain(){
        return this._domain;
    }

        private String _username;
        private String _password;
        private String _domain;
}
