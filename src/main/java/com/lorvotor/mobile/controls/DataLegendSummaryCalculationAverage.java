/*
 * Averages the values: for example, [2, 4, 9] gives 15 / 3 = 5, labelled "Average". An empty array
 * returns the shared empty result instead of dividing by zero.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationAverage implements IDataLegendSummaryCalculation {
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		if (data.length == 0) return DataLegendSummaryResult.empty;
		
		double sum = 0.0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		double avg = sum / (double)data.length;
		
		return new DataLegendSummaryResult("Average", avg);
	}
}
