package com.lorvotor.mobile.controls;

/** 
 * Helper class for pairing a version, action, and timeout so that the action can be executed later with a timeout.
 *  */
class VersionQueueActionTimeout
{
	/** 
	 * The action to use.
	 *  */
	private Action__1<Boolean> _action;
	public Action__1<Boolean> getAction()
	{
		return this._action;
	}
	
	/** 
	 * The version to use.
	 *  */
	private int _version;
	public int getVersion()
	{
		return this._version;
	}
	
	/** 
	 * The timeout to use.
	 *  */
	private int _timeout;
	public int getTimeout()
	{
		return this._timeout;
	}
	
	/**
	 * All three values are fixed here and have no setters. The action takes a Boolean argument
	 * when it is invoked.
	 */
	public VersionQueueActionTimeout(Action__1<Boolean> action, int version, int timeout)
	{
		this._action = action;
		this._version = version;
		this._timeout = timeout;
	}
}
