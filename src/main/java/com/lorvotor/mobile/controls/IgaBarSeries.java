package com.lorvotor.mobile.controls;

/**
* Represents a IgaBarSeries in DataChart control 
*/
public class IgaBarSeries extends IgaVerticalAnchoredCategorySeries {

	/**
	 * Builds the implementation that every call below forwards to; getBarSeries_i casts it to
	 * BarSeries.
	 */
	@Override
	protected BarSeries createImplementation() {
		return new BarSeries();
	}

	/**
	 * This cast only works while createImplementation returns a BarSeries, so a subclass override
	 * must return one too.
	 */
	protected BarSeries getBarSeries_i() {
		return (BarSeries)_implementation;
	}


	/**
	* Gets whether the series is in bar mode.
	* @return value
	*/
	@Override
	public boolean getIsBar() {
		return getBarSeries_i().getIsBar();
	}

	/**
	 * The wrapper stores no state of its own and reports whatever the implementation holds.
	 */
	@Override
	public boolean getIsMarkerlessDisplayPreferred() {
		return getBarSeries_i().getIsMarkerlessDisplayPreferred();
	}

	/**
	* Gets the value which specifies how much rounding is on the X direction.
	* @return value
	*/
	public double getRadiusX() {
		return getBarSeries_i().getRadiusX();
	}

	/**
	* Sets the value which specifies how much rounding is on the X direction.
	* @param value The new value.
	*/
	public void setRadiusX(double value) {
		getBarSeries_i().setRadiusX(value);
	}

	/**
	* Gets the value which specifies how much rounding is on the Y direction.
	* @return value
	*/
	public double getRadiusY() {
		return getBarSeries_i().getRadiusY();
	}

	/**
	* Sets the value which specifies how much rounding is on the Y direction.
	* @param value The new value.
	*/
	public void setRadiusY(double value) {
		getBarSeries_i().setRadiusY(value);
	}

	/**
	 * Converts the point to the implementation's own type and converts the resulting rectangle
	 * back.
	 */
	@Override
	public IgaRect getSeriesValueBoundingBox(IgaPoint value) {
		return ComponentUtil.fromRect(getBarSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(value)));
	}

	/**
	* Brings an item into view.
	* @param item The item.
	* @return True if the item was successfully brought into view; otherwise false.
	*/
	@Override
	public boolean scrollIntoView(Object item) {
		return getBarSeries_i().scrollIntoView(item);
	}

	/**
	* Gets the value which represents the space covered by an item in Category mode or the base of a bar in Bar mode.
	* @return value
	*/
	@Override
	public double getItemSpan() {
		return getBarSeries_i().getItemSpan();
	}

};
