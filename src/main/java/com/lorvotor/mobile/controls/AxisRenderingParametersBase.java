package com.lorvotor.mobile.controls;

/**
 * The settings of one render pass of an axis, filled by the axis and read by its renderer and
 * the renderer's handlers.
 */
class AxisRenderingParametersBase
{
	private double _actualMaximumValue;

	/**
	 * The actual maximum of the axis range.
	 */
	public double setActualMaximumValue(double value)
	{
		_actualMaximumValue = value;
		return value;
	}
	public double getActualMaximumValue()
	{
		return _actualMaximumValue;
	}

	private double _actualMinimumValue;

	/**
	 * The actual minimum of the axis range.
	 */
	public double setActualMinimumValue(double value)
	{
		_actualMinimumValue = value;
		return value;
	}
	public double getActualMinimumValue()
	{
		return _actualMinimumValue;
	}

	private GeometryCollection _axisGeometry;

	/**
	 * Geometry the axis line is drawn into.
	 */
	public GeometryCollection setAxisGeometry(GeometryCollection value)
	{
		_axisGeometry = value;
		return value;
	}
	public GeometryCollection getAxisGeometry()
	{
		return _axisGeometry;
	}

	private GeometryCollection _strips;

	/**
	 * Geometry the strips between alternate major lines are drawn into.
	 */
	public GeometryCollection setStrips(GeometryCollection value)
	{
		_strips = value;
		return value;
	}
	public GeometryCollection getStrips()
	{
		return _strips;
	}

	private GeometryCollection _major;

	/**
	 * Geometry the major lines are drawn into.
	 */
	public GeometryCollection setMajor(GeometryCollection value)
	{
		_major = value;
		return value;
	}
	public GeometryCollection getMajor()
	{
		return _major;
	}

	private GeometryCollection _minor;

	/**
	 * Geometry the minor lines are drawn into.
	 */
	public GeometryCollection setMinor(GeometryCollection value)
	{
		_minor = value;
		return value;
	}
	public GeometryCollection getMinor()
	{
		return _minor;
	}

	private PathRenderingInfo _axisRenderingInfo;

	/**
	 * Rendering info of the axis line path.
	 */
	public PathRenderingInfo setAxisRenderingInfo(PathRenderingInfo value)
	{
		_axisRenderingInfo = value;
		return value;
	}
	public PathRenderingInfo getAxisRenderingInfo()
	{
		return _axisRenderingInfo;
	}

	private PathRenderingInfo _majorRenderingInfo;

	/**
	 * Rendering info of the major lines path.
	 */
	public PathRenderingInfo setMajorRenderingInfo(PathRenderingInfo value)
	{
		_majorRenderingInfo = value;
		return value;
	}
	public PathRenderingInfo getMajorRenderingInfo()
	{
		return _majorRenderingInfo;
	}

	private PathRenderingInfo _minorRenderingInfo;

	/**
	 * Rendering info of the minor lines path.
	 */
	public PathRenderingInfo setMinorRenderingInfo(PathRenderingInfo value)
	{
		_minorRenderingInfo = value;
		return value;
	}
	public PathRenderingInfo getMinorRenderingInfo()
	{
		return _minorRenderingInfo;
	}

	private PathRenderingInfo _currentRenderingInfo;

	/**
	 * Rendering info of the lines drawn right now; null outside a line pass.
	 */
	public PathRenderingInfo setCurrentRenderingInfo(PathRenderingInfo value)
	{
		_currentRenderingInfo = value;
		return value;
	}
	public PathRenderingInfo getCurrentRenderingInfo()
	{
		return _currentRenderingInfo;
	}

	private Rect _viewportRect;

	/**
	 * The viewport of the axis.
	 */
	public Rect setViewportRect(Rect value)
	{
		_viewportRect = value;
		return value;
	}
	public Rect getViewportRect()
	{
		return _viewportRect;
	}

	private Rect _windowRect;

	/**
	 * The window of the chart.
	 */
	public Rect setWindowRect(Rect value)
	{
		_windowRect = value;
		return value;
	}
	public Rect getWindowRect()
	{
		return _windowRect;
	}

	private Rect _effectiveViewportRect;

	/**
	 * The effective viewport (the viewport less the plot area margins).
	 */
	public Rect setEffectiveViewportRect(Rect value)
	{
		_effectiveViewportRect = value;
		return value;
	}
	public Rect getEffectiveViewportRect()
	{
		return _effectiveViewportRect;
	}

	private Rect _contentViewport;

	/**
	 * The viewport of the content.
	 */
	public Rect setContentViewport(Rect value)
	{
		_contentViewport = value;
		return value;
	}
	public Rect getContentViewport()
	{
		return _contentViewport;
	}

	private double _crossingValue;

	/**
	 * Where the axis line crosses, in pixels.
	 */
	public double setCrossingValue(double value)
	{
		_crossingValue = value;
		return value;
	}
	public double getCrossingValue()
	{
		return _crossingValue;
	}

	private double _relativeCrossingValue;

	/**
	 * The crossing value relative to the viewport.
	 */
	public double setRelativeCrossingValue(double value)
	{
		_relativeCrossingValue = value;
		return value;
	}
	public double getRelativeCrossingValue()
	{
		return _relativeCrossingValue;
	}

	private RangeInfo _currentRangeInfo;

	/**
	 * The range the renderer works on right now.
	 */
	public RangeInfo setCurrentRangeInfo(RangeInfo value)
	{
		_currentRangeInfo = value;
		return value;
	}
	public RangeInfo getCurrentRangeInfo()
	{
		return _currentRangeInfo;
	}

	private int _maxPrecision = -1;
	public int setMaxPrecision(int value)
	{
		_maxPrecision = value;
		return value;
	}
	public int getMaxPrecision()
	{
		return _maxPrecision;
	}

	private boolean _hasUserInterval;

	/**
	 * Whether the user set an interval.
	 */
	public boolean setHasUserInterval(boolean value)
	{
		_hasUserInterval = value;
		return value;
	}
	public boolean getHasUserInterval()
	{
		return _hasUserInterval;
	}

	private boolean _hasUserMax;

	/**
	 * Whether the user set a maximum.
	 */
	public boolean setHasUserMax(boolean value)
	{
		_hasUserMax = value;
		return value;
	}
	public boolean getHasUserMax()
	{
		return _hasUserMax;
	}

	private boolean _shouldRenderMinorLines;

	/**
	 * Whether minor lines are drawn.
	 */
	public boolean setShouldRenderMinorLines(boolean value)
	{
		_shouldRenderMinorLines = value;
		return value;
	}
	public boolean getShouldRenderMinorLines()
	{
		return _shouldRenderMinorLines;
	}

	private double _heuristicResolution;

	/**
	 * The resolution the interval is worked out from when none is given.
	 */
	public double setHeuristicResolution(double value)
	{
		_heuristicResolution = value;
		return value;
	}
	public double getHeuristicResolution()
	{
		return _heuristicResolution;
	}

	private double _interval;

	/**
	 * The interval the user set (NaN when none).
	 */
	public double setInterval(double value)
	{
		_interval = value;
		return value;
	}
	public double getInterval()
	{
		return _interval;
	}

	private double _minorInterval;

	/**
	 * The minor interval the user set (NaN when none).
	 */
	public double setMinorInterval(double value)
	{
		_minorInterval = value;
		return value;
	}
	public double getMinorInterval()
	{
		return _minorInterval;
	}

	private Object _label;

	/**
	 * The label format or template, when set.
	 */
	public Object setLabel(Object value)
	{
		_label = value;
		return value;
	}
	public Object getLabel()
	{
		return _label;
	}

	private TickmarkValues _tickmarkValues;

	/**
	 * Works out the major and minor values of each range.
	 */
	public TickmarkValues setTickmarkValues(TickmarkValues value)
	{
		_tickmarkValues = value;
		return value;
	}
	public TickmarkValues getTickmarkValues()
	{
		return _tickmarkValues;
	}

	private List__1<RangeInfo> _rangeInfos = new List__1<RangeInfo>(new TypeInfo(RangeInfo.class));

	/**
	 * The visible ranges of the axis; the renderer draws each in turn.
	 */
	public List__1<RangeInfo> getRangeInfos()
	{
		return _rangeInfos;
	}

	/**
	 * Subclasses for numeric axes answer true.
	 */
	public boolean isNumeric()
	{
		return false;
	}
}
