package com.lorvotor.mobile.controls;

abstract interface ISummaryCalculation
{
	/**
	 * Reduces the whole array of values to one DataLegendSummaryResult per call.
	 */
	DataLegendSummaryResult calculate(double[] values);
}
