/*
 * Keeps one shared instance, created on the first utility() call and reused after that, which
 * holds the OAuth delegate. The overloads that take a context id ignore it, so every context sees
 * the same instance and the same delegate.
 */
package com.lorvotor.controls;

/**
 * Holds references to delegate objects used by requests.
 * 
 */
public class RequestDelegateManager
{
    public RequestDelegateManager() { }

    public RequestDelegateManager(String contextId) { this(); }

    static RequestDelegateManager _utility;

    public static RequestDelegateManager utility()
    {
        if (_utility == null)
        {
            _utility = new RequestDelegateManager();
        }

        return _utility;
    }

    public static RequestDelegateManager utility(String contextId) { return utility(); }

    OAuthDelegate _oAuthDelegate;

    public OAuthDelegate setOAuthDelegate(OAuthDelegate value)
    {
        _oAuthDelegate = value;
        return value;
    }

    public OAuthDelegate getOAuthDelegate()
    {
        return _oAuthDelegate;
    }
}
