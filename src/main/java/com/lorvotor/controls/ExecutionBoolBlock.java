package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface ExecutionBoolBlock
{
	void invoke(boolean param);
}
