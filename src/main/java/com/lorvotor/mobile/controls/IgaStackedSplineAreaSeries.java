package com.lorvotor.mobile.controls;

/**
 * Horizontal stacked spline area series. Every member forwards to a StackedSplineAreaSeries.
 */
public class IgaStackedSplineAreaSeries extends IgaHorizontalStackedSeriesBase
{
    protected StackedSplineAreaSeries getStackedSplineAreaSeries_i()
    {
        StackedSplineAreaSeries ret = (StackedSplineAreaSeries)_implementation;
        return ret;
    }


    /**
    Returns true to specify that the spline shape is considered as part of the valid ranges when xAxisScaleMode equals SplineRange.
     */
    public boolean getIsSplineShapePartOfRange()
    {
        return this.getStackedSplineAreaSeries_i().getIsSplineShapePartOfRange();
    }

    public void setIsSplineShapePartOfRange(boolean value)
    {
        this.getStackedSplineAreaSeries_i().setIsSplineShapePartOfRange(value);
    }


    /**
    Returns true if this presenter uses an area.
     */
    @Override
    public boolean getIsArea()
    {
        return this.getStackedSplineAreaSeries_i().getIsArea();
    }


    /**
    Whether the SplineAreaSeries is spline.
     */
    @Override
    public boolean getIsSpline()
    {
        return this.getStackedSplineAreaSeries_i().getIsSpline();
    }



	/**
	 * Must return the type that getStackedSplineAreaSeries_i casts _implementation to, or that
	 * cast fails.
	 */
	@Override
	protected StackedSplineAreaSeries createImplementation() {
		return new StackedSplineAreaSeries();
	}

}
