package com.lorvotor.mobile.controls;

public abstract class IgaAnchoredRadialSeries extends IgaRadialBase {
/**
 * _implementation must be an AnchoredRadialSeries, or every member below throws
 * ClassCastException.
 */
protected AnchoredRadialSeries getAnchoredRadialSeries_i () {
	return (AnchoredRadialSeries)_implementation;
}
	/**
	 * Gets the <see cref="String" /> that indicates the value member binding for each data item in the ItemsSource.
	 */
	public String getValueMemberPath () {
		return getAnchoredRadialSeries_i().getValueMemberPath();
	}
	
	public void setValueMemberPath (String value) {
		getAnchoredRadialSeries_i().setValueMemberPath(value);
	}
	
	/**
	 * Gets the trend line type.
	 */
	public TrendLineType getTrendLineType () {
		return getAnchoredRadialSeries_i().getTrendLineType();
	}
	
	public void setTrendLineType (TrendLineType value) {
		getAnchoredRadialSeries_i().setTrendLineType(value);
	}
	
	/**
	 * Gets the <see cref="Brush" /> used to take the place of the brush used to stroke the trend line.
	 */
	public IgaBrush getTrendLineBrush () {
		return ComponentUtil.fromBrush(getAnchoredRadialSeries_i().getTrendLineBrush());
	}
	
	public void setTrendLineBrush (IgaBrush value) {
		// Brushes are converted each way through ComponentUtil on every call, and this wrapper
		// keeps no copy.
		getAnchoredRadialSeries_i().setTrendLineBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the <see cref="Brush" /> used to paint the trend line.
	 */
	public IgaBrush getActualTrendLineBrush () {
		return ComponentUtil.fromBrush(getAnchoredRadialSeries_i().getActualTrendLineBrush());
	}
	
	public void setActualTrendLineBrush (IgaBrush value) {
		getAnchoredRadialSeries_i().setActualTrendLineBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the number of value samples to use in the moving average.
	 */
	public int getTrendLinePeriod () {
		return getAnchoredRadialSeries_i().getTrendLinePeriod();
	}
	
	public void setTrendLinePeriod (int value) {
		// The period is forwarded without any range check.
		getAnchoredRadialSeries_i().setTrendLinePeriod(value);
	}
	
	/**
	 * Returns the value of the given member for the item.
	 */
	@Override
	public 
	
	Object getItemValue (Object data, String member)
	 {
		return getAnchoredRadialSeries_i().getItemValue(data, member);
	}
	
	@Override
	public int getPreviousOrExactIndex (IgaPoint itemPosition, boolean getExact) {
		// Only the point is converted to the implementation's point type. getExact is passed
		// through unchanged.
		int __ret = getAnchoredRadialSeries_i().getPreviousOrExactIndex(com.lorvotor.mobile.controls.ComponentUtil.toPoint(itemPosition), getExact);
		return __ret;
	}
	
	@Override
	public int getNextOrExactIndex (IgaPoint itemPosition, boolean getExact) {
		int __ret = getAnchoredRadialSeries_i().getNextOrExactIndex(com.lorvotor.mobile.controls.ComponentUtil.toPoint(itemPosition), getExact);
		return __ret;
	}
	
	@Override
	public double getSeriesValue (IgaPoint itemPosition, boolean getExact, boolean getTransposedValue) {
		double __ret = getAnchoredRadialSeries_i().getSeriesValue(com.lorvotor.mobile.controls.ComponentUtil.toPoint(itemPosition), getExact, getTransposedValue);
		return __ret;
	}
	
	@Override
	public IgaPoint getSeriesValuePosition (IgaPoint itemPosition, boolean getExact, boolean getTransposedValues) {
		// Both the incoming point and the returned position are converted, so callers only ever
		// see IgaPoint.
		IgaPoint __ret = ComponentUtil.fromPoint(getAnchoredRadialSeries_i().getSeriesValuePosition(com.lorvotor.mobile.controls.ComponentUtil.toPoint(itemPosition), getExact, getTransposedValues));
		return __ret;
	}
	
	/**
	 * Read-only at this level, with no matching setter.
	 */
	@Override public double getOffsetValue () {
		double __ret = getAnchoredRadialSeries_i().getOffsetValue();
		return __ret;
	}
	
	@Override public double getCategoryWidth () {
		double __ret = getAnchoredRadialSeries_i().getCategoryWidth();
		return __ret;
	}
	
	/**
	 * Scrolls the data item into view and transitions any animations as necessary.
	 */
	@Override
	public boolean scrollIntoView (Object item) {
		boolean __ret = getAnchoredRadialSeries_i().scrollIntoView(item);
		return __ret;
	}
}
