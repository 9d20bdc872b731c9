package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface IntBlock
{
	void invoke(int param);
}
