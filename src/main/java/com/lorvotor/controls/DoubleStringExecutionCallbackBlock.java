package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleStringExecutionCallbackBlock
{
	void invoke(String param1, String param2, ExecutionBlock param3);
}
