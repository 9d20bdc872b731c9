package com.lorvotor.mobile.controls;

/**
 * Defines a series grouping member for XAML rendered components that display stacked series visuals.
 */
public abstract class IgaHorizontalStackedSeriesBase
	extends IgaStackedSeriesBase
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected HorizontalStackedSeriesBase getHorizontalStackedSeriesBase_i()
	{
		// Throws ClassCastException if the implementation is not a HorizontalStackedSeriesBase.
		return (HorizontalStackedSeriesBase)_implementation;
	}
	
    /**
     * The x axis to use with this series.
     *
     * @return Returns the x axis.
     *
     */
    public IgaCategoryAxisBase getXAxis()
	{
		// Wraps the internal axis on demand. The first time no wrapper is attached, one is created
		// and stored on the internal axis.
		if (getHorizontalStackedSeriesBase_i().getXAxis() == null)
		{
			return null;
		}

		if (getHorizontalStackedSeriesBase_i().getXAxis().getExternalObject() == null)
		{
			// A null result from _createFromInternal skips the binding, and null is stored as the
			// external object.
			IgaCategoryAxisBase obj = (IgaCategoryAxisBase)IgaCategoryAxisBase._createFromInternal(getHorizontalStackedSeriesBase_i().getXAxis());
			if (obj != null)
			{
				obj._implementation = getHorizontalStackedSeriesBase_i().getXAxis();
			}
			getHorizontalStackedSeriesBase_i().getXAxis().setExternalObject(obj);
		}

		return (IgaCategoryAxisBase)getHorizontalStackedSeriesBase_i().getXAxis().getExternalObject();
	}

	/**
     * The x axis to use with this series.
     *
     * @param value Defines the x axis.
     *
     */
    public void setXAxis(IgaCategoryAxisBase value)
	{
		// Null detaches the axis. Otherwise only the wrapper's internal axis is passed on.
		if (value == null)
		{
			getHorizontalStackedSeriesBase_i().setXAxis(null);
		}
		else
		{
			getHorizontalStackedSeriesBase_i().setXAxis(value.getCategoryAxisBase_i());
		}
	}

    /**
     * The y axis to use with this series.
     *
     * @return Returns the y axis.
     *
     */
    public IgaNumericYAxis getYAxis()
	{
		// Same on-demand wrapping as getXAxis, for the numeric Y axis.
		if (getHorizontalStackedSeriesBase_i().getYAxis() == null)
		{
			return null;
		}

		if (getHorizontalStackedSeriesBase_i().getYAxis().getExternalObject() == null)
		{
			IgaNumericYAxis obj = (IgaNumericYAxis)IgaNumericYAxis._createFromInternal(getHorizontalStackedSeriesBase_i().getYAxis());
			if (obj != null)
			{
				obj._implementation = getHorizontalStackedSeriesBase_i().getYAxis();
			}
			getHorizontalStackedSeriesBase_i().getYAxis().setExternalObject(obj);
		}

		return (IgaNumericYAxis)getHorizontalStackedSeriesBase_i().getYAxis().getExternalObject();
	}

	/**
     * The y axis to use with this series.
     *
     * @param value Defines the y axis.
     *
     */
    public void setYAxis(IgaNumericYAxis value)
	{
		if (value == null)
		{
			getHorizontalStackedSeriesBase_i().setYAxis(null);
		}
		else
		{
			getHorizontalStackedSeriesBase_i().setYAxis(value.getNumericYAxis_i());
		}
	}

    /**
     * Gets the Y Axis offset value.
     *
     * @return Returns the Y Axis offset value.
     *
     */
    public double getOffsetValue()
	{
		return getHorizontalStackedSeriesBase_i().getOffsetValue();
	}

    /**
     * Gets the category width describing the width of individual points on the x axis.
     *
     * @return Returns the category width.
     *
     */
    public double getCategoryWidth()
	{
		return getHorizontalStackedSeriesBase_i().getCategoryWidth();
	}

    /**
     * Checks whether the supplied range axis can currently be used with this series.
     *
     * @param axis The axis to check for use with the series.
     *
     * @return True if the range axis can currently be used with this series. False otherwise.
     *
     */
    public boolean canUseAsYAxis(Object axis)
	{
		// The argument is forwarded unconverted, unlike the axis setters, which unwrap.
		return getHorizontalStackedSeriesBase_i().canUseAsYAxis(axis);
	}

    /**
     * Checks whether the supplied range axis can currently be used with this series.
     *
     * @param axis The axis to check for use with the series.
     *
     * @return True if the range axis can currently be used with this series. False otherwise.
     *
     */
    public boolean canUseAsXAxis(Object axis)
	{
		return getHorizontalStackedSeriesBase_i().canUseAsXAxis(axis);
	}
}
