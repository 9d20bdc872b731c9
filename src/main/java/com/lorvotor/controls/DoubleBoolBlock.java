package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleBoolBlock
{
	void invoke(boolean param1, boolean param2);
}
