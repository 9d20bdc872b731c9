package com.lorvotor.mobile.controls;

/**
 * Defines the base class for any source-based series that displays against an category X axis.
 */
public abstract class IgaHorizontalAnchoredCategorySeries
	extends IgaAnchoredCategorySeries
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected HorizontalAnchoredCategorySeries getHorizontalAnchoredCategorySeries_i()
	{
		// Throws ClassCastException if the implementation is not a
		// HorizontalAnchoredCategorySeries.
		return (HorizontalAnchoredCategorySeries)_implementation;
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
		if (getHorizontalAnchoredCategorySeries_i().getXAxis() == null)
		{
			return null;
		}

		if (getHorizontalAnchoredCategorySeries_i().getXAxis().getExternalObject() == null)
		{
			// _createFromInternal may yield null. In that case the binding below is skipped and
			// null is stored as the external object.
			IgaCategoryAxisBase obj = (IgaCategoryAxisBase)IgaCategoryAxisBase._createFromInternal(getHorizontalAnchoredCategorySeries_i().getXAxis());
			if (obj != null)
			{
				// Binds the new wrapper to this exact internal axis before it is stored.
				obj._implementation = getHorizontalAnchoredCategorySeries_i().getXAxis();
			}
			getHorizontalAnchoredCategorySeries_i().getXAxis().setExternalObject(obj);
		}

		// The cast throws ClassCastException if a wrapper of another type was attached to this
		// axis earlier.
		return (IgaCategoryAxisBase)getHorizontalAnchoredCategorySeries_i().getXAxis().getExternalObject();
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
			getHorizontalAnchoredCategorySeries_i().setXAxis(null);
		}
		else
		{
			getHorizontalAnchoredCategorySeries_i().setXAxis(value.getCategoryAxisBase_i());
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
		if (getHorizontalAnchoredCategorySeries_i().getYAxis() == null)
		{
			return null;
		}

		if (getHorizontalAnchoredCategorySeries_i().getYAxis().getExternalObject() == null)
		{
			IgaNumericYAxis obj = (IgaNumericYAxis)IgaNumericYAxis._createFromInternal(getHorizontalAnchoredCategorySeries_i().getYAxis());
			if (obj != null)
			{
				obj._implementation = getHorizontalAnchoredCategorySeries_i().getYAxis();
			}
			getHorizontalAnchoredCategorySeries_i().getYAxis().setExternalObject(obj);
		}

		return (IgaNumericYAxis)getHorizontalAnchoredCategorySeries_i().getYAxis().getExternalObject();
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
			getHorizontalAnchoredCategorySeries_i().setYAxis(null);
		}
		else
		{
			getHorizontalAnchoredCategorySeries_i().setYAxis(value.getNumericYAxis_i());
		}
	}

    /**
     * Gets the bounding box (in screen space) of a single series value marker position.
     *
     * @param position The position in pixel units where the series value marker should be located.
     *
     * @return A rectangle (in pixel units) representing the calculated bounding box for the series value marker.
     *
     */
    public IgaRect getSeriesValueMarkerBoundingBox(IgaPoint position)
	{
		// The point and the result are converted between wrapper and internal geometry types on
		// each call.
		return ComponentUtil.fromRect(getHorizontalAnchoredCategorySeries_i().getSeriesValueMarkerBoundingBox(ComponentUtil.toPoint(position)));
	}

    /**
     * Gets the Y axis offset value.
     *
     * @return Returns the Y axis offset value.
     *
     */
    public double getOffsetValue()
	{
		return getHorizontalAnchoredCategorySeries_i().getOffsetValue();
	}

    /**
     * Gets the category width describing the width of individual points on the x axis.
     *
     * @return Returns the category width.
     *
     */
    public double getCategoryWidth()
	{
		return getHorizontalAnchoredCategorySeries_i().getCategoryWidth();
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
		return getHorizontalAnchoredCategorySeries_i().getSeriesValue(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns);
	}

    /**
     * Gets the data source item index closest to a position provided in pixel coordinates rounding down to the closest actual found
     *
     * @param position The position in pixel units.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The index.
     *
     */
    public int getPreviousOrExactIndex(IgaPoint position, boolean skipUnknowns)
	{
		return getHorizontalAnchoredCategorySeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(position), skipUnknowns);
	}

    /**
     * Gets the data source item index closest to a position provided in pixel coordinates rounding up to the closest actual found
     *
     * @param position The position in pixel units.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The index.
     *
     */
    public int getNextOrExactIndex(IgaPoint position, boolean skipUnknowns)
	{
		return getHorizontalAnchoredCategorySeries_i().getNextOrExactIndex(ComponentUtil.toPoint(position), skipUnknowns);
	}

    /**
     * Gets the position for a single series value (in screen space coordinates) (specifically with stacked series).
     *
     * @param position    The coordinate pair in pixel units calculated based on series value.
     *
     * @param useInterpolation Whether to interpolate between the neighbouring data points rather than snap to the closest one.
     *
     * @param skipUnknowns Whether to skip unknown (NaN) values when looking for the neighbouring data points.
     *
     * @return The coordinate pair in pixel units.
     *
     */
    public IgaPoint getSeriesValuePosition(IgaPoint position, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getHorizontalAnchoredCategorySeries_i().getSeriesValuePosition(ComponentUtil.toPoint(position), useInterpolation, skipUnknowns));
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
		// Unlike setXAxis, the argument is forwarded unconverted. A wrapper is passed as the
		// wrapper itself, not its internal axis.
		return getHorizontalAnchoredCategorySeries_i().canUseAsXAxis(axis);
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
		// Same as canUseAsXAxis: the argument is not unwrapped.
		return getHorizontalAnchoredCategorySeries_i().canUseAsYAxis(axis);
	}
}
