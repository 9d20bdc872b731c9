package com.lorvotor.mobile.controls;

/**
 * A financial series is a series which provide and displays calculated data supplied from a financial calculation.
 * This class is the base of all the indicators.
 */
public abstract class IgaFinancialIndicator extends IgaFinancialSeries
{
	/**
	 * Casts the field shared with the base series. If the subclass's factory returns anything
	 * other than a FinancialIndicator, every accessor here throws ClassCastException.
	 */
	protected FinancialIndicator getFinancialIndicator_i()
	{
		return (FinancialIndicator)_implementation;
	}	
	
	/**
	 * Returns true if this series is a FinancialIndicator.
	 */
	@Override
	public boolean getIsFinancialIndicator()
	{
		return this.getFinancialIndicator_i().getIsFinancialIndicator();
	}
	
	/**
	 * Gets the how the data is to be displayed.
	 */
	public IndicatorDisplayType getDisplayType()
	{
		return this.getFinancialIndicator_i().getDisplayType();
	}
	/**
	 * Sets the how the data is to be displayed.
	 */
	public void setDisplayType(IndicatorDisplayType value)
	{
		this.getFinancialIndicator_i().setDisplayType(value);
	}

	/**
	 * Gets the default way the data is to be displayed.
	 */
	public IndicatorDisplayType getDefaultDisplayType()
	{
		return this.getFinancialIndicator_i().getDefaultDisplayType();
	}

	/**
	 * Gets the number of items from the data source to ignore.
	 */
	public int getIgnoreFirst()
	{
		return this.getFinancialIndicator_i().getIgnoreFirst();
	}
	/**
	 * Sets the number of items from the data source to ignore.
	 */
	public void setIgnoreFirst(int value)
	{
		// The value is passed to the inner indicator without any range check at this level.
		this.getFinancialIndicator_i().setIgnoreFirst(value);
	}

	/**
	 * A trend line type to display on top of the values from the indicator data source.
	 */
	public TrendLineType getTrendLineType()
	{
		return this.getFinancialIndicator_i().getTrendLineType();
	}
	/**
	 * A trend line type to display on top of the values from the indicator data source.
	 */
	public void setTrendLineType(TrendLineType value)
	{
		this.getFinancialIndicator_i().setTrendLineType(value);
	}

	/**
	 * Gets the brush of the trend line.
	 */
	public IgaBrush getTrendLineBrush()
	{
		// Brushes are converted through ComponentUtil in both directions. The getter returns a
		// converted object, not the instance that was passed to the setter.
		return ComponentUtil.fromBrush(this.getFinancialIndicator_i().getTrendLineBrush());
	}
	/**
	 * Sets the brush of the trend line.
	 */
	public void setTrendLineBrush(IgaBrush value)
	{
		this.getFinancialIndicator_i().setTrendLineBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets the brush actually used for the trend line.
	 */
	public IgaBrush getActualTrendLineBrush()
	{
		return ComponentUtil.fromBrush(this.getFinancialIndicator_i().getActualTrendLineBrush());
	}
	/**
	 * Sets the brush actually used for the trend line.
	 */
	public void setActualTrendLineBrush(IgaBrush value)
	{
		this.getFinancialIndicator_i().setActualTrendLineBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets the line thickness of the trend line.
	 */
	public double getTrendLineThickness()
	{
		// The inner value is in pixel units and is converted on read. setTrendLineThickness
		// converts back with the same first argument, so the two calls must change together.
		return APIHelpers.fromPixelUnits(1, this.getFinancialIndicator_i().getTrendLineThickness());
	}
	/**
	 * Sets the line thickness of the trend line.
	 */
	public void setTrendLineThickness(double value)
	{
		this.getFinancialIndicator_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets the number of values to use for the trend line.
	 */
	public int getTrendLinePeriod()
	{
		return this.getFinancialIndicator_i().getTrendLinePeriod();
	}
	/**
	 * Sets the number of values to use for the trend line.
	 */
	public void setTrendLinePeriod(int value)
	{
		this.getFinancialIndicator_i().setTrendLinePeriod(value);
	}

	// <summary>
	// Gets the rect in data coordinates for the given point.
	// </summary>
	// <param name="point">The point for which to get the bounding box.</param>
	// <returns>A bounding box in data coordinates.</returns>
	@Override
	public IgaRect getSeriesValueBoundingBox(IgaPoint point)
	{
		return ComponentUtil.fromRect(this.getFinancialIndicator_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
	}

	/**
	 * The point is converted with ComponentUtil.toPoint and the flags are forwarded unchanged to
	 * the inner indicator.
	 */
	@Override
	public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return this.getFinancialIndicator_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	/**
	 * The index search is forwarded to the inner indicator after the point is converted.
	 */
	@Override
	public int getPreviousOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		return this.getFinancialIndicator_i().getPreviousOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	@Override
	public int getNextOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		return this.getFinancialIndicator_i().getNextOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	/**
	 * Forwards the item unchanged. The boolean result comes from the inner indicator.
	 */
	@Override
	public boolean scrollIntoView(Object item)
	{
		return this.getFinancialIndicator_i().scrollIntoView(item);
	}
}
