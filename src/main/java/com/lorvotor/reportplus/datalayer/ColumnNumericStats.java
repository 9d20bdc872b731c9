/*
 * Tracks the minimum and maximum of the numeric values added to a column. addValue never touches
 * distinctValuesCount or isCategoryColumn; callers fill those in.
 */
package com.lorvotor.reportplus.datalayer;

public class ColumnNumericStats extends BaseColumnStats {

	private boolean isEmpty = true;
	public double minValue;
	public double maxValue;
	public boolean isCategoryColumn;
	public int distinctValuesCount;

	/**
	 * For example, adding 5, then 2, then 9 leaves minValue 2 and maxValue 9. With no values
	 * added, both read 0.0.
	 */
	public void addValue(double value)
	{
	    if(isEmpty)
	    {
	        isEmpty = false;
	        this.minValue = value;
	        this.maxValue = value;
	    }
	    else
	    {
	        if(value < this.minValue)
	            this.minValue = value;
	        if(value > this.maxValue)
	            this.maxValue = value;
	    }
	}
}
