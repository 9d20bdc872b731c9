/*
 * A plain state record for one background page fetch: flags for errors, running, cancellation and
 * completion, the result object and the Action to run. The worker's completion scan reads only the
 * completed and cancelled flags; setting either one makes the task's request eligible for
 * processing.
 */
package com.lorvotor.mobile.controls;

public class AsyncVirtualDataTask
{
	//#region Public Properties
	
	private boolean _hasErrors;
	
	public boolean setHasErrors(boolean value)
	{
		_hasErrors = value;
		return value;
	}
	
	public boolean getHasErrors()
	{
		return _hasErrors;
	}
	
	private boolean _isRunning;
	
	public boolean setIsRunning(boolean value)
	{
		_isRunning = value;
		return value;
	}
	
	public boolean getIsRunning()
	{
		return _isRunning;
	}
	
	private boolean _isCancelled;
	
	public boolean setIsCancelled(boolean value)
	{
		_isCancelled = value;
		return value;
	}
	
	public boolean getIsCancelled()
	{
		return _isCancelled;
	}
	
	private boolean _isCompleted;
	
	public boolean setIsCompleted(boolean value)
	{
		_isCompleted = value;
		return value;
	}
	
	public boolean getIsCompleted()
	{
		return _isCompleted;
	}
	
	private Object _result;
	
	public Object setResult(Object value)
	{
		_result = value;
		return value;
	}
	
	public Object getResult()
	{
		return _result;
	}
	
	/**
	 * The Action is only stored here; nothing in this class runs it.
	 */
	private Action _run;
	
	public Action setRun(Action value)
	{
		_run = value;
		return value;
	}
	
	public Action getRun()
	{
		return _run;
	}
	
	//#endregion
	
	//#region Constructor
	
	public AsyncVirtualDataTask()
	{
	}
	
	//#endregion
}
