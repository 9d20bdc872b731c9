package com.lorvotor.mobile.controls;

/**
 * Provides Item-wise TooltipAnnotation API for use with xamDataChart.
 */
public class IgaItemToolTipLayer
	extends IgaAnnotationLayer
{
	
	/**
	 * Creates the appropriate instance of the implementation class.
	 *
	 * @return The new instance of the implementation class. 
	 *
	 */
	protected ItemToolTipLayer createImplementation()
	{
		return new ItemToolTipLayer();
	}
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected ItemToolTipLayer getItemToolTipLayer_i()
	{
		// Throws ClassCastException if the implementation is not an ItemToolTipLayer.
		return (ItemToolTipLayer)_implementation;
	}
	
    /**
     * Gets a value indicating whether hover event provider layer is used.
     *
     * @return Returns whether hover event provider layer is used.
     *
     */
    public boolean getIsAnnotationHoverLayer()
	{
		return getItemToolTipLayer_i().getIsAnnotationHoverLayer();
	}

    /**
     * Gets a value indicating whether the default tooltip behavior is disabled when an annotation identificators are specified for TargetSeriesName property.
     *
     * @return Returns whether the default tooltip behavior is disabled.
     *
     */
    public boolean getIsDefaultTooltipBehaviorDisabled()
	{
		return getItemToolTipLayer_i().getIsDefaultTooltipBehaviorDisabled();
	}

    /**
     * Gets or sets the target series identifier.
     *
     * @return The target series name.
     *
     */
    public String getTargetSeriesName()
	{
		return getItemToolTipLayer_i().getTargetSeriesName();
	}

	/**
     * Gets or sets the target series identifier.
     *
     * @param value The target series name.
     *
     */
    public void setTargetSeriesName(String value)
	{
		getItemToolTipLayer_i().setTargetSeriesName(value);
	}

    /**
     * Gets or sets the target series.
     *
     * @return The target series.
     *
     */
    public IgaSeries getTargetSeries()
	{
		// Wraps the internal target series on demand. The first time no wrapper is attached, one
		// is created and stored on the internal series.
		if (getItemToolTipLayer_i().getTargetSeries() == null)
		{
			return null;
		}

		if (getItemToolTipLayer_i().getTargetSeries().getExternalObject() == null)
		{
			// No cast is needed, since the factory returns IgaSeries. A null result skips the
			// binding, and null is stored as the external object.
			IgaSeries obj = IgaSeries._createFromInternal(getItemToolTipLayer_i().getTargetSeries());
			if (obj != null)
			{
				obj._implementation = getItemToolTipLayer_i().getTargetSeries();
			}
			getItemToolTipLayer_i().getTargetSeries().setExternalObject(obj);
		}

		// The cast throws ClassCastException if a non-IgaSeries object was attached to the
		// internal series earlier.
		return (IgaSeries)getItemToolTipLayer_i().getTargetSeries().getExternalObject();
	}

	/**
     * Gets or sets the target series.
     *
     * @param value The target series.
     *
     */
    public void setTargetSeries(IgaSeries value)
	{
		// Null clears the target. Otherwise the wrapper's internal series is passed, never the
		// wrapper itself.
		if (value == null)
		{
			getItemToolTipLayer_i().setTargetSeries(null);
		}
		else
		{
			getItemToolTipLayer_i().setTargetSeries(value.getSeries_i());
		}
	}

    /**
     * Gets or sets whether to use interpolation.
     *
     * @return Whether to use interpolation.
     *
     */
    public boolean getUseInterpolation()
	{
		return getItemToolTipLayer_i().getUseInterpolation();
	}

	/**
     * Gets or sets whether to use interpolation.
     *
     * @param value Whether to use interpolation.
     *
     */
    public void setUseInterpolation(boolean value)
	{
		getItemToolTipLayer_i().setUseInterpolation(value);
	}

    /**
     * Gets or sets whether interpolation should skip unknown values.
     *
     * @return Whether interpolation should skip unknown values.
     *
     */
    public boolean getSkipUnknownValues()
	{
		return getItemToolTipLayer_i().getSkipUnknownValues();
	}

	/**
     * Gets or sets whether interpolation should skip unknown values.
     *
     * @param value Whether interpolation should skip unknown values.
     *
     */
    public void setSkipUnknownValues(boolean value)
	{
		getItemToolTipLayer_i().setSkipUnknownValues(value);
	}

    /**
     * Hides tooltip annotations.
     */
    public void hideToolTips()
	{
		getItemToolTipLayer_i().hideToolTips();
	}
}
