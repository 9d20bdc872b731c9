package com.lorvotor.mobile.controls;

/**
 * Abstract base that stores the chart-level callout, value-line, series and scrollbar settings.
 * Every setter here raises onPropertyUpdated only when its comparison sees a change, and returns
 * the argument it was given.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
	/**
	 * Double settings start as NaN rather than 0. Because NaN != NaN is true, setting NaN onto a
	 * NaN field still counts as a change and notifies again each time.
	 */
	private double _calloutsStrokeThickness = Double.NaN;
	private Brush _calloutsBackground = null;

	private Brush _calloutsOutline = null;

	private Brush _calloutsTextColor = null;

	private Brush _calloutsLightTextColor = null;

	private Brush _calloutsDarkTextColor = null;

	private Brush _calloutsLeaderBrush = null;

	/**
	 * The initial value is -1. Setting -1 again compares equal and raises no notification.
	 */
	private int _calloutsAutoLabelPrecision = -1;

	private IEnumerable _calloutsItemsSource;

	/**
	 * The primitive compare means 2.0 then 2.0 notifies once. NaN then NaN notifies on every call.
	 */
	public double setCalloutsStrokeThickness(double value)
	{
		double oldValue = getCalloutsStrokeThickness();
		if (value != oldValue)
		{
			_calloutsStrokeThickness = value;
			// The new value is read back through the getter after the store, so an overriding
			// getter decides what listeners receive.
			onPropertyUpdated("CalloutsStrokeThickness", oldValue, getCalloutsStrokeThickness());
		}
		return value;
	}

	public double getCalloutsStrokeThickness()
	{
		return _calloutsStrokeThickness;
	}

	/**
	 * Brushes are compared by reference, not equals(). A distinct but identical brush still
	 * notifies, and passing the same instance does not.
	 */
	public Brush setCalloutsBackground(Brush value)
	{
		Brush oldValue = getCalloutsBackground();
		if (value != oldValue)
		{
			_calloutsBackground = value;
			onPropertyUpdated("CalloutsBackground", oldValue, getCalloutsBackground());
		}
		return value;
	}

	public Brush getCalloutsBackground()
	{
		return _calloutsBackground;
	}

	public Brush setCalloutsOutline(Brush value)
	{
		Brush oldValue = getCalloutsOutline();
		if (value != oldValue)
		{
			_calloutsOutline = value;
			onPropertyUpdated("CalloutsOutline", oldValue, getCalloutsOutline());
		}
		return value;
	}

	public Brush getCalloutsOutline()
	{
		return _calloutsOutline;
	}

	public Brush setCalloutsTextColor(Brush value)
	{
		Brush oldValue = getCalloutsTextColor();
		if (value != oldValue)
		{
			_calloutsTextColor = value;
			onPropertyUpdated("CalloutsTextColor", oldValue, getCalloutsTextColor());
		}
		return value;
	}

	public Brush getCalloutsTextColor()
	{
		return _calloutsTextColor;
	}

	public Brush setCalloutsLightTextColor(Brush value)
	{
		Brush oldValue = getCalloutsLightTextColor();
		if (value != oldValue)
		{
			_calloutsLightTextColor = value;
			onPropertyUpdated("CalloutsLightTextColor", oldValue, getCalloutsLightTextColor());
		}
		return value;
	}

	public Brush getCalloutsLightTextColor()
	{
		return _calloutsLightTextColor;
	}

	public Brush setCalloutsDarkTextColor(Brush value)
	{
		Brush oldValue = getCalloutsDarkTextColor();
		if (value != oldValue)
		{
			_calloutsDarkTextColor = value;
			onPropertyUpdated("CalloutsDarkTextColor", oldValue, getCalloutsDarkTextColor());
		}
		return value;
	}

	public Brush getCalloutsDarkTextColor()
	{
		return _calloutsDarkTextColor;
	}

	public Brush setCalloutsLeaderBrush(Brush value)
	{
		Brush oldValue = getCalloutsLeaderBrush();
		if (value != oldValue)
		{
			_calloutsLeaderBrush = value;
			onPropertyUpdated("CalloutsLeaderBrush", oldValue, getCalloutsLeaderBrush());
		}
		return value;
	}

	public Brush getCalloutsLeaderBrush()
	{
		return _calloutsLeaderBrush;
	}

	public int setCalloutsAutoLabelPrecision(int value)
	{
		int oldValue = getCalloutsAutoLabelPrecision();
		if (value != oldValue)
		{
			_calloutsAutoLabelPrecision = value;
			onPropertyUpdated("CalloutsAutoLabelPrecision", oldValue, getCalloutsAutoLabelPrecision());
		}
		return value;
	}

	public int getCalloutsAutoLabelPrecision()
	{
		return _calloutsAutoLabelPrecision;
	}

	/// <summary>
	/// Gets the callouts items source.
	/// </summary>
	public IEnumerable getCalloutsItemsSource()
	{
		return _calloutsItemsSource;
	}

	/**
	 * The comparison is by reference. Changing the contents of the same source object in place
	 * never reaches onPropertyUpdated, so only a new instance notifies.
	 */
	public IEnumerable setCalloutsItemsSource(IEnumerable value)
	{
		IEnumerable oldValue = getCalloutsItemsSource();
		if (value != oldValue)
		{
			_calloutsItemsSource = value;
			onPropertyUpdated("CalloutsItemsSource", oldValue, getCalloutsItemsSource());
		}
		return value;
	}

	private CalloutPlacementPositionsCollection _calloutsAllowedPositions;

	public CalloutPlacementPositionsCollection getCalloutsAllowedPositions()
	{
		return _calloutsAllowedPositions;
	}

	/**
	 * This setter also compares by reference. Adding or removing positions on the current
	 * collection raises no notification from here.
	 */
	public CalloutPlacementPositionsCollection setCalloutsAllowedPositions(CalloutPlacementPositionsCollection value)
	{
		CalloutPlacementPositionsCollection oldValue = getCalloutsAllowedPositions();
		if (value != oldValue)
		{
			_calloutsAllowedPositions = value;
			onPropertyUpdated("CalloutsAllowedPositions", oldValue, getCalloutsAllowedPositions());
		}
		return value;
	}

	private String _calloutsXMemberPath;

	public String getCalloutsXMemberPath()
	{
		return _calloutsXMemberPath;
	}

	/**
	 * Strings go through StringHelper.areNotEqual rather than !=. Two distinct String objects with
	 * the same text are then not forced to count as a change.
	 */
	public String setCalloutsXMemberPath(String value)
	{
		String oldValue = getCalloutsXMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsXMemberPath = value;
			onPropertyUpdated("CalloutsXMemberPath", oldValue, getCalloutsXMemberPath());
		}
		return value;
	}

	private String _calloutsYMemberPath;

	public String getCalloutsYMemberPath()
	{
		return _calloutsYMemberPath;
	}

	public String setCalloutsYMemberPath(String value)
	{
		String oldValue = getCalloutsYMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsYMemberPath = value;
			onPropertyUpdated("CalloutsYMemberPath", oldValue, getCalloutsYMemberPath());
		}
		return value;
	}

	/**
	 * This field starts non-null. The label and content paths are the only string paths here with
	 * an initial value.
	 */
	private String _calloutsLabelMemberPath = "CalloutLabel";

	public String getCalloutsLabelMemberPath()
	{
		return _calloutsLabelMemberPath;
	}

	public String setCalloutsLabelMemberPath(String value)
	{
		String oldValue = getCalloutsLabelMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsLabelMemberPath = value;
			onPropertyUpdated("CalloutsLabelMemberPath", oldValue, getCalloutsLabelMemberPath());
		}
		return value;
	}

	private String _calloutsContentMemberPath = "CalloutContent";

	public String getCalloutsContentMemberPath()
	{
		return _calloutsContentMemberPath;
	}

	public String setCalloutsContentMemberPath(String value)
	{
		String oldValue = getCalloutsContentMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			_calloutsContentMemberPath = value;
			onPropertyUpdated("CalloutsContentMemberPath", oldValue, getCalloutsContentMemberPath());
		}
		return value;
	}

	/**
	 * FontInfo is compared by reference, so a rebuilt but equal style still notifies.
	 */
	private FontInfo _calloutsTextStyle = null;

	public FontInfo getCalloutsTextStyle()
	{
		return _calloutsTextStyle;
	}

	public FontInfo setCalloutsTextStyle(FontInfo value)
	{
		FontInfo oldValue = getCalloutsTextStyle();
		if (value != oldValue)
		{
			_calloutsTextStyle = value;
			onPropertyUpdated("CalloutsTextStyle", oldValue, getCalloutsTextStyle());
		}
		return value;
	}

//--------------------------------------------------------------------------


	private double _valueLinesThickness = Double.NaN;
	
	//--------------------------------------------------------------------------

	private ValueModeCollection _valueLines;

	@Override
	public ValueModeCollection getValueLines() { return _valueLines; }

	@Override
	public ValueModeCollection setValueLines(ValueModeCollection value)
	{
		// The old value is captured before the field is overwritten. Otherwise listeners would get
		// the new collection as both old and new.
		Object oldValue = _valueLines;
		if (value != oldValue)
		{
			_valueLines = value;
			onPropertyUpdated("ValueLines", oldValue, value);
		}
		
		return value;
	}
	
	//--------------------------------------------------------------------------

	private BrushCollection _valueLinesBrushes;

	@Override
	public BrushCollection getValueLinesBrushes() { return _valueLinesBrushes; }
	
	@Override
	public BrushCollection setValueLinesBrushes(BrushCollection value)
	{
		// The same in-place rule applies: mutating the current BrushCollection does not notify.
		Object oldValue = _valueLinesBrushes;
		if (value != oldValue)
		{
			_valueLinesBrushes = value;
			onPropertyUpdated("ValueLinesBrushes", oldValue, value);
		}
		
		return value;
	}

	public double getValueLinesThickness() { return _valueLinesThickness; }
	
	/**
	 * The old value is boxed into an Object for onPropertyUpdated. The change test on the next
	 * line still compares primitives against the field, not against the box.
	 */
	public double setValueLinesThickness(double value)
	{
		Object oldValue = _valueLinesThickness;
		if (value != _valueLinesThickness)
		{
			_valueLinesThickness = value;
			// The field is autoboxed again here, so listeners receive a Double for both old and
			// new.
			onPropertyUpdated("ValueLinesThickness", oldValue, _valueLinesThickness);
		}
		return value;
	}

	//---- Series
	private boolean _seriesValueLayerUseLegend = false;

	public boolean getSeriesValueLayerUseLegend() { return _seriesValueLayerUseLegend; }
	
	/**
	 * The boolean is boxed to Boolean for the notification. It starts false, so the first call
	 * with true is the first notification.
	 */
	public boolean setSeriesValueLayerUseLegend(boolean value) 
	{
		Object oldValue = _seriesValueLayerUseLegend;
		if (value != _seriesValueLayerUseLegend)
		{
			_seriesValueLayerUseLegend = value;
			onPropertyUpdated("SeriesValueLayerUseLegend", oldValue, _seriesValueLayerUseLegend);
		}
		return value;
	}

	
	//--------------------------------------------------------------------------
	
	private SeriesViewerScrollbarMode _horizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
	{
		return _horizontalViewScrollbarMode;
	}

	/**
	 * The scrollbar setters assign the field unconditionally and notify only if modeChanged.
	 * Writing the same value again is therefore a no-op for listeners.
	 */
	public SeriesViewerScrollbarMode setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		Object oldValue = _horizontalViewScrollbarMode;
		// modeChanged must be computed before the assignment below. After it, the comparison would
		// always be false and no change would ever be reported.
		boolean modeChanged = value != _horizontalViewScrollbarMode;
		_horizontalViewScrollbarMode = value;
		
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarMode", oldValue, _horizontalViewScrollbarMode);
		}
		
		return value;
	}

	private SeriesViewerScrollbarMode _verticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
	{
		return _verticalViewScrollbarMode;
	}

	public SeriesViewerScrollbarMode setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		
		Object oldValue = _verticalViewScrollbarMode;
		boolean modeChanged = value != _verticalViewScrollbarMode;
		_verticalViewScrollbarMode = value;
		
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarMode", oldValue, _verticalViewScrollbarMode);
		}
		
		return value;
	}

	/**
	 * The position starts at AUTO, so setting AUTO before any other value raises nothing.
	 */
	private SeriesViewerHorizontalScrollbarPosition _horizontalViewScrollbarPosition = SeriesViewerHorizontalScrollbarPosition.AUTO;

	/**
	 * Gets the position of the horizontal scrollbar
	 */
	public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
	{
		return _horizontalViewScrollbarPosition;
	}

	/**
	 * Sets the position of the horizontal scrollbar
	 *
	 * @param value
	 */
	
	public SeriesViewerHorizontalScrollbarPosition setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		Object oldValue = _horizontalViewScrollbarPosition;
		boolean modeChanged = value != _horizontalViewScrollbarPosition;
			_horizontalViewScrollbarPosition = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarPosition", oldValue, _horizontalViewScrollbarPosition);
		}
		
		return value;
	}

	private SeriesViewerVerticalScrollbarPosition _verticalViewScrollbarPosition =SeriesViewerVerticalScrollbarPosition.AUTO; 

	public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
	{
		return _verticalViewScrollbarPosition;
	}

	public SeriesViewerVerticalScrollbarPosition setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		Object oldValue = _verticalViewScrollbarPosition;
		boolean modeChanged = value != _verticalViewScrollbarPosition;
		_verticalViewScrollbarPosition = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarPosition", oldValue, _verticalViewScrollbarPosition);
		}
	
		return value;
	}

	private Brush _horizontalViewScrollbarFill = null;

	/**
	 * Gets the brush used to fill the horizontal scrollbar.
	 *
	 * @return The brush used to fill the horizontal scrollbar.
	 */
	public Brush getHorizontalViewScrollbarFill()
	{
		return _horizontalViewScrollbarFill;
	}

	/**
	 * Sets the brush used to fill the horizontal scrollbar.
	 *
	 * @param value The brush used to fill the horizontal scrollbar.
	 */
	
	public Brush setHorizontalViewScrollbarFill(Brush value)
	{
		Object oldValue = _horizontalViewScrollbarFill;
		boolean modeChanged = value != _horizontalViewScrollbarFill;
		_horizontalViewScrollbarFill = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarFill", oldValue, _horizontalViewScrollbarFill);
		}
		
		return value;
	}

	private Brush _horizontalViewScrollbarOutline = null;

	/**
	 * Gets the brush used to draw the horizontal scrollbar's outline.
	 *
	 * @return The brush used to draw the horizontal scrollbar's outline.
	 */
	public Brush getHorizontalViewScrollbarOutline()
	{
		return _horizontalViewScrollbarOutline;
	}

	/**
	 * Sets the brush used to draw the horizontal scrollbar's outline.
	 *
	 * @param value
	 */
	
	public Brush setHorizontalViewScrollbarOutline(Brush value)
	{
		Object oldValue = _horizontalViewScrollbarOutline;
		boolean modeChanged = value != _horizontalViewScrollbarOutline;
		_horizontalViewScrollbarOutline = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarOutline", oldValue, _horizontalViewScrollbarOutline);
		}
		
		return value;
	}

	/**
	 * The scrollbar sizing, opacity and inset settings all start as NaN. Repeating NaN notifies
	 * each time, because the change test uses !=.
	 */
	private double _horizontalViewScrollbarStrokeThickness = Double.NaN;

	public double getHorizontalViewScrollbarStrokeThickness()
	{
		return _horizontalViewScrollbarStrokeThickness;
	}

	public double setHorizontalViewScrollbarStrokeThickness(double value)
	{
		Object oldValue = _horizontalViewScrollbarStrokeThickness;
		boolean modeChanged = value != _horizontalViewScrollbarStrokeThickness;
		_horizontalViewScrollbarStrokeThickness = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarStrokeThickness", oldValue, _horizontalViewScrollbarStrokeThickness);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarMaxOpacity = Double.NaN;
	
	public double getHorizontalViewScrollbarMaxOpacity()
	{
		return _horizontalViewScrollbarMaxOpacity;
	}

	public double setHorizontalViewScrollbarMaxOpacity(double value)
	{
		Object oldValue = _horizontalViewScrollbarMaxOpacity;
		boolean modeChanged = value != _horizontalViewScrollbarMaxOpacity;
		_horizontalViewScrollbarMaxOpacity = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarMaxOpacity", oldValue, _horizontalViewScrollbarMaxOpacity);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarCornerRadius = Double.NaN;
	
	public double getHorizontalViewScrollbarCornerRadius()
	{
		return _horizontalViewScrollbarCornerRadius;
	}

	public double setHorizontalViewScrollbarCornerRadius(double value)
	{
		Object oldValue = _horizontalViewScrollbarCornerRadius;
		boolean modeChanged = value != _horizontalViewScrollbarCornerRadius;
		_horizontalViewScrollbarCornerRadius = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarCornerRadius", oldValue, _horizontalViewScrollbarCornerRadius);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarHeight = Double.NaN;

	public double getHorizontalViewScrollbarHeight()
	{
		return _horizontalViewScrollbarHeight;
	}

	public double setHorizontalViewScrollbarHeight(double value)
	{
		Object oldValue = _horizontalViewScrollbarHeight;
		boolean modeChanged = value != _horizontalViewScrollbarHeight;
		_horizontalViewScrollbarHeight = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarHeight", oldValue, _horizontalViewScrollbarHeight);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarInset = Double.NaN;

	/**
	 * Gets the inset of the HorizontalViewScrollbar.
	 *
	 * @return The inset of the scrollbar.
	 */
	public double getHorizontalViewScrollbarInset()
	{
		return _horizontalViewScrollbarInset;
	}

	/**
	 * Sets the inset of the HorizontalViewScrollbar.
	 *
	 * @param value The inset.
	 */
	
	public double setHorizontalViewScrollbarInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarInset;
		boolean modeChanged = value != _horizontalViewScrollbarInset;
		_horizontalViewScrollbarInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarInset", oldValue, _horizontalViewScrollbarInset);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarTrackStartInset = Double.NaN;

	/**
	 * Gets the amount of padding at the start of the HorizontalViewScrollbar track.
	 *
	 * @return The amount of padding at the start of the scrollbar track.
	 **/
	public double getHorizontalViewScrollbarTrackStartInset()
	{
		return _horizontalViewScrollbarTrackStartInset;
	}

	/**
	 * Sets the amount of padding at the start of the HorizontalViewScrollbar track.
	 *
	 * @param value The amount of padding at the start of the scrollbar track.
	 **/
	
	public double setHorizontalViewScrollbarTrackStartInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarTrackStartInset;
		boolean modeChanged = value != _horizontalViewScrollbarTrackStartInset;
		_horizontalViewScrollbarTrackStartInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarTrackStartInset", oldValue, _horizontalViewScrollbarTrackStartInset);
		}
		
		return value;
	}

	private double _horizontalViewScrollbarTrackEndInset = Double.NaN;

	/**
	 * Gets the amount of padding at the end of the HorizontalViewScrollbar track.
	 *
	 * @return The amount of padding at the end of the scrollbar track.
	 **/
	public double getHorizontalViewScrollbarTrackEndInset()
	{
		return _horizontalViewScrollbarTrackEndInset;
	}

	/**
	 * Sets the amount of padding at the end of the HorizontalViewScrollbar track.
	 *
	 * @param value  The amount of padding at the end of the scrollbar track.
	 **/
	
	public double setHorizontalViewScrollbarTrackEndInset(double value)
	{
		Object oldValue = _horizontalViewScrollbarTrackEndInset;
		boolean modeChanged = value != _horizontalViewScrollbarTrackEndInset;
		_horizontalViewScrollbarTrackEndInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarTrackEndInset", oldValue, _horizontalViewScrollbarTrackEndInset);
		}
		
		return value;
	}

	/**
	 * This flag starts true. The first set to false notifies, while setting true again does not.
	 */
	private boolean _horizontalViewScrollbarShouldAddAutoTrackInsets = true;
	
	/**
	 * Gets whether auto scrollbar track insets can be automatically applied.
	 *
	 * @return Whether auto scrollbar track insets can be automatically applied.
	 */
	public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
	{
		return _horizontalViewScrollbarShouldAddAutoTrackInsets;
	}

	/**
	 * Sets whether auto scrollbar track insets can be automatically applied.
	 *
	 * @param value  Whether auto scrollbar track insets can be automatically applied.
	 *
	 * @remarks
	 * The default value is true.
	 */
	
	public boolean setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		// The boolean is boxed here only for the notification payload. The change test compares
		// the primitive field.
		Object oldValue = _horizontalViewScrollbarShouldAddAutoTrackInsets;
		boolean modeChanged = value != _horizontalViewScrollbarShouldAddAutoTrackInsets;
		_horizontalViewScrollbarShouldAddAutoTrackInsets = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("HorizontalViewScrollbarShouldAddAutoTrackInsets", oldValue, _horizontalViewScrollbarShouldAddAutoTrackInsets);
		}
		
		return value;
	}

	private Brush _verticalViewScrollbarFill = null;

	/**
	 * Gets the brush used to fill the vertical scrollbar.
	 *
	 * @return The brush used to fill the vertical scrollbar.
	 */
	public Brush getVerticalViewScrollbarFill()
	{
		return _verticalViewScrollbarFill;
	}

	/**
	 * Sets the brush used to fill the vertical scrollbar.
	 *
	 * @param value The brush used to fill the vertical scrollbar.
	 */
	
	public Brush setVerticalViewScrollbarFill(Brush value)
	{
		Object oldValue = _verticalViewScrollbarFill;
		boolean modeChanged = value != _verticalViewScrollbarFill;
		_verticalViewScrollbarFill = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarFill", oldValue, _verticalViewScrollbarFill);
		}
		
		return value;
	}

	private Brush _verticalViewScrollbarOutline = null;

	/**
	 * Gets the brush used to draw the vertical scrollbar's outline.
	 *
	 * @return The brush used to draw the vertical scrollbar's outline.
	 */
	public Brush getVerticalViewScrollbarOutline()
	{
		return _verticalViewScrollbarOutline;
	}

	/**
	 * Sets the brush used to draw the vertical scrollbar's outline.
	 *
	 * @param value
	 */
	
	public Brush setVerticalViewScrollbarOutline(Brush value)
	{
		Object oldValue = _verticalViewScrollbarOutline;
		boolean modeChanged = value != _verticalViewScrollbarOutline;
		_verticalViewScrollbarOutline = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarOutline", oldValue, _verticalViewScrollbarOutline);
		}
		
		return value;
	}

	private double _verticalViewScrollbarStrokeThickness = Double.NaN;

	public double getVerticalViewScrollbarStrokeThickness()
	{
		return _verticalViewScrollbarStrokeThickness;
	}

	public double setVerticalViewScrollbarStrokeThickness(double value)
	{
		Object oldValue = _verticalViewScrollbarStrokeThickness;
		boolean modeChanged = value != _verticalViewScrollbarStrokeThickness;
		_verticalViewScrollbarStrokeThickness = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarStrokeThickness", oldValue, _verticalViewScrollbarStrokeThickness);
		}
		
		return value;
	}

	private double _verticalViewScrollbarMaxOpacity = Double.NaN;

	public double getVerticalViewScrollbarMaxOpacity()
	{
		return _verticalViewScrollbarMaxOpacity;
	}

	public double setVerticalViewScrollbarMaxOpacity(double value)
	{
		Object oldValue = _verticalViewScrollbarMaxOpacity;
		boolean modeChanged = value != _verticalViewScrollbarMaxOpacity;
		_verticalViewScrollbarMaxOpacity = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarMaxOpacity", oldValue, _verticalViewScrollbarMaxOpacity);
		}
		
		return value;
	}

	private double _verticalViewScrollbarCornerRadius = Double.NaN;

	public double getVerticalViewScrollbarCornerRadius()
	{
		return _verticalViewScrollbarCornerRadius;
	}

	public double setVerticalViewScrollbarCornerRadius(double value)
	{
		Object oldValue = _verticalViewScrollbarCornerRadius;
		boolean modeChanged = value != _verticalViewScrollbarCornerRadius;
		_verticalViewScrollbarCornerRadius = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarCornerRadius", oldValue, _verticalViewScrollbarCornerRadius);
		}
		
		return value;
	}

	private double _verticalViewScrollbarWidth = Double.NaN;

	public double getVerticalViewScrollbarWidth()
	{
		return _verticalViewScrollbarWidth;
	}

	public double setVerticalViewScrollbarWidth(double value)
	{
		Object oldValue = _verticalViewScrollbarWidth;
		boolean modeChanged = value != _verticalViewScrollbarWidth;
		_verticalViewScrollbarWidth = value;
			
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarWidth", oldValue, _verticalViewScrollbarWidth);
		}
		
		return value;
	}

	private double _verticalViewScrollbarInset = Double.NaN;

	/**
	 * Gets the inset of the VerticalViewScrollbar.
	 *
	 * @return The inset of the VerticalViewScrollbar.
	 */
	public double getVerticalViewScrollbarInset()
	{
		return _verticalViewScrollbarInset;
	}

	/**
	 * Sets the inset of the VerticalViewScrollbar.
	 *
	 * @param value The inset.
	 */
	
	public double setVerticalViewScrollbarInset(double value)
	{
		Object oldValue = _verticalViewScrollbarInset;
		boolean modeChanged = value != _verticalViewScrollbarInset;
		_verticalViewScrollbarInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarInset", oldValue, _verticalViewScrollbarInset);
		}
		
		return value;
	}

	/**
	 * The vertical track start inset follows the same NaN-initial, assign-then-notify pattern as
	 * its horizontal counterpart.
	 */
	private double _verticalViewScrollbarTrackStartInset = Double.NaN;

/**
 * Gets the amount of padding at the start of the VerticalViewScrollbar track.
 *
 * @return The amount of padding at the start of the scrollbar track.
 **/
public double getVerticalViewScrollbarTrackStartInset()
	{
		return _verticalViewScrollbarTrackStartInset;
	}

/**
 * Sets the amount of padding at the start of the VerticalViewScrollbar track.
 *
 * @param value The amount of padding at the start of the scrollbar track.
 **/
public double setVerticalViewScrollbarTrackStartInset(double value)
	{
		Object oldValue = _verticalViewScrollbarTrackStartInset;
		boolean modeChanged = value != _verticalViewScrollbarTrackStartInset;
		_verticalViewScrollbarTrackStartInset = value;
	
		if (modeChanged)
		{
			onPropertyUpdated("VerticalViewScrollbarTrackStartInset", oldValue, _verticalViewScrollbarTrackStartInset);
		}
		
		return value;
	}
}
