package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface BoolForDoubleObjectBlock
{
	boolean invoke(Object param1, Object param2);
}
