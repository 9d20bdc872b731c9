package com.lorvotor.mobile.controls;

/**
 *  Provides basic members and methods that are used by some of the available summary calculations.
 
 */
abstract class DataLegendSummaryCalculationBase {
	/**
	 * Keeps only finite numbers, in input order, dropping NaN and both infinities. For example,
	 * {1, NaN, 3, Infinity} gives {1, 3}. Empty or all-invalid input gives an empty array.
	 */
	public double[] getValidNumbers(double[] values) {
		DoubleList nums = new DoubleList();
		
		for (int i = 0; i < values.length; i++) {
			double num = values[i];
	
			if (!Double.isNaN(num) && !Double.isInfinite(num)) {
				nums.add(num);
			}
		}
		
		return nums.toArray();
	}
	
}
