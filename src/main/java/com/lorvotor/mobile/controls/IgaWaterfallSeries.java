package com.lorvotor.mobile.controls;

/// <summary>
/// Represents the Waterfall series type.
/// </summary>
public class IgaWaterfallSeries extends IgaHorizontalAnchoredCategorySeries
{
	/// <summary>
	/// Creates an instance of the series implementation
	/// </summary>
	protected WaterfallSeries createImplementation()
	{
		// getWaterfallSeries_i casts to this type, so the implementation must stay a
		// WaterfallSeries.
		return new WaterfallSeries();
	}


	/// <summary>
	/// Gets the WaterfallSeries d__implementation of this instance.
	/// </summary>
	protected WaterfallSeries getWaterfallSeries_i()
	{
		return (WaterfallSeries)_implementation;
	}

	/// <summary>
	/// Gets whether this type of series is a waterfall series.
	/// </summary>
	public boolean getIsWaterfall()
	{
		return getWaterfallSeries_i().getIsWaterfall();
	}
	/// <summary>
	/// Gets whether this series prefers to be displayed without markers.
	/// </summary>
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return getWaterfallSeries_i().getIsMarkerlessDisplayPreferred();
	}
	/// <summary>
	/// Gets whether the series is a financial waterfall series.
	/// </summary>
	public boolean getIsFinancialWaterfall()
	{
		return getWaterfallSeries_i().getIsFinancialWaterfall();
	}
	/// <summary>
	/// Gets whether the series can have its negative colors applied to the marker series.
	/// </summary>
	public boolean getIsNegativeColorSupported()
	{
		return getWaterfallSeries_i().getIsNegativeColorSupported();
	}

	public IgaBrush getNegativeBrush()
	{
		// Converts the internal brush to the wrapper brush type on every call.
		return ComponentUtil.fromBrush(getWaterfallSeries_i().getNegativeBrush());
	}

	/// <summary>
	/// Gets or sets the brush used to fill the negative values.
	/// </summary>
	public void setNegativeBrush(IgaBrush value)
	{
		getWaterfallSeries_i().setNegativeBrush(ComponentUtil.toBrush(value));
	}

	/**
	 * Radius values pass straight through; no range check is made here.
	 */
	public double getRadiusX()
	{
		return getWaterfallSeries_i().getRadiusX();
	}
	public void setRadiusX(double value)
	{
		getWaterfallSeries_i().setRadiusX(value);
	}

	public double getRadiusY()
	{
		return getWaterfallSeries_i().getRadiusY();
	}
	public void setRadiusY(double value)
	{
		getWaterfallSeries_i().setRadiusY(value);
	}
	public IgaBrush getNegativeOutline()
	{
		return ComponentUtil.fromBrush(getWaterfallSeries_i().getNegativeOutline());
	}
	public void setNegativeOutline(IgaBrush value)
	{
		getWaterfallSeries_i().setNegativeOutline(ComponentUtil.toBrush(value));
	}

	/// <summary>
	/// Sets the interior and border brushes of the negative data points.
	/// </summary>
	/// <param name="negativeBrush">The interior brush to use for the negative data points.</param>
	/// <param name="negativeOutline">The border brush to use for the negative data points.</param>
	@Override
	public void setNegativeColors(IgaBrush negativeBrush, IgaBrush negativeOutline)
	{
		// Each brush is converted separately, then both are set in a single call.
		getWaterfallSeries_i().setNegativeColors(ComponentUtil.toBrush(negativeBrush), ComponentUtil.toBrush(negativeOutline));
	}

	/// <summary>
	/// Gets the pixel rectangular boundaries around an item on a series.
	/// </summary>
	/// <param name="point">The pixel point the series requires to generate a region.</param>
	/// <returns>The rectangular dimensions of the item.</returns>
	public IgaRect getSeriesValueBoundingBox(IgaPoint point)
	{
		// The point goes in as an internal point and the rectangle comes back as a wrapper
		// rectangle.
		return ComponentUtil.fromRect(getWaterfallSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
	}

	/// <summary>
	/// Gets the width of individual items found along the <see cref="AnchoredCategorySeries.getItemsSource()"/>.
	/// </summary>
	public double getItemSpan()
	{
		return getWaterfallSeries_i().getItemSpan();
	}
}
