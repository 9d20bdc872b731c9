/*
 * Point series over a PointSeries under the horizontal anchored category base; it exposes only the
 * read-only has-only-markers flag, through the cast accessor.
 */
package com.lorvotor.mobile.controls;

public class IgaPointSeries extends IgaHorizontalAnchoredCategorySeries
{

    protected PointSeries createImplementation()
    {
        return new PointSeries();
    }

    protected PointSeries getPointSeries_i()
    {
        return (PointSeries)_implementation;
    }

    public boolean getHasOnlyMarkers()
    {
        return getPointSeries_i().getHasOnlyMarkers();
    }}
