package com.lorvotor.mobile.controls;

/**
 * Horizontal stacked spline series. Every member forwards to a StackedSplineSeries.
 */
public class IgaStackedSplineSeries extends IgaHorizontalStackedSeriesBase
{
    protected StackedSplineSeries getStackedSplineSeries_i()
    {
        StackedSplineSeries ret = (StackedSplineSeries)_implementation;
        return ret;
    }


    /**
    Returns true to specify that the spline shape is considered as part of the valid ranges when xAxisScaleMode equals SplineRange.
     */
    public boolean getIsSplineShapePartOfRange()
    {
        return this.getStackedSplineSeries_i().getIsSplineShapePartOfRange();
    }

    public void setIsSplineShapePartOfRange(boolean value)
    {
        this.getStackedSplineSeries_i().setIsSplineShapePartOfRange(value);
    }


    /**
    Whether the SplineSeries is spline.
     */
    @Override
    public boolean getIsSpline()
    {
        return this.getStackedSplineSeries_i().getIsSpline();
    }



	/**
	 * Must return the type that getStackedSplineSeries_i casts _implementation to.
	 */
	@Override
	protected StackedSplineSeries createImplementation() {
		return new StackedSplineSeries();
	}

}
