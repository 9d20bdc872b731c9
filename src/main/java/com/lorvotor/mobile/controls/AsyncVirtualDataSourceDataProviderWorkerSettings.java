/*
 * Carries the worker's construction inputs: the requested page size, the wait timeout in
 * milliseconds, the page-loaded and batch-completed callbacks, and the execution context.
 * AsyncVirtualDataSourceProviderWorker copies the two numbers and wraps each of the three
 * references in a WeakReference.
 */
package com.lorvotor.mobile.controls;

public class AsyncVirtualDataSourceDataProviderWorkerSettings
{
	//#region Public Properties
	
	private int _pageSizeRequested;
	
	public int setPageSizeRequested(int value)
	{
		_pageSizeRequested = value;
		return value;
	}
	
	public int getPageSizeRequested()
	{
		return _pageSizeRequested;
	}
	
	/**
	 * Used as the longest time awaitChanges waits, so the worker loop wakes after this long even
	 * with no new requests.
	 */
	private int _timeoutMilliseconds;
	
	public int setTimeoutMilliseconds(int value)
	{
		_timeoutMilliseconds = value;
		return value;
	}
	
	public int getTimeoutMilliseconds()
	{
		return _timeoutMilliseconds;
	}
	
	/**
	 * The worker keeps only a weak reference to this callback, so the caller must hold a strong
	 * reference elsewhere or the callback may be collected.
	 */
	private DataSourcePageLoadedCallback _pageLoaded;
	
	public DataSourcePageLoadedCallback setPageLoaded(DataSourcePageLoadedCallback value)
	{
		_pageLoaded = value;
		return value;
	}
	
	public DataSourcePageLoadedCallback getPageLoaded()
	{
		return _pageLoaded;
	}
	
	private DataSourceBatchCompletedCallback _batchCompleted;
	
	public DataSourceBatchCompletedCallback setBatchCompleted(DataSourceBatchCompletedCallback value)
	{
		_batchCompleted = value;
		return value;
	}
	
	public DataSourceBatchCompletedCallback getBatchCompleted()
	{
		return _batchCompleted;
	}
	
	private IDataSourceExecutionContext _executionContext;
	
	public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value)
	{
		_executionContext = value;
		return value;
	}
	
	public IDataSourceExecutionContext getExecutionContext()
	{
		return _executionContext;
	}
	
	//#endregion
	
	//#region Constructor
	
	public AsyncVirtualDataSourceDataProviderWorkerSettings()
	{
	}
	
	//#endregion
}
