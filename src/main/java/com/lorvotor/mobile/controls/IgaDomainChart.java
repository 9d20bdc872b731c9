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
     * The base View gets the first chance to handle the event. The chart's event proxy sees only
     * events the View did not consume.
     */
    @Override	
	public boolean onTouchEvent(MotionEvent event)
	{
    	if (super.onTouchEvent(event)) {
			return true;
		}
		
		return _eventProxy.onTouchEvent(event);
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
		return (Object)getDomainChart_i().getTooltipTemplate();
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
		return (IgaBrush)ComponentUtil.fromBrush(getDomainChart_i().getSubtitleTextColor());
	}

	public void setSubtitleTextColor(IgaBrush value)
	{
		getDomainChart_i().setSubtitleTextColor(ComponentUtil.toBrush(value));
	}
	public IgaBrush getTitleTextColor()
	{
		return (IgaBrush)ComponentUtil.fromBrush(getDomainChart_i().getTitleTextColor());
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
		return (String)AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getTitleTextStyle(), "Verdana");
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
		return (String)AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getSubtitleTextStyle(), "Verdana");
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
}
