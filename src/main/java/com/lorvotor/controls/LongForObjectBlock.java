package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface LongForObjectBlock
{
	long invoke(Object param);
}
