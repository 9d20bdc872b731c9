package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleStringBlock
{
	void invoke(String param1, String param2);
}
