/*
 * Lets callers holding a generic Series set the category mode, value member path, axes and marker
 * type of a HorizontalAnchoredCategorySeries. matchesType reports whether a series is of that
 * type; the other methods cast directly, so they need such a series.
 */
package com.lorvotor.mobile.controls;

class HorizontalAnchoredCategorySeriesProxy implements IHorizontalAnchoredCategorySeriesProxy
{
    public boolean matchesType(Series series)
    {
        return Caster.dynamicCast(series, HorizontalAnchoredCategorySeries.class) != null;
    }

    public void setCategoryMode(Series series, CategoryMode value)
    {
        ((HorizontalAnchoredCategorySeries)series).setCategoryMode(value);
    }

    public void setValueMemberPath(Series series, String value)
    {
        ((HorizontalAnchoredCategorySeries)series).setValueMemberPath(value);
    }

    public void setXAxis(Series series, CategoryAxisBase value)
    {
        ((HorizontalAnchoredCategorySeries)series).setXAxis(value);
    }

    public void setYAxis(Series series, NumericYAxis value)
    {
        ((HorizontalAnchoredCategorySeries)series).setYAxis(value);
    }

    public MarkerType getMarkerType(Series series)
    {
        return ((HorizontalAnchoredCategorySeries)series).getMarkerType();
    }

    public void setMarkerType(Series series, MarkerType value)
    {
        ((HorizontalAnchoredCategorySeries)series).setMarkerType(value);
    }
}
