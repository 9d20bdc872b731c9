/*
 * A mutable box for the AsyncVirtualDataTask that serves one page request, so the task can be
 * attached after the holder exists.
 */
package com.lorvotor.mobile.controls;

public class AsyncDataSourcePageTaskHolder
{
	//#region Public Properties
	
	private AsyncVirtualDataTask _task;
	
	public AsyncVirtualDataTask setTask(AsyncVirtualDataTask value)
	{
		_task = value;
		return value;
	}
	
	public AsyncVirtualDataTask getTask()
	{
		return _task;
	}
	
	//#endregion
	
	//#region Constructor
	
	public AsyncDataSourcePageTaskHolder()
	{
	}
	
	//#endregion
}
