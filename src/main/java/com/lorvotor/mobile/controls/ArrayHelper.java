/*
 * Returns a jagged array's row count or its first row's length, otherwise -1.
 */
package com.lorvotor.mobile.controls;

class ArrayHelper {

	public static int getDimensionLength(double[][] data, int dimension)
	{
		if (dimension == 0)
			return data.length;
		if (dimension == 1)
		{
			if (data[0] == null)
				return -1;
			return data[0].length;
		}
		return -1;
	}
}
