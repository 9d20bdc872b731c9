package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Android view that fronts a DomainChart. Drawing, resizing and touch input reach the chart
 * through a ComponentProxy, and every property accessor delegates to _implementation. Until setup
 * has run, _implementation, _proxy and _eventProxy are null.
 */
public class IgaDomainChart extends View
{
	DomainChart _implementation;
	
	protected DomainChart getDomainChart_i() { return _implementation; }
	/**
	 * Returns the Android-side wrapper for an internal chart object, and null for null input. Any
	 * non-null argument must be a DomainChart, or the cast throws ClassCastException.
	 */
	static IgaDomainChart _createFromInternal(Context context, Object object)
	{
		if (object == null)
		{
			return null;
		}
		DomainChart underlying = (DomainChart)object;
		return (IgaDomainChart)underlying._createExternal(context);
	}

	
	/**
	 * Package-private, so instances are built inside this package. setup must follow before the
	 * view is used.
	 */
	IgaDomainChart(Context context)
	{
		super(context);
	}

	/**
	 * Binds this view to its chart in both directions. The chart is told its external object
	 * first, so wrappers looked up from the chart can resolve back to this view.
	 */
	void setup(DomainChart chart)
	{
		_implementation = chart;
		chart.setExternalObject(this);
		// The event proxy must exist before the ComponentProxy, which takes it as a constructor
		// argument.
		this._eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);
		// Before the first layout pass a View reports 0 for its width and height. The real size
		// arrives later through onSizeChanged.
		_proxy.setWidth(this.getWidth());
		_proxy.setHeight(this.getHeight());
		// Chart-side redraw requests become a normal View invalidate, so drawing always happens on
		// the next onDraw pass rather than immediately.
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {

			@Override
			public void invoke() {
				IgaDomainChart.this.invalidate();
				
			}
		 };
		// The Android context is given to the chart only around provideContainer and is reset to
		// null right after. Code in the chart that needs the context must run inside
		// provideContainer.
		chart.setContext(getContext());
		chart.provideContainer(_proxy);
		chart.setContext(null);
	}
	
    /**
     * The base View gets the first chance to handle the event. The event is still passed on to
     * the chart's event proxy.
     */
    @Override	
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = super.onTouchEvent(event);
		return _eventProxy.onTouchEvent(event) || handled;
	}
    
    /**
     * Requires setup to have run, since _proxy is created there.
     */
    @Override
	protected void onDraw(Canvas canvas) {
		// The base View draws first, so the chart renders on top of anything it draws.
		super.onDraw(canvas);

		_proxy.doInvalidate(canvas);
	}    
	
	/**
	 * Pushes the new pixel size to the chart. This replaces the size passed in setup, which may
	 * have been 0 x 0.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{    	
		super.onSizeChanged(w, h, oldw, oldh);
		_proxy.doSizeChanged(w, h);
	}
	
	private ComponentProxy _proxy;
	private DroidEventProxy _eventProxy;


	/**
	 * Override hook. destroy routes through here, so a subclass can add its own teardown and call
	 * super.
	 */
	protected void onDestroy() {
		_proxy.destroy();
	}
	
	public void destroy()
	{
		onDestroy();
	}
	public Object getTooltipTemplate()
	{
		return getDomainChart_i().getTooltipTemplate();
	}

	public void setTooltipTemplate(Object value)
	{
		getDomainChart_i().setTooltipTemplate(value);
	}
	/**
	 * Each event keeps two fields: the public handler, and the handler of the chart-side type
	 * paired with it.
	 */
	private IEventHandler<IgaCalloutLabelUpdatingEventArgs> _calloutLabelUpdating;
	private CalloutLabelUpdatingEventHandler _calloutLabelUpdating_wrapped;
	
	private IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> _calloutRenderStyleUpdating;
	private CalloutRenderStyleUpdatingEventHandler _calloutRenderStyleUpdating_wrapped;
	
	private IEventHandler<IgaCalloutStyleUpdatingEventArgs> _calloutStyleUpdating;
	private CalloutStyleUpdatingEventHandler _calloutStyleUpdating_wrapped;
	
	private IEventHandler<IgaFilterStringErrorsParsingEventArgs> _filterStringErrorsParsing;
	private FilterStringErrorsParsingEventHandler _filterStringErrorsParsing_wrapped;
	
	private IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> _focusedSeriesItemsChanged;
	private SeriesViewerSelectedSeriesItemsChangedEventHandler _focusedSeriesItemsChanged_wrapped;
	
	private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerDown;
	private DomainChartPlotAreaPointerEventHandler _plotAreaPointerDown_wrapped;
	
	private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerEnter;
	private DomainChartPlotAreaPointerEventHandler _plotAreaPointerEnter_wrapped;
	
	private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerLeave;
	private DomainChartPlotAreaPointerEventHandler _plotAreaPointerLeave_wrapped;
	
	private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerMove;
	private DomainChartPlotAreaPointerEventHandler _plotAreaPointerMove_wrapped;
	
	private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerUp;
	private DomainChartPlotAreaPointerEventHandler _plotAreaPointerUp_wrapped;
	
	private IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> _selectedSeriesItemsChanged;
	private SeriesViewerSelectedSeriesItemsChangedEventHandler _selectedSeriesItemsChanged_wrapped;
	
	private IEventHandler<IgaChartSeriesEventArgs> _seriesAdded;
	private ChartSeriesEventHandler _seriesAdded_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesClick;
	private DomainChartSeriesPointerEventHandler _seriesClick_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerDown;
	private DomainChartSeriesPointerEventHandler _seriesPointerDown_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerEnter;
	private DomainChartSeriesPointerEventHandler _seriesPointerEnter_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerLeave;
	private DomainChartSeriesPointerEventHandler _seriesPointerLeave_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerMove;
	private DomainChartSeriesPointerEventHandler _seriesPointerMove_wrapped;
	
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerUp;
	private DomainChartSeriesPointerEventHandler _seriesPointerUp_wrapped;
	
	private IEventHandler<IgaChartSeriesEventArgs> _seriesRemoved;
	private ChartSeriesEventHandler _seriesRemoved_wrapped;
	
	private IEventHandler<IgaUserAnnotationInformationEventArgs> _userAnnotationInformationRequested;
	private UserAnnotationInformationRequestedEventHandler _userAnnotationInformationRequested_wrapped;
	
	private IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> _userAnnotationToolTipContentUpdating;
	private UserAnnotationToolTipContentUpdatingEventHandler _userAnnotationToolTipContentUpdating_wrapped;
	
	private IgaChartSelectedItemCollection _selectedSeriesItems = null;
	private IgaChartSelectedItemCollection _focusedSeriesItems = null;
	private IgaMarkerTypeCollection _markerTypes = null;
	private IgaTrendLineTypeCollection _trendLineTypes = null;
	private IgaCalloutPlacementPositionsCollection _calloutsAllowedPositions = null;
	private IgaValueModeCollection _valueLines = null;
	
	public double getPixelScalingRatio()
	{
		return getDomainChart_i().getPixelScalingRatio();
	}

	public void setPixelScalingRatio(double value)
	{
		getDomainChart_i().setPixelScalingRatio(value);
	}
	/**
	 * Margin values pass through APIHelpers.toPixelUnits when set and APIHelpers.fromPixelUnits
	 * when read. A value read back is in the same units the setter accepts, not the chart's stored
	 * units.
	 */
	public double getTitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTitleLeftMargin());
	}
	
	public void setTitleLeftMargin(double value)
	{
		getDomainChart_i().setTitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getTitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTitleRightMargin());
	}
	
	public void setTitleRightMargin(double value)
	{
		getDomainChart_i().setTitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getTitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTitleTopMargin());
	}
	
	public void setTitleTopMargin(double value)
	{
		getDomainChart_i().setTitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getTitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTitleBottomMargin());
	}
	
	public void setTitleBottomMargin(double value)
	{
		getDomainChart_i().setTitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getSubtitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getSubtitleLeftMargin());
	}
	
	public void setSubtitleLeftMargin(double value)
	{
		getDomainChart_i().setSubtitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getSubtitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getSubtitleTopMargin());
	}
	
	public void setSubtitleTopMargin(double value)
	{
		getDomainChart_i().setSubtitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getSubtitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getSubtitleRightMargin());
	}
	
	public void setSubtitleRightMargin(double value)
	{
		getDomainChart_i().setSubtitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getSubtitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getSubtitleBottomMargin());
	}
	
	public void setSubtitleBottomMargin(double value)
	{
		getDomainChart_i().setSubtitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Brushes are converted by ComponentUtil in both directions. The getter returns the IgaBrush
	 * form, not the chart's own brush object.
	 */
	public IgaBrush getSubtitleTextColor()
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getSubtitleTextColor());
	}

	public void setSubtitleTextColor(IgaBrush value)
	{
		getDomainChart_i().setSubtitleTextColor(ComponentUtil.toBrush(value));
	}
	public IgaBrush getTitleTextColor()
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getTitleTextColor());
	}

	public void setTitleTextColor(IgaBrush value)
	{
		getDomainChart_i().setTitleTextColor(ComponentUtil.toBrush(value));
	}
	public double getLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getLeftMargin());
	}
	
	public void setLeftMargin(double value)
	{
		getDomainChart_i().setLeftMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTopMargin());
	}
	
	public void setTopMargin(double value)
	{
		getDomainChart_i().setTopMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getRightMargin());
	}
	
	public void setRightMargin(double value)
	{
		getDomainChart_i().setRightMargin(APIHelpers.toPixelUnits(1, value));
	}
	public double getBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getBottomMargin());
	}
	
	public void setBottomMargin(double value)
	{
		getDomainChart_i().setBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	public int getTransitionDuration()
	{
		return getDomainChart_i().getTransitionDuration();
	}

	public void setTransitionDuration(int value)
	{
		getDomainChart_i().setTransitionDuration(value);
	}
	public int getHighlightingTransitionDuration()
	{
		return getDomainChart_i().getHighlightingTransitionDuration();
	}

	public void setHighlightingTransitionDuration(int value)
	{
		getDomainChart_i().setHighlightingTransitionDuration(value);
	}
	public int getSelectionTransitionDuration()
	{
		return getDomainChart_i().getSelectionTransitionDuration();
	}

	public void setSelectionTransitionDuration(int value)
	{
		getDomainChart_i().setSelectionTransitionDuration(value);
	}
	public int getFocusTransitionDuration()
	{
		return getDomainChart_i().getFocusTransitionDuration();
	}

	public void setFocusTransitionDuration(int value)
	{
		getDomainChart_i().setFocusTransitionDuration(value);
	}
	/**
	 * Font family, size and style share one title text style. Each accessor falls back to
	 * "Verdana", 11.0 and normal style (0) for parts that are unset. These defaults must stay the
	 * same across all six title and subtitle font accessors, or a read after a write of a
	 * different part can disagree.
	 */
	public String getTitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getTitleTextStyle(), "Verdana");
	}

	/**
	 * Rebuilds the whole text style from the current one. Only the family changes, and size and
	 * style fall back to the defaults above when unset.
	 */
	public void setTitleFontFamily(String value)
	{
		this.getDomainChart_i().setTitleTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getTitleTextStyle(), value, 11.0 /* default font size */, 0 /* default font style - normal */));
	}
	
	public double getTitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getTitleTextStyle(), 11.0);
	}

	/**
	 * Changes only the size. An unset family becomes "Verdana" and an unset style becomes normal.
	 */
	public void setTitleFontSize(double value)
	{
		this.getDomainChart_i().setTitleTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getTitleTextStyle(), value, "Verdana", 0 /* default font style - normal */));
	}
	
	public int getTitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getTitleTextStyle(), 0 /* default font style - normal */);
	}

	/**
	 * Changes only the style. An unset family becomes "Verdana" and an unset size becomes 11.0.
	 */
	public void setTitleFontStyle(int value)
	{
		this.getDomainChart_i().setTitleTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getTitleTextStyle(), value, "Verdana", 11.0 /* default font size */));
	}
	/**
	 * Same scheme and defaults as the title font accessors, applied to the subtitle text style.
	 */
	public String getSubtitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getSubtitleTextStyle(), "Verdana");
	}

	public void setSubtitleFontFamily(String value)
	{
		this.getDomainChart_i().setSubtitleTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getSubtitleTextStyle(), value, 11.0 /* default font size */, 0 /* default font style - normal */));
	}
	
	public double getSubtitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getSubtitleTextStyle(), 11.0);
	}

	public void setSubtitleFontSize(double value)
	{
		this.getDomainChart_i().setSubtitleTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getSubtitleTextStyle(), value, "Verdana", 0 /* default font style - normal */));
	}
	
	public int getSubtitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getSubtitleTextStyle(), 0 /* default font style - normal */);
	}

	public void setSubtitleFontStyle(int value)
	{
		this.getDomainChart_i().setSubtitleTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getSubtitleTextStyle(), value, "Verdana", 11.0 /* default font size */));
	}
	/**
	 * Returns null when the chart has no data chart. Otherwise it returns the external object
	 * registered on the internal data chart, cast to IgaDataChart.
	 */
	public IgaDataChart getDataChart()
	{
		if( this.getDomainChart_i().getDataChart() == null ){
			return null;
		}
		return (IgaDataChart)this.getDomainChart_i().getDataChart().getExternalObject();
	}

	/**
	 * Null clears the chart's data chart. Any other value is unwrapped to its internal chart
	 * before it is stored.
	 */
	public void setDataChart(IgaDataChart value)
	{
		if( value == null ){
			this.getDomainChart_i().setDataChart(null);
		}
		else{
			this.getDomainChart_i().setDataChart(value.getXamDataChart_i());
		}
	}
	/**
	 * Read-only. There is no matching setter in this class.
	 */
	public boolean getIsDetached()
	{
		return getDomainChart_i().getIsDetached();
	}

	public DataToolTipLayerGroupingMode getDataToolTipGroupingMode()
	{
		return getDomainChart_i().getDataToolTipGroupingMode();
	}

	public void setDataToolTipGroupingMode(DataToolTipLayerGroupingMode value)
	{
		getDomainChart_i().setDataToolTipGroupingMode(value);
	}
	public double getDataToolTipPositionOffsetX()
	{
		return getDomainChart_i().getDataToolTipPositionOffsetX();
	}

	public void setDataToolTipPositionOffsetX(double value)
	{
		getDomainChart_i().setDataToolTipPositionOffsetX(value);
	}
	public double getDataToolTipPositionOffsetY()
	{
		return getDomainChart_i().getDataToolTipPositionOffsetY();
	}

	public void setDataToolTipPositionOffsetY(double value)
	{
		getDomainChart_i().setDataToolTipPositionOffsetY(value);
	}
	public double getDataToolTipDefaultPositionOffsetX()
	{
		return getDomainChart_i().getDataToolTipDefaultPositionOffsetX();
	}

	public void setDataToolTipDefaultPositionOffsetX(double value)
	{
		getDomainChart_i().setDataToolTipDefaultPositionOffsetX(value);
	}
	public double getDataToolTipDefaultPositionOffsetY()
	{
		return getDomainChart_i().getDataToolTipDefaultPositionOffsetY();
	}

	public void setDataToolTipDefaultPositionOffsetY(double value)
	{
		getDomainChart_i().setDataToolTipDefaultPositionOffsetY(value);
	}
	public DataTooltipGroupedPositionX getDataToolTipGroupedPositionModeX()
	{
		return getDomainChart_i().getDataToolTipGroupedPositionModeX();
	}

	public void setDataToolTipGroupedPositionModeX(DataTooltipGroupedPositionX value)
	{
		getDomainChart_i().setDataToolTipGroupedPositionModeX(value);
	}
	public DataTooltipGroupedPositionY getDataToolTipGroupedPositionModeY()
	{
		return getDomainChart_i().getDataToolTipGroupedPositionModeY();
	}

	public void setDataToolTipGroupedPositionModeY(DataTooltipGroupedPositionY value)
	{
		getDomainChart_i().setDataToolTipGroupedPositionModeY(value);
	}
	public boolean getDataToolTipShouldUpdateWhenSeriesDataChanges()
	{
		return getDomainChart_i().getDataToolTipShouldUpdateWhenSeriesDataChanges();
	}

	public void setDataToolTipShouldUpdateWhenSeriesDataChanges(boolean value)
	{
		getDomainChart_i().setDataToolTipShouldUpdateWhenSeriesDataChanges(value);
	}
	public String[] getDataToolTipIncludedSeries()
	{
		return getDomainChart_i().getDataToolTipIncludedSeries();
	}

	public void setDataToolTipIncludedSeries(String[] value)
	{
		getDomainChart_i().setDataToolTipIncludedSeries(value);
	}
	public String[] getDataToolTipExcludedSeries()
	{
		return getDomainChart_i().getDataToolTipExcludedSeries();
	}

	public void setDataToolTipExcludedSeries(String[] value)
	{
		getDomainChart_i().setDataToolTipExcludedSeries(value);
	}
	public String[] getDataToolTipIncludedColumns()
	{
		return getDomainChart_i().getDataToolTipIncludedColumns();
	}

	public void setDataToolTipIncludedColumns(String[] value)
	{
		getDomainChart_i().setDataToolTipIncludedColumns(value);
	}
	public String[] getDataToolTipExcludedColumns()
	{
		return getDomainChart_i().getDataToolTipExcludedColumns();
	}

	public void setDataToolTipExcludedColumns(String[] value)
	{
		getDomainChart_i().setDataToolTipExcludedColumns(value);
	}
	public DataAbbreviationMode getDataToolTipValueFormatAbbreviation()
	{
		return getDomainChart_i().getDataToolTipValueFormatAbbreviation();
	}

	public void setDataToolTipValueFormatAbbreviation(DataAbbreviationMode value)
	{
		getDomainChart_i().setDataToolTipValueFormatAbbreviation(value);
	}
	public int getDataToolTipValueFormatMaxFractions()
	{
		return getDomainChart_i().getDataToolTipValueFormatMaxFractions();
	}

	public void setDataToolTipValueFormatMaxFractions(int value)
	{
		getDomainChart_i().setDataToolTipValueFormatMaxFractions(value);
	}
	public int getDataToolTipValueFormatMinFractions()
	{
		return getDomainChart_i().getDataToolTipValueFormatMinFractions();
	}

	public void setDataToolTipValueFormatMinFractions(int value)
	{
		getDomainChart_i().setDataToolTipValueFormatMinFractions(value);
	}
	public DataLegendValueMode getDataToolTipValueFormatMode()
	{
		return getDomainChart_i().getDataToolTipValueFormatMode();
	}

	public void setDataToolTipValueFormatMode(DataLegendValueMode value)
	{
		getDomainChart_i().setDataToolTipValueFormatMode(value);
	}
	public String getDataToolTipValueFormatCulture()
	{
		return getDomainChart_i().getDataToolTipValueFormatCulture();
	}

	public void setDataToolTipValueFormatCulture(String value)
	{
		getDomainChart_i().setDataToolTipValueFormatCulture(value);
	}
	public boolean getDataToolTipValueFormatUseGrouping()
	{
		return getDomainChart_i().getDataToolTipValueFormatUseGrouping();
	}

	public void setDataToolTipValueFormatUseGrouping(boolean value)
	{
		getDomainChart_i().setDataToolTipValueFormatUseGrouping(value);
	}
	public String getDataToolTipValueFormatString()
	{
		return getDomainChart_i().getDataToolTipValueFormatString();
	}

	public void setDataToolTipValueFormatString(String value)
	{
		getDomainChart_i().setDataToolTipValueFormatString(value);
	}
	public Object[] getDataToolTipValueFormatSpecifiers()
	{
		return getDomainChart_i().getDataToolTipValueFormatSpecifiers();
	}

	public void setDataToolTipValueFormatSpecifiers(Object[] value)
	{
		getDomainChart_i().setDataToolTipValueFormatSpecifiers(value);
	}
	/**
	 * Returns Double.NaN when no row margin is set. Callers must test for this with Double.isNaN,
	 * because NaN never compares equal to itself.
	 */
	public double getDataToolTipValueRowMarginBottom()
	{
		if (getDomainChart_i().getDataToolTipValueRowMargin() != null) {
			return getDomainChart_i().getDataToolTipValueRowMargin().getBottom();
		}
		else {
			return Double.NaN;
		}
	}
    
    //region REGION: DataToolTipValueRowMargin property
    public void setDataToolTipValueRowMarginBottom(double margin) {
        // This must run before the next line, which dereferences the margin and would fail on
        // null.
        this.ensureDataToolTipValueRowMargin();
        // Only the bottom side changes. It is written into the Thickness the chart already holds
        // rather than passed as a new object, so the other three sides keep their current values.
        this.getDomainChart_i().getDataToolTipValueRowMargin().setBottom(margin);
    }
    
    /**
     * NaN means no margin object has been set yet, which keeps it distinct from a real margin of
     * 0. NaN never equals itself, so callers must test it with Double.isNaN. Reading never creates
     * the margin; only the setters do.
     */
    public double getDataToolTipValueRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getLeft();
        else return Double.NaN;
    }
    
    /**
     * Left, right and top follow the same order as bottom: ensure the Thickness exists, then write
     * the one side into it.
     */
    public void setDataToolTipValueRowMarginLeft(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipValueRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueRowMarginRight(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setRight(margin);
    }
    
    public double getDataToolTipValueRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueRowMarginTop(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setTop(margin);
    }
    
    /**
     * The chart may hold no value-row margin at all. Each side setter writes into the existing
     * Thickness, so without this step the first side set would throw NullPointerException. The
     * call does nothing once a Thickness exists, so calling it before every side write is
     * harmless. It does not replace an existing margin, so earlier sides are kept.
     */
    private void ensureDataToolTipValueRowMargin() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipValueRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipValueRowVisible property
    public boolean getDataToolTipValueRowVisible() {
        return this.getDomainChart_i().getDataToolTipValueRowVisible();
    }
    
    /**
     * This and the other plain properties below pass the value straight through, with no check or
     * conversion in this class.
     */
    public void setDataToolTipValueRowVisible(boolean dataToolTipValueRowVisible) {
        this.getDomainChart_i().setDataToolTipValueRowVisible(dataToolTipValueRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextWhenMissingData property
    
    public String getDataToolTipValueTextWhenMissingData() {
        return this.getDomainChart_i().getDataToolTipValueTextWhenMissingData();
    }
    
    public void setDataToolTipValueTextWhenMissingData(String dataToolTipValueTextWhenMissingData) {
        this.getDomainChart_i().setDataToolTipValueTextWhenMissingData(dataToolTipValueTextWhenMissingData);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextUseSeriesColors property
    
    public boolean getDataToolTipValueTextUseSeriesColors() {
        return this.getDomainChart_i().getDataToolTipValueTextUseSeriesColors();
    }
    
    public void setDataToolTipValueTextUseSeriesColors(boolean dataToolTipValueTextUseSeriesColors) {
        this.getDomainChart_i().setDataToolTipValueTextUseSeriesColors(dataToolTipValueTextUseSeriesColors);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextMargin property
    public double getDataToolTipValueTextMarginBottom() {
        // Same rule as the value-row margin: NaN when the chart holds no value-text margin, and
        // reading never creates one.
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginBottom(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipValueTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginLeft(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipValueTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginRight(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setRight(margin);
    }
    
    public double getDataToolTipValueTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginTop(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation as ensureDataToolTipValueRowMargin. Every value-text margin side setter
     * depends on it to avoid writing into a null Thickness.
     */
    private void ensureDataToolTipValueTextMargin() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipValueTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipValueTextColor property
    public IgaBrush getDataToolTipValueTextColor() {
        // Colors cross in both directions through the ComponentUtil pair: IgaBrush on this side,
        // the chart's own brush type on the other. Any new color accessor should use the same
        // pair.
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipValueTextColor());
    }
    
    public void setDataToolTipValueTextColor(IgaBrush dataToolTipValueTextColor) {
        this.getDomainChart_i().setDataToolTipValueTextColor(ComponentUtil.toBrush(dataToolTipValueTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontFamily property
    public String getDataToolTipValueTextFontFamily() {
        // "Verdana" is the family default handed to the converter. It has to match the family
        // default that the size and style setters of the same text style pass.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipValueTextStyle(), "Verdana");
    }
    
    public void setDataToolTipValueTextFontFamily(String fontFamily) {
        // The whole value-text style is rebuilt from the current one and set back, not edited in
        // place. 11.0 and 0 are the size and style defaults. They must stay equal to the defaults
        // in the size and style getters, or the three parts of one style would disagree on their
        // baseline.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontSize property
    public double getDataToolTipValueTextFontSize() {
        // 11.0 is the size default, kept equal to the size passed by the family and style setters.
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipValueTextStyle(), 11.0);
    }
    
    public void setDataToolTipValueTextFontSize(double fontSize) {
        // The family default "Verdana" and style default 0 here mirror the family and style
        // getters. Changing one default means changing it in every accessor of this text style.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontStyle property
    public int getDataToolTipValueTextFontStyle() {
        // 0 is the style default, the same value the family and size setters pass.
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipValueTextStyle(), 0);
    }
    
    public void setDataToolTipValueTextFontStyle(int fontStyle) {
        // As with the other font setters, only fontStyle comes from the caller. "Verdana" and 11.0
        // are the shared defaults for the parts not being set.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatString property
    public String getDataToolTipHeaderFormatString() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatString();
    }
    
    public void setDataToolTipHeaderFormatString(String dataToolTipHeaderFormatString) {
        this.getDomainChart_i().setDataToolTipHeaderFormatString(dataToolTipHeaderFormatString);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatSpecifiers property
    public Object[] getDataToolTipHeaderFormatSpecifiers() {
        // The array is handed over and returned as is; this class neither copies nor checks it.
        return this.getDomainChart_i().getDataToolTipHeaderFormatSpecifiers();
    }
    
    public void setDataToolTipHeaderFormatSpecifiers(Object[] dataToolTipHeaderFormatSpecifiers) {
        this.getDomainChart_i().setDataToolTipHeaderFormatSpecifiers(dataToolTipHeaderFormatSpecifiers);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatCulture property
    public String getDataToolTipHeaderFormatCulture() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatCulture();
    }
    
    public void setDataToolTipHeaderFormatCulture(String dataToolTipHeaderFormatCulture) {
        this.getDomainChart_i().setDataToolTipHeaderFormatCulture(dataToolTipHeaderFormatCulture);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatDate property
    public DataLegendHeaderDateMode getDataToolTipHeaderFormatDate() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatDate();
    }
    
    public void setDataToolTipHeaderFormatDate(DataLegendHeaderDateMode dataToolTipHeaderFormatDate) {
        this.getDomainChart_i().setDataToolTipHeaderFormatDate(dataToolTipHeaderFormatDate);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatTime property
    public DataLegendHeaderTimeMode getDataToolTipHeaderFormatTime() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatTime();
    }
    
    public void setDataToolTipHeaderFormatTime(DataLegendHeaderTimeMode dataToolTipHeaderFormatTime) {
        this.getDomainChart_i().setDataToolTipHeaderFormatTime(dataToolTipHeaderFormatTime);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderText property
    public String getDataToolTipHeaderText() {
        return this.getDomainChart_i().getDataToolTipHeaderText();
    }
    
    public void setDataToolTipHeaderText(String dataToolTipHeaderText) {
        this.getDomainChart_i().setDataToolTipHeaderText(dataToolTipHeaderText);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextColor property
    public IgaBrush getDataToolTipHeaderTextColor() {
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipHeaderTextColor());
    }
    
    public void setDataToolTipHeaderTextColor(IgaBrush dataToolTipHeaderTextColor) {
        this.getDomainChart_i().setDataToolTipHeaderTextColor(ComponentUtil.toBrush(dataToolTipHeaderTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextMargin property
    public double getDataToolTipHeaderTextMarginBottom() {
        // NaN when the chart holds no header-text margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginBottom(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipHeaderTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginLeft(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipHeaderTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginRight(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setRight(margin);
    }
    
    public double getDataToolTipHeaderTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginTop(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setTop(margin);
    }
    
    /**
     * Header-text margin sides are written into this Thickness, so it must exist before any of
     * them is set.
     */
    private void ensureDataToolTipHeaderTextMargin() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipHeaderTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipHeaderRowMargin property
    public double getDataToolTipHeaderRowMarginBottom() {
        // NaN when the chart holds no header-row margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginBottom(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setBottom(margin);
    }
    
    public double getDataToolTipHeaderRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginLeft(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipHeaderRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginRight(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setRight(margin);
    }
    
    public double getDataToolTipHeaderRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginTop(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the header-row margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipHeaderRowMargin() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipHeaderRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipHeaderRowVisible property
    public boolean getDataToolTipHeaderRowVisible() {
        return this.getDomainChart_i().getDataToolTipHeaderRowVisible();
    }
    
    public void setDataToolTipHeaderRowVisible(boolean dataToolTipHeaderRowVisible) {
        this.getDomainChart_i().setDataToolTipHeaderRowVisible(dataToolTipHeaderRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontFamily property
    public String getDataToolTipHeaderTextFontFamily() {
        // Header text uses the same three defaults as value text: "Verdana", 11.0 and 0. The
        // family, size and style accessors below must all keep them equal.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), "Verdana");
    }
    
    public void setDataToolTipHeaderTextFontFamily(String fontFamily) {
        // The header-text style is read, rebuilt with the new family, and set back as a whole.
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontSize property
    public double getDataToolTipHeaderTextFontSize() {
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), 11.0);
    }
    
    public void setDataToolTipHeaderTextFontSize(double fontSize) {
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontStyle property
    public int getDataToolTipHeaderTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), 0);
    }
    
    public void setDataToolTipHeaderTextFontStyle(int fontStyle) {
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextColor property
    public IgaBrush getDataToolTipGroupTextColor() {
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipGroupTextColor());
    }
    
    public void setDataToolTipGroupTextColor(IgaBrush dataToolTipGroupTextColor) {
        this.getDomainChart_i().setDataToolTipGroupTextColor(ComponentUtil.toBrush(dataToolTipGroupTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextMargin property
    public double getDataToolTipGroupTextMarginBottom() {
        // NaN when the chart holds no group-text margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginBottom(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipGroupTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginLeft(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipGroupTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginRight(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setRight(margin);
    }
    
    public double getDataToolTipGroupTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginTop(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the group-text margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipGroupTextMargin() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipGroupTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipGroupRowMargin property
    public double getDataToolTipGroupRowMarginBottom() {
        // NaN when the chart holds no group-row margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginBottom(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setBottom(margin);
    }
    
    public double getDataToolTipGroupRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginLeft(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipGroupRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginRight(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setRight(margin);
    }
    
    public double getDataToolTipGroupRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginTop(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the group-row margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipGroupRowMargin() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipGroupRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipGroupRowVisible property
    public boolean getDataToolTipGroupRowVisible() {
        return this.getDomainChart_i().getDataToolTipGroupRowVisible();
    }
    
    public void setDataToolTipGroupRowVisible(boolean dataToolTipGroupRowVisible) {
        this.getDomainChart_i().setDataToolTipGroupRowVisible(dataToolTipGroupRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontFamily property
    public String getDataToolTipGroupTextFontFamily() {
        // Group text shares the "Verdana", 11.0 and 0 defaults with value and header text. Keep
        // all three accessors of this style in step.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipGroupTextStyle(), "Verdana");
    }
    
    public void setDataToolTipGroupTextFontFamily(String fontFamily) {
        // The group-text style is rebuilt from the current one and replaced as a whole, with only
        // the family taken from the caller.
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontSize property
    public double getDataToolTipGroupTextFontSize() {
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipGroupTextStyle(), 11.0);
    }
    
    public void setDataToolTipGroupTextFontSize(double fontSize) {
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontStyle property
    public int getDataToolTipGroupTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipGroupTextStyle(), 0);
    }
    
    public void setDataToolTipGroupTextFontStyle(int fontStyle) {
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipSummaryTitleTextColor property
    public IgaBrush getDataToolTipSummaryTitleTextColor() {
        // The summary-title color goes through the same ComponentUtil conversion as the other
        // tooltip colors.
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipSummaryTitleTextColor());
    }

    /**
     * The IgaBrush is converted by ComponentUtil.toBrush before it is stored, and the getters
     * convert back with fromBrush. Keep the two conversions paired for each color property.
     */
    public void setDataToolTipSummaryTitleTextColor(IgaBrush value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * Every font getter and setter for a text style passes the same fallback values: "Verdana",
     * 11.0 and style 0. If one of them changes, change it in all six accessors of that style, or a
     * getter will report a value the setters never write.
     */
    public String getDataToolTipSummaryTitleTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), "Verdana");
    }

    /**
     * The setter reads the current style and passes it to setFontFamily together with the size and
     * style fallbacks. The new style is built from the existing one, not from scratch, and is then
     * stored back as a whole.
     */
    public void setDataToolTipSummaryTitleTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryTitleTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), 11.0);
    }

    /**
     * This is the same read-then-replace pattern as the family setter. Only the size argument
     * comes from the caller; the family and style arguments are the shared fallbacks.
     */
    public void setDataToolTipSummaryTitleTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, "Verdana", 0));
    }

    /**
     * The font style is an int, and 0 is the value handed in as the default here and in every
     * setter.
     */
    public int getDataToolTipSummaryTitleTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), 0);
    }

    /**
     * The size fallback 11.0 must match the one used by getDataToolTipSummaryTitleTextFontSize.
     */
    public void setDataToolTipSummaryTitleTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Enum values pass through unchanged, with no conversion or validation on this side.
     */
    public DataLegendSummaryType getDataToolTipSummaryType()
    {
        return getDomainChart_i().getDataToolTipSummaryType();
    }

    public void setDataToolTipSummaryType(DataLegendSummaryType value)
    {
        getDomainChart_i().setDataToolTipSummaryType(value);
    }

    public String getDataToolTipSummaryTitleText()
    {
        return getDomainChart_i().getDataToolTipSummaryTitleText();
    }

    public void setDataToolTipSummaryTitleText(String value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleText(value);
    }

    /**
     * NaN means no margin object exists yet, so it is distinct from a real margin of 0. Callers
     * must test with Double.isNaN, because NaN never compares equal to itself.
     */
    public double getDataToolTipSummaryTitleTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call has to come first. On a chart with no title margin yet, the following getter
     * returns null and setBottom would throw. Only this one side changes, and it is set on the
     * existing Thickness in place; the setter is not called again.
     */
    public void setDataToolTipSummaryTitleTextMarginBottom(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setBottom(value);
    }

    public double getDataToolTipSummaryTitleTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginLeft(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setLeft(value);
    }

    public double getDataToolTipSummaryTitleTextMarginRight() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginRight(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setRight(value);
    }

    public double getDataToolTipSummaryTitleTextMarginTop() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginTop(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setTop(value);
    }

    /**
     * A Thickness is created only when none is present, so sides set earlier are kept. After the
     * first side is set, the other three read back as whatever a new Thickness holds, not as NaN.
     */
    private void ensureDataToolTipSummaryTitleTextMargin() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return;

        getDomainChart_i().setDataToolTipSummaryTitleTextMargin(new Thickness());
    }

    /**
     * The row margin follows the same contract as the title margin: NaN while unset, and a lazy
     * Thickness on the first write.
     */
    public double getDataToolTipSummaryRowMarginBottom() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call must run before the getter is dereferenced, for the same reason as in the
     * title margin setters.
     */
    public void setDataToolTipSummaryRowMarginBottom(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setBottom(value);
    }

    public double getDataToolTipSummaryRowMarginLeft() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginLeft(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setLeft(value);
    }

    public double getDataToolTipSummaryRowMarginRight() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginRight(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setRight(value);
    }

    public double getDataToolTipSummaryRowMarginTop() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginTop(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setTop(value);
    }

    /**
     * This only creates the row margin when it is absent, so existing sides survive repeated
     * setter calls.
     */
    private void ensureDataToolTipSummaryRowMargin() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return;

        getDomainChart_i().setDataToolTipSummaryRowMargin(new Thickness());
    }

    /**
     * The internal brush is converted to IgaBrush on every call, so the result reflects the
     * chart's current value at read time.
     */
    public IgaBrush getDataToolTipSummaryValueTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryValueTextColor());
    }

    public void setDataToolTipSummaryValueTextColor(IgaBrush value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The value text style shares the "Verdana" / 11.0 / 0 fallbacks with the title style. The two
     * styles are still stored separately, so changing one leaves the other unchanged.
     */
    public String getDataToolTipSummaryValueTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryValueTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryValueTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryValueTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryValueTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), 0);
    }

    public void setDataToolTipSummaryValueTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Label text passes through as given. Null and empty strings are not filtered here.
     */
    public String getDataToolTipSummaryLabelText() {
        return getDomainChart_i().getDataToolTipSummaryLabelText();
    }

    public void setDataToolTipSummaryLabelText(String value) {
        getDomainChart_i().setDataToolTipSummaryLabelText(value);
    }

    public IgaBrush getDataToolTipSummaryLabelTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryLabelTextColor());
    }

    public void setDataToolTipSummaryLabelTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipSummaryLabelTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The label text style uses the same fallback triple, which must stay consistent across its
     * getters and setters.
     */
    public String getDataToolTipSummaryLabelTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryLabelTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryLabelTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryLabelTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryLabelTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), 0);
    }

    public void setDataToolTipSummaryLabelTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Units text on the summary row is a separate property from getDataToolTipUnitsText, and each
     * one is stored on its own.
     */
    public String getDataToolTipSummaryUnitsText() {
        return getDomainChart_i().getDataToolTipSummaryUnitsText();
    }

    public void setDataToolTipSummaryUnitsText(String value) {
        getDomainChart_i().setDataToolTipSummaryUnitsText(value);
    }

    public IgaBrush getDataToolTipSummaryUnitsTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryUnitsTextColor());
    }

    public void setDataToolTipSummaryUnitsTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipSummaryUnitsTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The summary units style uses the same fallback values as the other tooltip text styles.
     */
    public String getDataToolTipSummaryUnitsTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryUnitsTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryUnitsTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryUnitsTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryUnitsTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), 0);
    }

    public void setDataToolTipSummaryUnitsTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * The badge margin reads NaN until any side has been set, as the other margins do.
     */
    public double getDataToolTipBadgeMarginBottom() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call must precede the getter dereference, or the first call on an unset margin
     * throws.
     */
    public void setDataToolTipBadgeMarginBottom(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setBottom(value);
    }

    public double getDataToolTipBadgeMarginLeft() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginLeft(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setLeft(value);
    }

    public double getDataToolTipBadgeMarginRight() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginRight(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setRight(value);
    }

    public double getDataToolTipBadgeMarginTop() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginTop(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setTop(value);
    }

    /**
     * This lazily creates the badge Thickness. Later calls leave an existing one, including its
     * other sides, untouched.
     */
    private void ensureDataToolTipBadgeMargin() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return;

        getDomainChart_i().setDataToolTipBadgeMargin(new Thickness());
    }

    /**
     * The badge shape enum is forwarded without conversion.
     */
    public LegendItemBadgeShape getDataToolTipBadgeShape() {
        return getDomainChart_i().getDataToolTipBadgeShape();
    }

    public void setDataToolTipBadgeShape(LegendItemBadgeShape value) {
        getDomainChart_i().setDataToolTipBadgeShape(value);
    }

    /**
     * The display mode enum is forwarded without conversion.
     */
    public DataLegendUnitsMode getDataToolTipUnitsDisplayMode() {
        return getDomainChart_i().getDataToolTipUnitsDisplayMode();
    }

    public void setDataToolTipUnitsDisplayMode(DataLegendUnitsMode value) {
        getDomainChart_i().setDataToolTipUnitsDisplayMode(value);
    }

    /**
     * This is the tooltip-level units text, distinct from the summary units text above.
     */
    public String getDataToolTipUnitsText() {
        return getDomainChart_i().getDataToolTipUnitsText();
    }

    public void setDataToolTipUnitsText(String value) {
        getDomainChart_i().setDataToolTipUnitsText(value);
    }

    /**
     * The brush conversion here mirrors the one used for the summary colors.
     */
    public IgaBrush getDataToolTipUnitsTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipUnitsTextColor());
    }

    public void setDataToolTipUnitsTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipUnitsTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * NaN here signals that there is no units text margin, not a zero margin.
     */
    public double getDataToolTipUnitsTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * Calling ensure first prevents a null dereference the first time any side is set.
     */
    public void setDataToolTipUnitsTextMarginBottom(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setBottom(value);
    }

    public double getDataToolTipUnitsTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginLeft(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setLeft(value);
    }

    public double getDataToolTipUnitsTextMarginRight() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginRight(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setRight(value);
    }

    public double getDataToolTipUnitsTextMarginTop() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginTop(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setTop(value);
    }

    /**
     * A Thickness is only created when none exists yet, so earlier sides are preserved.
     */
    private void ensureDataToolTipUnitsTextMargin() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return;

        getDomainChart_i().setDataToolTipUnitsTextMargin(new Thickness());
    }

    /**
     * The units text style shares the "Verdana" / 11.0 / 0 fallbacks with the summary styles.
     */
    public String getDataToolTipUnitsTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipUnitsTextStyle(), "Verdana");
    }

    public void setDataToolTipUnitsTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipUnitsTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipUnitsTextStyle(), 11.0);
    }

    public void setDataToolTipUnitsTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipUnitsTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipUnitsTextStyle(), 0);
    }

    public void setDataToolTipUnitsTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * The tooltip title margin uses the same NaN-when-unset contract as the summary title margin,
     * but it is a separate object.
     */
    public double getDataToolTipTitleTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipTitleTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * This calls ensureDataToolTipTitleTextMargin, not the summary title variant. Mixing the two
     * would leave this margin null and throw on the next line.
     */
    public void setDataToolTipTitleTextMarginBottom(double value) {
        ensureDataToolTipTitleTextMargin();
        getDomainChart_i().getDataToolTipTitleTextMargin().setBottom(value);
    }

    public double getDataToolTipTitleTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipTitleTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipTitleTextMarginLeft(double value) {
        ensureDataToolTipTitleTextMargin();
        getDomainChart_i().getDataToolTipTitleTextMargin().setLeft(value);
    }
	/******************** EXTERNAL METHODS ********************/
	/**
	 * Returns the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @return The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipTitleTextMarginRight ( )
	{
		// NaN rather than 0 marks an unset margin, so a caller can tell an explicit 0 from no
		// margin at all.
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipTitleTextMargin( ).getRight( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @param value The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs to set.
	 */
	public void setDataToolTipTitleTextMarginRight ( double value )
	{
		// The margin must exist before one side is set; ensure creates it on the first setter
		// call.
		ensureDataToolTipTitleTextMargin( );
		getDomainChart_i( ).getDataToolTipTitleTextMargin( ).setRight( value );
	}
	
	/**
	 * Returns the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @return The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipTitleTextMarginTop ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipTitleTextMargin( ).getTop( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @param value The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs to set.
	 */
	public void setDataToolTipTitleTextMarginTop ( double value )
	{
		ensureDataToolTipTitleTextMargin( );
		getDomainChart_i( ).getDataToolTipTitleTextMargin( ).setTop( value );
	}
	
	/**
	 * Creates an empty title text margin if none is set yet.
	 */
	private void ensureDataToolTipTitleTextMargin ( )
	{
		// An existing margin is kept so sides that were set earlier are not lost.
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return;
		}
		
		// After this, the other three title margin getters stop returning NaN and report the new
		// Thickness's defaults for the sides not yet set.
		getDomainChart_i( ).setDataToolTipTitleTextMargin(new Thickness());
	}
	
	/**
	 * A Brush representing the text color of the title of the data tool tips for this chart.
	 * @return The Brush representing the text color of the title of the data tool tips for this chart.
	 */
	public IgaBrush getDataToolTipTitleTextColor ( )
	{
		// The inner brush is converted on every call, so the returned IgaBrush reflects the
		// chart's current title text color.
		return ComponentUtil.fromBrush(getDomainChart_i().getDataToolTipTitleTextColor());
	}
	
	/**
	 * A Brush representing the text color of the title of the data tool tips for this chart.
	 * @param value The Brush representing the text color of the title of the data tool tips for this chart to set.
	 */
	public void setDataToolTipTitleTextColor ( IgaBrush value )
	{
		// The IgaBrush is converted before storing; the chart holds the converted brush.
		getDomainChart_i().setDataToolTipTitleTextColor(ComponentUtil.toBrush(value));
	}
	
	/**
	 * The name of the font family used for the title of the data tool tips represented as an string.
	 * @return The name of the font family used for the title of the data tool tips represented as an string.
	 */
	public String getDataToolTipTitleTextFontFamily ( )
	{
		// "Verdana" is the family reported when no title text style is set; it must match the
		// default family the size and style setters pass.
		return AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipTitleTextStyle(), "Verdana");
	}
	
	/**
	 * The name of the font family used for the title of the data tool tips represented as an string.
	 * @param fontFamily The name of the font family used for the title of the data tool tips represented as an string.
	 */
	public void setDataToolTipTitleTextFontFamily ( String fontFamily )
	{
		// The size 11.0 and style 0 passed here are the defaults used for the parts of the style
		// not set yet, matching what getDataToolTipTitleTextFontSize and
		// getDataToolTipTitleTextFontStyle report when no style exists.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontFamily(getDomainChart_i().getDataToolTipTitleTextStyle(), fontFamily, 11.0d, 0));
	}
	
	/**
	 * The size of the font used for the title of the data tool tips in DIPs.
	 * @return The size of the font used for the title of the data tool tips in DIPs.
	 */
	public double getDataToolTipTitleTextFontSize ( )
	{
		// 11.0 DIPs is reported when no title text style is set; for example, setting only the
		// family to "Arial" leaves this at 11.0.
		return AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipTitleTextStyle(), 11.0d);
	}
	
	/**
	 * The size of the font used for the title of the data tool tips in DIPs.
	 * @param size The size of the font used for the title of the data tool tips in DIPs.
	 */
	public void setDataToolTipTitleTextFontSize ( double size )
	{
		// The new style is built from the current one, so a family or style set earlier is kept
		// and only the size changes; "Verdana" and 0 fill in when no style exists yet.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontSize((getDomainChart_i().getDataToolTipTitleTextStyle()), size, "Verdana", 0));
	}
	
	/**
	 * A font style value for the title of the data tool tips for this chart.
	 * @return An int representing the font style for the title of the data tool tips for this chart.
	 */
	public int getDataToolTipTitleTextFontStyle ( )
	{
		// 0 is reported when no title text style is set, the same default the family and size
		// setters pass.
		return AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipTitleTextStyle(), 0);
	}
	
	/**
	 * A font style value for the title of the data tool tips for this chart.
	 * @param style An int representing the font style for the title of the data tool tips for this chart.
	 */
	public void setDataToolTipTitleTextFontStyle ( int style )
	{
		// Built from the current style, so only the style value changes; the family and size fall
		// back to "Verdana" and 11.0 when no style exists.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontStyle((getDomainChart_i().getDataToolTipTitleTextStyle()), style, "Verdana", 11.0d));
	}
	
	/**
	 * Gets how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 * @return One of the DataLegendLabelMode values representing how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 */
	public DataLegendLabelMode getDataToolTipLabelDisplayMode ( )
	{
		return getDomainChart_i( ).getDataToolTipLabelDisplayMode( );
	}
	
	/**
	 * Sets how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 * @param mode One of the DataLegendLabelMode values representing how the label of the data item for this chart is displayed as an item of the data context tool tips to set.
	 */
	public void setDataToolTipLabelDisplayMode ( DataLegendLabelMode mode )
	{
		getDomainChart_i( ).setDataToolTipLabelDisplayMode( mode );
	}
	
	/**
	 * Gets a Brush representing the text color of the labels of the data tool tips for this chart.
	 * @return A Brush representing the text color of the labels of the data tool tips for this chart.
	 */
	public IgaBrush getDataToolTipLabelTextColor ( )
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getDataToolTipLabelTextColor());
	}
	
	/**
	 * Sets a Brush representing the text color of the labels of the data tool tips for this chart.
	 * @param value A Brush representing the text color of the labels of the data tool tips for this chart to set.
	 */
	public void setDataToolTipLabelTextColor ( IgaBrush value )
	{
		getDomainChart_i().setDataToolTipLabelTextColor(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginBottom ( )
	{
		// NaN means the label margin is unset; once any side is set, every side reads as a number.
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getBottom( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginBottom ( double value )
	{
		// Ensure first: setting one side on a null margin would otherwise throw a
		// NullPointerException.
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setBottom( value );
	}
	
	/**
	 * Gets the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginLeft ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getLeft( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginLeft ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setLeft( value );
	}
	
	/**
	 * Gets the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginRight ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getRight( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginRight ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setRight( value );
	}
	
	/**
	 * Gets the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginTop ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getTop( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginTop ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setTop( value );
	}
	
	/**
	 * Creates an empty label text margin if none is set yet.
	 */
	private void ensureDataToolTipLabelTextMargin ( )
	{
		// Only create a margin when none exists, so one-side setters never reset the sides already
		// set.
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return;
		}
		
		// The label margin is separate from the title margin; setting one never creates the other.
		getDomainChart_i( ).setDataToolTipLabelTextMargin(new Thickness());
	}
	
	/**
	 * Gets the name of the font family used for the labels of the data tool tips for this chart represented as an string.
	 * @return The name of the font family used for the labels of the data tool tips.
	 */
	public String getDataToolTipLabelTextFontFamily ( )
	{
		// The label text defaults ("Verdana", 11.0, 0) mirror the title text defaults; changing
		// one without the others makes a getter disagree with what a setter creates.
		return AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipLabelTextStyle(), "Verdana");
	}
	
	/**
	 * Sets the name of the font family used for the labels of the data tool tips for this chart represented as an string.
	 * @param fontFamily The name of the font family used for the labels of the data tool tips.
	 */
	public void setDataToolTipLabelTextFontFamily ( String fontFamily )
	{
		// Size 11.0 and style 0 fill in the parts of a label style that is not set yet.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontFamily(getDomainChart_i().getDataToolTipLabelTextStyle(), fontFamily, 11.0d, 0));
	}
	
	/**
	 * Gets the size of the font used for the labels of the data tool tips for this chart in DIPs.
	 * @return The size of the font used for the labels of the data tool tips for this chart.
	 */
	public double getDataToolTipLabelTextFontSize ( )
	{
		return AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipLabelTextStyle(), 11.0d);
	}
	
	/**
	 * Sets the size of the font used for the labels of the data tool tips for this chart in DIPs.
	 * @param size The size of the font used for the labels of the data tool tips for this chart.
	 */
	public void setDataToolTipLabelTextFontSize ( double size )
	{
		// Keeps the current family and style and replaces only the size; the defaults apply only
		// when no label style exists.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontSize((getDomainChart_i().getDataToolTipLabelTextStyle()), size, "Verdana", 0));
	}
	
	/**
	 * Gets the font style value for the labels of the data tool tips for this chart.
	 * @return An int representing the style of the font used for the labels of the data tool tips.
	 */
	public int getDataToolTipLabelTextFontStyle ( )
	{
		return AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipLabelTextStyle(), 0);
	}
	
	/**
	 * Sets the font style value for the labels of the data tool tips for this chart.
	 * @param style An int representing the style of the font used for the labels of the data tool tips.
	 */
	public void setDataToolTipLabelTextFontStyle ( int style )
	{
		// Keeps the current family and size and replaces only the style value.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontStyle((getDomainChart_i().getDataToolTipLabelTextStyle()), style, "Verdana", 11.0d));
	}
	
	/**
	 * Gets the domain type for the Domain Chart
	 * @return The domain type for the Domain Chart
	 */
	public DomainType getDomainType ( )
	{
		// Read-only here; this view exposes no setter for the domain type.
		return getDomainChart_i( ).getDomainType( );
	}
	
	
	/**
	 * An ordered list of sort descriptions, which are used to sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getSortDescriptions ( )
	{
		// Returns null when the chart has no sort descriptions; no collection is created here.
		if (getDomainChart_i().getSortDescriptions() == null) {
			return null;
		}
	
		// The wrapper is stored on the inner collection as its external object, so repeated calls
		// return the same wrapper instance for as long as the chart keeps that inner collection.
		if (getDomainChart_i().getSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getSortDescriptions();
			getDomainChart_i().getSortDescriptions().setExternalObject(nvc);
		}
		// The cast assumes only an IgaChartSortDescriptionCollection is ever stored as this
		// collection's external object; any other type throws ClassCastException.
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of group sort descriptions, which are used to group sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getGroupSortDescriptions ( )
	{
		// Same lazy wrapping as getSortDescriptions: null when absent, otherwise one wrapper
		// cached on the inner collection.
		if (getDomainChart_i().getGroupSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getGroupSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getGroupSortDescriptions();
			getDomainChart_i().getGroupSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getGroupSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of sort descriptions, which are used to group the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getGroupDescriptions ( )
	{
		if (getDomainChart_i().getGroupDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getGroupDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getGroupDescriptions();
			getDomainChart_i().getGroupDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getGroupDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of filters, which are used to filter the data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getFilterExpressions ( )
	{
		// Null when the chart has no filter expressions; otherwise an
		// IgaFilterExpressionCollection is created once and cached on the inner collection.
		if (getDomainChart_i().getFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getFilterExpressions();
			getDomainChart_i().getFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of highlight filters, which are used to filter highlighted data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getHighlightFilterExpressions ( )
	{
		if (getDomainChart_i().getHighlightFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getHighlightFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getHighlightFilterExpressions();
			getDomainChart_i().getHighlightFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getHighlightFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of summary descriptions, which are used to calculate summaries on the data of
	 * the IgaDomainChart.
	 */
	public IgaChartSummaryDescriptionCollection getSummaryDescriptions ( )
	{
		// Null when absent; the summary wrapper is created once and cached as the inner
		// collection's external object.
		if (getDomainChart_i().getSummaryDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getSummaryDescriptions().getExternalObject() == null) {
			IgaChartSummaryDescriptionCollection nvc = new IgaChartSummaryDescriptionCollection();
			nvc._implementation = getDomainChart_i().getSummaryDescriptions();
			getDomainChart_i().getSummaryDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSummaryDescriptionCollection)getDomainChart_i().getSummaryDescriptions().getExternalObject();
	}

	/**
	 * Gets the selection mode for IgaDomainChart
	 * @return The selection mode for IgaDomainChart
	 */
	public SeriesSelectionMode getSelectionMode ( )
	{
		return getDomainChart_i( ).getSelectionMode( );
	}
	
	/**
	 * Sets the selection mode for IgaDomainChart
	 * @param mode The selection mode for IgaDomainChart to set.
	 */
	public void setSelectionMode ( SeriesSelectionMode mode )
	{
		getDomainChart_i( ).setSelectionMode( mode );
	}
	
	/**
	 * Gets the focus mode for IgaDomainChart
	 * @return The focus mode for IgaDomainChart
	 */
	public SeriesSelectionMode getFocusMode ( )
	{
		return getDomainChart_i( ).getFocusMode( );
	}
	
	/**
	 * Sets the focus mode for IgaDomainChart
	 * @param mode The focus mode for IgaDomainChart to set.
	 */
	public void setFocusMode ( SeriesSelectionMode mode )
	{
		getDomainChart_i( ).setFocusMode( mode );
	}
	
	/**
	 * Gets the IgaBrush used to highlight a series marker corresponding to a selected item
	 * @return The IgaBrush used to highlight a series marker corresponding to a selected item
	 */
	public IgaBrush getSelectionBrush ( )
	{
		// Converted from the chart's brush on each call, like the other brush getters.
		return ComponentUtil.fromBrush(getDomainChart_i().getSelectionBrush());
	}
	
	/**
	 * Sets the IgaBrush used to highlight a series marker corresponding to a selected item
	 * @param value The IgaBrush used to highlight a series marker corresponding to a selected item to set.
	 */
	public void setSelectionBrush ( IgaBrush value )
	{
		getDomainChart_i().setSelectionBrush(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the IgaBrush used to highlight a series marker corresponding to a focused item
	 * @return The IgaBrush used to highlight a series marker corresponding to a focused item
	 */
	public IgaBrush getFocusBrush ( )
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getFocusBrush());
	}
	
	/**
	 * Sets the IgaBrush used to highlight a series marker corresponding to a focused item
	 * @param value The IgaBrush used to highlight a series marker corresponding to a focused item to set.
	 */
	public void setFocusBrush ( IgaBrush value )
	{
		getDomainChart_i().setFocusBrush(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the selection behavior for IgaDomainChart
	 * @return The selection behavior for IgaDomainChart
	 */
	public SeriesSelectionBehavior getSelectionBehavior ( )
	{
		return getDomainChart_i( ).getSelectionBehavior( );
	}
	
	/**
	 * Sets the selection behavior for IgaDomainChart
	 * @param behavior The selection behavior for IgaDomainChart to set.
	 */
	public void setSelectionBehavior ( SeriesSelectionBehavior behavior )
	{
		getDomainChart_i( ).setSelectionBehavior( behavior );
	}
	
	/**
	 * Gets the selected series items for IgaDomainChart
	 * @return The selected series items for IgaDomainChart
	 */
	public IgaChartSelectedItemCollection getSelectedSeriesItems ( )
	{
		// The wrapper is built once and cached; later calls return the same instance even if the
		// chart's inner collection changes afterwards.
		if ( _selectedSeriesItems == null )
		{
			IgaChartSelectedItemCollection newIgaCollection = new IgaChartSelectedItemCollection( );
			ChartSelectedItemCollection innerCollection = getDomainChart_i( ).getSelectedSeriesItems( );
			
			// With no inner collection the wrapper is backed by a new empty collection instead of
			// null, so callers always get a usable collection.
			if ( innerCollection == null )
			{
				newIgaCollection._fromInner( new ChartSelectedItemCollection( ) );
			}
			else
			{
				newIgaCollection._fromInner( innerCollection );
			}
			
			_selectedSeriesItems = newIgaCollection;
		}
		
		return _selectedSeriesItems;
	}
	
	/**
	 * Sets the selected series items for IgaDomainChart
	 * @param coll The selected series items for IgaDomainChart to set.
	 */
	public void setSelectedSeriesItems ( IgaChartSelectedItemCollection coll )
	{
		// Detach the previous wrapper from its sync target before replacing it, so later edits to
		// the discarded wrapper no longer reach the chart's selection.
		if ( _selectedSeriesItems != null )
		{
			_selectedSeriesItems._setSyncTarget( null );
			_selectedSeriesItems = null;
		}
		
		// The wrapper is rebuilt from the caller's collection, so getSelectedSeriesItems returns
		// this wrapper from now on, not one built from the chart's inner collection.
		_selectedSeriesItems = new IgaChartSelectedItemCollection( )._fromOuter( coll );
		
		// The sync target is typed with ChartSelection so the wrapper can forward its items into
		// the chart's inner ChartSelectedItemCollection.
		SyncableObservableCollection__1<ChartSelection> syncTarget = new SyncableObservableCollection__1<ChartSelection>( new TypeInfo( ChartSelection.class ) );
		syncTarget._inner = getDomainChart_i( ).getSelectedSeriesItems( );
		
		// Fallback so the sync target never wraps null when the chart has no selected items
		// collection; the new collection is not given to the chart here.
		if ( syncTarget._inner == null )
		{
			syncTarget._inner = new ChartSelectedItemCollection( );
		}
		
		// Clearing comes before the target is attached, so the selection the chart held before
		// this call does not stay alongside the items taken from coll.
		syncTarget.clear( );
		// Attaching the target is the last step; doing it before the target is cleared would let
		// the clear act on the newly attached items.
		_selectedSeriesItems._setSyncTarget( syncTarget );
	}
	
	/**
	 * Gets the focused series items for IgaDomainChart
	 * @return The focused series items for IgaDomainChart
	 */
	public IgaChartSelectedItemCollection getFocusedSeriesItems ( )
	{
		// Built once and cached like the selected items; a null inner collection is replaced by a
		// new empty one so the wrapper is never backed by null.
		if ( _focusedSeriesItems == null )
		{
			IgaChartSelectedItemCollection newIgaCollection = new IgaChartSelectedItemCollection( );
			ChartSelectedItemCollection innerCollection = getDomainChart_i( ).getFocusedSeriesItems( );
			
			if ( innerCollection == null )
			{
				newIgaCollection._fromInner( new ChartSelectedItemCollection( ) );
			}
			else
			{
				newIgaCollection._fromInner( innerCollection );
			}
			
			_focusedSeriesItems = newIgaCollection;
		}
		
		return _focusedSeriesItems;
	}
	
	/**
	 * Sets the focused series items for IgaDomainChart
	 * @param coll The focused series items for IgaDomainChart to set.
	 */
	public void setFocusedSeriesItems ( IgaChartSelectedItemCollection coll )
	{
		// Same order as setSelectedSeriesItems: detach the old wrapper first so it stops pushing
		// changes into the chart's focused items.
		if ( _focusedSeriesItems != null )
		{
			_focusedSeriesItems._setSyncTarget( null );
			_focusedSeriesItems = null;
		}
		
		// Replaces the cached wrapper; getFocusedSeriesItems returns this instance until the next
		// call to this setter.
		_focusedSeriesItems = new IgaChartSelectedItemCollection( )._fromOuter( coll );
		
		SyncableObservableCollection__1<ChartSelection> syncTarget = new SyncableObservableCollection__1<ChartSelection>( new TypeInfo( ChartSelection.class ) );
		syncTarget._inner = getDomainChart_i( ).getFocusedSeriesItems( );
		
		if ( syncTarget._inner == null )
		{
			syncTarget._inner = new ChartSelectedItemCollection( );
		}
		
		// Cleared before attaching so the chart's earlier focused items are dropped and only those
		// from coll remain.
		syncTarget.clear( );
		_focusedSeriesItems._setSyncTarget( syncTarget );
	}
	
	/**
	 * An ordered list of initial sort descriptions, which are used at the initialization phase to sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialSortDescriptions ( )
	{
		// The initial collections follow the same rule: null when absent, otherwise one wrapper
		// cached on the inner collection and returned on every call.
		if (getDomainChart_i().getInitialSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialSortDescriptions();
			getDomainChart_i().getInitialSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial group sort descriptions, which are used at the initialization phase to group sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialGroupSortDescriptions ( )
	{
		if (getDomainChart_i().getInitialGroupSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialGroupSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialGroupSortDescriptions();
			getDomainChart_i().getInitialGroupSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialGroupSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial group descriptions, which are used at the initialization phase to group the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialGroupDescriptions ( )
	{
		if (getDomainChart_i().getInitialGroupDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialGroupDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialGroupDescriptions();
			getDomainChart_i().getInitialGroupDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialGroupDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial filters, which are used at the initialization phase to filter the data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getInitialFilterExpressions ( )
	{
		if (getDomainChart_i().getInitialFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getInitialFilterExpressions();
			getDomainChart_i().getInitialFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getInitialFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of initial highlight filters, which are used at the initialization phase to filter highlighted data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getInitialHighlightFilterExpressions ( )
	{
		if (getDomainChart_i().getInitialHighlightFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialHighlightFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getInitialHighlightFilterExpressions();
			getDomainChart_i().getInitialHighlightFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getInitialHighlightFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of initial summary descriptions, which are used at the initialization phase to calculate summaries on the data of
	 * the IgaDomainChart.
	 */
	public IgaChartSummaryDescriptionCollection getInitialSummaryDescriptions ( )
	{
		if (getDomainChart_i().getInitialSummaryDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialSummaryDescriptions().getExternalObject() == null) {
			IgaChartSummaryDescriptionCollection nvc = new IgaChartSummaryDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialSummaryDescriptions();
			getDomainChart_i().getInitialSummaryDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSummaryDescriptionCollection)getDomainChart_i().getInitialSummaryDescriptions().getExternalObject();
	}

	/**
	 *  Gets the initial sorting of the IgaDomainChart.
	 * @return  The initial sorting of the IgaDomainChart.
	 */
	public String getInitialSorts ( )
	{
		return getDomainChart_i( ).getInitialSorts( );
	}
	
	/**
	 *  Sets the initial sorting of the IgaDomainChart.
	 * @param sorts  The initial sorting of the IgaDomainChart to set.
	 */
	public void setInitialSorts ( String sorts )
	{
		getDomainChart_i( ).setInitialSorts( sorts );
	}
	
	/**
	 *  Gets the group sorting of the IgaDomainChart.
	 * @return  The group sorting of the IgaDomainChart.
	 */
	public String getGroupSorts ( )
	{
		return getDomainChart_i( ).getGroupSorts( );
	}
	
	/**
	 *  Sets the group sorting of the IgaDomainChart.
	 * @param sorts  The group sorting of the IgaDomainChart to set.
	 */
	public void setGroupSorts ( String sorts )
	{
		getDomainChart_i( ).setGroupSorts( sorts );
	}
	
	/**
	 *  Gets the initial grouping of the IgaDomainChart.
	 * @return  The initial grouping of the IgaDomainChart.
	 */
	public String getInitialGroups ( )
	{
		return getDomainChart_i( ).getInitialGroups( );
	}
	
	/**
	 *  Sets the initial grouping of the IgaDomainChart.
	 * @param groups  The initial grouping of the IgaDomainChart to set.
	 */
	public void setInitialGroups ( String groups )
	{
		getDomainChart_i( ).setInitialGroups( groups );
	}
	
	/**
	 *  Gets the initial filter of the IgaDomainChart.
	 * @return  The initial filter of the IgaDomainChart.
	 */
	public String getInitialFilter ( )
	{
		return getDomainChart_i( ).getInitialFilter( );
	}
	
	/**
	 *  Sets the initial filter of the IgaDomainChart.
	 * @param filter  The initial filter of the IgaDomainChart to set.
	 */
	public void setInitialFilter ( String filter )
	{
		getDomainChart_i( ).setInitialFilter( filter );
	}
	
	/**
	 *  Gets the initial highlight filter of the IgaDomainChart.
	 * @return  The initial highlight filter of the IgaDomainChart.
	 */
	public String getInitialHighlightFilter ( )
	{
		return getDomainChart_i( ).getInitialHighlightFilter( );
	}
	
	/**
	 *  Sets the initial highlight filter of the IgaDomainChart.
	 * @param filter  The initial highlight filter of the IgaDomainChart to set.
	 */
	public void setInitialHighlightFilter ( String filter )
	{
		getDomainChart_i( ).setInitialHighlightFilter( filter );
	}
	
	/**
	 *  Gets the initial summaries of the IgaDomainChart.
	 * @return  The initial summaries of the IgaDomainChart.
	 */
	public String getInitialSummaries ( )
	{
		return getDomainChart_i( ).getInitialSummaries( );
	}
	
	/**
	 *  Sets the initial summaries of the IgaDomainChart.
	 * @param summaries  The initial summaries of the IgaDomainChart to set.
	 */
	public void setInitialSummaries ( String summaries )
	{
		getDomainChart_i( ).setInitialSummaries( summaries );
	}
	
	/**
	 * Gets the items source for the chart
	 * @return The items source for the chart
	 */
	public Object getItemsSource ( )
	{
		return getDomainChart_i( ).getItemsSource( );
	}
	
	/**
	 * Sets the items source for the chart
	 * @param itemsSource The items source for the chart to set.
	 */
	public void setItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setItemsSource( itemsSource );
	}
	
	/**
	 * Gets actual items source
	 * @return actual items source
	 */
	public Object getActualItemsSource ( )
	{
		return getDomainChart_i( ).getActualItemsSource( );
	}
	
	/**
	 * Sets actual items source
	 * @param itemsSource actual items source to set.
	 */
	public void setActualItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setActualItemsSource( itemsSource );
	}
	
	/**
	 * Gets the highlighted items source for the chart
	 * @return The highlighted items source for the chart
	 */
	public Object getHighlightedItemsSource ( )
	{
		return getDomainChart_i( ).getHighlightedItemsSource( );
	}
	
	/**
	 * Sets the highlighted items source for the chart
	 * @param itemsSource The highlighted items source for the chart to set.
	 */
	public void setHighlightedItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setHighlightedItemsSource( itemsSource );
	}
	
	/**
	 * Gets the actual highlighted items source
	 * @return The actual highlighted items source
	 */
	public Object getActualHighlightedItemsSource ( )
	{
		return getDomainChart_i( ).getActualHighlightedItemsSource( );
	}
	
	/**
	 * Sets the actual highlighted items source
	 * @param itemsSource The actual highlighted items source to set.
	 */
	public void setActualHighlightedItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setActualHighlightedItemsSource( itemsSource );
	}
	
	/**
	 * Gets data item properties included in the chart.
	 * @return Data item properties included in the chart
	 */
	public String[ ] getIncludedProperties ( )
	{
		// Returns the chart's array as given, with no copy made here.
		return getDomainChart_i( ).getIncludedProperties( );
	}

	
	
    /***********************************************************************************************
     * Properties
     **********************************************************************************************/
    
    // Style
    
	/**
	 * Sets the names of the properties to include.
	 * 
	 * @param properties Defines an array of property names.
	 */
	public void setIncludedProperties(String[] properties) {
		getDomainChart_i().setIncludedProperties(properties);
	}

	/**
	 * Gets the names of the properties to exclude.
	 * 
	 * @return An array of property names.
	 */
	public String[] getExcludedProperties() {
		return getDomainChart_i().getExcludedProperties();
	}

	/**
	 * Sets the names of the properties to exclude.
	 * 
	 * @param properties Defines an array of property names.
	 */
	public void setExcludedProperties(String[] properties) {
		getDomainChart_i().setExcludedProperties(properties);
	}

	/**
	 * Gets the brushes used by the series in the chart.
	 */
	public IgaBrush[] getBrushes() {
		// The chart keeps its own brush collection type, which is converted to an IgaBrush array
		// on every call.
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getBrushes());
	}

	/**
	 * Sets the brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setBrushes(IgaBrush[] brushes) {
		// The array is converted to the chart's brush collection type before it is set. Reading
		// back goes through the reverse conversion in getBrushes.
		getDomainChart_i().setBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the outline brushes for the series which are rendered in the chart.
	 */
	public IgaBrush[] getOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getOutlines());
	}

	/**
	 * Sets the outline brushes for the series which are rendered in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the actual brushes used by the series in the chart.
	 */
	public IgaBrush[] getActualBrushes() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getActualBrushes());
	}

	/**
	 * Sets the actual brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setActualBrushes(IgaBrush[] brushes) {
		// Converted the same way as setBrushes; the chart receives its own collection type, not
		// the array.
		getDomainChart_i().setActualBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the actual outline brushes used by the series in the chart.
	 */
	public IgaBrush[] getActualOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getActualOutlines());
	}

	/**
	 * Sets the actual outline brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setActualOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setActualOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the legend associated with the chart.
	 * 
	 * @return The legend associated with the chart, or null if there is none.
	 */
	public IgaLegendBase getLegend() {
		// Without this guard, a chart with no legend would throw on getExternalObject below.
		// Returning null keeps get symmetric with setLegend(null).
		if (getDomainChart_i().getLegend() == null) return null;
		// The cast assumes every legend on the chart carries an IgaLegendBase as its external
		// object. A legend set on the inner chart by other means could fail this cast.
		return (IgaLegendBase)getDomainChart_i().getLegend().getExternalObject();
	}

	/**
	 * Sets the legend associated with the chart.
	 * 
	 * @param legend	The legend associated with the chart, or null to remove it.
	 */
	public void setLegend(IgaLegendBase legend) {
		// Null has no inner legend to unwrap, so it is passed straight through to remove the
		// legend.
		if (legend == null) {
			getDomainChart_i().setLegend(null);
		} else {
			// The chart holds the inner legend, not the wrapper. getLegend recovers the wrapper
			// through getExternalObject.
			getDomainChart_i().setLegend(legend.getLegendBase_i());
		}
	}
	
	/**
	 * Gets a value indicating whether horizontal zooming is enabled or disabled.
	 */
	public boolean getIsHorizontalZoomEnabled() {
		return getDomainChart_i().getIsHorizontalZoomEnabled();
	}

	/**
	 * Sets a value indicating whether horizontal zooming is enabled or disabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsHorizontalZoomEnabled(boolean enabled) {
		getDomainChart_i().setIsHorizontalZoomEnabled(enabled);
	}

	/**
	 * Gets a value indicating whether vertical zooming is enabled or disabled.
	 */
	public boolean getIsVerticalZoomEnabled() {
		return getDomainChart_i().getIsVerticalZoomEnabled();
	}

	/**
	 * Sets a value indicating whether vertical zooming is enabled or disabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsVerticalZoomEnabled(boolean enabled) {
		getDomainChart_i().setIsVerticalZoomEnabled(enabled);
	}
	
	/**
	 * Gets a value indicating whether mock data should be displayed.
	 */
	public boolean getShouldDisplayMockData() {
		return getDomainChart_i().getShouldDisplayMockData();
	}

	/**
	 * Sets a value indicating whether mock data should be displayed.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldDisplayMockData(boolean enabled) {
		getDomainChart_i().setShouldDisplayMockData(enabled);
	}

	/**
	 * Gets a value indicating if rendered mock data should use skeleton style.
	 */
	public boolean getShouldUseSkeletonStyleForMockData() {
		return getDomainChart_i().getShouldUseSkeletonStyleForMockData();
	}

	/**
	 * Sets a value indicating if rendered mock data should use skeleton style.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldUseSkeletonStyleForMockData(boolean enabled) {
		getDomainChart_i().setShouldUseSkeletonStyleForMockData(enabled);
	}

	/**
	 * Gets a value indicating if a hover move is simulated for the crosshair point.
	 */
	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return getDomainChart_i().getShouldSimulateHoverMoveCrosshairPoint();
	}

	/**
	 * Sets a value indicating if a hover move is simulated for the crosshair point.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldSimulateHoverMoveCrosshairPoint(boolean enabled) {
		getDomainChart_i().setShouldSimulateHoverMoveCrosshairPoint(enabled);
	}

	/**
	 * Gets the mode in which highlighted values are displayed.
	 */
	public SeriesHighlightedValuesDisplayMode getHighlightedValuesDisplayMode() {
		return getDomainChart_i().getHighlightedValuesDisplayMode();
	}

	/**
	 * Sets the mode in which highlighted values are displayed.
	 * 
	 * @param mode Value to set.
	 */
	public void setHighlightedValuesDisplayMode(SeriesHighlightedValuesDisplayMode mode) {
		getDomainChart_i().setHighlightedValuesDisplayMode(mode);
	}

	/**
	 * Gets a value indicating whether series highlighting is enabled.
	 */
	public boolean getIsSeriesHighlightingEnabled() {
		return getDomainChart_i().getIsSeriesHighlightingEnabled();
	}

	/**
	 * Sets a value indicating whether series highlighting is enabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsSeriesHighlightingEnabled(boolean enabled) {
		getDomainChart_i().setIsSeriesHighlightingEnabled(enabled);
	}

	/**
	 * Gets the visibility of the highlighted legend item.
	 */
	public com.lorvotor.mobile.controls.Visibility getHighlightedLegendItemVisibility() {
		return getDomainChart_i().getHighlightedLegendItemVisibility();
	}

	/**
	 * Sets the visibility of the highlighted legend item.
	 * 
	 * @param visibility Value to set.
	 */
	public void setHighlightedLegendItemVisibility(com.lorvotor.mobile.controls.Visibility visibility) {
		getDomainChart_i().setHighlightedLegendItemVisibility(visibility);
	}

	/**
	 * Gets the visibility of the legend items.
	 */
	public com.lorvotor.mobile.controls.Visibility getLegendItemVisibility() {
		return getDomainChart_i().getLegendItemVisibility();
	}

	/**
	 * Sets the visibility of the legend items.
	 * 
	 * @param visibility Value to set.
	 */
	public void setLegendItemVisibility(com.lorvotor.mobile.controls.Visibility visibility) {
		getDomainChart_i().setLegendItemVisibility(visibility);
	}

	/**
	 * Gets the window Rect of visible data for the chart (zoom and pan state).
	 */
	public IgaRect getWindowRect() {
		// The chart's rect type is converted to IgaRect on every read.
		return ComponentUtil.fromRect(getDomainChart_i().getWindowRect());
	}

	/**
	 * Sets the window Rect of visible data for the chart (zoom and pan state).
	 * 
	 * @param rect Rect to apply to this chart.
	 */
	public void setWindowRect(IgaRect rect) {
		// Converted from IgaRect to the chart's rect type before it is applied as the zoom and pan
		// window.
		getDomainChart_i().setWindowRect(ComponentUtil.toRect(rect));
	}

	/**
	 * Gets the Viewport Rect for the chart.
	 */
	public IgaRect getViewport() {
		// The viewport has only a getter here. Its rect is converted to IgaRect on every read,
		// like the window rect.
		return ComponentUtil.fromRect(getDomainChart_i().getViewport());
	}
	
	// Layout
    
	/**
	 * Gets the title displayed for the chart. 
	 * @return The title displayed for the chart.
	 */
	public String getTitle() {
		return getDomainChart_i().getTitle();
	}
	
	/**
	 * Sets the title displayed for the chart.  
	 * 
	 * @param title Title displayed for the chart.
	 */
	public void setTitle(String title) {
		getDomainChart_i().setTitle(title);
	}
	
	/**
	 * Gets the subtitle displayed for the chart. 
	 * @return The subtitle displayed for the chart.
	 */
	public String getSubtitle() {
		return getDomainChart_i().getSubtitle();
	}
	
	/**
	 * Sets the subtitle displayed for the chart.
	 * @param subtitle Subtitle displayed for the chart.
	 */
	public void setSubtitle(String subtitle) {
		getDomainChart_i().setSubtitle(subtitle);
	}
	
	/**
	 * Gets the horizontal alignment for the title. Allowed values are the values of the 
	 * <b><c>HorizontalAlignment</c></b> enumeration.
	 * 
	 * @return The horizontal alignment for the title.
	 */
	public HorizontalAlignment getTitleAlignment() {
		return getDomainChart_i().getTitleAlignment();
	}

	/**
	 * Sets the horizontal alignment for the title. Allowed values are the values of the 
	 * <b><c>HorizontalAlignment</c></b> enumeration.
	 * 
	 * @param alignment The horizontal alignment for the title.
	 */
	public void setTitleAlignment(HorizontalAlignment alignment) {
		getDomainChart_i().setTitleAlignment(alignment);
	}
	
	/**
	 * Gets the horizontal alignment for the subtitle.
	 * 
	 * @return The horizontal alignment for the subtitle.
	 */
	public HorizontalAlignment getSubtitleAlignment() {
		return getDomainChart_i().getSubtitleAlignment();
	}
	
	/**
	 * Sets the horizontal alignment for the subtitle.
	 * 
	 * @param alignment The horizontal alignment for the subtitle.
	 */
	public void setSubtitleAlignment(HorizontalAlignment alignment) {
		getDomainChart_i().setSubtitleAlignment(alignment);
	}
	
	// Other
    
	/**
	 * Gets a value that indicates how unknown values are plotted.
	 */
	public UnknownValuePlotting getUnknownValuePlotting() {
		return getDomainChart_i().getUnknownValuePlotting();
	}

	/**
	 * Sets a value that indicates how unknown values are plotted.
	 * 
	 * @param plotting Value to set.
	 */
	public void setUnknownValuePlotting(UnknownValuePlotting plotting) {
		getDomainChart_i().setUnknownValuePlotting(plotting);
	}

	/**
	 * Gets the resolution for the chart.
	 */
	public double getResolution() {
		// The chart stores resolution in pixel units. This converts back to the caller's units,
		// mirroring the conversion in setResolution.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getResolution());
	}

	/**
	 * Sets the resolution for the chart.
	 * 
	 * @param resolution Value to set.
	 */
	public void setResolution(double resolution) {
		// Converted to pixel units before storing. getResolution reverses the conversion, so
		// callers always work in the same units.
		getDomainChart_i().setResolution(APIHelpers.toPixelUnits(1, resolution));
	}

	/**
	 * Gets the thickness of the chart series.
	 */
	public double getThickness() {
		// The chart stores series thickness in pixel units. This converts back to the caller's
		// units, mirroring setThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getThickness());
	}

	/**
	 * Sets the thickness of the chart series.
	 * 
	 * @param thickness Value to set.
	 */
	public void setThickness(double thickness) {
		// Converted to pixel units before storing. getThickness reverses the conversion.
		getDomainChart_i().setThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets a value that indicates the mode in which series outline properties are used.
	 */
	public SeriesOutlineMode getOutlineMode() {
		return getDomainChart_i().getOutlineMode();
	}

	/**
	 * Sets a value that indicates the mode in which series outline properties are used.
	 * 
	 * @param mode Value to set.
	 */
	public void setOutlineMode(SeriesOutlineMode mode) {
		getDomainChart_i().setOutlineMode(mode);
	}

	/**
	 * Gets the mode used for marker outlines.
	 */
	public MarkerOutlineMode getMarkerOutlineMode() {
		return getDomainChart_i().getMarkerOutlineMode();
	}

	/**
	 * Sets the mode used for marker outlines.
	 * 
	 * @param mode Value to set.
	 */
	public void setMarkerOutlineMode(MarkerOutlineMode mode) {
		getDomainChart_i().setMarkerOutlineMode(mode);
	}

	/**
	 * Gets the mode used for marker fills.
	 */
	public MarkerFillMode getMarkerFillMode() {
		return getDomainChart_i().getMarkerFillMode();
	}

	/**
	 * Sets the mode used for marker fills.
	 * 
	 * @param mode Value to set.
	 */
	public void setMarkerFillMode(MarkerFillMode mode) {
		getDomainChart_i().setMarkerFillMode(mode);
	}

	/**
	 * Gets the opacity of the color used when markers are filled.
	 */
	public double getMarkerFillOpacity() {
		return getDomainChart_i().getMarkerFillOpacity();
	}

	/**
	 * Sets the opacity of the color used when markers are filled.
	 * 
	 * @param opacity Value to set.
	 */
	public void setMarkerFillOpacity(double opacity) {
		// No range check here; the opacity reaches the chart exactly as given.
		getDomainChart_i().setMarkerFillOpacity(opacity);
	}

	/**
	 * Gets the thickness of the markers.
	 */
	public double getMarkerThickness() {
		// Unlike the series, trend line and crosshair thicknesses, marker thickness is returned
		// with no pixel-unit conversion.
		return getDomainChart_i().getMarkerThickness();
	}

	/**
	 * Sets the thickness of the markers.
	 * 
	 * @param thickness Value to set.
	 */
	public void setMarkerThickness(double thickness) {
		// Passed through with no pixel-unit conversion, matching getMarkerThickness.
		getDomainChart_i().setMarkerThickness(thickness);
	}

	/**
	 * Returns the collection of MarkerTypes that markers will use, created on first access.
	 */
	public IgaMarkerTypeCollection getMarkerTypes() {
		// Built once and cached. Later calls return the same wrapper until setMarkerTypes replaces
		// it, so a caller holding an older reference keeps a detached object after a set.
		if (_markerTypes == null) {
			IgaMarkerTypeCollection newCol = new IgaMarkerTypeCollection();
			MarkerTypeCollection inner = getDomainChart_i().getMarkerTypes();
    		// A null chart collection is replaced by a new empty one, so the returned wrapper is
    		// never built from null and this getter never returns null.
    		newCol._fromInner(inner != null ? inner : new MarkerTypeCollection());
    		_markerTypes = newCol;
		}
		return _markerTypes;
	}

	/**
	 * Sets the collection of MarkerTypes that markers will use.
	 * 
	 * @param collection Collection to set.
	 */
	public void setMarkerTypes(IgaMarkerTypeCollection collection) {
		// Remove previous sync
    	if (_markerTypes != null) {
    		_markerTypes._setSyncTarget(null);
    		// Detaches the old wrapper first so later edits to it no longer reach the chart.
    		// Clearing the field means that if building the copy below throws, the next
    		// getMarkerTypes builds a fresh wrapper instead of returning the detached one. The
    		// caller's collection is never stored in the field; a new wrapper filled from it is
    		// stored.
    		_markerTypes = null;
		}

    	// Copy to internal
		_markerTypes = (new IgaMarkerTypeCollection())._fromOuter(collection);		
		
		// Set sync
		SyncableObservableCollection__1<MarkerType> syncCollection = 
			new SyncableObservableCollection__1<>(new TypeInfo(MarkerType.class));
		// Points the sync wrapper at the chart's own marker type collection, so entries synced
		// from _markerTypes end up in the collection the chart reads.
		syncCollection._inner = getDomainChart_i().getMarkerTypes();
		// When the chart has no collection yet, a new empty one is used so the sync target never
		// wraps null. This method does not hand that new collection to the chart.
		if (syncCollection._inner == null) syncCollection._inner = new MarkerTypeCollection();
		// Empties the chart-side contents before the sync is attached, so the caller's entries
		// replace the previous ones instead of being added after them.
		syncCollection.clear();
		// Attached last, once the copy of the caller's collection and the cleared target both
		// exist. Before this line the new wrapper syncs to nothing.
		_markerTypes._setSyncTarget(syncCollection);
	}

	/**
	 * Gets the automatic behavior used for markers.
	 */
	public MarkerAutomaticBehavior getMarkerAutomaticBehavior() {
		return getDomainChart_i().getMarkerAutomaticBehavior();
	}

	/**
	 * Sets the automatic behavior used for markers.
	 * 
	 * @param behavior Value to set.
	 */
	public void setMarkerAutomaticBehavior(MarkerAutomaticBehavior behavior) {
		getDomainChart_i().setMarkerAutomaticBehavior(behavior);
	}

	/**
	 * Gets the brushes used to fill the markers.
	 */
	public IgaBrush[] getMarkerBrushes() {
		// Marker fill brushes are converted from the chart's collection type on every call.
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getMarkerBrushes());
	}

	/**
	 * Sets the brushes used to fill the markers.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setMarkerBrushes(IgaBrush[] brushes) {
		getDomainChart_i().setMarkerBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the brushes used for the marker outlines.
	 */
	public IgaBrush[] getMarkerOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getMarkerOutlines());
	}

	/**
	 * Sets the brushes used for the marker outlines.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setMarkerOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setMarkerOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the maximum number of markers that can be used by the series.
	 */
	public int getMarkerMaxCount() {
		return getDomainChart_i().getMarkerMaxCount();
	}

	/**
	 * Sets the maximum number of markers that can be used by the series.
	 * 
	 * @param count Value to set.
	 */
	public void setMarkerMaxCount(int count) {
		// The count is passed unchanged. Zero or negative values are not rejected here.
		getDomainChart_i().setMarkerMaxCount(count);
	}

	/**
	 * Gets the opacity of the area fill.
	 */
	public double getAreaFillOpacity() {
		return getDomainChart_i().getAreaFillOpacity();
	}

	/**
	 * Sets the opacity of the area fill.
	 * 
	 * @param opacity Value to set.
	 */
	public void setAreaFillOpacity(double opacity) {
		// No range check here; the opacity reaches the chart exactly as given.
		getDomainChart_i().setAreaFillOpacity(opacity);
	}

	/**
	 * Gets whether the series should animate when the axis range changes.
	 */
	public boolean getAnimateSeriesWhenAxisRangeChanges() {
		return getDomainChart_i().getAnimateSeriesWhenAxisRangeChanges();
	}

	/**
	 * Sets whether the series should animate when the axis range changes.
	 * 
	 * @param enabled Value to set.
	 */
	public void setAnimateSeriesWhenAxisRangeChanges(boolean enabled) {
		getDomainChart_i().setAnimateSeriesWhenAxisRangeChanges(enabled);
	}

	/**
	 * Gets the brushes used for the trend lines.
	 */
	public IgaBrush[] getTrendLineBrushes() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getTrendLineBrushes());
	}

	/**
	 * Sets the brushes used for the trend lines.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setTrendLineBrushes(IgaBrush[] brushes) {
		// The array is converted to the chart's brush collection type before it is set.
		getDomainChart_i().setTrendLineBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the type of trend line used by the series.
	 */
	public TrendLineType getTrendLineType() {
		return getDomainChart_i().getTrendLineType();
	}

	/**
	 * Sets the type of trend line used by the series.
	 * 
	 * @param type Value to set.
	 */
	public void setTrendLineType(TrendLineType type) {
		getDomainChart_i().setTrendLineType(type);
	}

	/**
	 * Gets the thickness of the trend line stroke.
	 */
	public double getTrendLineThickness() {
		// Trend line thickness is stored in pixel units and converted back here, mirroring
		// setTrendLineThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTrendLineThickness());
	}

	/**
	 * Sets the thickness of the trend line stroke.
	 * 
	 * @param thickness Value to set.
	 */
	public void setTrendLineThickness(double thickness) {
		// Converted to pixel units before storing. getTrendLineThickness reverses the conversion.
		getDomainChart_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets the collection of TrendLineTypes that trend lines will use, created on first access.
	 */
	public IgaTrendLineTypeCollection getTrendLineTypes() {
		// Built once and cached. Later calls return the same wrapper until setTrendLineTypes
		// replaces it, so a caller holding an older reference keeps a detached object after a set.
		if (_trendLineTypes == null) {
			IgaTrendLineTypeCollection newCol = new IgaTrendLineTypeCollection();
			TrendLineTypeCollection inner = getDomainChart_i().getTrendLineTypes();
    		// A null chart collection is replaced by a new empty one, so the returned wrapper is
    		// never built from null and this getter never returns null.
    		newCol._fromInner(inner != null ? inner : new TrendLineTypeCollection());
    		_trendLineTypes = newCol;
		}
		return _trendLineTypes;
	}

	/**
	 * Sets the collection of TrendLineTypes that trend lines will use.
	 * 
	 * @param collection Collection to set.
	 */
	public void setTrendLineTypes(IgaTrendLineTypeCollection collection) {
		// Remove previous sync
    	if (_trendLineTypes != null) {
    		_trendLineTypes._setSyncTarget(null);
    		// Detaches the old wrapper first so later edits to it no longer reach the chart.
    		// Clearing the field means that if building the copy below throws, the next
    		// getTrendLineTypes builds a fresh wrapper instead of returning the detached one. The
    		// caller's collection is never stored in the field; a new wrapper filled from it is
    		// stored.
    		_trendLineTypes = null;
		}

    	// Copy to internal
		_trendLineTypes = (new IgaTrendLineTypeCollection())._fromOuter(collection);		
		
		// Set sync
		SyncableObservableCollection__1<TrendLineType> syncCollection = 
			new SyncableObservableCollection__1<>(new TypeInfo(TrendLineType.class));
		// Points the sync wrapper at the chart's own trend line type collection, so entries synced
		// from _trendLineTypes end up in the collection the chart reads.
		syncCollection._inner = getDomainChart_i().getTrendLineTypes();
		// When the chart has no collection yet, a new empty one is used so the sync target never
		// wraps null. This method does not hand that new collection to the chart.
		if (syncCollection._inner == null) syncCollection._inner = new TrendLineTypeCollection();
		// Empties the chart-side contents before the sync is attached, so the caller's entries
		// replace the previous ones instead of being added after them.
		syncCollection.clear();
		// Attached last, once the copy of the caller's collection and the cleared target both
		// exist. Before this line the new wrapper syncs to nothing.
		_trendLineTypes._setSyncTarget(syncCollection);
	}

	/**
	 * Gets a value that indicates whether the trend line layers use the legend.
	 */
	public boolean getTrendLineLayerUseLegend() {
		return getDomainChart_i().getTrendLineLayerUseLegend();
	}

	/**
	 * Sets a value that indicates whether the trend line layers use the legend.
	 * 
	 * @param enabled Value to set.
	 */
	public void setTrendLineLayerUseLegend(boolean enabled) {
		getDomainChart_i().setTrendLineLayerUseLegend(enabled);
	}

	/**
	 * Gets a value indicating whether the chart should align its gridlines with device pixels.
	 */
	public boolean getAlignsGridLinesToPixels() {
		return getDomainChart_i().getAlignsGridLinesToPixels();
	}

	/**
	 * Sets a value indicating whether the chart should align its gridlines with device pixels.
	 * 
	 * @param enabled Value to set.
	 */
	public void setAlignsGridLinesToPixels(boolean enabled) {
		getDomainChart_i().setAlignsGridLinesToPixels(enabled);
	}

	/**
	 * Gets the left margin of the plot area.
	 */
	public double getPlotAreaMarginLeft() {
		// Plot area margins are passed through in both directions with no pixel-unit conversion,
		// unlike the thickness properties.
		return getDomainChart_i().getPlotAreaMarginLeft();
	}

	/**
	 * Sets the left margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginLeft(double margin) {
		// Stored as given. No unit conversion or range check is done here.
		getDomainChart_i().setPlotAreaMarginLeft(margin);
	}

	/**
	 * Gets the top margin of the plot area.
	 */
	public double getPlotAreaMarginTop() {
		return getDomainChart_i().getPlotAreaMarginTop();
	}

	/**
	 * Sets the top margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginTop(double margin) {
		getDomainChart_i().setPlotAreaMarginTop(margin);
	}

	/**
	 * Gets the right margin of the plot area.
	 */
	public double getPlotAreaMarginRight() {
		return getDomainChart_i().getPlotAreaMarginRight();
	}

	/**
	 * Sets the right margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginRight(double margin) {
		getDomainChart_i().setPlotAreaMarginRight(margin);
	}

	/**
	 * Gets the bottom margin of the plot area.
	 */
	public double getPlotAreaMarginBottom() {
		return getDomainChart_i().getPlotAreaMarginBottom();
	}

	/**
	 * Sets the bottom margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginBottom(double margin) {
		getDomainChart_i().setPlotAreaMarginBottom(margin);
	}

	/**
	 * Gets the delay in milliseconds before highlighting is dismissed.
	 */
	public int getHighlightingDismissDelayMilliseconds() {
		return getDomainChart_i().getHighlightingDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before highlighting is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setHighlightingDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setHighlightingDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the delay in milliseconds before focus is dismissed.
	 */
	public int getFocusDismissDelayMilliseconds() {
		return getDomainChart_i().getFocusDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before focus is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setFocusDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setFocusDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the delay in milliseconds before selection is dismissed.
	 */
	public int getSelectionDismissDelayMilliseconds() {
		return getDomainChart_i().getSelectionDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before selection is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setSelectionDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setSelectionDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the mode by which the plot area margins are computed.
	 */
	public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode() {
		return getDomainChart_i().getComputedPlotAreaMarginMode();
	}

	/**
	 * Sets the mode by which the plot area margins are computed.
	 * 
	 * @param mode Value to set.
	 */
	public void setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode mode) {
		getDomainChart_i().setComputedPlotAreaMarginMode(mode);
	}

	/**
	 * Gets the horizontal mode of the series plot area margin.
	 */
	public SeriesPlotAreaMarginHorizontalMode getSeriesPlotAreaMarginHorizontalMode() {
		return getDomainChart_i().getSeriesPlotAreaMarginHorizontalMode();
	}

	/**
	 * Sets the horizontal mode of the series plot area margin.
	 * 
	 * @param mode Value to set.
	 */
	public void setSeriesPlotAreaMarginHorizontalMode(SeriesPlotAreaMarginHorizontalMode mode) {
		getDomainChart_i().setSeriesPlotAreaMarginHorizontalMode(mode);
	}

	/**
	 * Gets the vertical mode of the series plot area margin.
	 */
	public SeriesPlotAreaMarginVerticalMode getSeriesPlotAreaMarginVerticalMode() {
		return getDomainChart_i().getSeriesPlotAreaMarginVerticalMode();
	}

	/**
	 * Sets the vertical mode of the series plot area margin.
	 * 
	 * @param mode Value to set.
	 */
	public void setSeriesPlotAreaMarginVerticalMode(SeriesPlotAreaMarginVerticalMode mode) {
		getDomainChart_i().setSeriesPlotAreaMarginVerticalMode(mode);
	}

	/**
	 * Gets the highlighting mode.
	 */
	public SeriesHighlightingMode getHighlightingMode() {
		return getDomainChart_i().getHighlightingMode();
	}

	/**
	 * Sets the highlighting mode.
	 * 
	 * @param mode Value to set.
	 */
	public void setHighlightingMode(SeriesHighlightingMode mode) {
		getDomainChart_i().setHighlightingMode(mode);
	}

	/**
	 * Gets a value that controls what type of highlighting to use.
	 */
	public SeriesHighlightingBehavior getHighlightingBehavior() {
		return getDomainChart_i().getHighlightingBehavior();
	}

	/**
	 * Sets a value that controls what type of highlighting to use.
	 * 
	 * @param behavior Value to set.
	 */
	public void setHighlightingBehavior(SeriesHighlightingBehavior behavior) {
		getDomainChart_i().setHighlightingBehavior(behavior);
	}

	/**
	 * Gets the opacity of the fade used for highlighting.
	 */
	public double getHighlightingFadeOpacity() {
		return getDomainChart_i().getHighlightingFadeOpacity();
	}

	/**
	 * Sets the opacity of the fade used for highlighting.
	 * 
	 * @param opacity Value to set.
	 */
	public void setHighlightingFadeOpacity(double opacity) {
		// No range check here; the fade opacity reaches the chart exactly as given.
		getDomainChart_i().setHighlightingFadeOpacity(opacity);
	}

	/**
	 * Gets the highlighting mode of the legend.
	 */
	public LegendHighlightingMode getLegendHighlightingMode() {
		return getDomainChart_i().getLegendHighlightingMode();
	}

	/**
	 * Sets the highlighting mode of the legend.
	 * 
	 * @param mode Value to set.
	 */
	public void setLegendHighlightingMode(LegendHighlightingMode mode) {
		getDomainChart_i().setLegendHighlightingMode(mode);
	}

	/**
	 * Gets the shape of the legend item badges.
	 */
	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return getDomainChart_i().getLegendItemBadgeShape();
	}

	/**
	 * Sets the shape of the legend item badges.
	 * 
	 * @param shape Value to set.
	 */
	public void setLegendItemBadgeShape(LegendItemBadgeShape shape) {
		getDomainChart_i().setLegendItemBadgeShape(shape);
	}

	/**
	 * Gets the mode in which the legend item badges are rendered.
	 */
	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return getDomainChart_i().getLegendItemBadgeMode();
	}

	/**
	 * Sets the mode in which the legend item badges are rendered.
	 * 
	 * @param mode Value to set.
	 */
	public void setLegendItemBadgeMode(LegendItemBadgeMode mode) {
		getDomainChart_i().setLegendItemBadgeMode(mode);
	}

	/**
	 * Gets the period parameter to use for computing a trend line.
	 */
	public int getTrendLinePeriod() {
		return getDomainChart_i().getTrendLinePeriod();
	}

	/**
	 * Sets the period parameter to use for computing a trend line.
	 * 
	 * @param period Value to set.
	 */
	public void setTrendLinePeriod(int period) {
		// The period is passed unchanged. Zero or negative values are not rejected here.
		getDomainChart_i().setTrendLinePeriod(period);
	}

	/**
	 * Gets the type of tooltip to show.
	 */
	public ToolTipType getToolTipType() {
		return getDomainChart_i().getToolTipType();
	}

	/**
	 * Sets the type of tooltip to show.
	 * 
	 * @param type Value to set.
	 */
	public void setToolTipType(ToolTipType type) {
		getDomainChart_i().setToolTipType(type);
	}

	/**
	 * Gets a value indicating the display mode of the crosshairs in the chart.
	 */
	public CrosshairsDisplayMode getCrosshairsDisplayMode() {
		return getDomainChart_i().getCrosshairsDisplayMode();
	}

	/**
	 * Sets a value indicating the display mode of the crosshairs in the chart.
	 * 
	 * @param mode Value to set.
	 */
	public void setCrosshairsDisplayMode(CrosshairsDisplayMode mode) {
		getDomainChart_i().setCrosshairsDisplayMode(mode);
	}

	/**
	 * Gets a value indicating whether the crosshairs snap to data.
	 */
	public boolean getCrosshairsSnapToData() {
		return getDomainChart_i().getCrosshairsSnapToData();
	}

	/**
	 * Sets a value indicating whether the crosshairs snap to data.
	 * 
	 * @param enabled Value to set.
	 */
	public void setCrosshairsSnapToData(boolean enabled) {
		getDomainChart_i().setCrosshairsSnapToData(enabled);
	}

	/**
	 * Gets the stroke of the vertical crosshairs line.
	 */
	public IgaBrush getCrosshairsLineVerticalStroke() {
		// A single brush is converted from the chart's brush type through ComponentUtil.
		return ComponentUtil.fromBrush(getDomainChart_i().getCrosshairsLineVerticalStroke());
	}

	/**
	 * Sets the stroke of the vertical crosshairs line.
	 * 
	 * @param brush Value to set.
	 */
	public void setCrosshairsLineVerticalStroke(IgaBrush brush) {
		// Converted to the chart's brush type before it is set. getCrosshairsLineVerticalStroke
		// reverses the conversion.
		getDomainChart_i().setCrosshairsLineVerticalStroke(ComponentUtil.toBrush(brush));
	}

	/**
	 * Gets the thickness of the crosshairs stroke.
	 */
	public double getCrosshairsLineThickness() {
		// Crosshair thickness is stored in pixel units and converted back here, mirroring
		// setCrosshairsLineThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getCrosshairsLineThickness());
	}

	/**
	 * Sets the thickness of the crosshairs stroke.
	 * 
	 * @param thickness Value to set.
	 */
	public void setCrosshairsLineThickness(double thickness) {
		// Converted to pixel units before storing. getCrosshairsLineThickness reverses the
		// conversion.
		getDomainChart_i().setCrosshairsLineThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets the stroke of the horizontal crosshairs line.
	 */
	public IgaBrush getCrosshairsLineHorizontalStroke() {
		return ComponentUtil.fromBrush(getDomainChart_i().getCrosshairsLineHorizontalStroke());
	}

	/**
	 * Sets the stroke of the horizontal crosshairs line.
	 * 
	 * @param brush Value to set.
	 */
	public void setCrosshairsLineHorizontalStroke(IgaBrush brush) {
		// Converted to the chart's brush type before it is set. getCrosshairsLineHorizontalStroke
		// reverses the conversion.
		getDomainChart_i().setCrosshairsLineHorizontalStroke(ComponentUtil.toBrush(brush));
	}

	/**
	 * Determines whether to show or hide the annotations for cross hairs.
	 */
	public boolean getCrosshairsAnnotationEnabled() {
		return getDomainChart_i().getCrosshairsAnnotationEnabled();
	}

	/**
	 * Determines whether to show or hide the annotations for cross hairs.
	 * 
	 * @param enabled Value to set.
	 */
	public void setCrosshairsAnnotationEnabled(boolean enabled) {
		getDomainChart_i().setCrosshairsAnnotationEnabled(enabled);
	}

	/**
	 * Gets whether the crosshairs skip fragments that have zero value.
	 */
	public boolean getCrosshairsSkipZeroValueFragments() {
		return getDomainChart_i().getCrosshairsSkipZeroValueFragments();
	}

	/**
	 * Sets whether the crosshairs skip fragments that have zero value.
	 * 
	 * @param skip Value to set.
	 */
	public void setCrosshairsSkipZeroValueFragments(boolean skip) {
		getDomainChart_i().setCrosshairsSkipZeroValueFragments(skip);
	}

	/**
	 * Gets whether the crosshairs skip invalid data.
	 */
	public boolean getCrosshairsSkipInvalidData() {
		return getDomainChart_i().getCrosshairsSkipInvalidData();
	}

	/**
	 * Sets whether the crosshairs skip invalid data.
	 * 
	 * @param skip Value to set.
	 */
	public void setCrosshairsSkipInvalidData(boolean skip) {
		getDomainChart_i().setCrosshairsSkipInvalidData(skip);
	}

	/**
	The brush used to fill the crosshairs x-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationXAxisBackground()
	{
		// Brush properties cross between IgaBrush and the chart's brush type through
		// ComponentUtil.fromBrush and toBrush. Each getter and setter pair must use the matching
		// direction.
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationXAxisBackground());
	}

	/**
	The brush used to fill the crosshairs x-axis annotation. 
	 */
	public void setCrosshairsAnnotationXAxisBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the crosshairs y-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationYAxisBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationYAxisBackground());
	}

	/**
	The brush used to fill the crosshairs y-axis annotation. 
	 */
	public void setCrosshairsAnnotationYAxisBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the text in the crosshairs x-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationXAxisTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationXAxisTextColor());
	}

	/**
	The brush used to fill the text in the crosshairs x-axis annotation. 
	 */
	public void setCrosshairsAnnotationXAxisTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the text in the crosshairs y-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationYAxisTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationYAxisTextColor());
	}

	/**
	The brush used to fill the text in the crosshairs y-axis annotation. 
	 */
	public void setCrosshairsAnnotationYAxisTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the x-axis. 
	 */
	public int getCrosshairsAnnotationXAxisPrecision()
	{
		return this.getDomainChart_i().getCrosshairsAnnotationXAxisPrecision();
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the x-axis. 
	 */
	public void setCrosshairsAnnotationXAxisPrecision(int value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisPrecision(value);
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the y-axis. 
	 */
	public int getCrosshairsAnnotationYAxisPrecision()
	{
		return this.getDomainChart_i().getCrosshairsAnnotationYAxisPrecision();
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the y-axis. 
	 */
	public void setCrosshairsAnnotationYAxisPrecision(int value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisPrecision(value);
	}

	/**
	Returns or sets whether to try and avoid collisions between series axis annotations on the main rendered chart. 
	 */
	public boolean getShouldAvoidAxisAnnotationCollisions()
	{
		return this.getDomainChart_i().getShouldAvoidAxisAnnotationCollisions();
	}

	/**
	Returns or sets whether to try and avoid collisions between series axis annotations on the main rendered chart. 
	 */
	public void setShouldAvoidAxisAnnotationCollisions(boolean value)
	{
		this.getDomainChart_i().setShouldAvoidAxisAnnotationCollisions(value);
	}

	/**
	Gets or sets whether to pan when the zoom level is maximum. 
	 */
	public boolean getShouldPanOnMaximumZoom()
	{
		return this.getDomainChart_i().getShouldPanOnMaximumZoom();
	}

	/**
	Gets or sets whether to pan when the zoom level is maximum. 
	 */
	public void setShouldPanOnMaximumZoom(boolean value)
	{
		this.getDomainChart_i().setShouldPanOnMaximumZoom(value);
	}

	/**
	Gets or sets whether to show the final value annotations on the chart. 
	 */
	public boolean getFinalValueAnnotationsVisible()
	{
		return this.getDomainChart_i().getFinalValueAnnotationsVisible();
	}

	/**
	Gets or sets whether to show the final value annotations on the chart. 
	 */
	public void setFinalValueAnnotationsVisible(boolean value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsVisible(value);
	}

	/**
	Gets or sets the background to use for the final value annotations. 
	 */
	public IgaBrush getFinalValueAnnotationsBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getFinalValueAnnotationsBackground());
	}

	/**
	Gets or sets the background to use for the final value annotations. 
	 */
	public void setFinalValueAnnotationsBackground(IgaBrush value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color to use for the text for the final value annotations. 
	 */
	public IgaBrush getFinalValueAnnotationsTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getFinalValueAnnotationsTextColor());
	}

	/**
	Gets or sets the color to use for the text for the final value annotations. 
	 */
	public void setFinalValueAnnotationsTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the precision to use for the values displayed by the final value annotations. 
	 */
	public int getFinalValueAnnotationsPrecision()
	{
		return this.getDomainChart_i().getFinalValueAnnotationsPrecision();
	}

	/**
	Gets or sets the precision to use for the values displayed by the final value annotations. 
	 */
	public void setFinalValueAnnotationsPrecision(int value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsPrecision(value);
	}

	/**
	Gets or sets whether to automatically show callout labels for all items. 
	 */
	public boolean getAutoCalloutsVisible()
	{
		return this.getDomainChart_i().getAutoCalloutsVisible();
	}

	/**
	Gets or sets whether to automatically show callout labels for all items. 
	 */
	public void setAutoCalloutsVisible(boolean value)
	{
		this.getDomainChart_i().setAutoCalloutsVisible(value);
	}

	/**
	Gets or sets whether to show the callouts for ItemsSource items. 
	 */
	public boolean getCalloutsVisible()
	{
		return this.getDomainChart_i().getCalloutsVisible();
	}

	/**
	Gets or sets whether to show the callouts for ItemsSource items. 
	 */
	public void setCalloutsVisible(boolean value)
	{
		this.getDomainChart_i().setCalloutsVisible(value);
	}

	/**
	Gets or sets whether to enable the Callout Style Updating event. 
	 */
	public boolean getCalloutStyleUpdatingEventEnabled()
	{
		return this.getDomainChart_i().getCalloutStyleUpdatingEventEnabled();
	}

	/**
	Gets or sets whether to enable the Callout Style Updating event. 
	 */
	public void setCalloutStyleUpdatingEventEnabled(boolean value)
	{
		this.getDomainChart_i().setCalloutStyleUpdatingEventEnabled(value);
	}

	/**
	Gets or sets whether to use the value of the data item as the label for the callout. 
	 */
	public boolean getUseValueForAutoCalloutLabels()
	{
		return this.getDomainChart_i().getUseValueForAutoCalloutLabels();
	}

	/**
	Gets or sets whether to use the value of the data item as the label for the callout. 
	 */
	public void setUseValueForAutoCalloutLabels(boolean value)
	{
		this.getDomainChart_i().setUseValueForAutoCalloutLabels(value);
	}

	/**
	Gets or sets a value indicating how to perform callout collision detection. 
	 */
	public CalloutCollisionMode getCalloutCollisionMode()
	{
		// The enum value is passed to and from the chart without conversion.
		return this.getDomainChart_i().getCalloutCollisionMode();
	}

	/**
	Gets or sets a value indicating how to perform callout collision detection. 
	 */
	public void setCalloutCollisionMode(CalloutCollisionMode value)
	{
		this.getDomainChart_i().setCalloutCollisionMode(value);
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the background for labels. 
	 */
	public boolean getCalloutsUseItemColorForFill()
	{
		return this.getDomainChart_i().getCalloutsUseItemColorForFill();
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the background for labels. 
	 */
	public void setCalloutsUseItemColorForFill(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseItemColorForFill(value);
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the outline for labels. 
	 */
	public boolean getCalloutsUseItemColorForOutline()
	{
		return this.getDomainChart_i().getCalloutsUseItemColorForOutline();
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the outline for labels. 
	 */
	public void setCalloutsUseItemColorForOutline(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseItemColorForOutline(value);
	}

	/**
	Gets or sets whether to attempt to select light or dark callout text colors based on the brightness of the background color. 
	 */
	public boolean getCalloutsUseAutoContrastingLabelColors()
	{
		return this.getDomainChart_i().getCalloutsUseAutoContrastingLabelColors();
	}

	/**
	Gets or sets whether to attempt to select light or dark callout text colors based on the brightness of the background color. 
	 */
	public void setCalloutsUseAutoContrastingLabelColors(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseAutoContrastingLabelColors(value);
	}

	/**
	Gets or sets the stroke thickness for the callouts. 
	 */
	public double getCalloutsStrokeThickness()
	{
		// Passed through unchanged, with no pixel unit conversion.
		return this.getDomainChart_i().getCalloutsStrokeThickness();
	}

	/**
	Gets or sets the stroke thickness for the callouts. 
	 */
	public void setCalloutsStrokeThickness(double value)
	{
		this.getDomainChart_i().setCalloutsStrokeThickness(value);
	}

	/**
	Gets or sets the background color for the callouts. 
	 */
	public IgaBrush getCalloutsBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsBackground());
	}

	/**
	Gets or sets the background color for the callouts. 
	 */
	public void setCalloutsBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the outline color for the callouts. 
	 */
	public IgaBrush getCalloutsOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsOutline());
	}

	/**
	Gets or sets the outline color for the callouts. 
	 */
	public void setCalloutsOutline(IgaBrush value)
	{
		// Same toBrush conversion as the other brush setters, written on one line.
		this.getDomainChart_i().setCalloutsOutline(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the text color for the callouts. 
	 */
	public IgaBrush getCalloutsTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsTextColor());
	}

	/**
	Gets or sets the text color for the callouts. 
	 */
	public void setCalloutsTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsTextColor(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color for the text label on a callout with a light background. 
	 */
	public IgaBrush getCalloutsLightTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsLightTextColor());
	}

	/**
	Gets or sets the color for the text label on a callout with a light background. 
	 */
	public void setCalloutsLightTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsLightTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color for the text label on a callout with a dark background. 
	 */
	public IgaBrush getCalloutsDarkTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsDarkTextColor());
	}

	/**
	Gets or sets the color for the text label on a callout with a dark background. 
	 */
	public void setCalloutsDarkTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsDarkTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the brush used for the callout leader lines. 
	 */
	public IgaBrush getCalloutsLeaderBrush()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsLeaderBrush());
	}

	/**
	Gets or sets the brush used for the callout leader lines. 
	 */
	public void setCalloutsLeaderBrush(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsLeaderBrush(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the number of digits shown after the decimal point of an auto-generated value callout label for an item. 
	 */
	public int getCalloutsAutoLabelPrecision()
	{
		return this.getDomainChart_i().getCalloutsAutoLabelPrecision();
	}

	/**
	Gets or sets the number of digits shown after the decimal point of an auto-generated value callout label for an item. 
	 */
	public void setCalloutsAutoLabelPrecision(int value)
	{
		this.getDomainChart_i().setCalloutsAutoLabelPrecision(value);
	}

	/**
	Gets or sets a collection of objects to be used to generate callout items. 
	 */
	public Object getCalloutsItemsSource()
	{
		// The chart is read twice here. The null check must come first because the cast below
		// would fail on nothing to unwrap.
		if (this.getDomainChart_i().getCalloutsItemsSource() == null)
			return null;
		// This assumes the stored source is a CollectionWrapper, as the setter always stores. A
		// source of any other type here would throw ClassCastException.
		return ((CollectionWrapper) this.getDomainChart_i().getCalloutsItemsSource()).getInner();
	}

	/**
	Gets or sets a collection of objects to be used to generate callout items. 
	 */
	public void setCalloutsItemsSource(Object value)
	{
		// A null value is passed through as null to clear the source. Any other value is wrapped
		// in a new CollectionWrapper, so the chart always receives either null or a wrapper.
		this.getDomainChart_i().setCalloutsItemsSource( value != null ? value == null ? null : new CollectionWrapper(value) : null );
	}
	/**
	Gets or sets the positions allowed for placing callouts. 
	 */
	public IgaCalloutPlacementPositionsCollection getCalloutsAllowedPositions()
	{
		// The chart's collection is read only when the cache is empty. Later reassignments of the
		// chart's collection made elsewhere are not picked up by this getter.
		if ( _calloutsAllowedPositions == null )
		{
			IgaCalloutPlacementPositionsCollection newValue = new IgaCalloutPlacementPositionsCollection();

			CalloutPlacementPositionsCollection innerValues = this.getDomainChart_i().getCalloutsAllowedPositions();

			// If the chart has no collection, the wrapper is built over a new empty one. This
			// method does not assign that empty collection back to the chart.
			if (innerValues == null)
			{
				innerValues = new CalloutPlacementPositionsCollection();
			}

			newValue._fromInner(innerValues);

			_calloutsAllowedPositions = newValue;
		}

		return _calloutsAllowedPositions;
	}

	/**
	 * Replaces the cached wrapper with one built from value and binds it to the chart's own
	 * positions collection. The steps run in a fixed order, described below.
	 */
	public void setCalloutsAllowedPositions(IgaCalloutPlacementPositionsCollection value)
	{

		// The old wrapper is detached before a new one is made, so that it no longer syncs into
		// the chart's collection. Keeping a reference to it afterwards would not affect the chart.
		if (_calloutsAllowedPositions != null)
		{
			_calloutsAllowedPositions._setSyncTarget(null);
			_calloutsAllowedPositions = null;
		}

		_calloutsAllowedPositions = (new IgaCalloutPlacementPositionsCollection())._fromOuter(value);
		// A typed sync collection over CalloutPlacementPositions is the bridge between the outer
		// wrapper and the chart's inner collection.
		SyncableObservableCollection__1<CalloutPlacementPositions> inner = new SyncableObservableCollection__1<>(new TypeInfo(CalloutPlacementPositions.class));

		CalloutPlacementPositionsCollection innerValues = this.getDomainChart_i().getCalloutsAllowedPositions();

		// Same fallback as the getter: with no chart collection, syncing targets a new empty one
		// that is not assigned to the chart here.
		if (innerValues == null)
		{
			innerValues = new CalloutPlacementPositionsCollection();
		}

		inner._inner = innerValues;
		// Clearing comes before the sync target is attached, so entries from an earlier assignment
		// do not remain alongside the new values.
		inner.clear();

		// Attached last, after the inner collection is set and emptied. Attaching earlier would
		// bind the wrapper to a collection still holding old entries.
		_calloutsAllowedPositions._setSyncTarget(inner);
	}

	/**
	Gets or sets the member path to use to get X values for callouts. 
	 */
	public String getCalloutsXMemberPath()
	{
		return this.getDomainChart_i().getCalloutsXMemberPath();
	}

	/**
	Gets or sets the member path to use to get X values for callouts. 
	 */
	public void setCalloutsXMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsXMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Y values for callouts. 
	 */
	public String getCalloutsYMemberPath()
	{
		return this.getDomainChart_i().getCalloutsYMemberPath();
	}

	/**
	Gets or sets the member path to use to get Y values for callouts. 
	 */
	public void setCalloutsYMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsYMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Label values for callouts. 
	 */
	public String getCalloutsLabelMemberPath()
	{
		return this.getDomainChart_i().getCalloutsLabelMemberPath();
	}

	/**
	Gets or sets the member path to use to get Label values for callouts. 
	 */
	public void setCalloutsLabelMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsLabelMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Content values for callouts. 
	 */
	public String getCalloutsContentMemberPath()
	{
		return this.getDomainChart_i().getCalloutsContentMemberPath();
	}

	/**
	Gets or sets the member path to use to get Content values for callouts. 
	 */
	public void setCalloutsContentMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsContentMemberPath(value);
	}

	public String getCalloutsFontFamily()
	{
		// "Verdana" is returned when the callout text style gives no family. The setters below
		// pass the same literal, and all of them must agree.
		return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getCalloutsTextStyle(), "Verdana");
	}

	public void setCalloutsFontFamily(String value)
	{
		// Only the family changes. The 11 and NORMAL passed alongside are the same fallbacks the
		// size and style getters use. For example, setting "Arial" yields a style with Arial, and
		// 11 and NORMAL serve as fallbacks for the other parts.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getCalloutsTextStyle(), value, (double)11, android.graphics.Typeface.NORMAL));
	}

	public double getCalloutsFontSize()
	{
		// 11.0 is returned when the callout text style gives no size. It matches the (double)11
		// passed by the family and style setters.
		return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getCalloutsTextStyle(), 11.0);
	}

	public void setCalloutsFontSize(double value)
	{
		// Only the size changes. "Verdana" and NORMAL match the defaults of the family and style
		// getters.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getCalloutsTextStyle(), value, "Verdana", android.graphics.Typeface.NORMAL));
	}

	public int getCalloutsFontStyle()
	{
		// The style is an int in the android.graphics.Typeface style constants. NORMAL is returned
		// when the text style gives none.
		return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getCalloutsTextStyle(), android.graphics.Typeface.NORMAL);
	}

	public void setCalloutsFontStyle(int value)
	{
		// Only the style changes. "Verdana" and 11 match the defaults of the family and size
		// getters.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getCalloutsTextStyle(), value, "Verdana", (double)11));
	}
	/**
	Gets or sets the collection of value modes used for the value lines. 
	 */
	public IgaValueModeCollection getValueLines()
	{
		// Built once from the chart's collection. Later replacement of that collection outside
		// this class is not seen by this getter.
		if ( _valueLines == null )
		{
			IgaValueModeCollection newValue = new IgaValueModeCollection();

			ValueModeCollection innerValues = this.getDomainChart_i().getValueLines();

			// Without a chart collection, the wrapper is built over a new empty one that is not
			// assigned to the chart here.
			if (innerValues == null)
			{
				innerValues = new ValueModeCollection();
			}

			newValue._fromInner(innerValues);

			_valueLines = newValue;
		}

		return _valueLines;
	}

	/**
	 * Replaces the cached wrapper with one built from value and binds it to the chart's value mode
	 * collection, in the same order as setCalloutsAllowedPositions.
	 */
	public void setValueLines(IgaValueModeCollection value)
	{

		// The old wrapper is detached first, so it stops syncing into the chart's collection.
		if (_valueLines != null)
		{
			_valueLines._setSyncTarget(null);
			_valueLines = null;
		}

		_valueLines = (new IgaValueModeCollection())._fromOuter(value);
		SyncableObservableCollection__1<ValueLayerValueMode> inner = new SyncableObservableCollection__1<>(new TypeInfo(ValueLayerValueMode.class));

		ValueModeCollection innerValues = this.getDomainChart_i().getValueLines();

		if (innerValues == null)
		{
			innerValues = new ValueModeCollection();
		}

		inner._inner = innerValues;
		// Emptied before the new wrapper is attached, so modes from a previous assignment do not
		// remain.
		inner.clear();

		// Must run after the inner collection is set and cleared.
		_valueLines._setSyncTarget(inner);
	}

	/**
	The brushes to use to color the value lines. 
	 */
	public IgaBrush[] getValueLinesBrushes()
	{
		// The chart's brush collection is converted to an array of IgaBrush on each call. Changing
		// the returned array does not go through setValueLinesBrushes.
		return ComponentUtil.fromBrushCollection(this.getDomainChart_i().getValueLinesBrushes());
	}

	/**
	The brushes to use to color the value lines. 
	 */
	public void setValueLinesBrushes(IgaBrush[] value)
	{
		// The whole array is converted and handed to the chart in one call. Brushes are replaced
		// as a set, not individually.
		this.getDomainChart_i().setValueLinesBrushes(ComponentUtil.toBrushCollection(value));
	}

	/**
	The thickness (in pixels) of the value lines. 
	 */
	public double getValueLinesThickness()
	{
		// The getter and setter use the same first argument to APIHelpers, so a value written
		// through setValueLinesThickness reads back in the same units.
		return APIHelpers.fromPixelUnits(1, this.getDomainChart_i().getValueLinesThickness());
	}

	/**
	The thickness (in pixels) of the value lines. 
	 */
	public void setValueLinesThickness(double value)
	{
		// Converted to the chart's pixel units before storing. It must stay paired with the
		// fromPixelUnits call in the getter.
		this.getDomainChart_i().setValueLinesThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	Gets or sets whether to use the legend to show entries for value layers or to show inline labels. 
	 */
	public boolean getSeriesValueLayerUseLegend()
	{
		return this.getDomainChart_i().getSeriesValueLayerUseLegend();
	}

	/**
	Gets or sets whether to use the legend to show entries for value layers or to show inline labels. 
	 */
	public void setSeriesValueLayerUseLegend(boolean value)
	{
		this.getDomainChart_i().setSeriesValueLayerUseLegend(value);
	}

	/**
	Gets or sets a value indicating whether the horizontal scrollbar is visible. 
	 */
	public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
	{
		// The mode is stored on the chart as given. Unlike the brush properties, there is no
		// conversion step.
		return this.getDomainChart_i().getHorizontalViewScrollbarMode();
	}

	/**
	Gets or sets a value indicating whether the horizontal scrollbar is visible. 
	 */
	public void setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarMode(value);
	}

	/**
	Gets or sets a value indicating whether the vertical scrollbar is visible. 
	 */
	public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarMode();
	}

	/**
	Gets or sets a value indicating whether the vertical scrollbar is visible. 
	 */
	public void setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarMode(value);
	}

	/**
	Gets or sets a value indicating where the horizontal scrollbar is positioned. 
	 */
	public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarPosition();
	}

	/**
	Gets or sets a value indicating where the horizontal scrollbar is positioned. 
	 */
	public void setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarPosition(value);
	}

	/**
	Gets or sets a value indicating where the vertical scrollbar is positioned. 
	 */
	public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarPosition();
	}

	/**
	Gets or sets a value indicating where the vertical scrollbar is positioned. 
	 */
	public void setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarPosition(value);
	}

	/**
	The brush used to fill the horizontal scrollbar. 
	 */
	public IgaBrush getHorizontalViewScrollbarFill()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getHorizontalViewScrollbarFill());
	}

	/**
	The brush used to fill the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarFill(IgaBrush value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarFill(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to outline the horizontal scrollbar. 
	 */
	public IgaBrush getHorizontalViewScrollbarOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getHorizontalViewScrollbarOutline());
	}

	/**
	The brush used to outline the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarOutline(IgaBrush value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarOutline(
		    ComponentUtil.toBrush(value));
	}

	/**
	The thickness of the outline of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarStrokeThickness()
	{
		// Stroke thickness is passed through unchanged, unlike getValueLinesThickness, which
		// converts pixel units.
		return this.getDomainChart_i().getHorizontalViewScrollbarStrokeThickness();
	}

	/**
	The thickness of the outline of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarStrokeThickness(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarStrokeThickness(value);
	}

	/**
	The maximum opacity applied to the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarMaxOpacity()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarMaxOpacity();
	}

	/**
	The maximum opacity applied to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarMaxOpacity(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarMaxOpacity(value);
	}

	/**
	The corner radius applied to the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarCornerRadius()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarCornerRadius();
	}

	/**
	The corner radius applied to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarCornerRadius(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarCornerRadius(value);
	}

	/**
	The height of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarHeight()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarHeight();
	}

	/**
	The height of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarHeight(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarHeight(value);
	}

	/**
	The inset of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarInset();
	}

	/**
	The inset of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarInset(value);
	}

	/**
	The additional horizontal scrollbar start track inset. 
	 */
	public double getHorizontalViewScrollbarTrackStartInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarTrackStartInset();
	}

	/**
	The additional horizontal scrollbar start track inset. 
	 */
	public void setHorizontalViewScrollbarTrackStartInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarTrackStartInset(value);
	}

	/**
	The additional horizontal scrollbar end track inset. 
	 */
	public double getHorizontalViewScrollbarTrackEndInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarTrackEndInset();
	}

	/**
	The additional horizontal scrollbar end track inset. 
	 */
	public void setHorizontalViewScrollbarTrackEndInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarTrackEndInset(value);
	}

	/**
	Gets or sets whether automatic track insets should be added to the horizontal scrollbar. 
	 */
	public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarShouldAddAutoTrackInsets();
	}

	/**
	Gets or sets whether automatic track insets should be added to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarShouldAddAutoTrackInsets(value);
	}

	/**
	The brush used to fill the vertical scrollbar. 
	 */
	public IgaBrush getVerticalViewScrollbarFill()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getVerticalViewScrollbarFill());
	}

	/**
	The brush used to fill the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarFill(IgaBrush value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarFill(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to outline the vertical scrollbar. 
	 */
	public IgaBrush getVerticalViewScrollbarOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getVerticalViewScrollbarOutline());
	}

	/**
	The brush used to outline the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarOutline(IgaBrush value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarOutline(
		    ComponentUtil.toBrush(value));
	}

	/**
	The thickness of the outline of the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarStrokeThickness()
	{
		// Passed through unchanged, with no pixel unit conversion.
		return this.getDomainChart_i().getVerticalViewScrollbarStrokeThickness();
	}

	/**
	The thickness of the outline of the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarStrokeThickness(double value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarStrokeThickness(value);
	}

	/**
	The maximum opacity applied to the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarMaxOpacity()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarMaxOpacity();
	}

	/**
	The maximum opacity applied to the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarMaxOpacity(double value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarMaxOpacity(value);
	}

	/**
	The corner radius applied to the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarCornerRadius()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarCornerRadius();
	}
    public void setVerticalViewScrollbarCornerRadius(double value) {
	getDomainChart_i().setVerticalViewScrollbarCornerRadius(value);
    }

    public double getVerticalViewScrollbarWidth() {
	return getDomainChart_i().getVerticalViewScrollbarWidth();
    }

    public void setVerticalViewScrollbarWidth(double value) {
	getDomainChart_i().setVerticalViewScrollbarWidth(value);
    }

    public double getVerticalViewScrollbarInset() {
	return getDomainChart_i().getVerticalViewScrollbarInset();
    }

    public void setVerticalViewScrollbarInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarInset(value);
    }

    public double getVerticalViewScrollbarTrackStartInset() {
	return getDomainChart_i().getVerticalViewScrollbarTrackStartInset();
    }

    public void setVerticalViewScrollbarTrackStartInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarTrackStartInset(value);
    }

    public double getVerticalViewScrollbarTrackEndInset() {
	return getDomainChart_i().getVerticalViewScrollbarTrackEndInset();
    }

    public void setVerticalViewScrollbarTrackEndInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarTrackEndInset(value);
    }

    public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets() {
	return getDomainChart_i().getVerticalViewScrollbarShouldAddAutoTrackInsets();
    }

    public void setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value) {
	getDomainChart_i().setVerticalViewScrollbarShouldAddAutoTrackInsets(value);
    }

    public double getWindowRectMinWidth() {
	return getDomainChart_i().getWindowRectMinWidth();
    }

    public void setWindowRectMinWidth(double value) {
	getDomainChart_i().setWindowRectMinWidth(value);
    }

    public double getWindowRectMinHeight() {
	return getDomainChart_i().getWindowRectMinHeight();
    }

    public void setWindowRectMinHeight(double value) {
	getDomainChart_i().setWindowRectMinHeight(value);
    }

    public double getWindowSizeMinWidth() {
	return getDomainChart_i().getWindowSizeMinWidth();
    }

    public void setWindowSizeMinWidth(double value) {
	getDomainChart_i().setWindowSizeMinWidth(value);
    }

    public double getWindowSizeMinHeight() {
	return getDomainChart_i().getWindowSizeMinHeight();
    }

    public void setWindowSizeMinHeight(double value) {
	getDomainChart_i().setWindowSizeMinHeight(value);
    }

    public boolean getIsUserAnnotationsEnabled() {
	return getDomainChart_i().getIsUserAnnotationsEnabled();
    }

    public void setIsUserAnnotationsEnabled(boolean value) {
	getDomainChart_i().setIsUserAnnotationsEnabled(value);
    }

    public EasingFunction getTransitionEasingFunction() {
	// The cast expects the inner chart to hold an EasingFunctionAdapter, as
	// setTransitionEasingFunction stores. Any other non-null type stored there would throw
	// ClassCastException here.
	EasingFunctionAdapter ret = (EasingFunctionAdapter)getDomainChart_i().getTransitionEasingFunction();
	// No easing function is set. Null is returned instead of unwrapping.
	if ((ret == null)) {
	    return null;
	}

	// Returns the public EasingFunction held by the adapter, not the adapter itself.
	return ret.getEase();
    }

    public void setTransitionEasingFunction(EasingFunction value) {
	EasingFunctionAdapter actualValue;
	// Only non-null values are wrapped. Null is passed through so the inner chart holds no easing
	// function.
	if ((value != null)) {
	    actualValue = new EasingFunctionAdapter(value);
	}
	else {
	    actualValue = null;
	}

	getDomainChart_i().setTransitionEasingFunction(actualValue);
    }

    public void provideContainer(Object container) {
	getDomainChart_i().provideContainer(container);
    }

    public void simulateHover(IgaPoint pt) {
	// Public IgaPoint coordinates are converted with ComponentUtil.toPoint before reaching the
	// inner chart. The other simulate methods below do the same.
	getDomainChart_i().simulateHover(ComponentUtil.toPoint(pt));
    }

    public void simulatePressAndHold(IgaPoint pt) {
	getDomainChart_i().simulatePressAndHold(ComponentUtil.toPoint(pt));
    }

    public void simulatePlotPointerUp(IgaPoint pt) {
	getDomainChart_i().simulatePlotPointerUp(ComponentUtil.toPoint(pt));
    }

    public void simulateClick(IgaPoint pt) {
	getDomainChart_i().simulateClick(ComponentUtil.toPoint(pt));
    }

    public void notifyResized() {
	getDomainChart_i().notifyResized();
    }

    public void notifyVisualPropertiesChanged() {
	getDomainChart_i().notifyVisualPropertiesChanged();
    }

    public void flush() {
	getDomainChart_i().flush();
    }

    public void hideToolTip() {
	getDomainChart_i().hideToolTip();
    }

    public void replayTransitionIn() {
	getDomainChart_i().replayTransitionIn();
    }

    /**
     * Forwards detach handling to the inner chart. Nothing is unregistered here, so wrapper event
     * handlers set on this view stay attached to the inner chart.
     */
    public void onDetach() {
	getDomainChart_i().onDetach();
    }

    public String exportSerializedVisualData() { 
	return getDomainChart_i().exportSerializedVisualData();
    }

    /**
     * Returns the public testing-info object attached to the inner result, or null when the inner
     * chart returns none.
     */
    public IgaDomainChartTestingInfo exportDomainChartTestingInfo() {
	DomainChartTestingInfo ret = getDomainChart_i().exportDomainChartTestingInfo();
	if ((ret == null)) {
	    return null;
	}

	// The cast expects the external object of DomainChartTestingInfo to be an
	// IgaDomainChartTestingInfo.
	return (IgaDomainChartTestingInfo)ret.getExternalObject();
    }

    /**
     * The factor is passed unchanged. Its range and meaning are defined by the inner chart.
     */
    public void zoomIn(double f) {
	getDomainChart_i().zoomIn(f);
    }

    public void zoomOut(double f) {
	getDomainChart_i().zoomOut(f);
    }

    public void resetZoom() {
	getDomainChart_i().resetZoom();
    }

    public ToolActionInfo[] getDesiredToolbarActions() { 
	return getDomainChart_i().getDesiredToolbarActions();
    }

    public void startCreatingAnnotation() {
	getDomainChart_i().startCreatingAnnotation();
    }

    public void startDeletingAnnotation() {
	getDomainChart_i().startDeletingAnnotation();
    }

    public void resetAnnotations() {
	getDomainChart_i().resetAnnotations();
    }

    public String saveAnnotationsToJson() {
	return getDomainChart_i().saveAnnotationsToJson();
    }

    /**
     * The JSON string is passed unchanged. Parsing and handling of bad input happen in the inner
     * chart.
     */
    public void loadAnnotationsFromJson(String json) {
	getDomainChart_i().loadAnnotationsFromJson(json);
    }

    /**
     * The error text is forwarded unchanged to end the current annotation flow.
     */
    public void cancelAnnotationFlow(String error) {
	getDomainChart_i().cancelAnnotationFlow(error);
    }

    public void finishAnnotationFlow(IgaUserAnnotationInformation info) {
	// A null info is forwarded as null. Otherwise its inner implementation object is passed, not
	// the public wrapper.
	getDomainChart_i().finishAnnotationFlow((info == null) ? null : info.getUserAnnotationInformation_i());
    }

    /**
     * Listeners are registered directly on the inner chart without wrapping, so the remove call
     * must receive the same listener instance.
     */
    public void addCommandAvailabilityListener(ICommandAvailabilityListener listener) {
	getDomainChart_i().addCommandAvailabilityListener(listener);
    }

    public void removeCommandAvailabilityListener(ICommandAvailabilityListener listener) {
	getDomainChart_i().removeCommandAvailabilityListener(listener);
    }

    public void addCommandStateChangedListener(ICommandStateChangedListener listener) {
	getDomainChart_i().addCommandStateChangedListener(listener);
    }

    public void removeCommandStateChangedListener(ICommandStateChangedListener listener) {
	getDomainChart_i().removeCommandStateChangedListener(listener);
    }

    public void notifySeriesDataChanged() {
	getDomainChart_i().notifySeriesDataChanged();
    }

    public IEventHandler<IgaUserAnnotationInformationEventArgs> getUserAnnotationInformationRequested() {
	return this._userAnnotationInformationRequested;
    }

    public void setUserAnnotationInformationRequested(IEventHandler<IgaUserAnnotationInformationEventArgs> value) {
	// A wrapper from an earlier call is still registered. It must be removed from the inner
	// chart's combined handler first, or every set would add another wrapper and the public
	// handler would run once per past set.
	if ((this._userAnnotationInformationRequested_wrapped != null)) {
	// Removal works on the inner chart's current combined handler, so handlers other code
	// registered on the inner chart stay in place.
	getDomainChart_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.remove(getDomainChart_i().getUserAnnotationInformationRequested(), this._userAnnotationInformationRequested_wrapped));
	    this._userAnnotationInformationRequested_wrapped = null;
	this._userAnnotationInformationRequested = null;
	}

	// A null value still creates and registers a wrapper. That wrapper returns at once while the
	// public field is null, so clearing the handler stops delivery but leaves one inert wrapper on
	// the inner chart.
	this._userAnnotationInformationRequested = value;
	final IgaDomainChart self = this;
	// The wrapper reads self's field each time it fires, not a captured value. Inner event args
	// are wrapped in the public args type through _provideImplementation, and self, not the inner
	// sender, is passed as sender.
	this._userAnnotationInformationRequested_wrapped = new UserAnnotationInformationRequestedEventHandler(this, "_userAnnotationInformationRequested_wrapped") {public void invoke(Object sender, UserAnnotationInformationEventArgs args) {if (self._userAnnotationInformationRequested == null) { return; }IgaUserAnnotationInformationEventArgs wrappedArgs;wrappedArgs = new IgaUserAnnotationInformationEventArgs();wrappedArgs._provideImplementation(args);self._userAnnotationInformationRequested.invoke(self, wrappedArgs); 

			}};
	// Combining with the existing inner handler adds this wrapper alongside other subscribers
	// instead of replacing them.
	getDomainChart_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.combine(getDomainChart_i().userAnnotationInformationRequested, this._userAnnotationInformationRequested_wrapped));
    }

    public IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> getUserAnnotationToolTipContentUpdating() {
	return this._userAnnotationToolTipContentUpdating;
    }

    /**
     * Same remove-then-register pattern as setUserAnnotationInformationRequested: at most one
     * wrapper from this view is registered at a time.
     */
    public void setUserAnnotationToolTipContentUpdating(IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> value) {
	if ((this._userAnnotationToolTipContentUpdating_wrapped != null)) {
	getDomainChart_i().setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.remove(getDomainChart_i().getUserAnnotationToolTipContentUpdating(), this._userAnnotationToolTipContentUpdating_wrapped));
	    this._userAnnotationToolTipContentUpdating_wrapped = null;
	this._userAnnotationToolTipContentUpdating = null;
	}

	this._userAnnotationToolTipContentUpdating = value;
	final IgaDomainChart self = this;
	this._userAnnotationToolTipContentUpdating_wrapped = new UserAnnotationToolTipContentUpdatingEventHandler(this, "_userAnnotationToolTipContentUpdating_wrapped") {public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs args) {if (self._userAnnotationToolTipContentUpdating == null) { return; }IgaUserAnnotationToolTipContentUpdatingEventArgs wrappedArgs;wrappedArgs = new IgaUserAnnotationToolTipContentUpdatingEventArgs();wrappedArgs._provideImplementation(args);self._userAnnotationToolTipContentUpdating.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.combine(getDomainChart_i().userAnnotationToolTipContentUpdating, this._userAnnotationToolTipContentUpdating_wrapped));
    }

    public IEventHandler<IgaChartSeriesEventArgs> getSeriesAdded() {
	return this._seriesAdded;
    }

    /**
     * Same remove-then-register pattern. The wrapper turns inner series event args into
     * IgaChartSeriesEventArgs and reports this view as sender.
     */
    public void setSeriesAdded(IEventHandler<IgaChartSeriesEventArgs> value) {
	if ((this._seriesAdded_wrapped != null)) {
	getDomainChart_i().setSeriesAdded(ChartSeriesEventHandler.remove(getDomainChart_i().getSeriesAdded(), this._seriesAdded_wrapped));
	    this._seriesAdded_wrapped = null;
	this._seriesAdded = null;
	}

	this._seriesAdded = value;
	final IgaDomainChart self = this;
	this._seriesAdded_wrapped = new ChartSeriesEventHandler(this, "_seriesAdded_wrapped") {public void invoke(Object sender, ChartSeriesEventArgs args) {if (self._seriesAdded == null) { return; }IgaChartSeriesEventArgs wrappedArgs;wrappedArgs = new IgaChartSeriesEventArgs();wrappedArgs._provideImplementation(args);self._seriesAdded.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesAdded(ChartSeriesEventHandler.combine(getDomainChart_i().seriesAdded, this._seriesAdded_wrapped));
    }

    public IEventHandler<IgaChartSeriesEventArgs> getSeriesRemoved() {
	return this._seriesRemoved;
    }

    /**
     * Same pattern as setSeriesAdded. This event has its own field pair, so the two handlers are
     * added and removed independently.
     */
    public void setSeriesRemoved(IEventHandler<IgaChartSeriesEventArgs> value) {
	if ((this._seriesRemoved_wrapped != null)) {
	getDomainChart_i().setSeriesRemoved(ChartSeriesEventHandler.remove(getDomainChart_i().getSeriesRemoved(), this._seriesRemoved_wrapped));
	    this._seriesRemoved_wrapped = null;
	this._seriesRemoved = null;
	}

	this._seriesRemoved = value;
	final IgaDomainChart self = this;
	this._seriesRemoved_wrapped = new ChartSeriesEventHandler(this, "_seriesRemoved_wrapped") {public void invoke(Object sender, ChartSeriesEventArgs args) {if (self._seriesRemoved == null) { return; }IgaChartSeriesEventArgs wrappedArgs;wrappedArgs = new IgaChartSeriesEventArgs();wrappedArgs._provideImplementation(args);self._seriesRemoved.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesRemoved(ChartSeriesEventHandler.combine(getDomainChart_i().seriesRemoved, this._seriesRemoved_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerEnter() {
	return this._seriesPointerEnter;
    }

    /**
     * Same remove-then-register pattern. The five pointer events share one handler type but each
     * keeps its own field pair.
     */
    public void setSeriesPointerEnter(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerEnter_wrapped != null)) {
	getDomainChart_i().setSeriesPointerEnter(DomainChartSeriesPointerEventHandler.remove(getDomainChart_i().getSeriesPointerEnter(), this._seriesPointerEnter_wrapped));
	    this._seriesPointerEnter_wrapped = null;
	this._seriesPointerEnter = null;
	}

	this._seriesPointerEnter = value;
	final IgaDomainChart self = this;
	this._seriesPointerEnter_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerEnter_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerEnter == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerEnter.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerEnter(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerEnter, this._seriesPointerEnter_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerLeave() {
	return this._seriesPointerLeave;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the leave field pair.
     */
    public void setSeriesPointerLeave(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerLeave_wrapped != null)) {
	getDomainChart_i().setSeriesPointerLeave(DomainChartSeriesPointerEventHandler.remove(getDomainChart_i().getSeriesPointerLeave(), this._seriesPointerLeave_wrapped));
	    this._seriesPointerLeave_wrapped = null;
	this._seriesPointerLeave = null;
	}

	this._seriesPointerLeave = value;
	final IgaDomainChart self = this;
	this._seriesPointerLeave_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerLeave_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerLeave == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerLeave.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerLeave(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerLeave, this._seriesPointerLeave_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerMove() {
	return this._seriesPointerMove;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the move field pair.
     */
    public void setSeriesPointerMove(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerMove_wrapped != null)) {
	getDomainChart_i().setSeriesPointerMove(DomainChartSeriesPointerEventHandler.remove(getDomainChart_i().getSeriesPointerMove(), this._seriesPointerMove_wrapped));
	    this._seriesPointerMove_wrapped = null;
	this._seriesPointerMove = null;
	}

	this._seriesPointerMove = value;
	final IgaDomainChart self = this;
	this._seriesPointerMove_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerMove_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerMove == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerMove.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerMove(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerMove, this._seriesPointerMove_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerDown() {
	return this._seriesPointerDown;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the down field pair.
     */
    public void setSeriesPointerDown(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerDown_wrapped != null)) {
	getDomainChart_i().setSeriesPointerDown(DomainChartSeriesPointerEventHandler.remove(getDomainChart_i().getSeriesPointerDown(), this._seriesPointerDown_wrapped));
	    this._seriesPointerDown_wrapped = null;
	this._seriesPointerDown = null;
	}

	this._seriesPointerDown = value;
	final IgaDomainChart self = this;
	this._seriesPointerDown_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerDown_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerDown == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerDown.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerDown(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerDown, this._seriesPointerDown_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerUp() {
	return this._seriesPointerUp;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the up field pair.
     */
    public void setSeriesPointerUp(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerUp_wrapped != null)) {
	getDomainChart_i().setSeriesPointerUp(DomainChartSeriesPointerEventHandler.remove(getDomainChart_i().getSeriesPointerUp(), this._seriesPointerUp_wrapped));
	    this._seriesPointerUp_wrapped = null;
	this._seriesPointerUp = null;
	}

	this._seriesPointerUp = value;
	final IgaDomainChart self = this;
	this._seriesPointerUp_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerUp_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerUp == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerUp.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerUp(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerUp, this._seriesPointerUp_wrapped));
    }
     /**
      * Returns the caller's handler, not the adapter registered with the chart.
      */
     public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesClick ()
    {
        return _seriesClick;
    }
    public void setSeriesClick(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value)
    {
        // The old adapter is removed from the chart's chain before a new one is added, so each
        // property keeps at most one adapter subscribed. Without this step, every call to the
        // setter would leave another adapter behind. Each adapter reads the current field, so one
        // chart event would then call the new handler once for every earlier set.
        if (_seriesClick_wrapped != null) {
            // Both fields are cleared once the removal is done. This leaves the pair consistent at
            // "nothing registered" until the next lines set them again.
            this.getDomainChart_i().setSeriesClick(DomainChartSeriesPointerEventHandler.remove(this.getDomainChart_i().getSeriesClick(), _seriesClick_wrapped)); _seriesClick_wrapped = null; _seriesClick = null; }
        _seriesClick = value;
    
        final IgaDomainChart self = this;
        // A new adapter is built on every set, even when value is the handler already stored. The
        // old adapter was removed above, so the chain still holds only this one.
        _seriesClick_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesClick_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartSeriesPointerEventArgs e)
            {
                IgaDomainChartSeriesPointerEventArgs args = new IgaDomainChartSeriesPointerEventArgs();
                // The public args object only wraps the inner chart's args. A new wrapper is
                // created on every firing, so handlers should not count on getting the same args
                // instance twice.
                args._provideImplementation(e);
                // This reads the field when the event fires, not the value passed to the setter,
                // so it calls whatever _seriesClick holds at that moment. The sender passed on is
                // this view, not the sender the inner chart supplied.
                if (self._seriesClick == null) { return; }
                self._seriesClick.invoke(self, args);
            }
        }

        ;
        // The adapter is combined with the handlers the chart already holds instead of being
        // assigned over them, so handlers attached to the chart from elsewhere stay subscribed.
        this.getDomainChart_i().setSeriesClick(DomainChartSeriesPointerEventHandler.combine(this.getDomainChart_i().seriesClick, _seriesClick_wrapped));
    }
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerEnter ()
    {
        return _plotAreaPointerEnter;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. Only one adapter stays on the chart's
     * plotAreaPointerEnter chain, and it reads _plotAreaPointerEnter when the event fires.
     */
    public void setPlotAreaPointerEnter(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerEnter_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerEnter(), _plotAreaPointerEnter_wrapped)); _plotAreaPointerEnter_wrapped = null; _plotAreaPointerEnter = null; }
        _plotAreaPointerEnter = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerEnter_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerEnter_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                if (self._plotAreaPointerEnter == null) { return; }
                self._plotAreaPointerEnter.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerEnter, _plotAreaPointerEnter_wrapped));
    }
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerLeave ()
    {
        return _plotAreaPointerLeave;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerLeave chain.
     */
    public void setPlotAreaPointerLeave(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerLeave_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerLeave(), _plotAreaPointerLeave_wrapped)); _plotAreaPointerLeave_wrapped = null; _plotAreaPointerLeave = null; }
        _plotAreaPointerLeave = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerLeave_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerLeave_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                if (self._plotAreaPointerLeave == null) { return; }
                self._plotAreaPointerLeave.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerLeave, _plotAreaPointerLeave_wrapped));
    }
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerMove ()
    {
        return _plotAreaPointerMove;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerMove chain.
     */
    public void setPlotAreaPointerMove(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerMove_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerMove(), _plotAreaPointerMove_wrapped)); _plotAreaPointerMove_wrapped = null; _plotAreaPointerMove = null; }
        _plotAreaPointerMove = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerMove_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerMove_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                if (self._plotAreaPointerMove == null) { return; }
                self._plotAreaPointerMove.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerMove, _plotAreaPointerMove_wrapped));
    }
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerDown ()
    {
        return _plotAreaPointerDown;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerDown chain.
     */
    public void setPlotAreaPointerDown(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerDown_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerDown(), _plotAreaPointerDown_wrapped)); _plotAreaPointerDown_wrapped = null; _plotAreaPointerDown = null; }
        _plotAreaPointerDown = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerDown_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerDown_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                if (self._plotAreaPointerDown == null) { return; }
                self._plotAreaPointerDown.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerDown, _plotAreaPointerDown_wrapped));
    }
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerUp ()
    {
        return _plotAreaPointerUp;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerUp chain.
     */
    public void setPlotAreaPointerUp(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerUp_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerUp(), _plotAreaPointerUp_wrapped)); _plotAreaPointerUp_wrapped = null; _plotAreaPointerUp = null; }
        _plotAreaPointerUp = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerUp_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerUp_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                if (self._plotAreaPointerUp == null) { return; }
                self._plotAreaPointerUp.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerUp, _plotAreaPointerUp_wrapped));
    }
     public IEventHandler<IgaCalloutStyleUpdatingEventArgs> getCalloutStyleUpdating ()
    {
        return _calloutStyleUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads _calloutStyleUpdating
     * when the event fires.
     */
    public void setCalloutStyleUpdating(IEventHandler<IgaCalloutStyleUpdatingEventArgs> value)
    {
        if (_calloutStyleUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutStyleUpdating(), _calloutStyleUpdating_wrapped)); _calloutStyleUpdating_wrapped = null; _calloutStyleUpdating = null; }
        _calloutStyleUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutStyleUpdating_wrapped = new CalloutStyleUpdatingEventHandler(this, "_calloutStyleUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutStyleUpdatingEventArgs e)
            {
                IgaCalloutStyleUpdatingEventArgs args = new IgaCalloutStyleUpdatingEventArgs();
                args._provideImplementation(e);
                if (self._calloutStyleUpdating == null) { return; }
                self._calloutStyleUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.combine(this.getDomainChart_i().calloutStyleUpdating, _calloutStyleUpdating_wrapped));
    }
     public IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> getCalloutRenderStyleUpdating ()
    {
        return _calloutRenderStyleUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads
     * _calloutRenderStyleUpdating when the event fires.
     */
    public void setCalloutRenderStyleUpdating(IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> value)
    {
        if (_calloutRenderStyleUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutRenderStyleUpdating(), _calloutRenderStyleUpdating_wrapped)); _calloutRenderStyleUpdating_wrapped = null; _calloutRenderStyleUpdating = null; }
        _calloutRenderStyleUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutRenderStyleUpdating_wrapped = new CalloutRenderStyleUpdatingEventHandler(this, "_calloutRenderStyleUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e)
            {
                IgaCalloutRenderStyleUpdatingEventArgs args = new IgaCalloutRenderStyleUpdatingEventArgs();
                args._provideImplementation(e);
                if (self._calloutRenderStyleUpdating == null) { return; }
                self._calloutRenderStyleUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.combine(this.getDomainChart_i().calloutRenderStyleUpdating, _calloutRenderStyleUpdating_wrapped));
    }
     public IEventHandler<IgaCalloutLabelUpdatingEventArgs> getCalloutLabelUpdating ()
    {
        return _calloutLabelUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads _calloutLabelUpdating
     * when the event fires.
     */
    public void setCalloutLabelUpdating(IEventHandler<IgaCalloutLabelUpdatingEventArgs> value)
    {
        if (_calloutLabelUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutLabelUpdating(), _calloutLabelUpdating_wrapped)); _calloutLabelUpdating_wrapped = null; _calloutLabelUpdating = null; }
        _calloutLabelUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutLabelUpdating_wrapped = new CalloutLabelUpdatingEventHandler(this, "_calloutLabelUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutLabelUpdatingEventArgs e)
            {
                IgaCalloutLabelUpdatingEventArgs args = new IgaCalloutLabelUpdatingEventArgs();
                args._provideImplementation(e);
                if (self._calloutLabelUpdating == null) { return; }
                self._calloutLabelUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.combine(this.getDomainChart_i().calloutLabelUpdating, _calloutLabelUpdating_wrapped));
    }
     public IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> getSelectedSeriesItemsChanged ()
    {
        return _selectedSeriesItemsChanged;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * selectedSeriesItemsChanged chain.
     */
    public void setSelectedSeriesItemsChanged(IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> value)
    {
        if (_selectedSeriesItemsChanged_wrapped != null) {
            this.getDomainChart_i().setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.remove(this.getDomainChart_i().getSelectedSeriesItemsChanged(), _selectedSeriesItemsChanged_wrapped)); _selectedSeriesItemsChanged_wrapped = null; _selectedSeriesItemsChanged = null; }
        _selectedSeriesItemsChanged = value;
    
        final IgaDomainChart self = this;
        _selectedSeriesItemsChanged_wrapped = new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "_selectedSeriesItemsChanged_wrapped")
        {

            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                IgaSeriesViewerSelectedSeriesItemsChangedEventArgs args = new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs();
                args._provideImplementation(e);
                if (self._selectedSeriesItemsChanged == null) { return; }
                self._selectedSeriesItemsChanged.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.combine(this.getDomainChart_i().selectedSeriesItemsChanged, _selectedSeriesItemsChanged_wrapped));
    }
     public IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> getFocusedSeriesItemsChanged ()
    {
        return _focusedSeriesItemsChanged;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * focusedSeriesItemsChanged chain. Removing and adding here never touches the adapter
     * registered for selectedSeriesItemsChanged.
     */
    public void setFocusedSeriesItemsChanged(IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> value)
    {
        if (_focusedSeriesItemsChanged_wrapped != null) {
            this.getDomainChart_i().setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.remove(this.getDomainChart_i().getFocusedSeriesItemsChanged(), _focusedSeriesItemsChanged_wrapped)); _focusedSeriesItemsChanged_wrapped = null; _focusedSeriesItemsChanged = null; }
        _focusedSeriesItemsChanged = value;
    
        final IgaDomainChart self = this;
        _focusedSeriesItemsChanged_wrapped = new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "_focusedSeriesItemsChanged_wrapped")
        {

            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                IgaSeriesViewerSelectedSeriesItemsChangedEventArgs args = new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs();
                args._provideImplementation(e);
                if (self._focusedSeriesItemsChanged == null) { return; }
                self._focusedSeriesItemsChanged.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.combine(this.getDomainChart_i().focusedSeriesItemsChanged, _focusedSeriesItemsChanged_wrapped));
    }
     public IEventHandler<IgaFilterStringErrorsParsingEventArgs> getFilterStringErrorsParsing ()
    {
        return _filterStringErrorsParsing;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * filterStringErrorsParsing chain.
     */
    public void setFilterStringErrorsParsing(IEventHandler<IgaFilterStringErrorsParsingEventArgs> value)
    {
        if (_filterStringErrorsParsing_wrapped != null) {
            this.getDomainChart_i().setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler.remove(this.getDomainChart_i().getFilterStringErrorsParsing(), _filterStringErrorsParsing_wrapped)); _filterStringErrorsParsing_wrapped = null; _filterStringErrorsParsing = null; }
        _filterStringErrorsParsing = value;
    
        final IgaDomainChart self = this;
        _filterStringErrorsParsing_wrapped = new FilterStringErrorsParsingEventHandler(this, "_filterStringErrorsParsing_wrapped")
        {

            @Override
            public void invoke(Object sender, FilterStringErrorsParsingEventArgs e)
            {
                IgaFilterStringErrorsParsingEventArgs args = new IgaFilterStringErrorsParsingEventArgs();
                args._provideImplementation(e);
                if (self._filterStringErrorsParsing == null) { return; }
                self._filterStringErrorsParsing.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler.combine(this.getDomainChart_i().filterStringErrorsParsing, _filterStringErrorsParsing_wrapped));
    }

    private void onImplementationCreated()
    {
    }
}
