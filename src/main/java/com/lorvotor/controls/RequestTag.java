package com.lorvotor.controls;

/**
 * A class used to associate some information with a URLRequest
 * 
 */
public class RequestTag
{
    public RequestTag(URLRequest urlRequest)
    {
        // Authentication starts off, and userName, password and domain start null.
        this.shouldAuthenticate = false;
        this.urlRequest = urlRequest;
    }

    public boolean shouldAuthenticate = false;
    public URLRequest urlRequest;
    public String userName;
    public String password;
    public String domain;
}
