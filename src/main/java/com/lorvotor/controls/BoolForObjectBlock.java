package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface BoolForObjectBlock
{
	boolean invoke(Object param);
}
