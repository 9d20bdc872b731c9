/*
 * Carries the data for one callout series-selection event: x and y values, item, series and series
 * name. Each field is null until set, and each setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

public class CalloutSeriesSelectingEventArgs {
	private Object _xValue, _yValue;
	private Object _item;
	private Series _series;
	private String _seriesName;
	private Object _externalObject = null;

	public Object setXValue(Object value) {
		this._xValue = value;
		return value;
	}

	public Object getXValue() {
		return this._xValue;
	}

	public Object setYValue(Object value) {
		this._yValue = value;
		return value;
	}

	public Object getYValue() {
		return this._yValue;
	}

	public Object setItem(Object value) {
		this._item = value;
		return value;
	}

	public Object getItem() {
		return this._item;
	}

	public Series setSeries(Series value) {
		this._series = value;
		return value;
	}

	public Series getSeries() {
		return this._series;
	}

	/**
	 * The name is held apart from the series reference; nothing here keeps the two in step.
	 */
	public String setSeriesName(String value) {
		this._seriesName = value;
		return value;
	}

	public String getSeriesName() {
		return this._seriesName;
	}

	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}

	public Object getExternalObject() {
		return this._externalObject;
	}

	/**
	 * Each call returns a new IgaCalloutSeriesSelectingEventArgs without storing it in
	 * _externalObject.
	 */
	Object _createExternal() {
		return new IgaCalloutSeriesSelectingEventArgs();
	}
}
