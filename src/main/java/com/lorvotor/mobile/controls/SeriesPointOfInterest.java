package com.lorvotor.mobile.controls;

/**
A structure representing a point of interest on a data series.
*/
class SeriesPointOfInterest {
	/**
	 * All four fields start null and take any value without checks. Each setter returns the value
	 * it stored.
	 */
	private DataContext _dataContext;

	private String _label;

	private Object _xValue;

	private Object _yValue;

	/**
	Gets or sets the value for this point on the X axis.
	*/
	public Object setXValue(Object value) {
		this._xValue = value;
		return value;
	}

public Object getXValue() {
	return this._xValue;
	}

	/**
	Gets or sets the value for this point on the Y axis.
	*/
	public Object setYValue(Object value) {
		this._yValue = value;
		return value;
	}

public Object getYValue() {
	return this._yValue;
	}

	/**
	Gets or sets the DataContext that represents the current data context for this point.
	*/
	public DataContext setDataContext(DataContext value) {
		this._dataContext = value;
		return value;
	}

public DataContext getDataContext() {
	return this._dataContext;
	}

	/**
	Gets or sets a label for this point of interest.
	*/
	public String setLabel(String value) {
		this._label = value;
		return value;
	}

public String getLabel() {
	return this._label;
	}

}
