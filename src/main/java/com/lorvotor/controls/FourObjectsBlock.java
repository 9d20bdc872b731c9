package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface FourObjectsBlock
{
	Object invoke(Object param1, Object param2, Object param3, Object param4);
}
