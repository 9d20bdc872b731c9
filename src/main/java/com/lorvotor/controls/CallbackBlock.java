package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CallbackBlock
{
	void invoke(ExecutionBlock param);
}
