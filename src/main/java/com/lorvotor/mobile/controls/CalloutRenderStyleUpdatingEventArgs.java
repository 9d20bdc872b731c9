/*
 * Carries the data for one callout render-style update: the point's x and y values, two coordinate
 * pairs, the placement chosen, the item and series, and the look (brushes, stroke, height,
 * corner). Each setter stores its argument unchanged and returns that same value, so code holding
 * the object can read and overwrite any field in place. Nothing is validated. Reference fields
 * start null and doubles start at 0.0, except the corner, which starts at NaN.
 */
package com.lorvotor.mobile.controls;

public class CalloutRenderStyleUpdatingEventArgs {
	private Object _xValue, _yValue;
	/**
	 * These are two independent pairs; nothing here ties the label pair to the target pair, and
	 * all four start at 0.0.
	 */
	private double _labelPositionX, _labelPositionY;
	private double _targetPositionX, _targetPositionY;
	/**
	 * Null until set. CalloutPlacementPositions.valueOf(int) maps 0 to 7 back to a constant and
	 * returns null for any other number.
	 */
	private CalloutPlacementPositions _actualPosition;
	private Object _item;
	private Series _series;
	/**
	 * All four brushes are null until set; no default brush is supplied here.
	 */
	private Brush _background, _textColor, _outline, _leaderBrush;
	/**
	 * Starts at 0.0 rather than NaN, so an unset thickness reads the same as an explicit zero.
	 */
	private double _strokeThickness;
	/**
	 * Changed only through setExternalObject; getExternalObject returns whatever was last stored
	 * there, or null.
	 */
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

	public double setLabelPositionX(double value) {
		_labelPositionX = value;
		return value;
	}

	public double getLabelPositionX() {
		return _labelPositionX;
	}

	public double setLabelPositionY(double value) {
		_labelPositionY = value;
		return value;
	}

	public double getLabelPositionY() {
		return _labelPositionY;
	}

	public double setTargetPositionX(double value) {
		_targetPositionX = value;
		return value;
	}

	public double getTargetPositionX() {
		return _targetPositionX;
	}

	public double setTargetPositionY(double value) {
		_targetPositionY = value;
		return value;
	}

	public double getTargetPositionY() {
		return _targetPositionY;
	}

	public CalloutPlacementPositions setActualPosition(CalloutPlacementPositions value) {
		_actualPosition = value;
		return value;
	}

	public CalloutPlacementPositions getActualPosition() {
		return _actualPosition;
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

	/**
	 * The data item of the callout (a user annotation data context for user annotation callouts).
	 */
	private Object _dataContext;
	public Object setDataContext(Object value) {
		_dataContext = value;
		return value;
	}

	public Object getDataContext() {
		return _dataContext;
	}

	/**
	 * The height of the callout box.
	 */
	private double _height;
	/**
	 * Starts at 0.0 like the other plain doubles; only the corner uses NaN as its unset value.
	 */
	public double setHeight(double value) {
		_height = value;
		return value;
	}

	public double getHeight() {
		return _height;
	}

	/**
	 * NaN until a handler sets it; the box then takes this corner radius.
	 */
	private double _backgroundCorner = Double.NaN;
	public double setBackgroundCorner(double value) {
		_backgroundCorner = value;
		return value;
	}

	public double getBackgroundCorner() {
		return _backgroundCorner;
	}

	public Object getExternalObject() {
		return this._externalObject;
	}

	/**
	 * Each call builds a fresh IgaCalloutRenderStyleUpdatingEventArgs and returns it without
	 * storing it in _externalObject.
	 */
	Object _createExternal() {
		return new IgaCalloutRenderStyleUpdatingEventArgs();
	}
}
