/*
 * Reports the largest value via MathUtil.maxArray, labelled "Max". An empty array returns the
 * shared empty result before that call.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationMax implements IDataLegendSummaryCalculation {
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		if (data.length == 0) return DataLegendSummaryResult.empty;
		
		double max = MathUtil.maxArray(data);
		
		return new DataLegendSummaryResult("Max", max);
	}
}
