/*
 * Computes quartiles by linear interpolation over sorted data and keeps, per row, only the values
 * outside the 1.5 × interquartile-range fences.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;

public class PercentilesSupport {

	/**
	 * Reads the first cnt entries, drops NaN, and returns a sorted array that may be shorter than
	 * cnt.
	 */
	public static double[] sortAndCleanData(double[] data, int cnt) {
		DoubleArrayBackedList ret = new DoubleArrayBackedList(cnt);
		int i;
		double v;

		for (i = 0; i < cnt; i++) {
			v = data[i];
			if (!Double.isNaN(v))
				ret.add(v);
		}

		data = ret.getBackingArray();
		data = NativeDataLayerUtility.sortDoubleArray(data, true, data.length);

		return data;
	}

	
	public static double[] getDataOutliers(double[] data, int rowCount)
	{
		double result[] = sortAndCleanData(data, rowCount);

		// With at most one usable value the bounds are NaN, so every row returns NaN.
		if (result.length <= 1) return getOutliers(data, rowCount, Double.NaN, Double.NaN);

		double d = getPercentileOnSortedData(result, 25D);
		double d1 = getPercentileOnSortedData(result, 75D);
		// For [1,2,3,4,5] the quartiles are 2 and 4, giving a margin of 3 and bounds of -1 and 7.
		double d2 = (d1 - d) * 1.5D;
		return getOutliers(data, rowCount, d - d2, d1 + d2);
	}

	private static double[] getOutliers(double data[], int rows, double lowerBound, double upperBound)
	{
		double[] outliers = new double[rows];

		for (int i = 0; i < rows; i++)
		{
			// The bounds are inclusive, so a value equal to a bound is not an outlier.
			if(Double.isNaN(data[i]) || Double.isNaN(lowerBound) || data[i] >= lowerBound && data[i] <= upperBound)
				outliers[i] = Double.NaN;
			else
				outliers[i] = data[i];
		}

		return outliers;
	}

	public static double getPercentileOnSortedData(double[] sortedData, double percentile)
	{
		if (percentile >= 100D)
			return sortedData[sortedData.length - 1];
		double d = ((double)sortedData.length + 1.0D) * percentile / 100D;
		// This is the 1-based fractional rank; for n=5 and p=25 it is 2, which selects
		// sortedData[1].
		double d1 = percentile / 100D * (double)(sortedData.length - 1) + 1.0D;
		double d2;
		double d3;
		// When (n+1)·p/100 < 1, the first two elements are used; n=2 and p=25 give a result a
		// quarter of the way between them.
		if (d >= 1.0D)
		{
			d2 = sortedData[(int)Math.floor(d1) - 1];
			d3 = sortedData.length <= (int)Math.floor(d1) ? d2 : sortedData[(int)Math.floor(d1)];
		} else
		{
			d2 = sortedData[0];
			d3 = sortedData.length <= 1 ? d2 : sortedData[1];
		}
		if (d2 == d3)
			return d2;
		else
			return d2 + (d1 - Math.floor(d1)) * (d3 - d2);
	}
}
