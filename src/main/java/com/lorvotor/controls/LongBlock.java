package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface LongBlock
{
	void invoke(long param);
}
