package com.lorvotor.controls;

/**
 * Callback block: a single invoke with a layout position; returns whether it acted.
 */
public interface CancellableLayoutNumberBlock
{
	boolean invoke(int value);
}
