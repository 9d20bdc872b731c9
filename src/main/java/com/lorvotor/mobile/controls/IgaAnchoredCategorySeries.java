package com.lorvotor.mobile.controls;

/**
 * Represents a base class that constitutes the anchored category series group category
 * that includes the following concrete series classes: <see cref="BarSeries"/>,
 * <see cref="ColumnSeries"/>, <see cref="LineSeries"/> and <see cref="AreaSeries"/>.
 */
public abstract class IgaAnchoredCategorySeries extends IgaCategorySeries {
	
	
/**
 * Every accessor below goes through this cast, so _implementation must be an
 * AnchoredCategorySeries. Any other type fails with ClassCastException on first use.
 */
protected AnchoredCategorySeries getAnchoredCategorySeries_i () {
	return (AnchoredCategorySeries)_implementation;
}
	
	/**
	 * Gets the value member path.
	 * Gets the <see cref="String"/> that indicates the value member binding for the data context.
	 */
	public String getValueMemberPath () {
		// The path is passed through as given. Null or empty strings are not checked here.
		return getAnchoredCategorySeries_i().getValueMemberPath();
	}
	
	public void setValueMemberPath (String value) {
		getAnchoredCategorySeries_i().setValueMemberPath(value);
	}
	
	/**
	 * Gets the trend line type.
	 * This is an attached property whose value indicates what type of trendline
	 * should be used with a series. None for no trend line, another valid type of
	 * TrendLineType (other than Custom) for a predefined trend line based on the
	 * specified TrendLineType, or Custom for a user-defined trend line specified
	 * in Xaml as a <see cref="Polyline"/>.
	 */
	public TrendLineType getTrendLineType () {
		return getAnchoredCategorySeries_i().getTrendLineType();
	}
	
	public void setTrendLineType (TrendLineType value) {
		getAnchoredCategorySeries_i().setTrendLineType(value);
	}
	
	/**
	 * Gets the trend line brush.
	 * Gets the <see cref="Brush"/> used to take the place of the brush used to stroke the trend line.
	 */
	public IgaBrush getTrendLineBrush () {
		// The implementation holds its own brush type, and both directions convert through
		// ComponentUtil on every call. This wrapper stores no brush of its own.
		return ComponentUtil.fromBrush(getAnchoredCategorySeries_i().getTrendLineBrush());
	}
	
	public void setTrendLineBrush (IgaBrush value) {
		getAnchoredCategorySeries_i().setTrendLineBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the actual trend line brush.
	 * Gets the <see cref="Brush"/> used to paint the trend line.
	 */
	public IgaBrush getActualTrendLineBrush () {
		return ComponentUtil.fromBrush(getAnchoredCategorySeries_i().getActualTrendLineBrush());
	}
	
	public void setActualTrendLineBrush (IgaBrush value) {
		getAnchoredCategorySeries_i().setActualTrendLineBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the trend line thickness.
	 */
	public double getTrendLineThickness () {
		// Converted with the same first argument the setter passes to toPixelUnits. Change both
		// together, or a value that is set will not read back the same.
		return APIHelpers.fromPixelUnits(1, getAnchoredCategorySeries_i().getTrendLineThickness());
	}
	
	public void setTrendLineThickness (double value) {
		getAnchoredCategorySeries_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Gets the the number of value samples to use in the moving average.
	 */
	public int getTrendLinePeriod () {
		return getAnchoredCategorySeries_i().getTrendLinePeriod();
	}
	
	public void setTrendLinePeriod (int value) {
		// There is no range check here, so zero or negative periods reach the implementation
		// unchanged.
		getAnchoredCategorySeries_i().setTrendLinePeriod(value);
	}
	
	/**
	 * Gets or sets the value that indicates how collision avoidance will be applied to the
	 * markers on the series.
	 */
	public CategorySeriesMarkerCollisionAvoidance getMarkerCollisionAvoidance () {
		return getAnchoredCategorySeries_i().getMarkerCollisionAvoidance();
	}
	
	public void setMarkerCollisionAvoidance (CategorySeriesMarkerCollisionAvoidance value) {
		getAnchoredCategorySeries_i().setMarkerCollisionAvoidance(value);
	}
	
	/**
	 * Gets the hit testing behavior for consolidated items.
	 */
	public ConsolidatedItemHitTestBehavior getConsolidatedItemHitTestBehavior () {
		return getAnchoredCategorySeries_i().getConsolidatedItemHitTestBehavior();
	}
	
	public void setConsolidatedItemHitTestBehavior (ConsolidatedItemHitTestBehavior value) {
		getAnchoredCategorySeries_i().setConsolidatedItemHitTestBehavior(value);
	}

	/**
	 * Returns the value of the given member for the item.
	 */
	@Override
	public 
	
	Object getItemValue (Object data, String member)
	 {
		return getAnchoredCategorySeries_i().getItemValue(data, member);
	}
	
	/**
	 * Scrolls the data item into view and transitions any animations as necessary.
	 */
	@Override
	public boolean scrollIntoView (Object item) {
		boolean __ret = getAnchoredCategorySeries_i().scrollIntoView(item);
		return __ret;
	}
	
	/**
	 * Returns the item rendered at the specified point.
	 */
	@Override
	public 
	
	Object getItem (IgaPoint itemPosition)
	 {
		// The IgaPoint is converted to the implementation's point type before the lookup. The item
		// found is returned as the implementation gives it, with no wrapping.
		Object __ret = getAnchoredCategorySeries_i().getItem(com.lorvotor.mobile.controls.ComponentUtil.toPoint(itemPosition));
		return __ret;
	}
	
}
