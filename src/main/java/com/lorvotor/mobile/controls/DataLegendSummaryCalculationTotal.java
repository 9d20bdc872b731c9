/*
 * Sums the values: for example, [1.5, 2, 3] gives 6.5, labelled "Total". Empty input returns the
 * shared empty result rather than a zero total.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationTotal implements IDataLegendSummaryCalculation {
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		if (data.length == 0) return DataLegendSummaryResult.empty;
		
		double sum = 0.0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		
		return new DataLegendSummaryResult("Total", sum);
	}
}
