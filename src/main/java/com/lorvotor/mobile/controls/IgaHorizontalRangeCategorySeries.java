package com.lorvotor.mobile.controls;

/**
 * Defines the base class for any source-based series that displays against an category X axis based on a high member and a low member.
 */
public abstract class IgaHorizontalRangeCategorySeries
	extends IgaRangeCategorySeries
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected HorizontalRangeCategorySeries getHorizontalRangeCategorySeries_i()
	{
		// Throws ClassCastException if the implementation is not a HorizontalRangeCategorySeries.
		return (HorizontalRangeCategorySeries)_implementation;
	}
	
    /**
     * The category x axis to use with this series.
     *
     * @return Returns the category x axis.
     *
     */
    public IgaCategoryAxisBase getXAxis()
	{
		// Wraps the internal axis on demand. The first time no wrapper is attached, one is created
		// and stored on the internal axis itself.
		if (getHorizontalRangeCategorySeries_i().getXAxis() == null)
		{
			return null;
		}

		if (getHorizontalRangeCategorySeries_i().getXAxis().getExternalObject() == null)
		{
			// _createFromInternal may yield null. In that case the binding below is skipped and
			// null is stored as the external object.
			IgaCategoryAxisBase obj = (IgaCategoryAxisBase)IgaCategoryAxisBase._createFromInternal(getHorizontalRangeCategorySeries_i().getXAxis());
			if (obj != null)
			{
				// Binds the new wrapper to this exact internal axis before it is stored.
				obj._implementation = getHorizontalRangeCategorySeries_i().getXAxis();
			}
			getHorizontalRangeCategorySeries_i().getXAxis().setExternalObject(obj);
		}

		// The cast throws ClassCastException if a wrapper of another type was attached to this
		// axis earlier.
		return (IgaCategoryAxisBase)getHorizontalRangeCategorySeries_i().getXAxis().getExternalObject();
	}

	/**
     * The category x axis to use with this series.
     *
     * @param value Defines the category x axis.
     *
     */
    public void setXAxis(IgaCategoryAxisBase value)
	{
		// Null detaches the axis. Otherwise only the wrapper's internal axis is passed on, never
		// the wrapper itself.
		if (value == null)
		{
			getHorizontalRangeCategorySeries_i().setXAxis(null);
		}
		else
		{
			getHorizontalRangeCategorySeries_i().setXAxis(value.getCategoryAxisBase_i());
		}
	}

    /**
     * The numeric y axis to use with this series.
     *
     * @return Returns the numeric Y axis.
     *
     */
    public IgaNumericYAxis getYAxis()
	{
		// Same on-demand wrapping as getXAxis, for the numeric Y axis.
		if (getHorizontalRangeCategorySeries_i().getYAxis() == null)
		{
			return null;
		}

		if (getHorizontalRangeCategorySeries_i().getYAxis().getExternalObject() == null)
		{
			IgaNumericYAxis obj = (IgaNumericYAxis)IgaNumericYAxis._createFromInternal(getHorizontalRangeCategorySeries_i().getYAxis());
			if (obj != null)
			{
				obj._implementation = getHorizontalRangeCategorySeries_i().getYAxis();
			}
			getHorizontalRangeCategorySeries_i().getYAxis().setExternalObject(obj);
		}

		return (IgaNumericYAxis)getHorizontalRangeCategorySeries_i().getYAxis().getExternalObject();
	}

	/**
     * The numeric y axis to use with this series.
     *
     * @param value Defines the numeric Y axis.
     *
     */
    public void setYAxis(IgaNumericYAxis value)
	{
		// Null detaches the Y axis. Otherwise the wrapper is unwrapped to its internal axis first.
		if (value == null)
		{
			getHorizontalRangeCategorySeries_i().setYAxis(null);
		}
		else
		{
			getHorizontalRangeCategorySeries_i().setYAxis(value.getNumericYAxis_i());
		}
	}

    /**
     * Returns a value indicating RangeSeries.
     *
     * @return Returns the range series state.
     *
     */
    public boolean getIsRange()
	{
		return getHorizontalRangeCategorySeries_i().getIsRange();
	}

    /**
     * Gets the Y axis offset value.
     *
     * @return Returns the Y axis offset value.
     *
     */
    public double getOffsetValue()
	{
		return getHorizontalRangeCategorySeries_i().getOffsetValue();
	}

    /**
     * Gets the category width describing the width of individual points on the x axis.
     *
     * @return Returns the category width.
     *
     */
    public double getCategoryWidth()
	{
		return getHorizontalRangeCategorySeries_i().getCategoryWidth();
	}

    /**
     * Gets the data source item index representing the slot in the data source collection
     *
     * @param position The position to provide information at.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The index.
     *
     */
    public int getNextOrExactIndex(IgaPoint position, boolean skipUnknowns)
	{
		return getHorizontalRangeCategorySeries_i().getNextOrExactIndex(ComponentUtil.toPoint(position), skipUnknowns);
	}

    /**
     * Gets the data source item index representing the slot in the data source collection
     *
     * @param position The position to provide information at.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The index.
     *
     */
    public int getPreviousOrExactIndex(IgaPoint position, boolean skipUnknowns)
	{
		return getHorizontalRangeCategorySeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(position), skipUnknowns);
	}

    /**
     * Gets the series value corresponding to a single position in screen space.
     *
     * @param position The position in pixel units for which the series value should be calculated.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The calculated series value.
     *
     */
    public double getSeriesValue(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		// All three arguments reach the implementation unchanged. Only the point is converted to
		// the internal type.
		return getHorizontalRangeCategorySeries_i().getSeriesValue(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns);
	}

    /**
     * Gets the series low value corresponding to a single position in screen space.
     *
     * @param position The position in pixel units for which the series value should be calculated.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The calculated series value.
     *
     */
    public double getSeriesLowValue(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		// The low and high variants take the same three arguments and forward them the same way.
		return getHorizontalRangeCategorySeries_i().getSeriesLowValue(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns);
	}

    /**
     * Gets the series high value corresponding to a single position in screen space.
     *
     * @param position The position in pixel units for which the series value should be calculated.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The calculated series value.
     *
     */
    public double getSeriesHighValue(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		return getHorizontalRangeCategorySeries_i().getSeriesHighValue(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns);
	}

    /**
     * Gets the position for a single series value (in pixel coordinates) along the Y (Value) axis.
     *
     * @param position    The screen position.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The logical position for the origin.
     *
     */
    public IgaPoint getSeriesHighValuePosition(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		// skipUnknowns is forwarded unchanged. The internal point result is converted back to an
		// IgaPoint.
		return ComponentUtil.fromPoint(getHorizontalRangeCategorySeries_i().getSeriesHighValuePosition(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns));
	}

    /**
     * Gets the position for a single series value (in pixel coordinates) along the Y (Value) axis.
     *
     * @param position    The screen position.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The logical position for the origin.
     *
     */
    public IgaPoint getSeriesLowValuePosition(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getHorizontalRangeCategorySeries_i().getSeriesLowValuePosition(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns));
	}

    /**
     * Gets the position for a single series value (in pixel coordinates) along the Y (Value) axis.
     *
     * @param position    The screen position.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The logical position for the origin.
     *
     */
    public IgaPoint getSeriesValuePosition(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getHorizontalRangeCategorySeries_i().getSeriesValuePosition(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns));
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
		// The argument is forwarded unconverted. A wrapper is passed as the wrapper itself, not
		// its internal axis.
		return getHorizontalRangeCategorySeries_i().canUseAsYAxis(axis);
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
		// Same as canUseAsYAxis: the argument is not unwrapped.
		return getHorizontalRangeCategorySeries_i().canUseAsXAxis(axis);
	}
}
