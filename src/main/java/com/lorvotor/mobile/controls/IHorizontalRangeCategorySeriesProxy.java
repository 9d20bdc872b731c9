/*
 * Sets up a range category series: a type match, x and y axes, and high and low member paths.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHorizontalRangeCategorySeriesProxy
{
	boolean matchesType(Series series);

	void setXAxis(Series series, CategoryAxisBase axis);

	void setYAxis(Series series, NumericYAxis axis);

	void setHighMemberPath(Series series, String value);

	void setLowMemberPath(Series series, String value);
}
