/*
 * Holds the connection settings shared by the Dynamics NTLM SOAP requests and hands them to the
 * session layer through the resolve methods. Both constructors normalize the URL so it always ends
 * in a slash, store the domain and credentials unchanged, and turn off main-thread callbacks.
 * Subclasses supply the service path through resolveAction.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class DynamicsNTLMAuthenticationBase extends SessionRequestBase
{
    protected String _url;
    protected String _domain;
    protected String _username;
    protected String _password;
    
    public DynamicsNTLMAuthenticationBase(String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        // This constructor uses "Authorization" as the action name; the other constructor lets
        // subclasses pass their own.
        super("Authorization", successBlock, errorBlock);
        if (NativeStringUtility.endsWith(url, "/"))
        {
            _url = url;
        }
        else 
        {
        	HashMap values = new HashMap();
			values.put("{0:s}", url);
            _url = NativeStringUtility.format("{0:s}/", values);
        }
        _domain = domain;
        _username = username;
        _password = password;
        
        // Success and error callbacks run on whatever thread the session uses, not the main
        // thread.
        setExecuteCallbacksOnMainThread(false);
    }
    
    public DynamicsNTLMAuthenticationBase(String action, String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(action, successBlock, errorBlock);
        if (NativeStringUtility.endsWith(url, "/"))
        {
            _url = url;
        }
        else
        {
        	HashMap values = new HashMap();
			values.put("{0:s}", url);
            _url = NativeStringUtility.format("{0:s}/", values);
        }
        _domain = domain;
        _username = username;
        _password = password;
        
        setExecuteCallbacksOnMainThread(false);
    }
    
    @Override
	public String resolveBaseURL()
    {
        return _url;
    }
    
    @Override
	public String resolveDomain()
    {
        return _domain;
    }
    
    @Override
	public String resolveUserName()
    {
        return _username;
    }
    
    @Override
	public String resolvePassword()
    {
        return _password;
    }
    
    @Override
	public String resolveAction()
    {
        // The base path is empty; each request subclass overrides this with its service endpoint
        // path.
        return "";
    }
}
