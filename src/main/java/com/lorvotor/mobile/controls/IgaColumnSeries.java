/*
 * Wraps an inner ColumnSeries and forwards column shape, consolidated column placement, item span
 * and bounding box queries to it, with getColumnSeries_i casting the inherited _implementation
 * field on each call. Points and rectangles cross over through ComponentUtil, while numbers,
 * booleans and the ConsolidatedItemsPosition enum pass through unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaColumnSeries extends IgaHorizontalAnchoredCategorySeries  {

@Override protected ColumnSeries createImplementation ()
{
	return new ColumnSeries ();
}

protected ColumnSeries getColumnSeries_i () { return (ColumnSeries)_implementation; }


public boolean getIsColumn ()
{
    return this.getColumnSeries_i().getIsColumn();
}

public boolean getIsMarkerlessDisplayPreferred ()
{
    return this.getColumnSeries_i().getIsMarkerlessDisplayPreferred();
}


public double getRadiusX ()
{
    return this.getColumnSeries_i().getRadiusX();
}

public void setRadiusX (double value)
{
    this.getColumnSeries_i().setRadiusX(value);
}



public double getRadiusY ()
{
    return this.getColumnSeries_i().getRadiusY();
}

public void setRadiusY (double value)
{
    this.getColumnSeries_i().setRadiusY(value);
}



public ConsolidatedItemsPosition getConsolidatedColumnVerticalPosition ()
{
    return this.getColumnSeries_i().getConsolidatedColumnVerticalPosition();
}

public void setConsolidatedColumnVerticalPosition (ConsolidatedItemsPosition value)
{
    this.getColumnSeries_i().setConsolidatedColumnVerticalPosition(value);
}


public IgaRect getSeriesValueBoundingBox (IgaPoint point)
{
    return ComponentUtil.fromRect(this.getColumnSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
}


/**
 * Read-only, with no matching setter, so the span is whatever the inner series reports.
 */
public double getItemSpan ()
{
    return this.getColumnSeries_i().getItemSpan();
}

}
