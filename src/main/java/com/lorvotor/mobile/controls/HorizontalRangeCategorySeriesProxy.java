/*
 * Lets callers that hold a plain Series set the high and low member paths and the X and Y axes of
 * a HorizontalRangeCategorySeries. matchesType tests the type, and each setter casts without
 * checking, so a setter must only get a series for which matchesType returned true.
 */
package com.lorvotor.mobile.controls;

class HorizontalRangeCategorySeriesProxy implements IHorizontalRangeCategorySeriesProxy
{
	public boolean matchesType(Series o)
	{
		return Caster.dynamicCast(o, HorizontalRangeCategorySeries.class) != null;
	}
    public void setHighMemberPath(Series relativeSeries, String value)
    {
    	((HorizontalRangeCategorySeries)relativeSeries).setHighMemberPath(value);
    }
    public void setLowMemberPath(Series relativeSeries, String value)
    {
    	((HorizontalRangeCategorySeries)relativeSeries).setLowMemberPath(value);
    }
    public void setXAxis(Series relativeSeries, CategoryAxisBase value)
    {
    	((HorizontalRangeCategorySeries)relativeSeries).setXAxis(value);
    }
    public void setYAxis(Series relativeSeries, NumericYAxis value)
    {
    	((HorizontalRangeCategorySeries)relativeSeries).setYAxis(value);
    }
}
