package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleForObjectBlock
{
	double invoke(Object param);
}
