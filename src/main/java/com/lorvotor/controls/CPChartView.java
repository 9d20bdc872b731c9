/*
 * Adapts a platform-neutral axis chart base class to the native IgaDataChart control. The base
 * class drives setup through overridden factory and setter methods: the native view, axes, series
 * and callout layer are created here, and each override usually passes the request to the base
 * class first and then applies it to the native object. Native events for plot-area clicks, series
 * hover and click, grid-area changes and window changes are converted into CPPoint and CPRect
 * values and handed to base-class handlers. The most recently created category axis, numeric axis
 * and callout layer are kept in fields, so accessors for axis ranges, scaling and callouts only
 * work after the matching create method has run. Durations are given in seconds here and converted
 * to the native milliseconds.
 */
package com.lorvotor.controls;

import android.view.View;

import com.lorvotor.mobile.controls.AutoCalloutVisibilityMode;
import com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode;
import com.lorvotor.mobile.controls.CalloutCollisionMode;
import com.lorvotor.mobile.controls.CalloutPlacementPositions;
import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.ComputedPlotAreaMarginMode;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaAnchoredCategorySeries;
import com.lorvotor.mobile.controls.IgaAreaSeries;
import com.lorvotor.mobile.controls.IgaAxis;
import com.lorvotor.mobile.controls.IgaAxisFormatLabelEventHandler;
import com.lorvotor.mobile.controls.IgaBarSeries;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaBubbleSeries;
import com.lorvotor.mobile.controls.IgaCalloutLabelUpdatingEventArgs;
import com.lorvotor.mobile.controls.IgaCalloutLayer;
import com.lorvotor.mobile.controls.IgaCalloutPlacementPositionsCollection;
import com.lorvotor.mobile.controls.IgaCalloutRenderStyleUpdatingEventArgs;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaCategoryDateTimeXAxis;
import com.lorvotor.mobile.controls.IgaCategorySeries;
import com.lorvotor.mobile.controls.IgaCategoryXAxis;
import com.lorvotor.mobile.controls.IgaCategoryYAxis;
import com.lorvotor.mobile.controls.IgaChartMouseEventArgs;
import com.lorvotor.mobile.controls.IgaChartSelection;
import com.lorvotor.mobile.controls.IgaColumnSeries;
import com.lorvotor.mobile.controls.IgaDataChart;
import com.lorvotor.mobile.controls.IgaDataChartMouseButtonEventArgs;
import com.lorvotor.mobile.controls.IgaHorizontalAnchoredCategorySeries;
import com.lorvotor.mobile.controls.IgaLineSeries;
import com.lorvotor.mobile.controls.IgaMarkerSeries;
import com.lorvotor.mobile.controls.IgaNumericAxisBase;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPlotAreaMouseButtonEventArgs;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaRect;
import com.lorvotor.mobile.controls.IgaRectChangedEventArgs;
import com.lorvotor.mobile.controls.IgaScatterBase;
import com.lorvotor.mobile.controls.IgaScatterSeries;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSeriesMatcher;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaTimeAxisBase;
import com.lorvotor.mobile.controls.InteractionState;
import com.lorvotor.mobile.controls.MarkerFillMode;
import com.lorvotor.mobile.controls.MarkerType;
import com.lorvotor.mobile.controls.SeriesHighlightingBehavior;
import com.lorvotor.mobile.controls.SeriesHighlightingMode;
import com.lorvotor.mobile.controls.SeriesSelectionBehavior;
import com.lorvotor.mobile.controls.SeriesSelectionMode;
import com.lorvotor.mobile.controls.TransitionInSpeedType;
import com.lorvotor.mobile.controls.UnknownValuePlotting;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class CPChartView extends CPAxisChartViewBase
{
	/**
	 * Set in createChartView. setBackgroundColor checks it for null, but every other override
	 * dereferences it directly, so they need createChartView to have run first.
	 */
	private IgaDataChart _chartView;
	/**
	 * Holds whichever of createCategoryXAxis or createCategoryYAxis ran last, because each one
	 * overwrites it. getCategoryScaledValue and the series hover handlers scale values through
	 * this axis.
	 */
	private IgaCategoryAxisBase _categoryAxis;
	/**
	 * Holds whichever numeric X or Y axis was created last. The minimum, maximum and interval
	 * accessors and getNumericScaledValue use it and throw NullPointerException if no numeric axis
	 * has been created.
	 */
	private IgaNumericAxisBase _numericAxis;
	/**
	 * Kept apart from _categoryAxis, so creating a date-time axis does not change which axis
	 * getCategoryScaledValue scales against.
	 */
	private IgaCategoryDateTimeXAxis _categoryDateTimeXAxis;
	/**
	 * Set by createCalloutLayer. Every callout property accessor in the callout region reads it
	 * without a null check.
	 */
	private IgaCalloutLayer _calloutLayer;
	
	public CPChartView(String contextId)
	{
		super(contextId);
	}
	
	@Override
	protected View createChartView()
	{
		// The chart is built on the application-wide context from UIApplication. The field has to
		// be assigned here because setChartProperties and the later overrides use it.
		_chartView = new IgaDataChart(UIApplication.getAppContext());
		return _chartView;
	}
	
	@Override
	protected void setChartProperties()
	{
		// Base settings are applied first, and the native defaults below then override the chart
		// itself.
		super.setChartProperties();
		
		// Plot-area margins are computed from the series, dragging pans the view, and automatic
		// margins and label angles are recalculated when the size changes and when the chart
		// zooms.
		_chartView.setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode.SERIES);
		_chartView.setDefaultInteraction(InteractionState.DRAG_PAN);
		_chartView.setAutoMarginAndAngleUpdateMode(AutoMarginsAndAngleUpdateMode.SIZE_CHANGING_AND_ZOOM);
		
		// Hover highlighting is turned off. Selection allows one data item at a time across all
		// series, drawn with a thick outline in the selection color.
		_chartView.setHighlightingMode(SeriesHighlightingMode.NONE);
		_chartView.setHighlightingBehavior(SeriesHighlightingBehavior.DIRECTLY_OVER);
		// An empty outline array is set here. setBrushesToChart later supplies fills and marker
		// outlines but leaves series outlines empty.
		_chartView.setOutlines(new IgaBrush[0]);
		_chartView.setSelectionBehavior(SeriesSelectionBehavior.PER_SERIES_AND_DATA_ITEM_GLOBAL_SINGLE_SELECT);
		// getSelectionEnabled reports true for any mode other than NONE, so this default makes
		// selection start out enabled.
		_chartView.setSelectionMode(SeriesSelectionMode.SELECTION_COLOR_THICK_OUTLINE);
		
		_chartView.setCrosshairVisibility(com.lorvotor.mobile.controls.Visibility.COLLAPSED);
		
		_chartView.setPlotAreaClicked(new IEventHandler<IgaPlotAreaMouseButtonEventArgs>()
		{
			@Override
			public void invoke(Object sender, IgaPlotAreaMouseButtonEventArgs args)
			{
				// The plot-area position is truncated to whole pixels. For example, 40.9 becomes
				// 40.
				CPChartView.this.handleClick((int)args.getPlotAreaPosition().getX(), (int)args.getPlotAreaPosition().getY());
			}
		});
		
		_chartView.setGridAreaRectChanged(new IEventHandler<IgaRectChangedEventArgs>() {
			@Override
			public void invoke(Object sender, IgaRectChangedEventArgs args)
			{
				// The new grid rectangle is narrowed from double to float for the base class. The
				// old rectangle is ignored.
				CPRect rect = new CPRect(
					(float)args.getNewRect().getX(), 
					(float)args.getNewRect().getY(), 
					(float)args.getNewRect().getWidth(), 
					(float)args.getNewRect().getHeight());
				
				CPChartView.this.plotAreaChanged(rect);
			}
		});
		
		_chartView.setSeriesMouseEnter(new IEventHandler<IgaChartMouseEventArgs>() {
			@Override
			public void invoke(Object sender, IgaChartMouseEventArgs args)
			{
				// The world position is converted to series pixel coordinates, and both the X and
				// the Y component are then passed through the category axis scale and truncated to
				// int. The raw world position is also passed on, unchanged apart from becoming
				// float.
				final double xPoint = getCategoryScaledValue(args.getSeries().fromWorldPosition(args.getWorldPosition()).getX());
				final double yPoint = getCategoryScaledValue(args.getSeries().fromWorldPosition(args.getWorldPosition()).getY());
				final CPPoint point = new CPPoint((float) args.getWorldPosition().getX(), (float)args.getWorldPosition().getY());
				
				// The series index tells the handler which series is under the pointer, and
				// getItem supplies the bound data object.
				CPChartView.this.shapeEnterHandler((int)xPoint, (int)yPoint , point, args.getItem(), args.getSeries().getIndex());
			}
		});
		
		_chartView.setSeriesMouseLeave(new IEventHandler<IgaChartMouseEventArgs>() {
			@Override
			public void invoke(Object sender, IgaChartMouseEventArgs args)
			{
				// Leave events carry no position or item. The base handler only needs to know that
				// the pointer left the shape.
				CPChartView.this.shapeLeaveHandler();
			}
		});
		
		_chartView.setSeriesMouseMove(new IEventHandler<IgaChartMouseEventArgs>() {
			@Override
			public void invoke(Object sender, IgaChartMouseEventArgs args)
			{
				// Same conversion as the enter handler: series pixel coordinates scaled through
				// the category axis, plus the float world position.
				final double xPoint = getCategoryScaledValue(args.getSeries().fromWorldPosition(args.getWorldPosition()).getX());
				final double yPoint = getCategoryScaledValue(args.getSeries().fromWorldPosition(args.getWorldPosition()).getY());
				final CPPoint point = new CPPoint((float) args.getWorldPosition().getX(), (float)args.getWorldPosition().getY());
				
				CPChartView.this.shapeMoveHandler((int)xPoint, (int)yPoint , point, args.getItem(), args.getSeries().getIndex());
				
			}
		});
		
		_chartView.setSeriesClick(new IEventHandler<IgaDataChartMouseButtonEventArgs>() {
			@Override
			public void invoke(Object sender, IgaDataChartMouseButtonEventArgs args)
			{	
				// Unlike hover, a click passes only the world position, truncated to int, and
				// passes no scaled coordinates. A world X of 12.9 reaches the handler as 12.
				final int x = (int)args.getWorldPosition().getX();
				final int y = (int)args.getWorldPosition().getY();
				final CPPoint point = new CPPoint(x, y);
				
				CPChartView.this.shapeClickHandler(point , args.getSeries().getIndex(), args.getItem());
			}
		});
		
		_chartView.setActualWindowRectChanged(new IEventHandler<IgaRectChangedEventArgs>() 
		{
			@Override
			public void invoke(Object sender, IgaRectChangedEventArgs args)
			{				
				// Both the previous and the new visible window are converted, so the base class
				// can compare them, for example to tell a zoom from a pan.
				final CPRect oldRect = new CPRect(
					(float)args.getOldRect().getX(), (float)args.getOldRect().getY(), 
					(float)args.getOldRect().getWidth(), (float)args.getOldRect().getHeight());

				final CPRect newRect = new CPRect(
					(float)args.getNewRect().getX(), (float)args.getNewRect().getY(), 
					(float)args.getNewRect().getWidth(), (float)args.getNewRect().getHeight());
				
				CPChartView.this.chartWindowRectChanged(oldRect, newRect);
				
			}
		});
	}
	
	@Override
	public double getNumericAxisMinimum() 
	{ 
		// Reads the minimum from the last-created numeric axis only, whether that is the X or the
		// Y axis.
		return _numericAxis.getMinimumValue(); 
	}
	
	@Override
	public double setNumericAxisMinimum(double value) 
	{ 
		// Like the other setters in this class, it returns the value it was given, not a value
		// read back from the native control.
		_numericAxis.setMinimumValue(value); return value; 
	}
	
	@Override
	public double getNumericAxisMaximum() { return _numericAxis.getMaximumValue(); }
	@Override
	public double setNumericAxisMaximum(double value) { _numericAxis.setMaximumValue(value); return value; }
	
	@Override
	public double getNumericAxisInterval() { return _numericAxis.getInterval(); }
	@Override
	public double setNumericAxisInterval(double value) { _numericAxis.setInterval(value); return value; }
	
	@Override
	public boolean getShouldAutoExpandMarginForInitialLabels() { return _chartView.getShouldAutoExpandMarginForInitialLabels(); }
	@Override
	public boolean setShouldAutoExpandMarginForInitialLabels(boolean value) { _chartView.setShouldAutoExpandMarginForInitialLabels(value); return value; }
	
	@Override
	public boolean getShouldConsiderAutoRotationForInitialLabels() { return _chartView.getShouldConsiderAutoRotationForInitialLabels(); }
	@Override
	public boolean setShouldConsiderAutoRotationForInitialLabels(boolean value) { _chartView.setShouldConsiderAutoRotationForInitialLabels(value); return value; }
	
	@Override
	public double getWindowRectMinWidth() { return _chartView.getWindowRectMinWidth(); }
	@Override
	public double setWindowRectMinWidth(double value) { _chartView.setWindowRectMinWidth(value); return value; }
	
	@Override
	public boolean getShouldPanOnMaximumZoom() { return _chartView.getShouldPanOnMaximumZoom(); }
	@Override
	public boolean setShouldPanOnMaximumZoom(boolean value) { _chartView.setShouldPanOnMaximumZoom(value); return value; }
	
	@Override
	public boolean getIsHorizontalZoomEnabled() { return _chartView.getIsHorizontalZoomEnabled(); }
	@Override
	public boolean setIsHorizontalZoomEnabled(boolean value) { _chartView.setIsHorizontalZoomEnabled(value); return value; }
	
	@Override
	public boolean getIsVerticalZoomEnabled() { return _chartView.getIsVerticalZoomEnabled(); }
	@Override
	public boolean setIsVerticalZoomEnabled(boolean value) { _chartView.setIsVerticalZoomEnabled(value); return value; }
	
	@Override
	public double getAutoMarginWidth() { return _chartView.getAutoMarginWidth(); }
	@Override
	public double setAutoMarginWidth(double value) { _chartView.setAutoMarginWidth(value); return value; }
	
	@Override
	public double getAutoMarginHeight() { return _chartView.getAutoMarginHeight(); }
	@Override
	public double setAutoMarginHeight(double value) { _chartView.setAutoMarginHeight(value); return value; }
	
	/**
	 * The native duration is an int in milliseconds. The getter divides by 1000, so 250 ms reads
	 * as 0.25 seconds.
	 */
	@Override
	public double getHighlightingTransitionDurationSeconds() { return _chartView.getHighlightingTransitionDuration() / 1000d; }
	/**
	 * Seconds are multiplied by 1000 and truncated. 0.25 becomes 250 ms, and anything under 0.001
	 * seconds becomes 0.
	 */
	@Override
	public double setHighlightingTransitionDurationSeconds(double value) { _chartView.setHighlightingTransitionDuration((int)(value * 1000d)); return value; }
	
	@Override
	public double getSelectionTransitionDurationSeconds() { return _chartView.getSelectionTransitionDuration() / 1000d; }
	@Override
	public double setSelectionTransitionDurationSeconds(double value) { _chartView.setSelectionTransitionDuration((int)(value * 1000d)); return value; }
	
	/**
	 * Same seconds-to-milliseconds conversion as the transition durations. A delay of 1.5 seconds
	 * is stored as 1500.
	 */
	@Override
	public double getSelectionDismissDelaySeconds() { return _chartView.getSelectionDismissDelayMilliseconds() / 1000d; }
	@Override
	public double setSelectionDismissDelaySeconds(double value) { _chartView.setSelectionDismissDelayMilliseconds((int)(value * 1000d)); return value; }
	
	/**
	 * Selection is not stored as a flag of its own. It is read from the native selection mode.
	 */
	@Override
	public boolean getSelectionEnabled() { return _chartView.getSelectionMode() != SeriesSelectionMode.NONE; }
	/**
	 * Enabling always restores SELECTION_COLOR_THICK_OUTLINE, whatever mode was set before.
	 * Disabling sets NONE.
	 */
	@Override
	public boolean setSelectionEnabled(boolean value) { _chartView.setSelectionMode(value ? SeriesSelectionMode.SELECTION_COLOR_THICK_OUTLINE : SeriesSelectionMode.NONE); return value; }
	
	
	@Override
	public void setBackgroundColor(int value)
	{
		super.setBackgroundColor(value);
		
		// The native chart may not exist yet. In that case only the base class receives the color.
		if (_chartView != null)
		{
			_chartView.setBackgroundColor(value);
		}
	}
	
	@Override
	protected void setAxisLineColor(Object axis, int value)
	{
		super.setAxisLineColor(axis, value);
		// Every axis handed to these axis setters must be a native IgaAxis, or the cast throws
		// ClassCastException.
		IgaAxis nativeAxis = (IgaAxis)axis;
		nativeAxis.setStroke(new IgaSolidColorBrush(value));
	}
	
	@Override
	protected void setAxisLabelColor(Object axis, int value)
	{
		super.setAxisLabelColor(axis, value);
		IgaAxis nativeAxis = (IgaAxis)axis;
		nativeAxis.setLabelTextColor(new IgaSolidColorBrush(value));
	}
	
	@Override
	protected void setAxisLabelFont(Object axis, float size, String fontName)
	{
		super.setAxisLabelFont(axis, size, fontName);
		IgaAxis nativeAxis = (IgaAxis)axis;
		nativeAxis.setLabelFontFamily(fontName);
		// The font size is multiplied by the screen density, so size 12 at density 2.0 becomes 24.
		nativeAxis.setLabelFontSize(size * NativeUtility.utility().getScreenDensity());
	}
	
	@Override
	public void setAxisLabelVisibility(Object axis, boolean value)
	{
		super.setAxisLabelVisibility(axis, value);
		IgaAxis nativeAxis = (IgaAxis)axis;
		nativeAxis.setLabelVisibility(value ? com.lorvotor.mobile.controls.Visibility.VISIBLE : com.lorvotor.mobile.controls.Visibility.COLLAPSED);
		
		// Hiding labels adds the theme's padding below the chart, and showing them resets it to 0.
		// The padding belongs to the whole chart rather than to this axis, so the last call on any
		// axis decides it.
		boolean needsPadding = !value;
		int neededPadding = needsPadding ? getCurrentTheme().getPadding10() : 0;
		
		_chartView.setPadding(0, 0, 0, neededPadding);
		// Margins are recalculated because label visibility and padding change the space the auto
		// margins need.
		_chartView.recalculateMarginAutoExpansion();
	}
	
	@Override
	protected void setAxisLabelPadding(Object axis, int left, int top, int right, int bottom)
	{
		super.setAxisLabelPadding(axis, left, top, right, bottom);
		IgaAxis nativeAxis = (IgaAxis)axis;
		// The four label margins are copied one-to-one from the given padding values.
		nativeAxis.setLabelLeftMargin(left);
		nativeAxis.setLabelTopMargin(top);
		nativeAxis.setLabelRightMargin(right);
		nativeAxis.setLabelBottomMargin(bottom);			
	}
	
	@Override
	protected void setAxisMaxExtentPercentage(Object axis, double value)
	{
		super.setAxisMaxExtentPercentage(axis, value);
		((IgaAxis)axis).setLabelMaximumExtentPercentage(value);
	}
	
	@Override
	protected void clearAxes()
	{
		super.clearAxes();
		// The native axis collection is cleared after the base class, which keeps the two lists in
		// step. The same pattern applies in addAxis.
		_chartView.getAxes().clear();
	}
	
	@Override
	protected void addAxis(Object axis)
	{
		super.addAxis(axis);
		_chartView.getAxes().add((IgaAxis)axis);
	}
	
	@Override
	protected Object createCategoryXAxis()
	{
		// Assigning here also replaces any Y category axis created earlier.
		_categoryAxis = new IgaCategoryXAxis();
		return _categoryAxis;
	}
	
	@Override
	protected Object createCategoryYAxis()
	{
		_categoryAxis = new IgaCategoryYAxis();
		return _categoryAxis;
	}
	
	@Override
	protected Object createNumericXAxis()
	{
		IgaNumericXAxis axis = new IgaNumericXAxis();
		// Numeric labels are formatted by the shared formatter, which also formats callout labels.
		axis.setFormatLabel(new IgaAxisFormatLabelEventHandler() {
			@Override
			public String invoke(Object sender, Object item)
			{
				return CPChartView.this.formatNumericLabelHandler(sender, item);
			}
		});
		// Overwrites any numeric Y axis created earlier, so the range accessors then act on this X
		// axis.
		_numericAxis = axis;
		return axis;
	}
	
	@Override
	protected Object createNumericYAxis()
	{
		IgaNumericYAxis axis = new IgaNumericYAxis();
		axis.setFormatLabel(new IgaAxisFormatLabelEventHandler() {
			@Override
			public String invoke(Object sender, Object item)
			{
				return CPChartView.this.formatNumericLabelHandler(sender, item);
			}
		});
		// Overwrites any numeric X axis created earlier.
		_numericAxis = axis;
		return axis;
	}
	
	@Override
	protected Object createCategoryDateTimeXAxis()
	{
		_categoryDateTimeXAxis = new IgaCategoryDateTimeXAxis();
		return _categoryDateTimeXAxis;
	}
	
	@Override
	protected void setCategoryAxisProperties(Object axis)
	{
		super.setCategoryAxisProperties(axis);
		
		IgaCategoryAxisBase categoryAxis = (IgaCategoryAxisBase)axis;
		// Every category axis passed here gets enhanced interval management, with a preference for
		// showing more category labels.
		categoryAxis.setUseEnhancedIntervalManagement(true);
		categoryAxis.setEnhancedIntervalPreferMoreCategoryLabels(true);
	}
	
	@Override
	protected void setNumericAxisProperties(Object axis)
	{
		super.setNumericAxisProperties(axis);
		
		IgaNumericAxisBase numericAxis = (IgaNumericAxisBase)axis;
		// Every numeric axis passed here gets enhanced intervals, a label at the end of the scale,
		// and a maximum precision of 0.
		numericAxis.setUseEnhancedIntervalManagement(true);
		numericAxis.setFavorLabellingScaleEnd(true);
		numericAxis.setMaxPrecision(0);
	}
	
	@Override
	protected void setAxisData(Object axis, ArrayList data, String labelPath)
	{
		super.setAxisData(axis, data, labelPath);
		// The cast comes before the type checks, so any axis given here must be a category axis or
		// this throws.
		IgaCategoryAxisBase nativeAxis = (IgaCategoryAxisBase)axis;
		nativeAxis.setItemsSource(data);
		
		// Date-time axes take the label path as their date member path. Other category axes use it
		// as their label member.
		if (axis instanceof IgaTimeAxisBase)
		{
			((IgaTimeAxisBase)axis).setDateTimeMemberPath(labelPath);
		}
		else if (axis instanceof IgaCategoryAxisBase)
		{
			nativeAxis.setLabel(labelPath);
		}
	}
	
	@Override
	public double getCategoryAxisInterval(Object axis)
	{
		// Only the three shown category axis types are recognized. Any other object falls through
		// and yields an interval of 1.
		if (axis instanceof IgaCategoryXAxis)
		{
			return ((IgaCategoryXAxis)axis).getActualInterval();
		}
		else if (axis instanceof IgaCategoryYAxis)
		{
			return ((IgaCategoryYAxis)axis).getActualInterval();
		}
		else if (axis instanceof IgaCategoryDateTimeXAxis)
		{
			// The date-time interval is divided by 1000, so a native 86400000 is reported as
			// 86400.
			return ((IgaCategoryDateTimeXAxis)axis).getActualInterval() / 1000d;
		}
		else return 1d;
	}
	
	@Override
	protected double getCategoryScaledValue(double value)
	{
		// Scales against _categoryAxis, which is whichever X or Y category axis was created last.
		return _categoryAxis.scaleValue(value);
	}
	
	@Override
	protected double getNumericScaledValue(double value)
	{
		return _numericAxis.scaleValue(value);
	}
	
	@Override
	protected void clearSeries()
	{
		super.clearSeries();
		// As with axes, the base class is cleared first and then the native series collection.
		_chartView.getSeries().clear();
	}
	
	@Override
	protected void addSeries(Object series)
	{
		super.addSeries(series);
		_chartView.getSeries().add((IgaSeries)series);
	}
	
	@Override
	protected void setSeriesXAxis(Object series, Object axis)
	{
		super.setSeriesXAxis(series, axis);
		// Bar charts are checked first. Bars pair a numeric X axis with a category Y axis,
		// category charts pair a category X axis with a numeric Y axis, and scatter charts use
		// numeric axes on both sides. Any other chart kind leaves the series axis unset.
		if (getIsBarChart())
		{
			((IgaBarSeries)series).setXAxis((IgaNumericXAxis)axis);
		}
		else if (getIsCategoryChart())
		{
			((IgaHorizontalAnchoredCategorySeries)series).setXAxis((IgaCategoryAxisBase)axis);
		}
		else if (getIsScatterChart())
		{
			((IgaScatterBase)series).setXAxis((IgaNumericXAxis)axis);
		}
	}
	
	@Override
	protected void setSeriesYAxis(Object series, Object axis)
	{
		super.setSeriesYAxis(series, axis);
		// This mirrors setSeriesXAxis: bars take the category Y axis, category and scatter series
		// take a numeric Y axis.
		if (getIsBarChart())
		{
			((IgaBarSeries)series).setYAxis((IgaCategoryYAxis)axis);
		}
		else if (getIsCategoryChart())
		{
			((IgaHorizontalAnchoredCategorySeries)series).setYAxis((IgaNumericYAxis)axis);
		}
		else if (getIsScatterChart())
		{
			((IgaScatterBase)series).setYAxis((IgaNumericYAxis)axis);
		}
	}
	
	@Override
	protected Object createSeriesForType(VisualizationType value)
	{
		// Maps each visualization type to a native series. A type not listed here returns null and
		// skips the marker setup.
		IgaMarkerSeries nativeSeries = null;
		
		if (value == VisualizationType.BAR_CHART)
		{
			nativeSeries = new IgaBarSeries();
		}
		else if (value == VisualizationType.COLUMN_CHART)
		{
			nativeSeries = new IgaColumnSeries();
		}
		else if (value == VisualizationType.LINE_CHART)
		{
			nativeSeries = new IgaLineSeries();
		}
		else if (value == VisualizationType.AREA_CHART)
		{
			nativeSeries = new IgaAreaSeries();
		}
		else if (value == VisualizationType.SCATTER_CHART)
		{
			nativeSeries = new IgaScatterSeries();
		}
		else if (value == VisualizationType.BUBBLE_CHART)
		{
			nativeSeries = new IgaBubbleSeries();
		}
		
		if (nativeSeries != null)
		{
			IgaMarkerSeries nativeMarkerSeries = nativeSeries;
			
			boolean isLine = nativeSeries instanceof IgaLineSeries;
			boolean isArea = nativeSeries instanceof IgaAreaSeries;
			
			// Line and area series show circle markers filled in the outline color, and gaps from
			// unknown values are bridged by linear interpolation. Every other series type hides
			// its markers.
			if (isLine || isArea)
			{
				nativeMarkerSeries.setMarkerType(MarkerType.CIRCLE);
				nativeMarkerSeries.setMarkerFillMode(MarkerFillMode.MATCH_MARKER_OUTLINE);
				
				if (isLine)
				{
					((IgaLineSeries)nativeSeries).setUnknownValuePlotting(UnknownValuePlotting.LINEAR_INTERPOLATE);
				}
				else
				{
					((IgaAreaSeries)nativeSeries).setUnknownValuePlotting(UnknownValuePlotting.LINEAR_INTERPOLATE);
				}
			}
			else
			{
				nativeMarkerSeries.setMarkerType(MarkerType.HIDDEN);
			}
		}
			
		return nativeSeries;
	}
	
	@Override
	protected void setSeriesTransition(Object series, double duration, boolean value)
	{
		super.setSeriesTransition(series, duration, value);
		
		// Only category series get an entry transition. The duration in seconds is converted to
		// milliseconds, so 1.5 becomes 1500, and the animation grows from zero at normal speed.
		if (series instanceof IgaCategorySeries)
		{
			IgaCategorySeries nativeSeries = (IgaCategorySeries)series;
			nativeSeries.setIsTransitionInEnabled(value);
			nativeSeries.setTransitionInDuration((int)(duration * 1000d));
			nativeSeries.setTransitionInMode(CategoryTransitionInMode.FROM_ZERO);
			nativeSeries.setTransitionInSpeedType(TransitionInSpeedType.NORMAL);
		}
	}
	
	@Override
	protected void setSeriesTitle(Object series, String label)
	{
		super.setSeriesTitle(series, label);
		((IgaSeries)series).setTitle(label);
	}
	
	/**
	 * Unlike the neighboring setters, this one does not call the base class. The flag goes
	 * straight to the native series.
	 */
	@Override
	protected void setSeriesUseItemWiseColors(Object series, boolean value)
	{
		((IgaSeries)series).setUseItemWiseColors(value);
	}
	
	@Override
	protected void setSeriesData(Object series, ArrayList data, String valueMemberPath)
	{
		super.setSeriesData(series, data, valueMemberPath);
		IgaSeries nativeSeries = (IgaSeries)series;
		// Every series gets its items. Only anchored category series also take the value member
		// path, so the path is not applied to other series types.
		nativeSeries.setItemsSource(data);
		
		if (series instanceof IgaAnchoredCategorySeries)
		{
			((IgaAnchoredCategorySeries)nativeSeries).setValueMemberPath(valueMemberPath);
		}
	}
	
	@Override
	protected void recalculateChartMargins()
	{
		super.recalculateChartMargins();
		_chartView.recalculateMarginAutoExpansion();
	}
	
	@Override
	protected ArrayList getSeriesData(Object series)
	{
		// The native items source is cast back to ArrayList, so this works only for data that was
		// set as an ArrayList, as setSeriesData does.
		return (ArrayList)((IgaSeries)series).getItemsSource();
	}
	
	@Override
	protected String getSeriesLabel(Object series)
	{
		// The title is cast to String, matching the String passed to setSeriesTitle.
		return (String)((IgaSeries)series).getTitle();
	}
	
	@Override
	protected int getDataItemIndexFromSeriesPixel(Object series, CPPoint mousePoint)
	{
		IgaSeries nativeSeries = (IgaSeries)series;
		// The mouse point is treated as a world position, converted to series pixels, and then
		// resolved to a data item index by the native series.
		return nativeSeries.getItemIndexFromSeriesPixel(nativeSeries.fromWorldPosition(new IgaPoint(mousePoint.x, mousePoint.y)));
	}
	
	@Override
	protected Object createCalloutLayer()
	{
		// Kept in a field so the callout accessors below can reach it without a parameter.
		_calloutLayer = new IgaCalloutLayer();
		return _calloutLayer;
	}
	
	//region callout layer properties
	@Override
	protected boolean getIsAutoCalloutBehaviorEnabled()
	{
		// Like the other accessors in this region, it requires createCalloutLayer to have run.
		return _calloutLayer.getIsAutoCalloutBehaviorEnabled();
	}
	
	@Override
	protected boolean setIsAutoCalloutBehaviorEnabled(boolean isEnabled)
	{
		_calloutLayer.setIsAutoCalloutBehaviorEnabled(isEnabled);
		return isEnabled;
	}
	
	@Override
	public double getCalloutPositionPadding()
	{
		return _calloutLayer.getCalloutPositionPadding();
	}
	
	@Override
	public double setCalloutPositionPadding(double value)
	{
		_calloutLayer.setCalloutPositionPadding(value);
		// Returns the requested padding rather than reading it back from the layer.
		return value;
	}
	
	@Override
	protected boolean getIsCustomCalloutRenderStyleEnabled()
	{
		return _calloutLayer.getIsCustomCalloutRenderStyleEnabled();
	}
	
	@Override
	protected boolean setIsCustomCalloutRenderStyleEnabled(boolean value)
	{
		_calloutLayer.setIsCustomCalloutRenderStyleEnabled(value);
		return value;
	}

	@Override
	protected String getCalloutLabelMemberPath()
	{
		return _calloutLayer.getLabelMemberPath();
	}

	@Override
	protected String setCalloutLabelMemberPath(String value)
	{
		// Changes which member of each data item supplies the callout label.
		_calloutLayer.setLabelMemberPath(value);
		return value;
	}
	
	@Override
	protected void setCalloutProperties(Object calloutLayer)
	{
		super.setCalloutProperties(calloutLayer);
		IgaCalloutLayer nativeCallout = (IgaCalloutLayer)calloutLayer;

		// Callouts are laid out in dedicated lanes, overlaps are resolved greedily, and hovering
		// does not change them.
		nativeCallout.setAutoCalloutVisibilityMode(AutoCalloutVisibilityMode.DEDICATED_LANES);
		nativeCallout.setCalloutCollisionMode(CalloutCollisionMode.GREEDY);
		nativeCallout.setMouseOverEnabled(false);
		
		IgaCalloutPlacementPositionsCollection positions = new IgaCalloutPlacementPositionsCollection();
		// Horizontal bars place callouts to the right first and fall back to the left. All other
		// charts place them above first and fall back to below.
		if (getIsBarChart())
		{
			positions.add(CalloutPlacementPositions.RIGHT);
			positions.add(CalloutPlacementPositions.LEFT);
		}
		else
		{
			positions.add(CalloutPlacementPositions.TOP);
			positions.add(CalloutPlacementPositions.BOTTOM);
		}
		nativeCallout.setAllowedPositions(positions);
		
		nativeCallout.setCalloutLabelUpdating(new IEventHandler<IgaCalloutLabelUpdatingEventArgs>() {
			@Override
			public void invoke(Object sender, IgaCalloutLabelUpdatingEventArgs args)
			{
				// Callout text uses the same numeric formatter as the axis labels, applied to the
				// callout's data item.
				args.setLabel(CPChartView.this.formatNumericLabelHandler(sender, args.getItem()));
			}
		});
		
		nativeCallout.setCalloutRenderStyleUpdating(new IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs>() {
			@Override
			public void invoke(Object sender, IgaCalloutRenderStyleUpdatingEventArgs args)
			{
				// Bottom and left placements are both treated as the left case, so the color
				// resolver sees two cases instead of four.
				final boolean isLeft = args.getActualPosition() == CalloutPlacementPositions.BOTTOM || args.getActualPosition() == CalloutPlacementPositions.LEFT;
				args.setTextColor(new IgaSolidColorBrush(CPChartView.this.resolveCalloutColorForDataItem(args.getItem(), isLeft)));
			}
		});
	}
	
	@Override
	protected void setCalloutLabelFont(Object calloutLayer, float size, String fontName)
	{
		super.setCalloutLabelFont(calloutLayer, size, fontName);
		IgaCalloutLayer nativeLayer = (IgaCalloutLayer)calloutLayer;
		nativeLayer.setLabelFontFamily(fontName);
		// Scaled by screen density in the same way as the axis label fonts.
		nativeLayer.setLabelFontSize(size * NativeUtility.utility().getScreenDensity());
	}
	
	@Override
	protected void setCalloutBackgroundColor(Object calloutLayer, int value)
	{
		super.setCalloutBackgroundColor(calloutLayer, value);
		IgaCalloutLayer nativeLayer = (IgaCalloutLayer)calloutLayer;
		// The base class is told first, then the color is wrapped in a native solid brush.
		nativeLayer.setCalloutBackground(new IgaSolidColorBrush(value));
	}
	
	@Override
	protected void setCalloutLeaderLineColor(Object calloutLayer, int value)
	{
		super.setCalloutLeaderLineColor(calloutLayer, value);
		IgaCalloutLayer nativeLayer = (IgaCalloutLayer)calloutLayer;
		nativeLayer.setCalloutLeaderBrush(new IgaSolidColorBrush(value));
	}
	
	//endregion
	
	
	@Override
	protected void setChartWindowRect(CPRect windowRect)
	{
		super.setChartWindowRect(windowRect);
		// The CPRect fields are copied one-to-one into a native IgaRect to set the visible window.
		_chartView.setWindowRect(new IgaRect(windowRect.x, windowRect.y, windowRect.width, windowRect.height));
	}
	
	@Override
	protected void setSelectedShapeOutlineBrush(Object brush)
	{
		// The brush must be the IgaSolidColorBrush that createNativeBrush returns, or the cast
		// fails.
		_chartView.setSelectionBrush((IgaSolidColorBrush)brush);
	}

	@Override
	protected void setSelectedShape(int dataItemIndex, int seriesIndex, CPCategoryChartInfo categoryChartInfo)
	{
		super.setSelectedShape(dataItemIndex, seriesIndex, categoryChartInfo);
		
		// A selection pairs the category info as the selected item with a matcher that identifies
		// the series by index. dataItemIndex goes only to the base class.
		IgaChartSelection chartSelection = new IgaChartSelection();

		chartSelection.setItem(categoryChartInfo);
		
		IgaSeriesMatcher seriesMatcher = new IgaSeriesMatcher();
		// seriesIndex is used for the series match, and categoryChartInfo is used as the
		// selected item.
		seriesMatcher.setIndex(seriesIndex);
		chartSelection.setMatcher(seriesMatcher);

		// The list is cleared before adding, so at most one selection is ever shown.
		_chartView.getSelectedSeriesItems().clear();
		_chartView.getSelectedSeriesItems().add(chartSelection);
	}

	@Override
	public void clearSelectedShape(boolean retainSelectionState)
	{
		super.clearSelectedShape(retainSelectionState);
		// Native selection is always cleared. retainSelectionState only reaches the base class.
		_chartView.getSelectedSeriesItems().clear();
	}

	@Override
	protected Object createNativeBrush(int value)
	{
		return new IgaSolidColorBrush(value);
	}
	
	@Override
	protected void setBrushesToChart(ArrayList brushes)
	{
		// Copies the list into an array, casting each element, so every entry must be an IgaBrush.
		// An empty list produces an empty array.
		IgaBrush[] brushList = new IgaBrush[brushes.size()];
		
		for (int i=0; i<brushes.size(); i++)
		{
			brushList[i] = (IgaBrush)brushes.get(i);
		}
		
		_chartView.setBrushes(brushList);
		// The same array supplies both series fills and marker outlines, so markers are outlined
		// in their series' color.
		_chartView.setMarkerOutlines(brushList);
	}
	
}
