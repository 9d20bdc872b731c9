package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CancellableObjectBlock
{
	boolean invoke(Object param);
}
