/*
 * Carries the data for one callout style update: the point's x and y values, item, series, brushes
 * and stroke. It also holds a user annotation data context, corner and padding values, and a set
 * of badge settings. Each setter stores its argument as given and returns it, with no checks. Most
 * newer doubles start at NaN, reference fields start null, and the badge flag starts false. Those
 * defaults let code that reads the object tell an untouched field from one that was set.
 */
package com.lorvotor.mobile.controls;

public class CalloutStyleUpdatingEventArgs {
	private Object _xValue, _yValue;
	private Object _item;
	private Series _series;
	/**
	 * All four brushes start null; no default brush is supplied here.
	 */
	private Brush _background, _textColor, _outline, _leaderBrush;
	/**
	 * Starts at 0.0, not NaN, so, unlike the corner and padding values below, an unset thickness
	 * can't be told from an explicit zero.
	 */
	private double _strokeThickness;
	/**
	 * Changed only through setExternalObject and returned as stored by getExternalObject.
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
	 * The user annotation data item of the callout, when a user annotation layer made it.
	 */
	private Object _userAnnotationDataContext = null;
	/**
	 * Stays null for callouts not made by a user annotation layer, so readers must handle null.
	 */
	public Object setUserAnnotationDataContext(Object value) {
		_userAnnotationDataContext = value;
		return value;
	}

	public Object getUserAnnotationDataContext() {
		return _userAnnotationDataContext;
	}

	/**
	 * NaN for each double below means the layer keeps its own value.
	 */
	private double _backgroundCorner = Double.NaN;
	public double setBackgroundCorner(double value) {
		_backgroundCorner = value;
		return value;
	}

	public double getBackgroundCorner() {
		return _backgroundCorner;
	}

	/**
	 * The four sides are stored separately, and any subset may be set; the rest stay NaN.
	 */
	private double _backgroundPaddingLeft = Double.NaN;
	public double setBacgkroundPaddingLeft(double value) {
		_backgroundPaddingLeft = value;
		return value;
	}

	public double getBacgkroundPaddingLeft() {
		return _backgroundPaddingLeft;
	}

	private double _backgroundPaddingTop = Double.NaN;
	public double setBacgkroundPaddingTop(double value) {
		_backgroundPaddingTop = value;
		return value;
	}

	public double getBacgkroundPaddingTop() {
		return _backgroundPaddingTop;
	}

	private double _backgroundPaddingRight = Double.NaN;
	public double setBacgkroundPaddingRight(double value) {
		_backgroundPaddingRight = value;
		return value;
	}

	public double getBacgkroundPaddingRight() {
		return _backgroundPaddingRight;
	}

	private double _backgroundPaddingBottom = Double.NaN;
	public double setBacgkroundPaddingBottom(double value) {
		_backgroundPaddingBottom = value;
		return value;
	}

	public double getBacgkroundPaddingBottom() {
		return _backgroundPaddingBottom;
	}

	/**
	 * The badge image is a plain string stored as given; it starts null.
	 */
	private String _badgeImage = null;
	public String setBadgeImage(String value) {
		_badgeImage = value;
		return value;
	}

	public String getBadgeImage() {
		return _badgeImage;
	}

	/**
	 * Both badge brushes start null.
	 */
	private Brush _badgeBackground = null;
	public Brush setBadgeBackground(Brush value) {
		_badgeBackground = value;
		return value;
	}

	public Brush getBadgeBackground() {
		return _badgeBackground;
	}

	private Brush _badgeOutline = null;
	public Brush setBadgeOutline(Brush value) {
		_badgeOutline = value;
		return value;
	}

	public Brush getBadgeOutline() {
		return _badgeOutline;
	}

	/**
	 * The badge thickness, corner, gap, width and height all start at NaN, like the padding
	 * values.
	 */
	private double _badgeThickness = Double.NaN;
	public double setBadgeThickness(double value) {
		_badgeThickness = value;
		return value;
	}

	public double getBadgeThickness() {
		return _badgeThickness;
	}

	private double _badgeCorner = Double.NaN;
	public double setBadgeCorner(double value) {
		_badgeCorner = value;
		return value;
	}

	public double getBadgeCorner() {
		return _badgeCorner;
	}

	private double _badgeGap = Double.NaN;
	public double setBadgeGap(double value) {
		_badgeGap = value;
		return value;
	}

	public double getBadgeGap() {
		return _badgeGap;
	}

	private double _badgeWidth = Double.NaN;
	public double setBadgeWidth(double value) {
		_badgeWidth = value;
		return value;
	}

	public double getBadgeWidth() {
		return _badgeWidth;
	}

	private double _badgeHeight = Double.NaN;
	public double setBadgeHeight(double value) {
		_badgeHeight = value;
		return value;
	}

	public double getBadgeHeight() {
		return _badgeHeight;
	}

	/**
	 * Starts false, so it must be set to true explicitly. The other badge fields are stored
	 * whatever this flag holds.
	 */
	private boolean _badgeVisible = false;
	public boolean setBadgeVisible(boolean value) {
		_badgeVisible = value;
		return value;
	}

	public boolean getBadgeVisible() {
		return _badgeVisible;
	}

	public Object getExternalObject() {
		return this._externalObject;
	}

	/**
	 * Builds a new IgaCalloutStyleUpdatingEventArgs on each call and returns it without storing it
	 * in _externalObject.
	 */
	Object _createExternal() {
		return new IgaCalloutStyleUpdatingEventArgs();
	}
}
