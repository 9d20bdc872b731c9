package com.lorvotor.mobile.controls;

/**
* Represents a BubbleSeries in the DataChart control. 
*/
public class IgaBubbleSeries extends IgaScatterBase {

	@Override
	protected BubbleSeries createImplementation() {
		return new BubbleSeries();
	}

	protected BubbleSeries getBubbleSeries_i() {
		return (BubbleSeries)_implementation;
	}


	@Override
	public boolean getHasOnlyMarkers() {
		return getBubbleSeries_i().getHasOnlyMarkers();
	}

	/**
	* Gets the property path which represents the member containing the value for how large the bubble should be.
	* @return value
	*/
	public String getRadiusMemberPath() {
		return getBubbleSeries_i().getRadiusMemberPath();
	}

	/**
	* Sets the property path which represents the member containing the value for how large the bubble should be.
	* @param value The new value.
	*/
	public void setRadiusMemberPath(String value) {
		getBubbleSeries_i().setRadiusMemberPath(value);
	}

	/**
	* Gets the IgaSizeScale used to influence the size of bubbles rendered by this series.
	* @return value
	*/
	public IgaSizeScale getRadiusScale() {
		// A series with no radius scale returns null and creates no wrapper.
		if (getBubbleSeries_i().getRadiusScale() == null) { return null; }

		// The wrapper is made once and cached on the scale, so later calls return that same
		// object.
		if (getBubbleSeries_i().getRadiusScale().getExternalObject() == null) {
			IgaSizeScale newValue = IgaSizeScale._createFromInternal(getBubbleSeries_i().getRadiusScale());

			if (newValue != null) {
			// The wrapper is pointed at the series' existing scale so both sides share one
			// instance.
			newValue._implementation = getBubbleSeries_i().getRadiusScale();
			}

			// If creation returned null, null is cached, and the next call tries again.
			getBubbleSeries_i().getRadiusScale().setExternalObject(newValue);
		}

		return (IgaSizeScale)getBubbleSeries_i().getRadiusScale().getExternalObject();
	}

	/**
	* Sets the IgaSizeScale used to influence the size of bubbles rendered by this series.
	* @param value The new value.
	*/
	public void setRadiusScale(IgaSizeScale value) {
		// Null clears the scale; otherwise the wrapper's inner scale is passed, not the wrapper
		// itself.
		if (value == null) {
			getBubbleSeries_i().setRadiusScale(null);
			} else {
			getBubbleSeries_i().setRadiusScale(value.getSizeScale_i());
		}

	}

	/**
	* Gets the property path which represents the member containing the value for what text label to place in the centre of each bubble.
	* @return value
	*/
	public String getLabelMemberPath() {
		return getBubbleSeries_i().getLabelMemberPath();
	}

	/**
	* Sets the property path which represents the member containing the value for what text label to place in the centre of each bubble.
	* @param value The new value.
	*/
	public void setLabelMemberPath(String value) {
		getBubbleSeries_i().setLabelMemberPath(value);
	}

	/**
	* Gets the property path which represents the member containing the fill value of each bubble.
	* @return value
	*/
	public String getFillMemberPath() {
		return getBubbleSeries_i().getFillMemberPath();
	}

	/**
	* Sets the property path which represents the member containing the fill value of each bubble.
	* @param value The new value.
	*/
	public void setFillMemberPath(String value) {
		getBubbleSeries_i().setFillMemberPath(value);
	}

	@Override
	public Object getItemValue(Object item, String path) {
		return getBubbleSeries_i().getItemValue(item, path);
	}

};
