/*
 * Holds the state of one chart data annotation point as plain mutable fields. It covers the
 * point's position, its pixel, window, axis and data values, and its label text. It also holds
 * per-axis display modes, the start, end and center flags, and the styling and per-axis badge
 * settings. Each setter stores its argument and returns that same argument, so assignments can be
 * chained or used as expressions. Derived reads, such as label visibility and the shape point, are
 * computed from the stored fields on each call rather than cached. A separate external object can
 * be kept beside the data, and a package-private factory makes a new one.
 */
package com.lorvotor.mobile.controls;

public class DataAnnotationInfo
{
	/**
	 * Only the fields set here get explicit starting values. Every other number starts at 0.0,
	 * every boolean at false and every reference at null, by Java field defaults. The two border
	 * values start as NaN, which never compares equal to anything, itself included, so code
	 * reading them should test with Double.isNaN rather than ==.
	 */
	public DataAnnotationInfo()
	{
		// initialize member variables
		setBorderThickness(Double.NaN);
		setBorderRadius(Double.NaN);
		setXAxisLabel(null);
		setYAxisLabel(null);
		// Both axes start HIDDEN, so getXAxisLabelVisible and getYAxisLabelVisible return false
		// until some other mode is set.
		setXAxisDisplayMode(DataAnnotationDisplayMode.HIDDEN);
		setYAxisDisplayMode(DataAnnotationDisplayMode.HIDDEN);
		setIsStartLabel(false);
		setIsEndLabel(false);
		setIsCenterLabel(false);
	}
	
	/**
	 * Set only through setExternalObject and null until then, since _createExternal does not store
	 * what it builds.
	 */
	private java.lang.Object _externalObject = null;

	private double _shapePointX;

	/**
	 * Like every setter in this class, it stores the value unchanged, with no range or NaN check,
	 * and returns it, so x = info.setShapePointX(v) leaves x equal to v.
	 */
	public double setShapePointX(double value)
	{
		_shapePointX = value;
		return value;
	}

	public double getShapePointX()
	{
		return _shapePointX;
	}

	private double _shapePointY;

	public double setShapePointY(double value)
	{
		_shapePointY = value;
		return value;
	}

	public double getShapePointY()
	{
		return _shapePointY;
	}

	private double _xAxisPixel;

	public double setXAxisPixel(double value)
	{
		_xAxisPixel = value;
		return value;
	}

	public double getXAxisPixel()
	{
		return _xAxisPixel;
	}

	private double _yAxisPixel;

	public double setYAxisPixel(double value)
	{
		_yAxisPixel = value;
		return value;
	}

	public double getYAxisPixel()
	{
		return _yAxisPixel;
	}

	private double _xAxisWindow;

	public double setXAxisWindow(double value)
	{
		_xAxisWindow = value;
		return value;
	}

	public double getXAxisWindow()
	{
		return _xAxisWindow;
	}

	private double _yAxisWindow;

	public double setYAxisWindow(double value)
	{
		_yAxisWindow = value;
		return value;
	}

	public double getYAxisWindow()
	{
		return _yAxisWindow;
	}

	private double _xAxisValue;

	public double setXAxisValue(double value)
	{
		_xAxisValue = value;
		return value;
	}

	public double getXAxisValue()
	{
		return _xAxisValue;
	}

	private double _yAxisValue;

	public double setYAxisValue(double value)
	{
		_yAxisValue = value;
		return value;
	}

	public double getYAxisValue()
	{
		return _yAxisValue;
	}

	/**
	 * Held as a double here, while DataAnnotationItem keeps its data index as an int. An int cast
	 * between them drops any fraction, so 3.7 becomes 3.
	 */
	private double _dataIndex;

	public double setDataIndex(double value)
	{
		_dataIndex = value;
		return value;
	}

	public double getDataIndex()
	{
		return _dataIndex;
	}

	private double _dataValueX;

	public double setDataValueX(double value)
	{
		_dataValueX = value;
		return value;
	}

	public double getDataValueX()
	{
		return _dataValueX;
	}

	private double _dataValueY;

	public double setDataValueY(double value)
	{
		_dataValueY = value;
		return value;
	}

	public double getDataValueY()
	{
		return _dataValueY;
	}

	private String _dataLabelX;

	public String setDataLabelX(String value)
	{
		_dataLabelX = value;
		return value;
	}

	public String getDataLabelX()
	{
		return _dataLabelX;
	}

	private String _dataLabelY;

	public String setDataLabelY(String value)
	{
		_dataLabelY = value;
		return value;
	}

	public String getDataLabelY()
	{
		return _dataLabelY;
	}

	/**
	 * getXAxisLabelVisible reads only the display mode, so setting a non-null label here does not
	 * by itself make it report visible.
	 */
	private String _xAxisLabel;

	public String setXAxisLabel(String value)
	{
		_xAxisLabel = value;
		return value;
	}

	public String getXAxisLabel()
	{
		return _xAxisLabel;
	}

	private String _yAxisLabel;

	public String setYAxisLabel(String value)
	{
		_yAxisLabel = value;
		return value;
	}

	public String getYAxisLabel()
	{
		return _yAxisLabel;
	}

	private DataAnnotationDisplayMode _xAxisDisplayMode;

	public DataAnnotationDisplayMode setXAxisDisplayMode(DataAnnotationDisplayMode value)
	{
		_xAxisDisplayMode = value;
		return value;
	}

	public DataAnnotationDisplayMode getXAxisDisplayMode()
	{
		return _xAxisDisplayMode;
	}

	private DataAnnotationDisplayMode _yAxisDisplayMode;

	public DataAnnotationDisplayMode setYAxisDisplayMode(DataAnnotationDisplayMode value)
	{
		_yAxisDisplayMode = value;
		return value;
	}

	public DataAnnotationDisplayMode getYAxisDisplayMode()
	{
		return _yAxisDisplayMode;
	}

	public boolean getXAxisLabelVisible()
	{
		// Any mode other than HIDDEN counts as visible, including null. After
		// setXAxisDisplayMode(null) this returns true, because null != HIDDEN.
		return getXAxisDisplayMode() != DataAnnotationDisplayMode.HIDDEN;
	}

	public boolean getYAxisLabelVisible()
	{
		// Same rule as the X axis: only the exact HIDDEN constant gives false.
		return getYAxisDisplayMode() != DataAnnotationDisplayMode.HIDDEN;
	}

	/**
	 * The start, end and center flags are independent booleans, all false after construction, and
	 * nothing here stops more than one of them from being true at once.
	 */
	private boolean _isStartLabel;

	public boolean setIsStartLabel(boolean value)
	{
		_isStartLabel = value;
		return value;
	}

	public boolean getIsStartLabel()
	{
		return _isStartLabel;
	}

	private boolean _isEndLabel;

	public boolean setIsEndLabel(boolean value)
	{
		_isEndLabel = value;
		return value;
	}

	public boolean getIsEndLabel()
	{
		return _isEndLabel;
	}

	private boolean _isCenterLabel;

	public boolean setIsCenterLabel(boolean value)
	{
		_isCenterLabel = value;
		return value;
	}

	public boolean getIsCenterLabel()
	{
		return _isCenterLabel;
	}

	/**
	 * Brush fields are left null by the constructor, so readers get null until a brush is
	 * assigned.
	 */
	private Brush _textColor;

	public Brush setTextColor(Brush value)
	{
		_textColor = value;
		return value;
	}

	public Brush getTextColor()
	{
		return _textColor;
	}

	private Brush _background;

	public Brush setBackground(Brush value)
	{
		_background = value;
		return value;
	}

	public Brush getBackground()
	{
		return _background;
	}

	private Brush _borderColor;

	public Brush setBorderColor(Brush value)
	{
		_borderColor = value;
		return value;
	}

	public Brush getBorderColor()
	{
		return _borderColor;
	}

	/**
	 * Radius and thickness start as NaN from the constructor, unlike the badge radius, margin,
	 * size and outline thickness below, which start at 0.0.
	 */
	private double _borderRadius;

	public double setBorderRadius(double value)
	{
		_borderRadius = value;
		return value;
	}

	public double getBorderRadius()
	{
		return _borderRadius;
	}

	private double _borderThickness;

	public double setBorderThickness(double value)
	{
		_borderThickness = value;
		return value;
	}

	public double getBorderThickness()
	{
		return _borderThickness;
	}

	/**
	 * Badge settings come in X and Y pairs with identical plain storage, and setting one axis
	 * never changes the other.
	 */
	private Brush _xAxisBadgeBackground;

	public Brush setXAxisBadgeBackground(Brush value)
	{
		_xAxisBadgeBackground = value;
		return value;
	}

	public Brush getXAxisBadgeBackground()
	{
		return _xAxisBadgeBackground;
	}

	private Brush _yAxisBadgeBackground;

	public Brush setYAxisBadgeBackground(Brush value)
	{
		_yAxisBadgeBackground = value;
		return value;
	}

	public Brush getYAxisBadgeBackground()
	{
		return _yAxisBadgeBackground;
	}

	private Brush _xAxisBadgeOutline;

	public Brush setXAxisBadgeOutline(Brush value)
	{
		_xAxisBadgeOutline = value;
		return value;
	}

	public Brush getXAxisBadgeOutline()
	{
		return _xAxisBadgeOutline;
	}

	private Brush _yAxisBadgeOutline;

	public Brush setYAxisBadgeOutline(Brush value)
	{
		_yAxisBadgeOutline = value;
		return value;
	}

	public Brush getYAxisBadgeOutline()
	{
		return _yAxisBadgeOutline;
	}

	private double _xAxisBadgeRadius;

	public double setXAxisBadgeRadius(double value)
	{
		_xAxisBadgeRadius = value;
		return value;
	}

	public double getXAxisBadgeRadius()
	{
		return _xAxisBadgeRadius;
	}

	private double _yAxisBadgeRadius;

	public double setYAxisBadgeRadius(double value)
	{
		_yAxisBadgeRadius = value;
		return value;
	}

	public double getYAxisBadgeRadius()
	{
		return _yAxisBadgeRadius;
	}

	private double _xAxisBadgeOutlineThickness;

	public double setXAxisBadgeOutlineThickness(double value)
	{
		_xAxisBadgeOutlineThickness = value;
		return value;
	}

	public double getXAxisBadgeOutlineThickness()
	{
		return _xAxisBadgeOutlineThickness;
	}

	private double _yAxisBadgeOutlineThickness;

	public double setYAxisBadgeOutlineThickness(double value)
	{
		_yAxisBadgeOutlineThickness = value;
		return value;
	}

	public double getYAxisBadgeOutlineThickness()
	{
		return _yAxisBadgeOutlineThickness;
	}

	private double _xAxisBadgeMargin;

	public double setXAxisBadgeMargin(double value)
	{
		_xAxisBadgeMargin = value;
		return value;
	}

	public double getXAxisBadgeMargin()
	{
		return _xAxisBadgeMargin;
	}

	private double _yAxisBadgeMargin;

	public double setYAxisBadgeMargin(double value)
	{
		_yAxisBadgeMargin = value;
		return value;
	}

	public double getYAxisBadgeMargin()
	{
		return _yAxisBadgeMargin;
	}

	private double _xAxisBadgeSize;

	public double setXAxisBadgeSize(double value)
	{
		_xAxisBadgeSize = value;
		return value;
	}

	public double getXAxisBadgeSize()
	{
		return _xAxisBadgeSize;
	}

	private double _yAxisBadgeSize;

	public double setYAxisBadgeSize(double value)
	{
		_yAxisBadgeSize = value;
		return value;
	}

	public double getYAxisBadgeSize()
	{
		return _yAxisBadgeSize;
	}

	private String _xAxisBadgeImagePath;

	public String setXAxisBadgeImagePath(String value)
	{
		_xAxisBadgeImagePath = value;
		return value;
	}

	public String getXAxisBadgeImagePath()
	{
		return _xAxisBadgeImagePath;
	}

	private String _yAxisBadgeImagePath;

	public String setYAxisBadgeImagePath(String value)
	{
		_yAxisBadgeImagePath = value;
		return value;
	}

	public String getYAxisBadgeImagePath()
	{
		return _yAxisBadgeImagePath;
	}

	/**
	 * Both badge flags start false because the constructor leaves them at their default.
	 */
	private boolean _isXAxisBadgeEnabled;

	public boolean setIsXAxisBadgeEnabled(boolean value)
	{
		_isXAxisBadgeEnabled = value;
		return value;
	}

	public boolean getIsXAxisBadgeEnabled()
	{
		return _isXAxisBadgeEnabled;
	}

	private boolean _isYAxisBadgeEnabled;

	public boolean setIsYAxisBadgeEnabled(boolean value)
	{
		_isYAxisBadgeEnabled = value;
		return value;
	}

	public boolean getIsYAxisBadgeEnabled()
	{
		return _isYAxisBadgeEnabled;
	}

	/**
	 * The reference is stored as given, and it is null until set.
	 */
	private UserBaseAnnotation _xAxisUserAnnotation;

	public UserBaseAnnotation setXAxisUserAnnotation(UserBaseAnnotation value)
	{
		_xAxisUserAnnotation = value;
		return value;
	}

	public UserBaseAnnotation getXAxisUserAnnotation()
	{
		return _xAxisUserAnnotation;
	}

	private UserBaseAnnotation _yAxisUserAnnotation;

	public UserBaseAnnotation setYAxisUserAnnotation(UserBaseAnnotation value)
	{
		_yAxisUserAnnotation = value;
		return value;
	}

	public UserBaseAnnotation getYAxisUserAnnotation()
	{
		return _yAxisUserAnnotation;
	}

	public Point getShapePoint()
	{
		// Builds a new Point from the current X and Y fields on every call. A later setShapePointX
		// therefore does not change a Point obtained earlier. With X = 12 and Y = 30 it yields
		// Point(12, 30).
		return new Point(getShapePointX(), getShapePointY());
	}

	public java.lang.Object setExternalObject(java.lang.Object value)
	{
		_externalObject = value;
		return value;
	}

	public java.lang.Object getExternalObject()
	{
		return _externalObject;
	}

	java.lang.Object _createExternal()
	{
		// Returns a new object on each call without assigning it to _externalObject, so a caller
		// who wants it kept must pass it to setExternalObject.
		return new IgaDataAnnotationInfo();
	}
}
