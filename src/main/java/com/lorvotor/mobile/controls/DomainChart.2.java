package com.lorvotor.mobile.controls;

import android.content.Context;

import java.util.HashMap;

/**
 * This is the base for charts that wrap a hosted XamDataChart. It stores chart-level settings and
 * forwards each change to the chart, or to its series, when the property update hooks run.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
	private Object _container;
	
	/**
	 * This returns the value passed in, so the call can be used as an expression.
	 */
	protected Object setContainer(Object value)
	{
		_container = value;
		
		return value;
	}
	
	protected Object getContainer()
	{
		return _container;
	}

	
	/**
	 * A null container tears the chart down. A non-null one builds a new host and XamDataChart
	 * pair, wires them together, stores the chart, and then applies the default palette.
	 */
	public void provideContainer(Object container)
	{
		if (container == null) {
			// With no container, the chart is destroyed first and its own container is cleared
			// afterwards.
			this.onDataChart(new Action__1<XamDataChart>()
				{
					public void invoke(XamDataChart chart) {
						chart.destroy();
						chart.provideContainer(null);
					}
				});
		}
		else {
			if (getContainer() != null) {
			}
	
			// The container is stored before the chart is built, so getContainer already returns
			// it during initialization.
			setContainer(container);
    
    		// getContext() must return an Android Context, or this cast throws ClassCastException.
    		IgaDataChart host = new IgaDataChart(((Context)getContext()));
    		XamDataChart implementation = new XamDataChart();
    		(host)._implementation = implementation;
    		// The host and the implementation point at each other: the host through
    		// _implementation and the implementation through its external object.
    		implementation.setExternalObject(host);
    
			implementation.setIsHosted( true);
			// The chart runs hosted, with the minimal surface usage.
			implementation.setSurfaceUsage(ViewerSurfaceUsage.MINIMAL);
			// The chart keeps a back reference to this wrapper as its host component.
			implementation.setHostComponent(this);
    
    		// propagate the container into the chart's view
    		implementation.getView().ensureContainerPropagated(container);
			
			this.setDataChart(implementation);
		
			// This must follow setDataChart. initializeDefaults returns without applying the
			// palette while getDataChart is null.
			initializeDefaults();
		}
	}
	
    private Object _externalObject = null;
    
	
	/**
	 * The destroyed flag is set before teardown, and teardown goes through the null-container path
	 * of provideContainer.
	 */
	public void destroy()
	{
		this._isDestroyed = true;
		provideContainer(null);
	}
	
	/**
	 * This does nothing until a data chart exists.
	 */
	private void initializeDefaults()
	{
		if (this.getDataChart() == null) {
			return;
		}
		else {
			DefaultPaletteInfo defaultPalette = SeriesViewerViewManager.getDefaultPalette();

			setBrushes(defaultPalette.getBrushes());

			setOutlines(defaultPalette.getOutlines());

			setMarkerBrushes(defaultPalette.getMarkerBrushes());

			setMarkerOutlines(defaultPalette.getMarkerOutlines());

			setTrendLineBrushes(defaultPalette.getTrendLineBrushes());

			setCrosshairsLineThickness(Defaults.crosshairLineThickness);

			// The subclass hook runs after the base palette and crosshair thickness, so anything
			// it sets replaces these defaults.
			initializeDefaultsOverride();
		}
	}

	/**
	 * This copies the stored title and subtitle settings onto the given chart. A null chart is
	 * ignored.
	 */
	protected void initializeChartOverride(XamDataChart chart)
	{
		if (chart != null) {
			chart.setTitleTopMargin(this.getTitleTopMargin());

			chart.setTitleLeftMargin(getTitleLeftMargin());

			chart.setTitleRightMargin(getTitleRightMargin());

			chart.setTitleBottomMargin(getTitleBottomMargin());

			chart.setTitleTextColor(getTitleTextColor());

			chart.setSubtitleLeftMargin(getSubtitleLeftMargin());

			chart.setSubtitleTopMargin(getSubtitleTopMargin());

			chart.setSubtitleRightMargin(getSubtitleRightMargin());

			chart.setSubtitleBottomMargin(getSubtitleBottomMargin());

			chart.setSubtitleTextColor(getSubtitleTextColor());

			// NaN is the default and means unset. The ratio is copied to the chart only after a
			// real value has been assigned, so the chart keeps its own ratio until then.
			if (!(Double.isNaN(this.getPixelScalingRatio()))) {
				chart.setPixelScalingRatio(getPixelScalingRatio());
			}
		}
	}

	/**
	 * series is dereferenced without a check, so it must not be null. The index is not used here.
	 */
	protected void initializeSeriesOverride(Series series, int index)
	{
		series.setTransitionDuration(getTransitionDuration());

		series.setTransitionEasingFunction(getTransitionEasingFunction());
	}

	private static HashMap<String, Integer> __switch_DomainChart_PropertyUpdatedOverride0;
	
	/**
	 * This handles only the names in the map below. Each case pushes the stored value to the data
	 * chart if one exists, or to every data series for the transition settings.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		// The map is built once, on the first call, and shared by every instance. Its keys are
		// case-sensitive and must match the names passed to onPropertyUpdated exactly, or the
		// update is silently ignored.
		if (__switch_DomainChart_PropertyUpdatedOverride0 == null) {
            __switch_DomainChart_PropertyUpdatedOverride0 = new HashMap<String, Integer>();
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleTopMargin", 0);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleLeftMargin", 1);
            __switch_DomainChart_PropertyUpdatedOverride0.put("PixelScalingRatio", 2);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleRightMargin", 3);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleBottomMargin", 4);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TitleTextColor", 5);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleLeftMargin", 6);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleTopMargin", 7);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleRightMargin", 8);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleBottomMargin", 9);
            __switch_DomainChart_PropertyUpdatedOverride0.put("SubtitleTextColor", 10);
            __switch_DomainChart_PropertyUpdatedOverride0.put("LeftMargin", 11);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TopMargin", 12);
            __switch_DomainChart_PropertyUpdatedOverride0.put("RightMargin", 13);
            __switch_DomainChart_PropertyUpdatedOverride0.put("BottomMargin", 14);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TransitionDuration", 15);
            __switch_DomainChart_PropertyUpdatedOverride0.put("TransitionEasingFunction", 16);
		}
		
		// The containsKey check comes before get because unboxing a missing key's null into an int
		// would throw. Names not in the map become -1 and fall through to default, so they do
		// nothing.
		int switchInd = __switch_DomainChart_PropertyUpdatedOverride0.containsKey(propertyName) ?__switch_DomainChart_PropertyUpdatedOverride0.get(propertyName) : -1;
		
		switch (switchInd) {
			case 0:

				if (getDataChart() != null) {
					getDataChart().setTitleTopMargin(this.getTitleTopMargin());
				}

				return;
			case 1:

				if (getDataChart() != null) {
					getDataChart().setTitleLeftMargin(getTitleLeftMargin());
				}

				return;
			case 2:

				// Like the other cases, this reaches the chart only when one exists. Here the
				// change is applied through onDataChart instead of a direct call.
				if (getDataChart() != null) {
					onDataChart(new Action__1<XamDataChart>() {
					public void invoke(XamDataChart chart) {
						chart.setPixelScalingRatio(DomainChart.this.getPixelScalingRatio());
					}
				});
				}

				return;
			case 3:

				if (getDataChart() != null) {
					getDataChart().setTitleRightMargin(getTitleRightMargin());
				}

				return;
			case 4:

				if (getDataChart() != null) {
					getDataChart().setTitleBottomMargin(getTitleBottomMargin());
				}

				return;
			case 5:

				if (getDataChart() != null) {
					getDataChart().setTitleTextColor(getTitleTextColor());
				}

				return;
			case 6:

				if (getDataChart() != null) {
					getDataChart().setSubtitleLeftMargin(getSubtitleLeftMargin());
				}

				return;
			case 7:

				if (getDataChart() != null) {
					getDataChart().setSubtitleTopMargin(getSubtitleTopMargin());
				}

				return;
			case 8:

				if (getDataChart() != null) {
					getDataChart().setSubtitleRightMargin(getSubtitleRightMargin());
				}

				return;
			case 9:

				if (getDataChart() != null) {
					getDataChart().setSubtitleBottomMargin(getSubtitleBottomMargin());
				}

				return;
			case 10:

				if (getDataChart() != null) {
					getDataChart().setSubtitleTextColor(getSubtitleTextColor());
				}

				return;
			case 11:

				if (getDataChart() != null) {
					getDataChart().setLeftMargin(getLeftMargin());
				}

				return;
			case 12:

				if (getDataChart() != null) {
					getDataChart().setTopMargin(getTopMargin());
				}

				return;
			case 13:

				if (getDataChart() != null) {
					getDataChart().setRightMargin(getRightMargin());
				}

				return;
			case 14:

				if (getDataChart() != null) {
					getDataChart().setBottomMargin(getBottomMargin());
				}

				return;
			case 15:

				// No chart null check is made here. The value is pushed to each data series that
				// forEachDataSeries visits.
				this.forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setTransitionDuration(DomainChart.this.getTransitionDuration());
					}
				});
				return;
			case 16:

				this.forEachDataSeries(new Action__1<Series>() {
					public void invoke(Series series) {
						series.setTransitionEasingFunction(DomainChart.this.getTransitionEasingFunction());
					}
				});
				return;
        default:
			break;
		}
	}

	/**
	 * A single template is stored as a one-element list, and null clears the whole list to null.
	 */
	public Object setTooltipTemplate(Object value)
	{
		setTooltipTemplates(value == null 
				? null 
				: new List__1<Object>(new TypeInfo(Object.class), new Object[]{value}));

		return value;
	}

	public Object getTooltipTemplate()
	{
		// This reads entry 0 of the template list.
		return ArrayUtil.getModulus(new TypeInfo(Object.class), getTooltipTemplates(), 0);
	}

	private List__1<Object> _tooltipTemplates;

	public List__1<Object> setTooltipTemplates(List__1<Object> value)
	{
		List__1<Object> oldValue = this.getTooltipTemplates();

		// This is a reference comparison, so changing the existing list in place raises no
		// TooltipTemplates update. Only assigning a different list instance does.
		if (value != oldValue) {
			_tooltipTemplates = value;

            onPropertyUpdated("TooltipTemplates", oldValue, this.getTooltipTemplates());
		}

		return value;
	}

	public List__1<Object> getTooltipTemplates()
	{
		return _tooltipTemplates;
	}

	public DomainChart()
	{
		// The queued-action list is created first, so it is in place before the data adapter and
		// axes are set up.
		setQueuedActions(new List__1<Action>(new TypeInfo(Action.class)));
		initializeDataAdapter();
		createAxes();
	}

	private Object _toolTip;

	/**
	 * This is private, so only code inside this class can change ToolTip. Each change still raises
	 * ToolTip.
	 */
	private Object setToolTip(Object value)
	{
		Object oldValue = this.getToolTip();

		if (value != oldValue) {
			_toolTip = value;

            onPropertyUpdated("ToolTip", oldValue, this.getToolTip());
		}

		return value;
	}

	private Object getToolTip()
	{
		return _toolTip;
	}


	// DOMAIN CHART
	private double _pixelScalingRatio = Double.NaN;
	  
    /**
     * The stored ratio starts as NaN, meaning no ratio has been chosen.
     */
    public double setPixelScalingRatio(double value)
    {
       double oldValue = this._pixelScalingRatio;
       // NaN never equals itself, so setting NaN always counts as a change. Assigning NaN while
       // the ratio is already NaN still raises a PixelScalingRatio update.
       if (value != oldValue)
       {
           this._pixelScalingRatio = value;
           this.onPropertyUpdated("PixelScalingRatio", oldValue, this.getPixelScalingRatio());
       }
       return value;
    }

    public double getPixelScalingRatio()
    {
        return this._pixelScalingRatio;
    }

	/// A double value specifying the space between the title and subtitle and the left edge of the chart.
	private double _titleLeftMargin;

	public double setTitleLeftMargin(double value)
	{
		double oldValue = this.getTitleLeftMargin();

		if (value != oldValue) {
			_titleLeftMargin = value;

            onPropertyUpdated("TitleLeftMargin", oldValue, this.getTitleLeftMargin());
		}

		return value;
	}

	public double getTitleLeftMargin()
	{
		return _titleLeftMargin;
	}

	/// A double value specifying the space between the title and subtitle and the right edge of the chart.
	private double _titleRightMargin;

	public double setTitleRightMargin(double value)
	{
		double oldValue = this.getTitleRightMargin();

		if (value != oldValue) {
			this._titleRightMargin = value;

            onPropertyUpdated("TitleRightMargin", oldValue, this.getTitleRightMargin());
		}

		return value;
	}

	public double getTitleRightMargin()
	{
		return this._titleRightMargin;
	}

	/// A double value specifying the space between the top of the chart and the title.
	private double _titleTopMargin;

	public double setTitleTopMargin(double value)
	{
		double oldValue = this.getTitleTopMargin();

		if (value != oldValue) {
			this._titleTopMargin = value;

            onPropertyUpdated("TitleTopMargin", oldValue, this.getTitleTopMargin());
		}

		return value;
	}

	public double getTitleTopMargin()
	{
		return _titleTopMargin;
	}

	/// A double value specifying the space between the title and the subtitle.
	private double _titleBottomMargin;

	public double setTitleBottomMargin(double value)
	{
		double oldValue = this.getTitleBottomMargin();

		if (value != oldValue) {
			_titleBottomMargin = value;

            onPropertyUpdated("TitleBottomMargin", oldValue, this.getTitleBottomMargin());
		}

		return value;
	}

	public double getTitleBottomMargin()
	{
		return _titleBottomMargin;
	}

	/// Gets or sets the width of the left space between the subtitle and the left side of the chart.
	private double _subtitleLeftMargin;

	public double setSubtitleLeftMargin(double value)
	{
		double oldValue = this.getSubtitleLeftMargin();

		if (value != oldValue) {
			_subtitleLeftMargin = value;

            onPropertyUpdated("SubtitleLeftMargin", oldValue, this.getSubtitleLeftMargin());
		}

		return value;
	}

	public double getSubtitleLeftMargin()
	{
		return _subtitleLeftMargin;
	}

	/// Gets or sets the height of the top space between the subtitle and the top of the chart.
	private double _subtitleTopMargin;

	public double setSubtitleTopMargin(double value)
	{
		double oldValue = this.getSubtitleTopMargin();

		if (value != oldValue) {
			_subtitleTopMargin = value;

            onPropertyUpdated("SubtitleTopMargin", oldValue, this.getSubtitleTopMargin());
		}

		return value;
	}

	public double getSubtitleTopMargin()
	{
		return _subtitleTopMargin;
	}

	/// Gets or sets the width of the right space between the subtitle text and the right side of the chart.
	private double _subtitleRightMargin;

	public double setSubtitleRightMargin(double value)
	{
		double oldValue = this.getSubtitleRightMargin();

		if (value != oldValue) {
			_subtitleRightMargin = value;

            onPropertyUpdated("SubtitleRightMargin", oldValue, this.getSubtitleRightMargin());
		}

		return value;
	}

	public double getSubtitleRightMargin()
	{
		return _subtitleRightMargin;
	}

	/// Gets or sets the height of the space between the bottom of the subtitle and the bottom of the chart.
	private double _subtitleBottomMargin;

	public double setSubtitleBottomMargin(double value)
	{
		double oldValue = this.getSubtitleBottomMargin();

		if (value != oldValue) {
			_subtitleBottomMargin = value;

            onPropertyUpdated("SubtitleBottomMargin", oldValue, this.getSubtitleBottomMargin());
		}

		return value;
	}

	public double getSubtitleBottomMargin()
	{
		return _subtitleBottomMargin;
	}

	/// Gets or sets the brush to use for the subtitle text color.
	private Brush _subtitleTextColor;

	/**
	 * Brushes are compared by reference, so a distinct but equal brush still raises an update.
	 */
	public Brush setSubtitleTextColor(Brush value)
	{
		Brush oldValue = this.getSubtitleTextColor();

		if (value != oldValue) {
			_subtitleTextColor = value;

            onPropertyUpdated("SubtitleTextColor", oldValue, this.getSubtitleTextColor());
		}

		return value;
	}

	public Brush getSubtitleTextColor()
	{
		return _subtitleTextColor;
	}

	/// Gets or sets brush to use for the title text color.
	private Brush _titleTextColor;

	public Brush setTitleTextColor(Brush value)
	{
		Brush oldValue = this.getTitleTextColor();

		if (value != oldValue) {
			_titleTextColor = value;

            onPropertyUpdated("TitleTextColor", oldValue, this.getTitleTextColor());
		}

		return value;
	}

	public Brush getTitleTextColor()
	{
		return _titleTextColor;
	}

	/// Gets or sets the left margin.
	private double _leftMargin = Double.NaN;

	public double setLeftMargin(double value)
	{
		double oldValue = this.getLeftMargin();

		// With the NaN default, writing NaN again still raises LeftMargin, because NaN != NaN is
		// true. The same holds for the top, right and bottom margin setters.
		if (value != oldValue) {
			_leftMargin = value;

            onPropertyUpdated("LeftMargin", oldValue, this.getLeftMargin());
		}

		return value;
	}

	public double getLeftMargin()
	{
		return _leftMargin;
	}

	/// Gets or sets the top margin.
	private double _topMargin = Double.NaN;

	public double setTopMargin(double value)
	{
		double oldValue = this.getTopMargin();

		if (value != oldValue) {
			_topMargin = value;

            onPropertyUpdated("TopMargin", oldValue, this.getTopMargin());
		}

		return value;
	}

	public double getTopMargin()
	{
		return _topMargin;
	}

	/// Gets or sets the right margin.
	private double _rightMargin = Double.NaN;

	public double setRightMargin(double value)
	{
		double oldValue = this.getRightMargin();

		if (value != oldValue) {
			_rightMargin = value;

            onPropertyUpdated("RightMargin", oldValue, this.getRightMargin());
		}

		return value;
	}

	public double getRightMargin()
	{
		return this._rightMargin;
	}

	/// Gets or sets the bottom margin.
	private double _bottomMargin = Double.NaN;

	public double setBottomMargin(double value)
	{
		double oldValue = this.getBottomMargin();

		if (value != oldValue) {
			_bottomMargin = value;

            onPropertyUpdated("BottomMargin", oldValue, this.getBottomMargin());
		}

		return value;
	}

	public double getBottomMargin()
	{
		return _bottomMargin;
	}
	
	/// An integer specifying the duration of the transition between states of data items.
	private int _transitionDuration;

	/**
	 * Changing this retimes every data series that exists at that moment, via the
	 * TransitionDuration case.
	 */
	public int setTransitionDuration(int value)
	{
		int oldValue = this.getTransitionDuration();

		if (value != oldValue) {
			_transitionDuration = value;

            onPropertyUpdated("TransitionDuration", oldValue, this.getTransitionDuration());
		}

		return value;
	}

	public int getTransitionDuration()
	{
		return _transitionDuration;
	}

	/// An easing function used to define the transition between series states.
	private EasingFunctionHandler _transitionEasingFunction;

	/**
	 * A null function is stored as given and passed on to each series unchanged.
	 */
	public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value)
	{
		EasingFunctionHandler oldValue = this.getTransitionEasingFunction();

		if (value != oldValue) {
			_transitionEasingFunction = value;

            onPropertyUpdated("TransitionEasingFunction", oldValue, this.getTransitionEasingFunction());
		}

		return value;
	}

	public EasingFunctionHandler getTransitionEasingFunction()
	{
		return _transitionEasingFunction;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the Highlighted state.
	private int _highlightingTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds, and an update is raised only when the value actually
	 * changes.
	 */
	public int setHighlightingTransitionDuration(int value)
	{
		int oldValue = this.getHighlightingTransitionDuration();

		if (value != oldValue) {
			_highlightingTransitionDuration = value;

            onPropertyUpdated("HighlightingTransitionDuration", oldValue, this.getHighlightingTransitionDuration());
		}

		return value;
	}

	public int getHighlightingTransitionDuration()
	{
		return _highlightingTransitionDuration;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the selected state.
	private int _selectionTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds. It is not forwarded by the update switch here.
	 */
	public int setSelectionTransitionDuration(int value)
	{
		int oldValue = this.getSelectionTransitionDuration();

		if (value != oldValue) {
			_selectionTransitionDuration = value;

            onPropertyUpdated("SelectionTransitionDuration", oldValue, this.getSelectionTransitionDuration());
		}

		return value;
	}

	public int getSelectionTransitionDuration()
	{
		return _selectionTransitionDuration;
	}

	/// An integer specifying the duration in milliseconds of the transition when a series changes to the focused state.
	private int _focusTransitionDuration = 300;

	/**
	 * This defaults to 300 milliseconds. It is not forwarded by the update switch here.
	 */
	public int setFocusTransitionDuration(int value)
	{
		int oldValue = this.getFocusTransitionDuration();

		if (value != oldValue) {
			_focusTransitionDuration = value;

            onPropertyUpdated("FocusTransitionDuration", oldValue, this.getFocusTransitionDuration());
		}

		return value;
	}

	public int getFocusTransitionDuration()
	{
		return _focusTransitionDuration;
	}

	private boolean _isDestroyed = false;

	private static HashMap<String, Integer> __switch_DomainChart_PropertyUpdatedOverridePlatform0;
	
	/**
	 * This uses the same name-to-case dispatch as propertyUpdatedOverride, but only for the title
	 * and subtitle text styles.
	 */
	protected void propertyUpdatedOverridePlatform(String propertyName, Object oldValue, Object newValue)
	{
		if (__switch_DomainChart_PropertyUpdatedOverridePlatform0 == null) {
            __switch_DomainChart_PropertyUpdatedOverridePlatform0 = new HashMap<String, Integer>();
            __switch_DomainChart_PropertyUpdatedOverridePlatform0.put("SubtitleTextStyle", 0);
            __switch_DomainChart_PropertyUpdatedOverridePlatform0.put("TitleTextStyle", 1);
		}
		
		int switchInd = __switch_DomainChart_PropertyUpdatedOverridePlatform0.containsKey(propertyName) ?__switch_DomainChart_PropertyUpdatedOverridePlatform0.get(propertyName) : -1;
		
		switch (switchInd) {
			case 0:
				if (this.getDataChart() != null) {
					getDataChart().setSubtitleTextStyle(getSubtitleTextStyle());
				}

				return;
			case 1:
				if (this.getDataChart() != null) {
					getDataChart().setTitleTextStyle(getTitleTextStyle());
				}

				return;
        default:
			break;
		}
	}

	/// Gets or sets the style to use for the chart title text.
	private FontInfo _titleTextStyle;

	/**
	 * FontInfo values are compared by reference, so a new but equal style object still raises
	 * TitleTextStyle.
	 */
	public FontInfo setTitleTextStyle(FontInfo value)
	{
		FontInfo oldValue = this.getTitleTextStyle();

		if (value != oldValue) {
			_titleTextStyle = value;

            onPropertyUpdated("TitleTextStyle", oldValue, this.getTitleTextStyle());
		}

		return value;
	}

	public FontInfo getTitleTextStyle()
	{
		return _titleTextStyle;
	}

	/// Gets or sets the style to use for the chart subtitle text.
	private FontInfo _subtitleTextStyle;

	public FontInfo setSubtitleTextStyle(FontInfo value)
	{
		FontInfo oldValue = this.getSubtitleTextStyle();

		if (value != oldValue) {
			_subtitleTextStyle = value;

            onPropertyUpdated("SubtitleTextStyle", oldValue, this.getSubtitleTextStyle());
		}

		return value;
	}

	public FontInfo getSubtitleTextStyle()
	{
		return _subtitleTextStyle;
	}

	// CATEGORY CHART 
    
    private Brush _horizontalViewScrollbarFill = null;

    private Brush _horizontalViewScrollbarOutline = null;

    private double _horizontalViewScrollbarStrokeThickness = Double.NaN;
 
    private double _horizontalViewScrollbarMaxOpacity = Double.NaN;
    

    private double _horizontalViewScrollbarCornerRadius = Double.NaN;

    private double _horizontalViewScrollbarHeight = Double.NaN;

    private double _horizontalViewScrollbarInset = Double.NaN;

    private double _horizontalViewScrollbarTrackStartInset = Double.NaN;

    private double _horizontalViewScrollbarTrackEndInset = Double.NaN;

    private boolean _horizontalViewScrollbarShouldAddAutoTrackInsets = true;

    private Brush _verticalViewScrollbarFill = null;

    private Brush _verticalViewScrollbarOutline = null;

    private double _verticalViewScrollbarStrokeThickness = Double.NaN;

    private double _verticalViewScrollbarMaxOpacity = Double.NaN;

    private double _verticalViewScrollbarCornerRadius = Double.NaN;

    private double _verticalViewScrollbarWidth = Double.NaN;

    private double _verticalViewScrollbarInset = Double.NaN;

    private double _verticalViewScrollbarTrackStartInset = Double.NaN;
 
    private double _verticalViewScrollbarTrackEndInset = Double.NaN;
  

    private boolean _verticalViewScrollbarShouldAddAutoTrackInsets = true;
 
	/**
	 * NaN here means no minimum window size has been set.
	 */
	private double _windowRectMinWidth = Double.NaN;

	private double _windowRectMinHeight = Double.NaN;

	private double _windowSizeMinWidth = Double.NaN;

	private double _windowSizeMinHeight = Double.NaN;

	private boolean _isUserAnnotationsEnabled = false;

    /**
     * Both view scrollbars default to NONE.
     */
    private SeriesViewerScrollbarMode _horizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

    private SeriesViewerScrollbarMode _verticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	private SeriesViewerHorizontalScrollbarPosition _horizontalViewScrollbarPosition 
		= SeriesViewerHorizontalScrollbarPosition.AUTO;

	private SeriesViewerVerticalScrollbarPosition _verticalViewScrollbarPosition 
		= SeriesViewerVerticalScrollbarPosition.AUTO;

	private XamDataChart _dataChart;

	/**
	 * DataChart is raised only when a different chart instance is assigned. Passing the current
	 * chart again is a no-op.
	 */
	public XamDataChart setDataChart(XamDataChart value)
	{
		XamDataChart oldValue = this.getDataChart();

		if (oldValue != value) {
			_dataChart = value;

            onPropertyUpdated("DataChart", oldValue, this.getDataChart());
		}

		return value;
	}
}
