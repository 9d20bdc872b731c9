/*
 * Configures an anchored category series through a Series argument: a type match, x and y axes,
 * category mode, value member path, and marker type get and set.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHorizontalAnchoredCategorySeriesProxy
{
	boolean matchesType(Series series);

	void setXAxis(Series series, CategoryAxisBase axis);

	void setYAxis(Series series, NumericYAxis axis);

	void setCategoryMode(Series series, CategoryMode mode);

	void setValueMemberPath(Series series, String value);

	MarkerType getMarkerType(Series series);

	void setMarkerType(Series series, MarkerType value);
}
