/*
 * API call arguments that add a task id to the base argument fields.
 */
package com.lorvotor.controls;

class OpenTaskAPICallArgs extends EMAPIArgsBase
{
	private String _taskId;

	/**
	 * Stores the value and returns it.
	 */
	public String setTaskId(String value)
	{
		_taskId = value;
		return _taskId;
	}

	public String getTaskId()
	{
		return _taskId;
	}
}
