/*
 * Summary option that ignores the data and always returns the shared empty result.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationEmpty implements IDataLegendSummaryCalculation {
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		return DataLegendSummaryResult.empty;
	}
}
