/*
 * Builds axis-based charts on top of CPChartViewBase from y-value arrays, category labels and an
 * optional x array. addSeries reads the VisualizationType, chooses the orientation (bar charts put
 * the numeric axis on x), creates one category axis and one numeric axis, wraps each point in a
 * CPCategoryChartInfo, and adds a callout layer for column and bar charts. State is shared through
 * _chartType, the axis references and _categoryLabels. addSeries sets them, and the tooltip, zoom,
 * selection, label-visibility and interval handlers read them later. Axis, series and callout work
 * goes through protected hooks that are empty or return null or 0 in this class, so drawing
 * happens only where those hooks are overridden. Each resize re-checks whether category labels
 * fit, and maximizing enables zoom in one direction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class CPAxisChartViewBase extends CPChartViewBase 
{
	//region Members
	//{
	VisualizationType _chartType;
	private double _windowRectMinWidth;
	/**
	 * The category and numeric references alias the x and y references. For a bar chart numeric is
	 * x and category is y; otherwise the roles are reversed. This lets property code work on the
	 * role without checking orientation.
	 */
	Object _categoryAxisRef;
	Object _xAxisRef;
	Object _yAxisRef;
	double _dateIntervalSeconds;
	private boolean _shouldAutoExpandMarginForInitialLabels;
	private boolean _shouldConsiderAutoRotationForInitialLabels;
	private double _autoMarginWidth;
	private double _autoMarginHeight;
	private boolean _isAutoCalloutBehaviorEnabled;
	private double _calloutPositionPadding;
	private boolean _isCustomCalloutRenderStyleEnabled;
	private boolean _shouldPanOnMaximumZoom;
	private boolean _isHorizontalZoomEnabled;
	private boolean _isVerticalZoomEnabled;
	private String _calloutLabelMemberPath;
	boolean _useDateAxis;
	Object _numericAxisRef;
	private double _numericAxisInterval;
	String _dateGrouping;
	String _dateTimeAxisLabelFormat;
	/**
	 * Gets one label per point for every series in addSeries, and is cleared once per call. With
	 * two series of 5 points it holds 10 entries.
	 */
	ArrayList<String> _categoryLabels;
	/**
	 * The share of the chart extent the category axis may take. It goes to the axis and is also
	 * subtracted in the label-visibility space estimate. 0.4 means 40% of the height, or of the
	 * width for a bar chart.
	 */
	double _categoryAxisMaxExtentPercent;
	/**
	 * Decided by determineCategoryLabelsVisibility and read by setCategoryAxisProperties, so a
	 * decision made at one size carries over to axes created later.
	 */
	boolean _hideCategoryLabels;
	Object _callout;
	//}
	//endregion
	
	public CPAxisChartViewBase(String contextId)
	{
		super(contextId);
		// Fields not assigned here, such as the zoom flags, auto margins and numeric axis minimum,
		// maximum and interval, keep Java defaults of false and 0.
		_chartType = VisualizationType.__DEFAULT;
		_windowRectMinWidth = 0;
		_shouldAutoExpandMarginForInitialLabels = false;
		_shouldConsiderAutoRotationForInitialLabels = false;
		
		_isAutoCalloutBehaviorEnabled = false;
		_calloutPositionPadding = 0;
		_isCustomCalloutRenderStyleEnabled = false;
		_calloutLabelMemberPath = null;
		_categoryLabels = new ArrayList<String>();
		_categoryAxisMaxExtentPercent = 0.4;
		_hideCategoryLabels = false;
		_useDateAxis = false;
	}
	
	@Override
	protected void setChartProperties()
	{
		// Base properties are applied first, so the axis-specific values below take precedence
		// over anything super sets for the same properties.
		super.setChartProperties();
		
		this.setShouldAutoExpandMarginForInitialLabels(true);
		
		this.setShouldConsiderAutoRotationForInitialLabels(true);
		
		this.setWindowRectMinWidth(0.2);
		
		this.setShouldPanOnMaximumZoom(false);
		
		// Only the auto margin on the category-label side is zeroed: height for bar charts, width
		// for the rest. This depends on _chartType, which is only set once addSeries has run.
		if (this.getIsBarChart())
		{
			this.setAutoMarginHeight(0d);
		}
		else 
		{
			this.setAutoMarginWidth(0d);
		}
	}
	
	/**
	 * Like the other setters here, it stores the value and returns it unchanged, so a call can sit
	 * inside an expression.
	 */
	public double setNumericAxisMinimum(double value)
	{
		_numericAxisMinimum = value;
		return value;
	}
	private double _numericAxisMinimum;
	public double getNumericAxisMinimum()
	{
		return _numericAxisMinimum;
	}

	public double setNumericAxisMaximum(double value)
	{
		_numericAxisMaximum = value;
		return value;
	}
	private double _numericAxisMaximum;
	public double getNumericAxisMaximum()
	{
		return _numericAxisMaximum;
	}

	public double setNumericAxisInterval(double value)
	{
		_numericAxisInterval = value;
		return value;
	}
	
	public double getNumericAxisInterval()
	{
		return _numericAxisInterval;
	}
	
	public boolean setShouldAutoExpandMarginForInitialLabels(boolean value)
	{
		_shouldAutoExpandMarginForInitialLabels = value;
		return value;
	}
	public boolean getShouldAutoExpandMarginForInitialLabels()
	{
		return _shouldAutoExpandMarginForInitialLabels;
	}
	
	public boolean setShouldConsiderAutoRotationForInitialLabels(boolean value)
	{
		_shouldConsiderAutoRotationForInitialLabels = value;
		return value;
	}
	public boolean getShouldConsiderAutoRotationForInitialLabels()
	{
		return _shouldConsiderAutoRotationForInitialLabels;
	}
	
	public double setWindowRectMinWidth(double value)
	{
		_windowRectMinWidth = value;
		return value;
	}
	public double getWindowRectMinWidth()
	{
		return _windowRectMinWidth;
	}
	
	public boolean setShouldPanOnMaximumZoom(boolean value)
	{
		_shouldPanOnMaximumZoom = value;
		return value;
	}
	public boolean getShouldPanOnMaximumZoom()
	{
		return _shouldPanOnMaximumZoom;
	}
	
	public boolean setIsHorizontalZoomEnabled(boolean value)
	{
		_isHorizontalZoomEnabled = value;
		return value;
	}
	public boolean getIsHorizontalZoomEnabled()
	{
		return _isHorizontalZoomEnabled;
	}

	public boolean setIsVerticalZoomEnabled(boolean isVerticalZoomEnabled) 
	{
		_isVerticalZoomEnabled = isVerticalZoomEnabled;
		return isVerticalZoomEnabled;
	}
	public boolean getIsVerticalZoomEnabled() 
	{
		return _isVerticalZoomEnabled;
	}
	
	public double setAutoMarginWidth(double value)
	{
		_autoMarginWidth = value;
		return value;
	}
	
	public double getAutoMarginWidth()
	{
		return _autoMarginWidth;
	}
	
	public double setAutoMarginHeight(double value)
	{
		_autoMarginHeight = value;
		return value;
	}
	
	public double getAutoMarginHeight()
	{
		return _autoMarginHeight;
	}
	
	/**
	 * Gives the numeric axis a line in the theme's disabled foreground color. Of the padding
	 * arguments (left, top, right, bottom) only the right one gets the theme's padding5.
	 */
	protected void setNumericAxisProperties(Object axis)
	{
		CPTheme themeManager = this.getCurrentTheme();
		int axisLineColor = themeManager.getForegroundColorOverMainAtDisabled().getNative();
		this.setAxisLineColor(axis, axisLineColor);
		setAxisLabelPadding(axis, 0, 0, themeManager.getPadding5(), 0);
	}
	
	/**
	 * Category labels are shown or hidden according to the current _hideCategoryLabels flag, get
	 * zero padding, and are capped at _categoryAxisMaxExtentPercent of the chart.
	 */
	protected void setCategoryAxisProperties(Object axis)
	{
		boolean hideLabels = this._hideCategoryLabels;
		this.setAxisLabelVisibility(axis, !hideLabels);
		setAxisLabelPadding(axis, 0, 0, 0, 0);
		this.setAxisMaxExtentPercentage(axis, _categoryAxisMaxExtentPercent);
	}
	
	protected boolean setIsAutoCalloutBehaviorEnabled(boolean value)
	{
		_isAutoCalloutBehaviorEnabled = value;
		return value;
	}
	
	protected boolean getIsAutoCalloutBehaviorEnabled()
	{
		return _isAutoCalloutBehaviorEnabled;
	}

	protected double setCalloutPositionPadding(double value)
	{
		_calloutPositionPadding = value;
		return value;
	}
	
	protected double getCalloutPositionPadding()
	{
		return _calloutPositionPadding;
	}
		
	protected boolean setIsCustomCalloutRenderStyleEnabled(boolean value)
	{
		_isCustomCalloutRenderStyleEnabled = value;
		return value;
	}

	protected boolean getIsCustomCalloutRenderStyleEnabled()
	{
		return _isCustomCalloutRenderStyleEnabled;
	}

	protected String setCalloutLabelMemberPath(String value)
	{
		_calloutLabelMemberPath = value;
		return value;
	}

	protected String getCalloutLabelMemberPath()
	{
		return _calloutLabelMemberPath;
	}

	/**
	 * Horizontal distance from the chart origin to the plot area. getTooltipLocation adds it for
	 * bar charts so the tooltip x lines up with the plot rather than the whole chart.
	 */
	protected float getPlotAreaLeftOffset()
	{
		return this.getPlotAreaBounds().x - this.getChartBounds().x;
	}

	/**
	 * Only records the new plot bounds. Later calls to getPlotAreaBounds, such as the SECONDS
	 * interval estimate, read this value.
	 */
	protected void plotAreaChanged(CPRect newRect)
	{
		this.setPlotAreaBounds(newRect);
	}

	/**
	 * After super stores the colors, the native brushes are rebuilt from getChartColors. Every
	 * element must therefore be a CPThemeColorSet, or applyChartBrushes throws ClassCastException.
	 */
	@Override
	public void setColors(ArrayList colors)
	{
		super.setColors(colors);
		
		applyChartBrushes(this.getChartColors());
	}

	@Override
	protected void isMaximizedChanged()
	{
		super.isMaximizedChanged();
		
		// Both directions are disabled first and then at most one is turned back on. Horizontal
		// and vertical zoom can never be on together, and both stay off when the chart is not
		// maximized.
		this.setIsHorizontalZoomEnabled(false);
		this.setIsVerticalZoomEnabled(false);
		
		if (this.getIsBarChart())
		{
			this.setIsVerticalZoomEnabled(this.getIsMaximized());
		}
		else
		{
			this.setIsHorizontalZoomEnabled(this.getIsMaximized());
		}
	}

	/**
	 * Converts each theme color set to a native brush in list order, so brush i matches color i.
	 * An empty list sends an empty brush list.
	 */
	protected void applyChartBrushes(ArrayList colors) 
	{
		int colorsCount = colors.size();
		ArrayList nativeBrushes = new ArrayList();

		for (int i = 0; i < colorsCount; i++) 
		{
			CPThemeColorSet colorSet = (CPThemeColorSet)colors.get(i);
			nativeBrushes.add(createNativeBrush(colorSet.getNative()));
		}

		setBrushesToChart(nativeBrushes);
	}

    protected VisualizationType getChartType()
    {
        return _chartType;
    }

    /**
     * Column, line and area only. Bar charts are not counted here even though they also use a
     * category axis.
     */
    protected boolean getIsCategoryChart()
    {
        return _chartType == VisualizationType.COLUMN_CHART
                || _chartType == VisualizationType.LINE_CHART
                || _chartType == VisualizationType.AREA_CHART;
    }

    protected boolean getIsLineOrAreaChart()
    {
        return _chartType == VisualizationType.LINE_CHART
                || _chartType == VisualizationType.AREA_CHART;
    }

    protected boolean getIsColumnOrBarChart()
    {
        return _chartType == VisualizationType.COLUMN_CHART
                || _chartType == VisualizationType.BAR_CHART;
    }

    /**
     * Callouts are limited to the same two types that getIsColumnOrBarChart accepts. addSeries
     * checks this before creating the callout layer.
     */
    protected boolean getSupportsCallouts()
    {
        return _chartType == VisualizationType.COLUMN_CHART
                || _chartType == VisualizationType.BAR_CHART;
    }

    protected boolean getIsBarChart()
    {
        return _chartType == VisualizationType.BAR_CHART;
    }

    protected boolean getIsScatterChart()
    {
        return _chartType == VisualizationType.SCATTER_CHART
                || _chartType == VisualizationType.BUBBLE_CHART;
    }

    /**
     * Only the first and last entries are read, so uniqueDates is expected in ascending order.
     * With null or a single date, only the grouping is stored and the label format is left
     * unchanged. A grouping that matches none of the known constants sets the format to null.
     */
    public void setDateGrouping(String grouping, double[] uniqueDates)
    {
        _dateGrouping = grouping;
        if (uniqueDates != null && uniqueDates.length > 1)
        {
            int count = uniqueDates.length;

            CPDateTime minDate = CPDateTime.createFromUTCSeconds((long)uniqueDates[0]);
            CPDateTime maxDate = CPDateTime.createFromUTCSeconds((long)uniqueDates[count - 1]);

            // Example: Day grouping with first and last dates in different calendar years gives
            // "MMM dd, yyyy"; within one year it gives "MMM dd". Seconds are cast to long, so
            // fractional parts are dropped before conversion.
            boolean shouldShowYearInFormat = minDate.getYear() != maxDate.getYear();

            String resultFormat = null;
            if (CPStringUtility.areStringsEqual(grouping, EMFilterItemDateBase.dateGrouping_Day)
                    || CPStringUtility.areStringsEqual(grouping, EMFilterItemDateBase.dateGrouping_Week))
            {
                resultFormat = "MMM dd";
                if (shouldShowYearInFormat)
                {
                    resultFormat = "MMM dd, yyyy";
                }
            }
            else if (CPStringUtility.areStringsEqual(grouping, EMFilterItemDateBase.dateGrouping_Month))
            {
                resultFormat = "MMM yyyy";
            }
            else if (CPStringUtility.areStringsEqual(grouping, EMFilterItemDateBase.dateGrouping_Quarter))
            {
                resultFormat = "QX yyyy";
            }
            else if (CPStringUtility.areStringsEqual(grouping, EMFilterItemDateBase.dateGrouping_Year))
            {
                resultFormat = "yyyy";
            }

            this.setDateTimeAxisLabelFormat(resultFormat);
        }
    }

    public void setDateTimeAxisLabelFormat(String format)
    {
        _dateTimeAxisLabelFormat = format;
    }

    protected String formatDateLabelHandler(Object date, Object newDate)
    {
        // newDate must be a java.util.Calendar, or the cast throws.
        CPDateTime parsedDate = CPDateTime.createFromDateTime((java.util.Calendar)newDate, true, true);

        // Quarter labels are built from the localized template, filled with the quarter number and
        // year. They ignore _dateTimeAxisLabelFormat, so the quarter format stored by
        // setDateGrouping is not used on this path.
        if (CPStringUtility.areStringsEqual(_dateGrouping, EMFilterItemDateBase.dateGrouping_Quarter))
        {
            String localizedFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.quarterDisplayString);

            String formatted = CPStringUtility.updateStringWithParams(localizedFormat,
                    Integer.toString(parsedDate.getQuarter()),
                    Integer.toString(parsedDate.getYear()));

            return formatted;
        }

        // Every other grouping formats with the stored pattern. This relies on setDateGrouping
        // having stored a pattern first.
        String result = parsedDate.format(_dateTimeAxisLabelFormat);

        return result;
    }

    /**
     * Acts only when the first formatting spec is SECONDS; a non-null but empty spec list throws
     * here. The interval is set in hours when the range holds more hours than labels fit,
     * otherwise in minutes when the minutes exceed the labels. Example: plot height 300 and
     * densify(30) = 30 allow 10 labels. A 24 h range (86400 s) gives 24 / 10 = 2 hours, so the
     * interval is 7200 s.
     */
    protected void numericAxisRangeChangedHandler(Object axis, double rangeBegin,
                                                  double rangeEnd)
    {
        if (getFormattingSpecs() != null && ((CPFormattingSpecs)getFormattingSpecs().get(0)).getValueFormatType() == FormatSettingsNumberType.SECONDS)
        {
            double range = rangeEnd - rangeBegin; // in seconds
            CPRect plotArea = this.getPlotAreaBounds();

            long minutes = (long)Math.floor(range / 60);
            long hours = (long)Math.floor(range / 3600);
            int tickRate = 30;
            // Uses the plot extent along the numeric axis (width for bar charts, height otherwise)
            // divided by one 30-unit tick. The floor of 1 keeps the divisions below from dividing
            // by zero on a tiny plot area.
            long estimatedMaxLabelsInAxis = Math.max(1L, (long)Math.floor(
                    (this.getIsBarChart() ? plotArea.width : plotArea.height)
                            / ((double)NativeUIUtility.utility().densify(tickRate))));

            if (hours > estimatedMaxLabelsInAxis) // use interval of hours only
            {
                // Integer division rounds down, and hours > labels guarantees the result is at
                // least 1.
                long intervalHours = (hours / estimatedMaxLabelsInAxis);
                if (intervalHours >= 1) intervalHours = (long)Math.floor((intervalHours * 1.0));
                else intervalHours = 1;
                this.setNumericAxisInterval(intervalHours * 3600);
            }
            else if (minutes > estimatedMaxLabelsInAxis) // use interval of minutes only
            {
                // Snaps to 15, 30, 60 or a whole number of hours. Example: a 10 h range with 10
                // labels has hours 10, which is not above 10, and minutes 600, giving 60 per label
                // and an interval of 3600 s. A raw 95 becomes 60, 20 becomes 30, and 7 becomes 15.
                long intervalMinutes = (minutes / estimatedMaxLabelsInAxis);
                if (intervalMinutes >= 60) intervalMinutes = (long)Math.floor(intervalMinutes / 60.0) * 60;
                else if (intervalMinutes < 30 && intervalMinutes >= 15) intervalMinutes = 30;
                else if (intervalMinutes >= 30) intervalMinutes = 60;
                else intervalMinutes = 15;
                this.setNumericAxisInterval(intervalMinutes * 60);
            }
            else
            {
                // Reached when the minute count does not exceed the label estimate. Example: a 300
                // s range is 5 minutes, which with 10 labels lands here and stores NaN.
                double reset = Double.NaN;
                this.setNumericAxisInterval(reset);
            }
        }
    }

    @Override
    protected int getChartLeftInsetPadding()
    {
        // Adds no extra left inset for axis charts, unlike what the base may return.
        return 0;
    }

    protected void chartWindowRectChanged(CPRect oldRect,
                                          CPRect newRect)
    {
        // Cancel the zoom operation if the category labels are rendered one by one,
        // the items are wide enough and the window shrinks.

        double newSize = newRect.width;
        // Width is compared by default; bar charts switch to height below, because their
        // categories run vertically.
        double oldSize = oldRect.width;

        double interval = this.getCategoryAxisInterval(_categoryAxisRef);

        // Get the approximate chart item width:

        double startCategoryValue = this.getCategoryScaledValue(1);
        double endCategoryValue = this.getCategoryScaledValue(0);

        // The distance between scaled category positions 1 and 0 is one category slot, shared
        // among the series. Example: 120 units with 2 series gives 60 per item.
        double approxItemWidth = Math.abs(startCategoryValue - endCategoryValue) / (double)getSeriesList().size();

        if (getIsBarChart())
        {
            newSize = newRect.height;
            oldSize = oldRect.height;
        }

        // Only when every label is drawn (interval 1), items are wider than densify(50) and the
        // window shrank is the old rect restored. Example: 60 > 50 at density 1 cancels the
        // zoom-in. This class's getCategoryAxisInterval returns 0, so the condition never holds
        // unless that method is overridden.
        if (interval == 1.0
                && approxItemWidth > NativeUIUtility.utility().densify(50)
                && newSize < oldSize)
        {
            this.setChartWindowRect(oldRect);
        }
    }

    /**
     * Rebuilds the whole chart: it stores the type, clears old series and axes, creates and styles
     * axes, builds one series per y array, adds callouts when supported, then refreshes the
     * legend, margins, zoom and size. xSeriesLabels must be non-null. For time-series charts,
     * xSeriesData must have at least as many entries as the longest series or label list.
     */
    public void addSeries(ArrayList ySeriesDataList, double[] xSeriesData,
                          String[] xSeriesLabels, ArrayList colors,
                          VisualizationType visualizationType,
                          ArrayList seriesTitles, boolean xLabelsAreDates,
                          boolean isAnimated)
    {
        int seriesCount = ySeriesDataList.size();
        _chartType = visualizationType;
        _useDateAxis = xLabelsAreDates;

        // One series with fewer than 3 values turns the date axis off for all of them. Example:
        // lengths 5 and 2 give false.
        for (int i = 0; i < ySeriesDataList.size(); i++)
        {
            double[] singleSeriesData = (double[])ySeriesDataList.get(i);
            if (singleSeriesData.length < 3)
            {
                _useDateAxis = false;
                break;
            }
        }

        // clean up the previous series and axes
        getSeriesList().clear();
        // Native axes, series and selection are cleared after the local series list, so nothing
        // stale is left for index lookups.
        clearAxes();
        clearSeries();
        clearSelectedShape(true);

        // Bar charts are horizontal: the numeric scale runs along x and categories along y.
        if (getIsBarChart())
        {
            _numericAxisRef = _xAxisRef = createNumericXAxis();
            _categoryAxisRef = _yAxisRef = createCategoryYAxis();
        }
        else
        {
            // This class's getIsTimeSeriesChart returns false, so the date-time axis path runs
            // only when that method is overridden.
            if (getIsTimeSeriesChart())
            {
                _categoryAxisRef = _xAxisRef = createCategoryDateTimeXAxis();
                setDateLabelFormatter(_categoryAxisRef);
            }
            else
            {
                _categoryAxisRef = _xAxisRef = createCategoryXAxis();
            }

            _numericAxisRef = _yAxisRef = createNumericYAxis();
        }

        // Properties are applied through the role aliases, so they reach the right axis in either
        // orientation.
        setCategoryAxisProperties(_categoryAxisRef);
        setNumericAxisProperties(_numericAxisRef);

        // style axis labels
        setAxisLabelColor(_xAxisRef, this.getCurrentTheme().getForegroundColor().getNative());
        setAxisLabelColor(_yAxisRef, this.getCurrentTheme().getForegroundColor().getNative());

        setAxisLabelFont(_xAxisRef, this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFontName());
        setAxisLabelFont(_yAxisRef, this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFontName());

        // Axes are added before any series, so the series created next can reference axes already
        // on the chart.
        addAxis(_xAxisRef);
        addAxis(_yAxisRef);

        ArrayList singleSeriesDataList = new ArrayList();
        ArrayList legendLabels = new ArrayList();
        _categoryLabels.clear();
        // Per-item colors apply only with exactly one series and a non-null colors list. The
        // legend then lists each category label instead of series titles.
        boolean useItemWiseColors = seriesCount == 1 && colors != null;
        this.setUseItemWiseColors(useItemWiseColors);
        ArrayList itemColors = useItemWiseColors ? colors : null;

        for (int s = 0; s < seriesCount; s++)
        {
            double[] data = (double[])ySeriesDataList.get(s);
            Object series = createSeriesForType(visualizationType);

            setSeriesTransition(series, this.getCurrentTheme().getVisualizeAnimationDuration(), isAnimated);

            String seriesTitle = null;
            if (seriesTitles != null)
            {
                seriesTitle = (String)seriesTitles.get(s);
                setSeriesTitle(series, seriesTitle);
            }

            setSeriesXAxis(series, _xAxisRef);
            setSeriesYAxis(series, _yAxisRef);

            // setColors runs once per series and rebuilds the brushes each time. In per-item mode
            // it applies the supplied list; otherwise it re-applies the current chart colors.
            if (this.getUseItemWiseColors())
            {
                this.setColors(itemColors);
                setSeriesUseItemWiseColors(series, true);
            }
            else
            {
                // One legend entry per series. The entry is null when seriesTitles is null.
                legendLabels.add(seriesTitle);
                this.setColors(this.getChartColors());
            }
            // to support jagged arrays, take the max of the datalength vs. the xseriesdata length so we are able to use the bigger dimension regardless
            int maxAxisLength = Math.max(data.length, xSeriesLabels.length);
            addSeries(series);
            getSeriesList().add(series);

            singleSeriesDataList = new ArrayList();
            String label;
            double yValue;
            Object chartData;

            // Shorter arrays are padded: a missing label becomes "" and a missing value becomes 0.
            // Example: 3 values and 5 labels add two points with value 0.
            for (int i = 0; i < maxAxisLength; i++)
            {
	            if (i < xSeriesLabels.length)
	            {
	                label = xSeriesLabels[i];
	            }
	            else 
	            {
	            	label = "";
	            }
	            
	            if (i < data.length)
	            {
	                yValue = data[i];
	            }
	            else 
	            {
	            	yValue = 0;
            	}
            	
                // Labels are appended for every series, so repeated labels accumulate across
                // series.
                _categoryLabels.add(label);

                if (getIsTimeSeriesChart())
                {
                    double rawValue = xSeriesData[i];                    
                    Calendar dateTime = NativeDateUtility.convertTimeInSecondsToUTCDate((long)rawValue);
                    chartData = new CPCategoryChartInfo(label, dateTime, yValue);
                }
                else
                {
                    chartData = new CPCategoryChartInfo(label, yValue);
                }
                
            	((CPCategoryChartInfo)chartData).setIndex(i);
            	((CPCategoryChartInfo)chartData).setSeriesIndex(s);
                // Each item records its point index and series index.
                // resolveCalloutColorForDataItem later uses these to pick a color.
                singleSeriesDataList.add(chartData);
                
                if (this.getUseItemWiseColors())
                {
                    legendLabels.add(label);
                }
            }

            String labelName = this.getIsTimeSeriesChart() ? "Date" : "Label";
            // The category axis receives each series' item list in turn. Its label member is
            // "Date" for time series and "Label" otherwise; values bind to "Value".
            setAxisData(_categoryAxisRef, singleSeriesDataList, labelName);
            setSeriesData(series, singleSeriesDataList, "Value");
        }

        // Callouts for column and bar chart
        if (this.getSupportsCallouts())
        {
            // The callout layer is added as a series but is not put in getSeriesList, so the
            // index-based lookups in tooltip and selection code ignore it.
            _callout = createCalloutLayer();
            this.setIsAutoCalloutBehaviorEnabled(true);
            this.setIsCustomCalloutRenderStyleEnabled(true);
            this.setCalloutPositionPadding(0d);
            this.setCalloutLabelMemberPath("Value");

            setCalloutProperties(_callout);

            setCalloutLabelFont(_callout, this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFontName());
            // The background and leader line are transparent, so only the callout label text is
            // visible.
            setCalloutBackgroundColor(_callout, ColorUtility.convertToNative(ColorUtility.getTransparentColor()));
            setCalloutLeaderLineColor(_callout, ColorUtility.convertToNative(ColorUtility.getTransparentColor()));

            addSeries(_callout);
        }

        String[] legendLabelArray = new String[legendLabels.size()];
        for (int i = 0; i < legendLabels.size(); i++)
        {
        	legendLabelArray[i] = (String)legendLabels.get(i);
        }
        // Legend entries carry labels and colors only; the value array is empty.
        this.getLegendView().setLegendData(new double[0], legendLabelArray, this.getChartColors());
        
        this.recalculateChartMargins();
        // Re-applies the zoom flags for the new chart type. isMaximizedChanged reads _chartType,
        // which is set only at the start of this method.
        this.isMaximizedChanged();
        this.triggerSizeChanged();
    }

    // Resolves the callout color of a data item; the custom style uses the item's chart color
    protected int resolveCalloutColorForDataItem(Object dataItem, boolean isCustomStyle)
    {
    	// Custom style picks the color by point index in per-item mode and by series index
    	// otherwise, passing it through resolveColorIndex first. Example: single-series per-item
    	// point 3 uses resolveColorIndex(3). The non-custom style uses one theme color for every
    	// item.
    	int result = 0;
        if (isCustomStyle)
        {
        	CPCategoryChartInfo info = (CPCategoryChartInfo)dataItem;
            int index = getUseItemWiseColors() ? info.getIndex() : info.getSeriesIndex();

            ArrayList colors = this.getChartColors();
            int resolvedIndex = resolveColorIndex(index);

            CPThemeColorSet themeColors = (CPThemeColorSet)colors.get(resolvedIndex);
            result = themeColors.getForeground().getNative();
        }
        else
        {
            // render inverse colors
            result = this.getCurrentTheme().getForegroundColorOverMainAtRest().getNative();
        }

        return result;
    }

    /**
     * Returns 0 here, so chartWindowRectChanged never cancels a zoom and label sampling uses every
     * label unless overridden.
     */
    protected double getCategoryAxisInterval(Object axis)
    {
        return 0d;
    }

	/**
	 * Estimates the space left beside the category axis as span - span * extent - densify(35).
	 * Example: height 400, extent 0.4 and density 1 give 400 - 160 - 35 = 205. Labels are hidden
	 * outright when that space is below one line of text. Otherwise the widest drawn label is
	 * compared against the category slot width.
	 */
	private void determineCategoryLabelsVisibility()
    {
        boolean _hideOldValue = this._hideCategoryLabels;
        _hideCategoryLabels = false;

        CPRect bounds = this.getChartBounds();
        float macroPadding = NativeUIUtility.utility().densify(35);

        double itemsSpan = getIsBarChart() ? bounds.width : bounds.height;
        float overridenChartHeight = getIsBarChart() ? bounds.width : bounds.height;

        double freeSpace = itemsSpan - (overridenChartHeight * _categoryAxisMaxExtentPercent)
                - macroPadding;

        // For category axis, we must calculate the size of the vertical axis itself
        
        CPLabel measureLabel = new CPLabel(getContextId());
        measureLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        // "bq" has both an ascender and a descender, so its height stands for a full line of label
        // text.
        measureLabel.setText("bq");
        measureLabel.calculateSizeToFit();

        // first case, even the standard labels cannot fit
        if (freeSpace < measureLabel.getCalculatedHeight())
        {
            // Hide no matter what
            _hideCategoryLabels = true;
        }

        if (this._categoryAxisRef != null && !_hideCategoryLabels)
        {
            int interval = (int)this.getCategoryAxisInterval(_categoryAxisRef);

            ArrayList categoryLabels = new ArrayList();
            // With interval n > 1 only every nth label is measured, matching the labels the axis
            // draws. Example: interval 3 measures indices 0, 3, 6 and so on.
            if (interval > 1)
            {
                for (int i = 0; i < _categoryLabels.size(); i = i + interval)
                {
                    categoryLabels.add(_categoryLabels.get(i));
                }
            }
            else
            {
                categoryLabels = _categoryLabels;
            }

            int maxLabelWidth = 0;
            for (int i = 0; i < categoryLabels.size(); i++)
            {
                String catLabel = (String)categoryLabels.get(i);
                measureLabel.setText(catLabel);
                measureLabel.calculateSizeToFit();

                maxLabelWidth = Math.max(maxLabelWidth, measureLabel.getCalculatedWidth());
            }

            // Width of 0.8 of one category slot, from scaled positions 0.8 and 0. This class's
            // getCategoryScaledValue returns 0, so here this is 0.
            double maxAvailableWidth = this.getCategoryScaledValue(0.8)
                    - this.getCategoryScaledValue(0.0);

            // Labels are hidden only when the widest label exceeds the slot width, is also wider
            // than freeSpace, and freeSpace is below densify(30). Any one of the last two failing
            // keeps the labels.
            if (
                    maxLabelWidth > maxAvailableWidth
                    // There is enough space between the axis and the plot area for 2 char labels
                    && !(maxLabelWidth <= freeSpace || freeSpace >= NativeUIUtility
                            .utility().densify(30)))
            {
                // Hide labels only if they cannot fit within
                // 1. The category item width
                // 2. Vertical distance between the Numeric axis labels and the start of the plot area
                _hideCategoryLabels = true;
            }
        }

        // The native axis is touched only when the decision changed and an axis exists, which
        // avoids a redundant call on every resize.
        if (_hideOldValue != _hideCategoryLabels && this._categoryAxisRef != null)
        {
            setAxisLabelVisibility(this._categoryAxisRef, !this._hideCategoryLabels);
        }
    }

    /**
     * This and the methods below through setAxisLabelFormatSpecifiers return 0, false or nothing
     * here. Tooltip positions, label width checks and the time-series path all depend on them
     * being overridden.
     */
    protected double getCategoryScaledValue(double value)
    {
        return 0d;
    }

    protected boolean getIsTimeSeriesChart()
    {
        return false;
    }

    protected double getNumericScaledValue(double value)
    {
        return 0d;
    }

    protected void setCategoryAxisInterval(Object axis, double interval)
    {

    }

    protected void setDateLabelFormatter(Object dateTimeAxis)
    {

    }

    protected void setAxisLabelFormatIndex(Object axis, int formatIndex)
    {

    }

    protected void setAxisLabelFormatSpecifiers(Object axis,
            ArrayList formatSpecifiers)
    {

    }

    /**
     * The item is selected only when both indices are in range, using the series list built by
     * addSeries. The outline brush comes from the selection color for the shape index.
     */
    @Override
    public void setSelectedShapeAtIndex(int shapeIndex, int seriesIndex)
    {
        super.setSelectedShapeAtIndex(shapeIndex, seriesIndex);

        // Select the shape together with its data item
        if (seriesIndex < this.getSeriesList().size())
        {
            Object series = this.getSeriesList().get(seriesIndex);
            ArrayList seriesData = getSeriesData(series);

            if (seriesData != null && shapeIndex < seriesData.size())
            {
                Object brush  = this.getNativeBrushWithSelectionColor(shapeIndex);
                setSelectedShapeOutlineBrush(brush);

                CPCategoryChartInfo shapeData = (CPCategoryChartInfo)seriesData.get(shapeIndex);

                setSelectedShape(shapeIndex, seriesIndex, shapeData);
            }
        }
    }

    @Override
    protected CPPoint getTooltipLocation(int x, int y, Object dataItem, int dataItemIndex, double value)
    {
        // For column and bar charts, the tooltip value becomes the largest non-NaN value at this
        // index across all series. Example: values 4, NaN and 7 with value 5 give 7. Each series
        // must therefore have an item at dataItemIndex.
        double tooltipOffset = NativeUIUtility.utility().densify(10);
        double categoryOffset;

        if (this.getIsColumnOrBarChart())
        {
            // anchor the tooltip at the highest value of the category
            for (int s = 0; s < this.getSeriesList().size(); s++)
            {
                CPCategoryChartInfo info = (CPCategoryChartInfo)getSeriesData(this.getSeriesList().get(s)).get(dataItemIndex);
                if (!Double.isNaN(info.getValue()))
                {
                    value = Math.max(value, info.getValue());
                }
            }
            // columns and bars are centered within the category
            categoryOffset = 0.5;
        }
        else
        {
            categoryOffset = 0.0;
        }

        double locationX;
        double locationY;

        // Time-series charts use the touch point directly. Other charts compute the position from
        // the scaled category and value, plus the chart origin.
        if (getIsTimeSeriesChart())
        {
            locationX = x;
            locationY = y;
        }
        else
        {
            double categoryScaledValue = this.getCategoryScaledValue(dataItemIndex + categoryOffset);
            double numericScaledValue = this.getNumericScaledValue(value);
            CPRect bounds = this.getChartBounds();

            if (getIsBarChart())
            {
                // Bar tooltips sit tooltipOffset to the right of the bar end and are shifted by
                // the plot area offset. Other charts place it tooltipOffset above the value.
                locationX = numericScaledValue + tooltipOffset + this.getPlotAreaLeftOffset() + bounds.x;
                locationY = categoryScaledValue + bounds.y;
            }
            else
            {
                locationX = categoryScaledValue + bounds.x;
                locationY = numericScaledValue + bounds.y - tooltipOffset;
            }
        }

        return new CPPoint((float)locationX, (float)locationY);
    }

    @Override
    protected CPPopupPosition getTooltipPopupPosition()
    {
        // RIGHT for bar charts matches the tooltip anchor placed to the right of the bar end in
        // getTooltipLocation.
        if (getIsBarChart())
        {
            return CPPopupPosition.RIGHT;
        }

        return CPPopupPosition.ABOVE;
    }

    @Override
    protected int resolveDataItemIndexFromSeriesAndPosition(int indexPath,
            CPPoint locationInSeries, Object dataItem)
    {
        // for date chart we need to override and use the info:
        if (getIsTimeSeriesChart())
        {
            // Looks the item up by equals within the series at indexPath. It returns -1 when the
            // item is absent.
            ArrayList seriesData = getSeriesData(getSeriesList().get(indexPath));
            return seriesData.indexOf(dataItem);
        }
        else
        {
            return super.resolveDataItemIndexFromSeriesAndPosition(indexPath, locationInSeries, dataItem);
        }
    }

    @Override
    protected ArrayList getDataItemsFromShapeData(Object shapeData,
            int markerIndex, int seriesIndex)
    {
        ArrayList result = new ArrayList();

        // With several series, shapeData is ignored and one item per series is taken at
        // markerIndex. Every series must therefore have that index.
        if (this.getSeriesList().size() == 1)
        {
            // single series: use the shape data itself
            result.add(shapeData);
        }
        else
        {
            // multiple series: collect the item at the same index from each series
            for (int i = 0; i < this.getSeriesList().size(); i++)
            {
                ArrayList seriesData = this.getSeriesData(this.getSeriesList().get(i));

                result.add(seriesData.get(markerIndex));
            }
        }

        return result;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Category label visibility is re-evaluated on every resize, after the base handling has
        // run.
        this.determineCategoryLabelsVisibility();
    }

	/**
	 * This and the remaining hooks are empty or return null. With these bodies every axis, series
	 * and callout reference that addSeries stores is null.
	 */
	protected void recalculateChartMargins()
	{		
	}

	protected void setAxisLabelVisibility(Object axisRef, boolean visible)
	{
	}

	protected void setAxisLabelFont(Object xAxis, float fontSize, String fontName) 
	{
	}

	protected void setAxisLabelColor(Object xAxis, int colorValue) {
	}

	protected void setAxisLabelPadding(Object axis, int leftPadding, int topPadding, int rightPadding, int bottomPadding) 
	{
	}

	protected void setChartWindowRect(CPRect newRect) 
	{
	}

	protected void setAxisMaxExtentPercentage(Object axis, double categoryAxisMaxExtentPercent) 
	{
	}

	protected void addAxis(Object axis) 
	{
	}

	protected Object createCategoryDateTimeXAxis() 
	{
		return null;
	}

	protected Object createNumericYAxis() 
	{
		return null;
	}

	protected Object createCategoryYAxis() 
	{
		return null;
	}

	protected Object createNumericXAxis() 
	{
		return null;
	}

	protected Object createCategoryXAxis() 
	{
		return null;
	}

	protected void setAxisLineColor(Object axis, int axisLineColor) 
	{
	}

	protected void setSeriesUseItemWiseColors(Object series,
			boolean isUseItemWiseColors)
	{
	}

	protected void setSeriesYAxis(Object series, Object yAxis)
	{
	}

	protected void setSeriesXAxis(Object series, Object xAxis)
	{
	}

	protected void setSeriesTitle(Object series, String seriesTitle)
	{
	}

	protected void clearAxes() 
	{
	}

	protected void clearSeries()
	{
	}

	protected void setSeriesTransition(Object series, double seriesTransition, boolean isAnimated)
	{
	}

	protected Object createSeriesForType(VisualizationType visualizationType)
	{
		return null;
	}

	protected void setAxisData(Object axis, ArrayList singleSeriesDataList,	String string)
	{
	}

	protected void setSeriesData(Object series, ArrayList singleSeriesDataList,	String string)
	{
	}

	protected Object createCalloutLayer() 
	{
		return null;
	}

	protected void setCalloutProperties(Object callout)
	{
	}

	protected void setCalloutLabelFont(Object callout, float fontSizeSecondary, String fontFamilyName)
	{
	}

	protected void setCalloutBackgroundColor(Object callout, int nativeTransparentColor)
	{
	}

	protected void setCalloutLeaderLineColor(Object callout, int nativeTransparentColor) 
	{
	}

	protected void addSeries(Object series)
	{
	}
}
