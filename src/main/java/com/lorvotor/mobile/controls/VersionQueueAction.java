package com.lorvotor.mobile.controls;

/** 
 * Helper class for pairing a version and an action so that the action can be executed later.
 *  */
class VersionQueueAction
{
	/** 
	 * The action to use.
	 *  */
	private Action _action;
	public Action getAction()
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
	 * The action and version are fixed here and have no setters, so a queued pair never changes.
	 */
	public VersionQueueAction(Action action, int version)
	{
		this._action = action;
		this._version = version;
	}
}
