package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CancellableObjectStringObjectBlock
{
	boolean invoke(Object param1, String param2, Object param3);
}
