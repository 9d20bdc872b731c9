package com.lorvotor.mobile.controls;

/**
 * Base for chart types that keeps the chart-wide settings shown here. Every setter follows one
 * pattern: it reads the old value, stores the new one, calls onPropertyUpdated(name, old, new)
 * only when the two differ, and returns the argument. The name strings are what listeners receive,
 * so renaming one changes the notification that callers see.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike {
    
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	private boolean _shouldSimulateHoverMoveCrosshairPoint = false;
	
	/**
	 * Defaults to HIDDEN, so highlighted values are not displayed until a mode is assigned.
	 */
	private SeriesHighlightedValuesDisplayMode _highlightedValuesDisplayMode = SeriesHighlightedValuesDisplayMode.HIDDEN;
	
	/**
	* A highlighting enabled flag value.
	*/
	private boolean _isSeriesHighlightingEnabled = false;
			
	/**
	 * A highlighted legend item visibility value.
	 */
	private Visibility _highlightedLegendItemVisibility = Visibility.VISIBLE;
	
	/**
	 * Series item legend visibility value.
	 */
	private Visibility _legendItemVisibility = Visibility.VISIBLE;
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of the chart.
	 */
	private Rect _windowRect = new Rect(0.0d, 0.0d, 1.0d, 1.0d);

	/**
	 * Null until setTitle is called; there is no default text.
	 */
	private String _title;
	
	/**
	 * A subtitle text for the data chart.
	 */
	private String _subtitle;
		
	/**
	 * A horizontal alignment of the chart's title element.
	 */
	private HorizontalAlignment _titleAlignment = HorizontalAlignment.CENTER;
		
	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	private HorizontalAlignment _subtitleAlignment = HorizontalAlignment.CENTER;	
	
	/**
	 * Defaults to LINEAR_INTERPOLATE.
	 */
	private UnknownValuePlotting _unknownValuePlotting = UnknownValuePlotting.LINEAR_INTERPOLATE;
	
	/**
	 * A defining resolution used to render the plot.
	 */
	private double _resolution = Double.NaN;
	
	/**
	 * A thickness that is applied to the series.
	 */
	private double _thickness = Double.NaN;
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	private SeriesOutlineMode _outlineMode = SeriesOutlineMode.AUTO;
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	private MarkerOutlineMode _markerOutlineMode = MarkerOutlineMode.AUTO;
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	private MarkerFillMode _markerFillMode = MarkerFillMode.AUTO;
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0-1.0.
	 */
	private double _markerFillOpacity = Double.NaN;
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	private double _markerThickness = Double.NaN;
	
	/**
	 * Null until setMarkerTypes is called; this class never creates a collection itself.
	 */
	private MarkerTypeCollection _markerTypes;
	
	/**
	 * Defaults to CIRCLE.
	 */
	private MarkerAutomaticBehavior _markerAutomaticBehavior = MarkerAutomaticBehavior.CIRCLE;

	/**
	 * An object representing brush collection for markers.
	 */
	private BrushCollection _markerBrushes;
	
	/**
	 * An object representing outline color collection for markers.
	 */
	private BrushCollection _markerOutlines;
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	private int _markerMaxCount = 400;
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	private double _areaFillOpacity = Double.NaN;
	
	/**
	 * Defines whether the chart will animate the locations of its elements when the axis ranges change.
	 */
	private boolean _animateSeriesWhenAxisRangeChanges = false;
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	private BrushCollection _trendLineBrushes;
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	private TrendLineType _trendLineType = TrendLineType.NONE;
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	private double _trendLineThickness = DeviceUtils.toPixelUnits(1.5d);
	
	/**
	 * Null until setTrendLineTypes is called.
	 */
	private TrendLineTypeCollection _trendLineTypes;
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	private boolean _trendLineLayerUseLegend = false;
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	private boolean _alignsGridLinesToPixels = true;
		
	/**
	 * Specifies left outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginLeft = Double.NaN;
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginTop = Double.NaN;
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginRight = Double.NaN;
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	private double _plotAreaMarginBottom = Double.NaN;
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted'
	 *  event and actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 *  highlighted by another target in the meantime. The default value is 200 milliseconds.
	 */
	private int _highlightingDismissDelayMilliseconds = 200;
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	private int _focusDismissDelayMilliseconds = 200;
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	private int _selectionDismissDelayMilliseconds = 200;
	
	/**
	 * The mode in which computation of plot area is performed.
	 */
	private ComputedPlotAreaMarginMode _computedPlotAreaMarginMode = ComputedPlotAreaMarginMode.AUTO;

	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	private SeriesPlotAreaMarginHorizontalMode _seriesPlotAreaMarginHorizontalMode = SeriesPlotAreaMarginHorizontalMode.AUTO;
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	private SeriesPlotAreaMarginVerticalMode _seriesPlotAreaMarginVerticalMode = SeriesPlotAreaMarginVerticalMode.AUTO;
	
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	public boolean setShouldSimulateHoverMoveCrosshairPoint(boolean value) {
		// The old value is read through the getter, so a subclass that overrides the getter
		// changes what counts as a change here.
		boolean old = this.getShouldSimulateHoverMoveCrosshairPoint();
		if (value != old)
		{
			this._shouldSimulateHoverMoveCrosshairPoint = value;
			// The value reported as new is read back through the getter after the store, not taken
			// from the argument.
			this.onPropertyUpdated("ShouldSimulateHoverMoveCrosshairPoint", old, this.getShouldSimulateHoverMoveCrosshairPoint());
		}
		
		// The argument is returned even when it matched the old value and nothing was raised.
		return value;
	}
	
	/**
	 * Whether hover moves of the crosshair point should be simulated.
	 */
	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return this._shouldSimulateHoverMoveCrosshairPoint;
	}
	
	/**
	 * The display mode of the series' highlighted values.
	 */
	public SeriesHighlightedValuesDisplayMode setHighlightedValuesDisplayMode(SeriesHighlightedValuesDisplayMode mode)
	{
		SeriesHighlightedValuesDisplayMode old = this.getHighlightedValuesDisplayMode();
		if (mode != old)
		{
			this._highlightedValuesDisplayMode = mode;
			this.onPropertyUpdated("HighlightedValuesDisplayMode", old, this.getHighlightedValuesDisplayMode());
		}
		
		return mode;
	}
	
	/**
	 * The display mode of the series' highlighted values.
	 */
	public SeriesHighlightedValuesDisplayMode getHighlightedValuesDisplayMode()
	{
		return this._highlightedValuesDisplayMode;
	}
	
	/**
	 * Toggles series of the chart to highlight.
	 * Default value is false.
	 */
	public boolean setIsSeriesHighlightingEnabled(boolean value)
	{
		boolean old = this.getIsSeriesHighlightingEnabled();
		if (value != old)
		{
			this._isSeriesHighlightingEnabled = value;
			this.onPropertyUpdated("IsSeriesHighlightingEnabled", old, this.getIsSeriesHighlightingEnabled());
		}
		
		return value;
	}
	
	/**
	 * An object representing highlight enabled value.
	 */
	public boolean getIsSeriesHighlightingEnabled()
	{
		return this._isSeriesHighlightingEnabled;
	}

	/**
	 * A highlighted item legend item visibility value.
	 */
	public Visibility setHighlightedLegendItemVisibility(Visibility value) {
		Visibility old = this.getHighlightedLegendItemVisibility();
		if (value != old)
		{
			this._highlightedLegendItemVisibility = value;
			this.onPropertyUpdated("HighlightedLegendItemVisibility", old, this.getHighlightedLegendItemVisibility());
		}
		
		return value;
	}
	
	/**
	 * A highlighted item legend item visibility value.
	 */
	public Visibility getHighlightedLegendItemVisibility() {
		return this._highlightedLegendItemVisibility;
	}

	/**
	 * An object representing legend item visibility value. By default, all items are visible.
	 */
	public Visibility setLegendItemVisibility(Visibility value) {
		Visibility old = this.getLegendItemVisibility();
		if (value != old)
		{
			this._legendItemVisibility = value;
			this.onPropertyUpdated("LegendItemVisibility", old, this.getLegendItemVisibility());
		}
		
		return value;
	}
	
	/**
	 * An object representing legend item visibility value.
	 */
	public Visibility getLegendItemVisibility() {
		return this._legendItemVisibility;
	}
	
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of
	 * the chart.
	 */
	public Rect setWindowRect(Rect value)
	{
		Rect old = this.getWindowRect();
		// Rects are compared by reference. A new Rect with the same bounds still raises
		// WindowRect, and changing the stored instance in place raises nothing. The stored default
		// spans 0 to 1 on both axes, the whole chart in percent coordinates.
		if (value != old)
		{
			this._windowRect = value;
			this.onPropertyUpdated("WindowRect", old, this.getWindowRect());
		}
		
		return value;
	}
	
	/**
	 * A rectangle, specified in percent coordinates, representing the "active" area of
	 * the chart.
	 */
	public Rect getWindowRect()
	{
		return this._windowRect;
	}
	
	/**
	 * A rectangle representing entire area visible in the current view.
	 */
	public Rect getViewport()
	{
		// Without a data chart there is no viewport to report, so callers get Rect.getEmpty()
		// instead of null.
		if (this.getDataChart() != null)
		{
			return getDataChart().getViewportRect();
		}
		else
		{
			return Rect.getEmpty();
		}
	}
	
	/**
	 * A title text for the data chart.
	 */
	public String setTitle(String value)
	{
		String old = this.getTitle();
		// Titles are compared through StringHelper.areNotEqual, not by reference, so an equal
		// string held in a different instance raises nothing.
		if (StringHelper.areNotEqual(value, old))
		{
			this._title = value;
			this.onPropertyUpdated("Title", old, this.getTitle());
		}
		
		return value;
	}
	
	/**
	 * A title text for the data chart.
	 */
	public String getTitle()
	{
		return this._title;
	}

	/**
	 * A subtitle text for the data chart.
	 */
	public String setSubtitle(String value)
	{
		String old = this.getSubtitle();
		// Same StringHelper comparison as setTitle.
		if (StringHelper.areNotEqual(value, old))
		{
			this._subtitle = value;
			this.onPropertyUpdated("Subtitle", old, this.getSubtitle());
		}
		
		return value;
	}

	/**
	 * A subtitle text for the data chart.
	 */
	public String getSubtitle()
	{
		return this._subtitle;
	}

	/**
	 * A horizontal alignment of the chart's title element.
	 */
	public HorizontalAlignment setTitleAlignment(HorizontalAlignment value)
	{
		HorizontalAlignment old = this.getTitleAlignment();
		if (old != value)
		{
			this._titleAlignment = value;
			this.onPropertyUpdated("TitleAlignment", old, this.getTitleAlignment());
		}
		
		return value;
	}

	/**
	 * A horizontal alignment of the chart's title element.
	 */
	public HorizontalAlignment getTitleAlignment()
	{
		return this._titleAlignment;
	}

	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	public HorizontalAlignment setSubtitleAlignment(HorizontalAlignment value)
	{
		HorizontalAlignment old = this.getSubtitleAlignment();
		if (old != value)
		{
			this._subtitleAlignment = value;
			this.onPropertyUpdated("SubtitleAlignment", old, this.getSubtitleAlignment());
		}
		
		return value;
	}

	/**
	 * A horizontal alignment of the chart's subtitle element.
	 */
	public HorizontalAlignment getSubtitleAlignment()
	{
		return this._subtitleAlignment;
	}	
	
	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		UnknownValuePlotting old = this.getUnknownValuePlotting();
		if (value != old)
		{
			this._unknownValuePlotting = value;
			this.onPropertyUpdated("UnknownValuePlotting", old, this.getUnknownValuePlotting());
		}
		
		return value;
	}
	
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return this._unknownValuePlotting;
	}
	
	/**
	 * A defining resolution used to render the plot.
	 */
	public double setResolution(double value)
	{
		double old = this.getResolution();
		// With doubles, NaN != NaN is true. Assigning NaN while the stored value is already NaN,
		// which is the default, counts as a change and raises Resolution every time.
		if (value != old)
		{
			this._resolution = value;
			this.onPropertyUpdated("Resolution", old, this.getResolution());
		}
		
		return value;
	}
	
	/**
	 * A defining resolution used to render the plot.
	 */
	public double getResolution()
	{
		return this._resolution;
	}
	
	/**
	 * A thickness that is applied to the series.
	 */
	public double setThickness(double value)
	{
		double old = this.getThickness();
		// Same NaN rule as setResolution: assigning NaN over NaN raises Thickness again.
		if (value != old)
		{
			this._thickness = value;
			this.onPropertyUpdated("Thickness", old, this.getThickness());
		}
		
		return value;
	}
	
	/**
	 * A thickness that is applied to the series.
	 */
	public double getThickness()
	{
		return this._thickness;
	}
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	public SeriesOutlineMode setOutlineMode(SeriesOutlineMode mode)
	{
		SeriesOutlineMode old = this.getOutlineMode();
		if (mode != old)
		{
			this._outlineMode = mode;
			this.onPropertyUpdated("OutlineMode", old, this.getOutlineMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether series' outlines use their own brush/thickness or use shared Outlines/Thickness.
	 */
	public SeriesOutlineMode getOutlineMode()
	{
		return this._outlineMode;
	}
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	public MarkerOutlineMode setMarkerOutlineMode(MarkerOutlineMode mode)
	{
		MarkerOutlineMode old = this.getMarkerOutlineMode();
		if (mode != old)
		{
			this._markerOutlineMode = mode;
			this.onPropertyUpdated("MarkerOutlineMode", old, this.getMarkerOutlineMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether marker outlines use their own brush/thickness or use shared MarkerOutlines/MarkerThickness.
	 */
	public MarkerOutlineMode getMarkerOutlineMode()
	{
		return this._markerOutlineMode;
	}	
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	public MarkerFillMode setMarkerFillMode(MarkerFillMode mode)
	{
		MarkerFillMode old = this.getMarkerFillMode();
		if (mode != old)
		{
			this._markerFillMode = mode;
			this.onPropertyUpdated("MarkerFillMode", old, this.getMarkerFillMode());
		}
		
		return mode;
	}	
	
	/**
	 * A mode specifying whether marker fills use their own brush/opacity or use shared MarkerBrushes/MarkerFillOpacity.
	 */
	public MarkerFillMode getMarkerFillMode()
	{
		return this._markerFillMode;
	}	
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0 - 1.0.
	 */
	public double setMarkerFillOpacity(double value)
	{
		double old = this.getMarkerFillOpacity();
		// The 0.0 to 1.0 range is not enforced here; any double, NaN included, is stored, and NaN
		// over NaN raises an update.
		if (value != old)
		{
			this._markerFillOpacity = value;
			this.onPropertyUpdated("MarkerFillOpacity", old, this.getMarkerFillOpacity());
		}
		
		return value;
	}	
	
	/**
	 * An opacity value for marker fill brush in the range of 0.0 - 1.0.
	 */
	public double getMarkerFillOpacity()
	{
		return this._markerFillOpacity;
	}	
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	public double setMarkerThickness(double value)
	{
		// Same NaN rule as setResolution applies to MarkerThickness.
		double old = this.getMarkerThickness();
		if (value != old)
		{
			this._markerThickness = value;
			this.onPropertyUpdated("MarkerThickness", old, this.getMarkerThickness());
		}
		
		return value;
	}	
	
	/**
	 * A thickness that is applied to the marker outlines.
	 */
	public double getMarkerThickness()
	{
		return this._markerThickness;
	}	
	
	/**
	 * A marker type collection.
	 */
	public MarkerTypeCollection setMarkerTypes(MarkerTypeCollection collection)
	{
		MarkerTypeCollection oldCollection = this.getMarkerTypes();
		// Collections are compared by reference. Adding to or removing from the stored collection
		// raises nothing here; only assigning a different instance does.
		if (collection != oldCollection)
		{
			this._markerTypes = collection;
			this.onPropertyUpdated("MarkerTypes", oldCollection, this.getMarkerTypes());
		}
		
		return collection;
	}	
	
	/**
	 * A marker type collection.
	 */
	public MarkerTypeCollection getMarkerTypes()
	{
		return this._markerTypes;
	}	
	
	/**
	 * An automatic behavior for markers.
	 */
	public MarkerAutomaticBehavior setMarkerAutomaticBehavior(MarkerAutomaticBehavior behavior)
	{
		MarkerAutomaticBehavior old = this.getMarkerAutomaticBehavior();
		if (behavior != old)
		{
			this._markerAutomaticBehavior = behavior;
			this.onPropertyUpdated("MarkerAutomaticBehavior", old, this.getMarkerAutomaticBehavior());
		}
		
		return behavior;
	}
	
	/**
	 * An automatic behavior for markers.
	 */
	public MarkerAutomaticBehavior getMarkerAutomaticBehavior()
	{
		return this._markerAutomaticBehavior;
	}	
	
	
	/**
	 * An object representing brush collection for markers.
	 */
	public BrushCollection setMarkerBrushes(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getMarkerBrushes();
		// Reference comparison, as in setMarkerTypes.
		if (collection != oldCollection)
		{
			this._markerBrushes = collection;
			this.onPropertyUpdated("MarkerBrushes", oldCollection, this.getMarkerBrushes());
		}
		
		return collection;
	}
	
	/**
	 * An object representing brush collection for markers.
	 */
	public BrushCollection getMarkerBrushes()
	{
		return this._markerBrushes;
	}
	
	/**
	 * An object representing outline color collection for markers.
	 */
	public BrushCollection setMarkerOutlines(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getMarkerOutlines();
		// Unlike the other collection setters, this comparison goes through
		// ObjectUtil.equalsStatic instead of !=.
		if (!ObjectUtil.equalsStatic(collection, oldCollection))
		{
			this._markerOutlines = collection;
			this.onPropertyUpdated("MarkerOutlines", oldCollection, this.getMarkerOutlines());
		}
		
		return collection;
	}
	
	/**
	 * An object representing outline color collection for markers.
	 */
	public BrushCollection getMarkerOutlines()
	{
		return this._markerOutlines;
	}
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	public int setMarkerMaxCount(int value)
	{
		// Reads the field directly instead of the getter. The value is stored as given, with no
		// range check. The stored default is 400.
		int old = this._markerMaxCount;
		if (value != old)
		{
			this._markerMaxCount = value;
			this.onPropertyUpdated("MarkerMaxCount", old, this._markerMaxCount);
		}
		
		return value;
	}
	
	/**
	 * The maximum number of markers that will be displayed by a single indexable series.
	 */
	public int getMarkerMaxCount()
	{
		return this._markerMaxCount;
	}
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	public double setAreaFillOpacity(double value)
	{
		double old = this.getAreaFillOpacity();
		// Same NaN rule as setResolution applies to AreaFillOpacity.
		if (value != old)
		{
			this._areaFillOpacity = value;
			this.onPropertyUpdated("AreaFillOpacity", old, this.getAreaFillOpacity());
		}
		
		return value;
	}
	
	/**
	 * An opacity value that is applied to any area series' fill.
	 */
	public double getAreaFillOpacity()
	{
		return this._areaFillOpacity;
	}
	
	/**
	 * A boolean value indicating whether chart series should animate position transitions during axis range change.
	 */
	public boolean setAnimateSeriesWhenAxisRangeChanges(boolean value)
	{
		// Reads and reports the field directly, bypassing the getter.
		boolean old = this._animateSeriesWhenAxisRangeChanges;
		if (value != old)
		{
			this._animateSeriesWhenAxisRangeChanges = value;
			this.onPropertyUpdated("AnimateSeriesWhenAxisRangeChanges", old, this._animateSeriesWhenAxisRangeChanges);
		}
		
		return value;
	}
	
	/**
	 * A boolean value indicating whether chart series should animate position transitions during axis range change.
	 */
	public boolean getAnimateSeriesWhenAxisRangeChanges()
	{
		return this._animateSeriesWhenAxisRangeChanges;
	}
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	public BrushCollection setTrendLineBrushes(BrushCollection collection)
	{
		BrushCollection oldCollection = this.getTrendLineBrushes();
		// Reference comparison, as in setMarkerTypes.
		if (collection != oldCollection)
		{
			this._trendLineBrushes = collection;
			this.onPropertyUpdated("TrendLineBrushes", oldCollection, this.getTrendLineBrushes());
		}
		
		return collection;
	}
	
	/**
	 * An object representing brush collection for trend line elements.
	 */
	public BrushCollection getTrendLineBrushes()
	{
		return this._trendLineBrushes;
	}
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	public TrendLineType setTrendLineType(TrendLineType type)
	{
		TrendLineType old = this.getTrendLineType();
		if (type != old)
		{
			this._trendLineType = type;
			this.onPropertyUpdated("TrendLineType", old, this.getTrendLineType());
		}
		
		return type;
	}
	
	/**
	 * An object representing the type of trend line to be used.
	 */
	public TrendLineType getTrendLineType()
	{
		return this._trendLineType;
	}
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	public double setTrendLineThickness(double value)
	{
		// The stored default comes from DeviceUtils.toPixelUnits(1.5d), computed once per
		// instance. NaN over NaN raises an update, as in setResolution.
		double old = this.getTrendLineThickness();
		if (value != old)
		{
			this._trendLineThickness = value;
			this.onPropertyUpdated("TrendLineThickness", old, this.getTrendLineThickness());
		}
		
		return value;
	}
	
	/**
	 * An object encapsulating the thickness of the trend line.
	 */
	public double getTrendLineThickness()
	{
		return this._trendLineThickness;
	}
	
	/**
	 * A trend line collection.
	 */
	@Override
	public TrendLineTypeCollection setTrendLineTypes(TrendLineTypeCollection collection)
	{
		// Implements the interface setter. It reads the field directly, so an overridden getter is
		// not consulted.
		TrendLineTypeCollection oldCollection = this._trendLineTypes;
		if (collection != oldCollection)
		{
			this._trendLineTypes = collection;
			// Reports the argument itself as the new value, not a re-read through the getter.
			this.onPropertyUpdated("TrendLineTypes", oldCollection, collection);
		}
		
		return collection;
	}
	
	/**
	 * A trend line collection.
	 */
	@Override
	public TrendLineTypeCollection getTrendLineTypes()
	{
		return this._trendLineTypes;
	}
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	public boolean setTrendLineLayerUseLegend(boolean value)
	{
		// Reads and reports the field directly, bypassing the getter.
		boolean old = this._trendLineLayerUseLegend;
		if (value != old)
		{
			this._trendLineLayerUseLegend = value;
			this.onPropertyUpdated("TrendLineLayerUseLegend", old, this._trendLineLayerUseLegend);
		}
		
		return value;
	}
	
	/**
	 * An object representing the trend line layer's 'use legend' flag value.
	 */
	public boolean getTrendLineLayerUseLegend()
	{
		return this._trendLineLayerUseLegend;
	}
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	public boolean setAlignsGridLinesToPixels(boolean value)
	{
		boolean old = this.getAlignsGridLinesToPixels();
		if (value != old)
		{
			this._alignsGridLinesToPixels = value;
			this.onPropertyUpdated("AlignsGridLinesToPixels", old, this.getAlignsGridLinesToPixels());
		}
		
		return value;
	}
	
	/**
	 * An object representing grid lines alignment to integer point coordinates.
	 */
	public boolean getAlignsGridLinesToPixels()
	{
		return this._alignsGridLinesToPixels;
	}
	
	/**
	 * Specifies left outer margin of the plot area.
	 *  Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginLeft(double value)
	{
		double old = this._plotAreaMarginLeft;
		// The field is assigned before the comparison, so listeners already see the new value
		// stored when the update fires. Equal values are rewritten, which has no effect. Because
		// the default is NaN and NaN != NaN, assigning NaN again still raises PlotAreaMarginLeft.
		this._plotAreaMarginLeft = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginLeft", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies left outer margin of the plot area.
	 *  Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginLeft()
	{
		return this._plotAreaMarginLeft;
	}
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginTop(double value)
	{
		double old = this._plotAreaMarginTop;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginTop = value;
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginTop", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies top outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginTop()
	{
		return this._plotAreaMarginTop;
	}
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginRight(double value)
	{
		double old = this._plotAreaMarginRight;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginRight = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginRight", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies right outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginRight()
	{
		return this._plotAreaMarginRight;
	}
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double setPlotAreaMarginBottom(double value)
	{
		double old = this._plotAreaMarginBottom;
		// Assigned before the comparison, as in setPlotAreaMarginLeft, with the same NaN
		// behaviour.
		this._plotAreaMarginBottom = value;
		
		if (value != old)
		{
			this.onPropertyUpdated("PlotAreaMarginBottom", old, value);
		}
		
		return value;
	}
	
	/**
	 * Specifies bottom outer margin of the plot area.
	 * Default value is: Double.NaN.
	 */
	public double getPlotAreaMarginBottom()
	{
		return this._plotAreaMarginBottom;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted' event and
	 * actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 * highlighted by another target in the meantime.
	 * The default value is 200 milliseconds.
	 */
	public int setHighlightingDismissDelayMilliseconds(int value)
	{
		// The delay is stored as given, with no check for zero or negative values.
		int old = this.getHighlightingDismissDelayMilliseconds();
		if (value != old)
		{
			this._highlightingDismissDelayMilliseconds = value;
			this.onPropertyUpdated("HighlightingDismissDelayMilliseconds", old, this.getHighlightingDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the highlighting target 'unhighlighted' event and
	 * actual hiding the ToolTip and CrosshairLabels in the case if it was not
	 * highlighted by another target in the meantime.
	 * The default value is 200 milliseconds.
	 */
	public int getHighlightingDismissDelayMilliseconds()
	{
		return this._highlightingDismissDelayMilliseconds;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	public int setFocusDismissDelayMilliseconds(int value)
	{
		// Stored as given, with no range check, as in setHighlightingDismissDelayMilliseconds.
		int old = this.getFocusDismissDelayMilliseconds();
		if (value != old)
		{
			this._focusDismissDelayMilliseconds = value;
			this.onPropertyUpdated("FocusDismissDelayMilliseconds", old, this.getFocusDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the element losing focus and 
	 * the moment when the focus is dismissed. The default value is 200 milliseconds.
	 */
	public int getFocusDismissDelayMilliseconds()
	{
		return this._focusDismissDelayMilliseconds;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	public int setSelectionDismissDelayMilliseconds(int value)
	{
		// Stored as given, with no range check, as in setHighlightingDismissDelayMilliseconds.
		int old = this.getSelectionDismissDelayMilliseconds();
		if (value != old)
		{
			this._selectionDismissDelayMilliseconds = value;
			this.onPropertyUpdated("SelectionDismissDelayMilliseconds", old, this.getSelectionDismissDelayMilliseconds());
		}
		
		return value;
	}
	
	/**
	 * A number specifying the delay in milliseconds between the SelectionChanged 
	 * event and the moment when the selection is dismissed. The default value is 200 milliseconds
	 */
	public int getSelectionDismissDelayMilliseconds()
	{
		return this._selectionDismissDelayMilliseconds;
	}
	
	/**
	 * The mode in which computation of plot area is performed.
	 */
	public ComputedPlotAreaMarginMode setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode mode)
	{
		ComputedPlotAreaMarginMode old = this.getComputedPlotAreaMarginMode();
		if (mode != old)
		{
			this._computedPlotAreaMarginMode = mode;
			this.onPropertyUpdated("ComputedPlotAreaMarginMode", old, this.getComputedPlotAreaMarginMode());
		}
		
		return mode;
	}

	/**
	 * The mode in which computation of plot area is performed.
	 */
	public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode()
	{
		return this._computedPlotAreaMarginMode;
	}
	
	/**
	 * Overridable hook. This base version returns the stored mode unchanged, so a subclass can
	 * substitute a resolved mode without altering what getComputedPlotAreaMarginMode reports.
	 */
	protected ComputedPlotAreaMarginMode resolveComputedPlotAreaMarginMode()
	{
		return this.getComputedPlotAreaMarginMode();
	}
	
	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	public SeriesPlotAreaMarginHorizontalMode setSeriesPlotAreaMarginHorizontalMode(SeriesPlotAreaMarginHorizontalMode mode)
	{
		SeriesPlotAreaMarginHorizontalMode old = this.getSeriesPlotAreaMarginHorizontalMode();
		if (mode != old)
		{
			this._seriesPlotAreaMarginHorizontalMode = mode;
			this.onPropertyUpdated("SeriesPlotAreaMarginHorizontalMode", old, this.getSeriesPlotAreaMarginHorizontalMode());
		}
		
		return mode;
	}
	
	/**
	 * The mode in which computation horizontal plot area margin is performed.
	 */
	public SeriesPlotAreaMarginHorizontalMode getSeriesPlotAreaMarginHorizontalMode()
	{
		return this._seriesPlotAreaMarginHorizontalMode;
	}
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	public SeriesPlotAreaMarginVerticalMode setSeriesPlotAreaMarginVerticalMode(SeriesPlotAreaMarginVerticalMode mode)
	{
		SeriesPlotAreaMarginVerticalMode old = this.getSeriesPlotAreaMarginVerticalMode();
		if (mode != old)
		{
			this._seriesPlotAreaMarginVerticalMode = mode;
			this.onPropertyUpdated("SeriesPlotAreaMarginVerticalMode", old, this.getSeriesPlotAreaMarginVerticalMode());
		}
		
		return mode;
	}
	
	/**
	 * The mode in which computation vertical plot area margin is performed.
	 */
	public SeriesPlotAreaMarginVerticalMode getSeriesPlotAreaMarginVerticalMode()
	{
		return this._seriesPlotAreaMarginVerticalMode;
	}

}
