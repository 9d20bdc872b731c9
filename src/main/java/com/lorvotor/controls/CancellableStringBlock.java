package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CancellableStringBlock
{
	boolean invoke(String param);
}
