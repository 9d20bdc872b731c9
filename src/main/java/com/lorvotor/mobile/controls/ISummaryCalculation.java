package com.lorvotor.mobile.controls;

abstract interface ISummaryCalculation
{
	/**
	 * Reduces the whole array of values to one SummaryResult per call.
	 */
	SummaryResult calculate(double[] values);
}
