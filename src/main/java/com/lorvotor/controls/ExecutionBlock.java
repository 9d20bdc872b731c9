package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface ExecutionBlock
{
	void invoke();
}
