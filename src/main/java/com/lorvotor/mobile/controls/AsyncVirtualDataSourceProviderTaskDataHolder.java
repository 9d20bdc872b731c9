package com.lorvotor.mobile.controls;

/**
 * Passed through the worker's task-data hooks. The base worker creates none and passes null.
 */
public class AsyncVirtualDataSourceProviderTaskDataHolder
{
	// Add any data you want to this data member to be more associated with the task holder
	//#region Constructor
	
	public AsyncVirtualDataSourceProviderTaskDataHolder()
	{
	}
	
	//#endregion
}
