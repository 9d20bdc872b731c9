package com.lorvotor.mobile.controls;

/**
 * A financial series which displays the prices from the data source.
 */
public class IgaFinancialPriceSeries extends IgaFinancialSeries
{
	/**
	 * Constructs an instance of IgaFinancialPriceSeries.
	 */
	public IgaFinancialPriceSeries()
	{
		super();
	}
	
	/**
	 * Supplies the inner object for this series. getFinancialPriceSeries_i casts _implementation
	 * to FinancialPriceSeries, so this factory and that cast must agree on the type.
	 */
	@Override
	protected FinancialPriceSeries createImplementation()
	{
		return new FinancialPriceSeries();
	}
	
	protected FinancialPriceSeries getFinancialPriceSeries_i()
	{
		return (FinancialPriceSeries)_implementation;
	}	
	
			
	@Override
	public boolean getIsFinancialSeries()
	{
		return this.getFinancialPriceSeries_i().getIsFinancialSeries();
	}
		
	/**
	 * A trend line type to display on top of the values from the data source.
	 */
	public TrendLineType getTrendLineType()
	{
		return this.getFinancialPriceSeries_i().getTrendLineType();
	}
	/**
	 * A trend line type to display on top of the values from the data source.
	 */
	public void setTrendLineType(TrendLineType value)
	{
		this.getFinancialPriceSeries_i().setTrendLineType(value);
	}

	/**
	 * Gets the brush of the trend line.
	 */
	public IgaBrush getTrendLineBrush()
	{
		// Brushes are converted through ComponentUtil in both directions, so the getter returns a
		// converted object, not the instance that was set.
		return ComponentUtil.fromBrush(this.getFinancialPriceSeries_i().getTrendLineBrush());
	}
	/**
	 * Sets the brush of the trend line.
	 */
	public void setTrendLineBrush(IgaBrush value)
	{
		this.getFinancialPriceSeries_i().setTrendLineBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets the brush actually used for the trend line.
	 */
	public IgaBrush getActualTrendLineBrush()
	{
		return ComponentUtil.fromBrush(this.getFinancialPriceSeries_i().getActualTrendLineBrush());
	}
	/**
	 * Sets the brush actually used for the trend line.
	 */
	public void setActualTrendLineBrush(IgaBrush value)
	{
		this.getFinancialPriceSeries_i().setActualTrendLineBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets the number of values to use for the trend line.
	 */
	public int getTrendLinePeriod()
	{
		return this.getFinancialPriceSeries_i().getTrendLinePeriod();
	}
	/**
	 * Sets the number of values to use for the trend line.
	 */
	public void setTrendLinePeriod(int value)
	{
		this.getFinancialPriceSeries_i().setTrendLinePeriod(value);
	}

	/**
	 * Describes how the open, close, high, and low points of each sub-interval are represented.
	 */
	public PriceDisplayType getDisplayType()
	{
		return this.getFinancialPriceSeries_i().getDisplayType();
	}
	/**
	 * Describes how the open, close, high, and low points of each sub-interval are represented.
	 */
	public void setDisplayType(PriceDisplayType value)
	{
		this.getFinancialPriceSeries_i().setDisplayType(value);
	}

	/**
	 * The brush used for the outlining of negative values.
	 */
	public IgaBrush getNegativeOutline()
	{
		return ComponentUtil.fromBrush(this.getFinancialPriceSeries_i().getNegativeOutline());
	}
	/**
	 * The brush used for the outlining of negative values.
	 */
	public void setNegativeOutline(IgaBrush value)
	{
		// A null brush is handed to ComponentUtil.toBrush like any other value; this method does
		// no check of its own.
		this.getFinancialPriceSeries_i().setNegativeOutline(ComponentUtil.toBrush(value));
	}

	// <summary>
	// Gets the rect in data coordinates for the given point.
	// </summary>
	// <param name="point">The point for which to get the bounding box.</param>
	// <returns>A bounding box in data coordinates.</returns>
	@Override
	public IgaRect getSeriesValueBoundingBox(IgaPoint point)
	{
		// The point is converted in, and the resulting rectangle is converted back out.
		return ComponentUtil.fromRect(this.getFinancialPriceSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
	}

	// <summary>
	// Returns the visual size of the item.
	// </summary>
	@Override
	public double getItemSpan()
	{
		return this.getFinancialPriceSeries_i().getItemSpan();
	}

	@Override
	public boolean scrollIntoView(Object item)
	{
		return this.getFinancialPriceSeries_i().scrollIntoView(item);
	}
	
	@Override
	public void setNegativeColors(IgaBrush positive, IgaBrush negative)
	{
		// Both brushes are converted before the call, and their order is kept: the positive brush
		// first, then the negative one.
		this.getFinancialPriceSeries_i().setNegativeColors(ComponentUtil.toBrush(positive), ComponentUtil.toBrush(negative));
	}

}
