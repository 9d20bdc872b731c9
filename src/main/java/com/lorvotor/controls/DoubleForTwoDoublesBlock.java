package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleForTwoDoublesBlock
{
	double invoke(double param1, double param2);
}
