package com.lorvotor.mobile.controls;

/**
 * Represents a basic implementation for executing a request.
 */
public interface IDataSourceExecutionContext {
	/**
	 * Executes the given callback.
	 */
	void execute(DataSourceExecutionContextExecuteCallback callback);
	/**
	 * Executes a given action with a suggested delay.
	 */
	void executeDelayed(DataSourceExecutionContextExecuteCallback action, int delayInMilliseconds);
	/**
	 * Appends an action to the end of the queue.
	 */
	void enqueueAction(DataSourceExecutionContextExecuteCallback action);
}
