/*
 * Key-pair credentials, a user name and a private key, that load from the username and privateKey
 * keys of a map after the base AuthenticationInfo reads the same map, and report TYPE as their
 * JSON type.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class AuthenticationKeyPair extends AuthenticationInfo {
    private static final String USER = "username";
    private static final String PRIVATE_KEY = "privateKey";
    public static String TYPE = "keyPair";

    public AuthenticationKeyPair() {
    }

    private String _user;
    public String setUser(String user)
    {
        _user = user;
        return _user;
    }

    public String getUser()
    {
        return _user;
    }

    private String _privateKey;
    public String setPrivateKey(String privateKey)
    {
        _privateKey = privateKey;
        return _privateKey;
    }

    public String getPrivateKey()
    {
        return _privateKey;
    }


    /**
     * Implicitly runs the base no-argument constructor, so only the user and private key are set
     * here.
     */
    public AuthenticationKeyPair(String user, String privateKey) {
        this.setUser(user);
        this.setPrivateKey(privateKey);
    }

    public AuthenticationKeyPair(HashMap jsonObject) {
        // Must come first, as Java requires, so base fields are loaded before the two credential
        // keys are read.
        super(jsonObject);
        this.setUser(JsonUtility.loadString(jsonObject, USER));
        this.setPrivateKey(JsonUtility.loadString(jsonObject, PRIVATE_KEY));
    }

    /**
     * TYPE is a public non-final static, so reassigning it changes the type reported for every
     * instance.
     */
    @Override
    protected String getJsonType() { return TYPE; }
}
