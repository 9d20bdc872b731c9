package com.lorvotor.mobile.controls;

/**
 * Holds the same style fields as the render-style args, but no label, target or placement data.
 * The brushes start as null and the stroke thickness as 0.
 */
public class CalloutStyleUpdatingEventArgs {
	private Object _xValue, _yValue;
	private Object _item;
	private Series _series;
	private Brush _background, _textColor, _outline, _leaderBrush;
	private double _strokeThickness;
	private Object _externalObject = null;

	public Object setXValue(Object value) {
		_xValue = value;
		return value;
	}

	public Object getXValue() {
		return _xValue;
	}

	public Object setYValue(Object value) {
		_yValue = value;
		return value;
	}

	public Object getYValue() {
		return _yValue;
	}

	public Object setItem(Object value) {
		_item = value;
		return value;
	}

	public Object getItem() {
		return _item;
	}

	public Series setSeries(Series value) {
		_series = value;
		return value;
	}

	public Series getSeries() {
		return _series;
	}

	public Brush setBackground(Brush value) {
		_background = value;
		return value;
	}

	public Brush getBackground() {
		return _background;
	}

	public Brush setTextColor(Brush value) {
		_textColor = value;
		return value;
	}

	public Brush getTextColor() {
		return _textColor;
	}

	public Brush setOutline(Brush value) {
		_outline = value;
		return value;
	}

	public Brush getOutline() {
		return _outline;
	}

	public Brush setLeaderBrush(Brush value) {
		_leaderBrush = value;
		return value;
	}

	public Brush getLeaderBrush() {
		return _leaderBrush;
	}

	public double setStrokeThickness(double value) {
		_strokeThickness = value;
		return value;
	}

	public double getStrokeThickness() {
		return _strokeThickness;
	}

	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}

	public Object getExternalObject() {
		return this._externalObject;
	}

	/**
	 * Each call makes a new external counterpart, which is not kept here.
	 */
	Object _createExternal() {
		return new IgaCalloutStyleUpdatingEventArgs();
	}
}
