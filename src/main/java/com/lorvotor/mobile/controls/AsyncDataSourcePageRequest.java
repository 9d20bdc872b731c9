/*
 * Describes one queued page fetch: its page index, the retry delay to use if it fails, the task
 * holder running it, a done flag and an id. The worker creates one for each
 * addPageRequestWithRetry call.
 */
package com.lorvotor.mobile.controls;

public class AsyncDataSourcePageRequest
{
	//#region Private Properties
	 
	private boolean _isDone = false;
	 
	/**
	 * The counter is shared by all instances. The first request gets id 0, the next gets 1, and so
	 * on.
	 */
	private static int _currentId;
	 
	private int _id;
	
	//#endregion
	//#region Public Properties
	
	public int getId()
	{
		return _id;
	}
	
	private int _index;
	
	public int setIndex(int value)
	{
		_index = value;
		return value;
	}
	
	public int getIndex()
	{
		return _index;
	}
	
	private int _retryDelay;
	
	public int setRetryDelay(int value)
	{
		_retryDelay = value;
		return value;
	}
	
	public int getRetryDelay()
	{
		return _retryDelay;
	}
	
	private AsyncDataSourcePageTaskHolder _pageTask;
	
	public AsyncDataSourcePageTaskHolder setTaskHolder(AsyncDataSourcePageTaskHolder value)
	{
		_pageTask = value;
		return value;
	}
	
	public AsyncDataSourcePageTaskHolder getTaskHolder()
	{
		return _pageTask;
	}
	
	public boolean setIsDone(boolean value)
	{
		_isDone = value;
		return value;
	}
	
	public boolean getIsDone()
	{
		return _isDone;
	}
	
	//#endregion
	
	//#region Constructor
	 
	public AsyncDataSourcePageRequest(int pageIndex, int retryDelay)
	{
		// The id is taken before the counter advances, so each new request gets the next number in
		// turn.
		_id = _currentId;
		_currentId = _id + 1;
		_index = pageIndex;
		_retryDelay = retryDelay;
	}
	
	//#endregion
}
