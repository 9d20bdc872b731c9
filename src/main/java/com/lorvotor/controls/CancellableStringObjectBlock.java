package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CancellableStringObjectBlock
{
	boolean invoke(String param1, Object param2);
}
