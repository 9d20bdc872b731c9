package com.lorvotor.mobile.controls;

/// <summary>
/// Provides an abstract, extensible base class that contains the basic functionality for a vertical anchored category series that is to be displayed along the vertical axes of the category chart.
/// </summary>
abstract public class IgaVerticalAnchoredCategorySeries extends IgaAnchoredCategorySeries
{
	/// <summary>
	/// Gets the VerticalAnchoredCategorySeries d__implementation of this instance.
	/// </summary>
	protected VerticalAnchoredCategorySeries getVerticalAnchoredCategorySeries_i()
	{
		// Assumes the implementation is a VerticalAnchoredCategorySeries; any other type makes
		// this cast throw ClassCastException.
		return (VerticalAnchoredCategorySeries)_implementation;
	}

	/// <summary>
	/// Gets or sets the <see cref="NumericXAxis"/> associated with this
	/// <see cref="VerticalAnchoredCategorySeries"/>.
	/// </summary>
	/// <remarks>
	/// The wrapper for the internal axis is created on first access and cached on the axis.
	/// </remarks>
	/// <seealso cref="VerticalAnchoredCategorySeries.YAxis"/>
	public IgaNumericXAxis getXAxis()
	{ 
		// With no internal axis set, null is returned and no wrapper is created.
		if (getVerticalAnchoredCategorySeries_i().getXAxis() == null)
		{ 
			return null; 
		}
		// The wrapper is stored on the internal axis, not on this series, so every caller reaching
		// the same axis gets the same wrapper instance.
		if (getVerticalAnchoredCategorySeries_i().getXAxis().getExternalObject() == null)
		{ 
			IgaNumericXAxis c = (IgaNumericXAxis)IgaNumericXAxis._createFromInternal(getVerticalAnchoredCategorySeries_i().getXAxis()); 
			// Bind the wrapper to this exact internal axis before caching it. If the factory
			// returns null, null is cached and returned, and the next call tries to create the
			// wrapper again.
			if (c != null) c._implementation = getVerticalAnchoredCategorySeries_i().getXAxis(); 
			getVerticalAnchoredCategorySeries_i().getXAxis().setExternalObject(c); 
		}
		return (IgaNumericXAxis)getVerticalAnchoredCategorySeries_i().getXAxis().getExternalObject() ;
	}

	/**
	 * The wrapper is unwrapped to its internal axis; null clears the axis.
	 */
	public void setXAxis(IgaNumericXAxis value)
	{ 
		if (value == null)
			getVerticalAnchoredCategorySeries_i().setXAxis(null);
		else
			getVerticalAnchoredCategorySeries_i().setXAxis(value.getNumericXAxis_i()); 
	}

	/// <summary>
	/// Gets or sets the <see cref="CategoryYAxis"/> associated with this
	/// <see cref="VerticalAnchoredCategorySeries"/>.
	/// </summary>
	/// <remarks>
	/// The wrapper for the internal axis is created on first access and cached on the axis.
	/// </remarks>
	/// <seealso cref="VerticalAnchoredCategorySeries.xAxis"/>
	public IgaCategoryYAxis getYAxis()
	{ 
		if (getVerticalAnchoredCategorySeries_i().getYAxis() == null)
		{ 
			return null; 
		}
		// Same lazy, per-axis wrapper caching as the X axis getter.
		if (getVerticalAnchoredCategorySeries_i().getYAxis().getExternalObject() == null)
		{ 
			IgaCategoryYAxis c = (IgaCategoryYAxis)IgaCategoryYAxis._createFromInternal(getVerticalAnchoredCategorySeries_i().getYAxis()); 
			if (c != null) c._implementation = getVerticalAnchoredCategorySeries_i().getYAxis(); 
			getVerticalAnchoredCategorySeries_i().getYAxis().setExternalObject(c); 
		}
		return (IgaCategoryYAxis)getVerticalAnchoredCategorySeries_i().getYAxis().getExternalObject();
	}

	/**
	 * The wrapper is unwrapped to its internal axis; null clears the axis.
	 */
	public void setYAxis(IgaCategoryYAxis value)
	{
		if (value == null)
			getVerticalAnchoredCategorySeries_i().setYAxis(null);
		else
			getVerticalAnchoredCategorySeries_i().setYAxis(value.getCategoryYAxis_i()); 
	}

	/// <summary>
	/// Gets whether this vertical anchored series is aligned with the Y-Axis.
	/// </summary>
	/// <returns><b>true</b> if the series is vertically oriented, <b>false</b> otherwise.</returns>
	public boolean getIsVertical()
	{
		return getVerticalAnchoredCategorySeries_i().getIsVertical();
	}
	/// <summary>
	/// Gets the distance between zero and the offset axis value.
	/// </summary>
	public double getOffsetValue()
	{
		return getVerticalAnchoredCategorySeries_i().getOffsetValue();
	}
	/// <summary>
	/// Gets the distance between categories.
	/// </summary>
	public double getCategoryWidth()
	{
		return getVerticalAnchoredCategorySeries_i().getCategoryWidth();
	}


	/// <summary>
	/// Gets the nearest or exact vertical anchored index based off of the coordinate point.
	/// </summary>
	/// <param name="point">The coordinate to convert to an index.</param>
	/// <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param>
	/// <returns>A zero-based index which maps to the specified point.</returns>
	public int getNextOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		// The wrapper point is converted to the internal point type before delegating; the index
		// comes straight from the implementation.
		return getVerticalAnchoredCategorySeries_i().getNextOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	/// <summary>
	/// Gets the nearest or exact vertical anchored index based off of the coordinate point.
	/// </summary>
	/// <param name="point">The coordinate to convert to an index.</param>
	/// <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param>
	/// <returns>A zero-based index which maps to the specified point.</returns>
	public int getPreviousOrExactIndex(IgaPoint point, boolean skipUnknowns)
	{
		return getVerticalAnchoredCategorySeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(point), skipUnknowns);
	}

	/// <summary>
	/// Gets the bounding rectangle for the series marker for the given item.
	/// </summary>
	/// <returns>
	/// The <see cref="Rect"/> with the pixel values of the marker's bounding box.
	/// </returns>
	public IgaRect getSeriesValueMarkerBoundingBox(IgaPoint point)
	{
		// The internal rectangle is converted back to the wrapper type.
		return ComponentUtil.fromRect(getVerticalAnchoredCategorySeries_i().getSeriesValueMarkerBoundingBox(ComponentUtil.toPoint(point)));
	}

	/// <summary>
	/// Gets the value of a series item from a specified pixel point onto that series.
	/// </summary>
	/// <param name="point">The pixel point onto the series.</param>
	/// <param name="useInterpolation">Whether to interpolate between the neighbouring data points rather than snap to the closest one.</param>
	/// <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param>
	/// <returns>A numeric value that represents the data point on the series.</returns>
	public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return getVerticalAnchoredCategorySeries_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}

	/// <summary>
	/// Gets the point of a series item from a specified pixel point onto that series.
	/// </summary>
	/// <param name="point">The pixel point onto the series.</param>
	/// <param name="useInterpolation">Whether to interpolate between the neighbouring data points rather than snap to the closest one.</param>
	/// <param name="skipUnknowns">Whether to skip unknown (NaN) values when looking for the neighbouring data points.</param>
	public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		// Both the input point and the returned point are converted between wrapper and internal
		// types.
		return ComponentUtil.fromPoint(getVerticalAnchoredCategorySeries_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	/// <summary>
	/// Gets the item data index from an exact item pixel point onto a category series.
	/// </summary>
	/// <param name="point">The exact pixel point on a category series.</param>
	/// <returns>The index of the data item.</returns>
	public double getExactItemIndex(IgaPoint point)
	{
		return getVerticalAnchoredCategorySeries_i().getExactItemIndex(ComponentUtil.toPoint(point));
	}

	/// <summary>
	/// Gets the item data index from a pixel point onto a category series.
	/// </summary>
	/// <param name="point">The pixel point on a category series.</param>
	/// <returns>The index of the data item.</returns>
	public int getItemIndex(IgaPoint point)
	{
		return getVerticalAnchoredCategorySeries_i().getItemIndex(ComponentUtil.toPoint(point));
	}

	/// <summary>
	/// Gets the item data instance from a pixel point onto a category series.
	/// </summary>
	/// <param name="point">The pixel point on the chart.</param>
	/// <returns>The data instance behind the data item located at the pixel point.</returns>
	public Object getItem(IgaPoint point)
	{
		return getVerticalAnchoredCategorySeries_i().getItem(ComponentUtil.toPoint(point));
	}

	/// <summary>
	/// Gets whether a specific Y-axis can be swapped to another YAxis implementation
	/// </summary>
	public boolean canUseAsYAxis(Object newAxis)
	{
		// newAxis is forwarded as given, without the unwrapping that setYAxis does.
		return getVerticalAnchoredCategorySeries_i().canUseAsYAxis(newAxis);
	}

	/// <summary>
	/// Gets whether a specific X-axis can be swapped to another XAxis implementation
	/// </summary>
	public boolean canUseAsXAxis(Object newAxis)
	{
		// newAxis is forwarded as given, without the unwrapping that setXAxis does.
		return getVerticalAnchoredCategorySeries_i().canUseAsXAxis(newAxis);
	}
}
