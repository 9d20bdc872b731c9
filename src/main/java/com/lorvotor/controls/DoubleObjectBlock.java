package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleObjectBlock
{
	void invoke(Object param1, Object param2);
}
