/*
 * Reports the smallest value via MathUtil.minArray, labelled "Min". An empty array returns the
 * shared empty result before that call.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationMin implements IDataLegendSummaryCalculation {
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		if (data.length == 0) return DataLegendSummaryResult.empty;
		
		double min = MathUtil.minArray(data);
		
		return new DataLegendSummaryResult("Min", min);
	}
}
