package com.lorvotor.mobile.controls;

/**
 * Abstract base that holds the handler slots and raise methods for a chart's annotation, series,
 * plot area and callout events, plus the data tooltip styling properties. Each event has exactly
 * one handler slot, so assigning a handler replaces the previous one rather than adding to it.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
    public UserAnnotationInformationRequestedEventHandler getUserAnnotationInformationRequested()
    {
        return this.userAnnotationInformationRequested;
    }

    /**
     * The field is public, so code can assign it directly without going through the setter.
     * Neither path raises a property notification for handler changes, because onPropertyUpdated
     * is used only for the styling properties.
     */
    public UserAnnotationInformationRequestedEventHandler userAnnotationInformationRequested = null;

    public void setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler value)
    {
        this.userAnnotationInformationRequested = value;
    }

    public UserAnnotationToolTipContentUpdatingEventHandler getUserAnnotationToolTipContentUpdating()
    {
        return this.userAnnotationToolTipContentUpdating;
    }

    public UserAnnotationToolTipContentUpdatingEventHandler userAnnotationToolTipContentUpdating = null;

    public void setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler value)
    {
        this.userAnnotationToolTipContentUpdating = value;
    }

    public ChartSeriesEventHandler getSeriesAdded()
    {
        return this.seriesAdded;
    }

    public ChartSeriesEventHandler seriesAdded = null;

    public void setSeriesAdded(ChartSeriesEventHandler value)
    {
        this.seriesAdded = value;
    }

    public ChartSeriesEventHandler getSeriesRemoved()
    {
        return this.seriesRemoved;
    }

    public ChartSeriesEventHandler seriesRemoved = null;

    public void setSeriesRemoved(ChartSeriesEventHandler value)
    {
        this.seriesRemoved = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerEnter()
    {
        return this.seriesPointerEnter;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerEnter = null;

    public void setSeriesPointerEnter(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerEnter = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerLeave()
    {
        return this.seriesPointerLeave;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerLeave = null;

    public void setSeriesPointerLeave(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerLeave = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerMove()
    {
        return this.seriesPointerMove;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerMove = null;

    public void setSeriesPointerMove(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerMove = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerDown()
    {
        return this.seriesPointerDown;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerDown = null;

    public void setSeriesPointerDown(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerDown = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesPointerUp()
    {
        return this.seriesPointerUp;
    }

    public DomainChartSeriesPointerEventHandler seriesPointerUp = null;

    public void setSeriesPointerUp(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesPointerUp = value;
    }

    public DomainChartSeriesPointerEventHandler getSeriesClick()
    {
        return this.seriesClick;
    }

    public DomainChartSeriesPointerEventHandler seriesClick = null;

    public void setSeriesClick(DomainChartSeriesPointerEventHandler value)
    {
        this.seriesClick = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerEnter()
    {
        return this.plotAreaPointerEnter;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerEnter = null;

    public void setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerEnter = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerLeave()
    {
        return this.plotAreaPointerLeave;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerLeave = null;

    public void setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerLeave = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerMove()
    {
        return this.plotAreaPointerMove;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerMove = null;

    public void setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerMove = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerDown()
    {
        return this.plotAreaPointerDown;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerDown = null;

    public void setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerDown = value;
    }

    public DomainChartPlotAreaPointerEventHandler getPlotAreaPointerUp()
    {
        return this.plotAreaPointerUp;
    }

    public DomainChartPlotAreaPointerEventHandler plotAreaPointerUp = null;

    public void setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler value)
    {
        this.plotAreaPointerUp = value;
    }

    public CalloutStyleUpdatingEventHandler getCalloutStyleUpdating()
    {
        return this.calloutStyleUpdating;
    }

    public CalloutStyleUpdatingEventHandler calloutStyleUpdating = null;

    public void setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler value)
    {
        this.calloutStyleUpdating = value;
    }

    public CalloutRenderStyleUpdatingEventHandler getCalloutRenderStyleUpdating()
    {
        return this.calloutRenderStyleUpdating;
    }

    public CalloutRenderStyleUpdatingEventHandler calloutRenderStyleUpdating = null;

    public void setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler value)
    {
        this.calloutRenderStyleUpdating = value;
    }

    public String getDataToolTipSummaryLabelText()
    {
        return this._dataToolTipSummaryLabelText;
    }

    /**
     * The new value is stored before the comparison, so the field always ends up equal to the
     * argument. The update notification fires only when StringHelper.areNotEqual reports a change.
     * The return value is the argument, not the previous value.
     */
    public String setDataToolTipSummaryLabelText(String value)
    {
        String oldValue = this._dataToolTipSummaryLabelText;
        this._dataToolTipSummaryLabelText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelText", oldValue, this._dataToolTipSummaryLabelText);
        }

        return value;
    }

    /**
     * The default is null. Because the field initializer runs without calling the setter, no
     * "DataToolTipSummaryLabelText" update is raised at construction.
     */
    private String _dataToolTipSummaryLabelText = null;

    public Brush getDataToolTipSummaryLabelTextColor()
    {
        return this._dataToolTipSummaryLabelTextColor;
    }

    /**
     * Unlike the String setters, this one uses !=, which compares references. Passing a different
     * but equivalent Brush instance still raises "DataToolTipSummaryLabelTextColor". Passing the
     * same instance again raises nothing.
     */
    public Brush setDataToolTipSummaryLabelTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipSummaryLabelTextColor;
        this._dataToolTipSummaryLabelTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelTextColor", oldValue, this._dataToolTipSummaryLabelTextColor);
        }

        return value;
    }

    private Brush _dataToolTipSummaryLabelTextColor = null;

    public FontInfo getDataToolTipSummaryLabelTextStyle()
    {
        return this._dataToolTipSummaryLabelTextStyle;
    }

    public FontInfo setDataToolTipSummaryLabelTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipSummaryLabelTextStyle;
        this._dataToolTipSummaryLabelTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryLabelTextStyle", oldValue, this._dataToolTipSummaryLabelTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipSummaryLabelTextStyle = null;

    public String getDataToolTipSummaryUnitsText()
    {
        return this._dataToolTipSummaryUnitsText;
    }

    public String setDataToolTipSummaryUnitsText(String value)
    {
        String oldValue = this._dataToolTipSummaryUnitsText;
        this._dataToolTipSummaryUnitsText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsText", oldValue, this._dataToolTipSummaryUnitsText);
        }

        return value;
    }

    private String _dataToolTipSummaryUnitsText = null;

    public Brush getDataToolTipSummaryUnitsTextColor()
    {
        return this._dataToolTipSummaryUnitsTextColor;
    }

    public Brush setDataToolTipSummaryUnitsTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipSummaryUnitsTextColor;
        this._dataToolTipSummaryUnitsTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsTextColor", oldValue, this._dataToolTipSummaryUnitsTextColor);
        }

        return value;
    }

    private Brush _dataToolTipSummaryUnitsTextColor = null;

    public FontInfo getDataToolTipSummaryUnitsTextStyle()
    {
        return this._dataToolTipSummaryUnitsTextStyle;
    }

    public FontInfo setDataToolTipSummaryUnitsTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipSummaryUnitsTextStyle;
        this._dataToolTipSummaryUnitsTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipSummaryUnitsTextStyle", oldValue, this._dataToolTipSummaryUnitsTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipSummaryUnitsTextStyle = null;

    public Thickness getDataToolTipBadgeMargin()
    {
        return this._dataToolTipBadgeMargin;
    }

    /**
     * Reference comparison applies here too. Assigning a new Thickness with the same four values
     * still raises an update, so callers that want to avoid redundant notifications must reuse the
     * stored instance.
     */
    public Thickness setDataToolTipBadgeMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipBadgeMargin;
        this._dataToolTipBadgeMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipBadgeMargin", oldValue, this._dataToolTipBadgeMargin);
        }

        return value;
    }

    /**
     * Each chart instance builds its own default Thickness through DeviceUtils.toPixelUnits. The
     * first setter call therefore always sees a non-null oldValue, even when the caller passes an
     * equal margin.
     */
    private Thickness _dataToolTipBadgeMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public LegendItemBadgeShape getDataToolTipBadgeShape()
    {
        return this._dataToolTipBadgeShape;
    }

    public LegendItemBadgeShape setDataToolTipBadgeShape(LegendItemBadgeShape value)
    {
        LegendItemBadgeShape oldValue = this._dataToolTipBadgeShape;
        this._dataToolTipBadgeShape = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipBadgeShape", oldValue, this._dataToolTipBadgeShape);
        }

        return value;
    }

    /**
     * The setter compares enum constants with !=, which is exact for enums. Setting AUTOMATIC
     * while it is still the default raises no update.
     */
    private LegendItemBadgeShape _dataToolTipBadgeShape = LegendItemBadgeShape.AUTOMATIC;

    public DataLegendUnitsMode getDataToolTipUnitsDisplayMode()
    {
        return this._dataToolTipUnitsDisplayMode;
    }

    public DataLegendUnitsMode setDataToolTipUnitsDisplayMode(DataLegendUnitsMode value)
    {
        DataLegendUnitsMode oldValue = this._dataToolTipUnitsDisplayMode;
        this._dataToolTipUnitsDisplayMode = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsDisplayMode", oldValue, this._dataToolTipUnitsDisplayMode);
        }

        return value;
    }

    private DataLegendUnitsMode _dataToolTipUnitsDisplayMode = DataLegendUnitsMode.AUTO;

    public String getDataToolTipUnitsText()
    {
        return this._dataToolTipUnitsText;
    }

    public String setDataToolTipUnitsText(String value)
    {
        String oldValue = this._dataToolTipUnitsText;
        this._dataToolTipUnitsText = value;
        if (StringHelper.areNotEqual(oldValue, value))
        {
            this.onPropertyUpdated("DataToolTipUnitsText", oldValue, this._dataToolTipUnitsText);
        }

        return value;
    }

    private String _dataToolTipUnitsText = null;

    public Brush getDataToolTipUnitsTextColor()
    {
        return this._dataToolTipUnitsTextColor;
    }

    public Brush setDataToolTipUnitsTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipUnitsTextColor;
        this._dataToolTipUnitsTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextColor", oldValue, this._dataToolTipUnitsTextColor);
        }

        return value;
    }

    private Brush _dataToolTipUnitsTextColor = null;

    public Thickness getDataToolTipUnitsTextMargin()
    {
        return this._dataToolTipUnitsTextMargin;
    }

    public Thickness setDataToolTipUnitsTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipUnitsTextMargin;
        this._dataToolTipUnitsTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextMargin", oldValue, this._dataToolTipUnitsTextMargin);
        }

        return value;
    }

    private Thickness _dataToolTipUnitsTextMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public FontInfo getDataToolTipUnitsTextStyle()
    {
        return this._dataToolTipUnitsTextStyle;
    }

    public FontInfo setDataToolTipUnitsTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipUnitsTextStyle;
        this._dataToolTipUnitsTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipUnitsTextStyle", oldValue, this._dataToolTipUnitsTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipUnitsTextStyle = null;

    public Thickness getDataToolTipTitleTextMargin()
    {
        return this._dataToolTipTitleTextMargin;
    }

    public Thickness setDataToolTipTitleTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipTitleTextMargin;
        this._dataToolTipTitleTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextMargin", oldValue, this._dataToolTipTitleTextMargin);
        }

        return value;
    }

    private Thickness _dataToolTipTitleTextMargin = new Thickness(DeviceUtils.toPixelUnits(0.0));

    public Brush getDataToolTipTitleTextColor()
    {
        return this._dataToolTipTitleTextColor;
    }

    public Brush setDataToolTipTitleTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipTitleTextColor;
        this._dataToolTipTitleTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextColor", oldValue, this._dataToolTipTitleTextColor);
        }

        return value;
    }

    private Brush _dataToolTipTitleTextColor = null;

    public FontInfo getDataToolTipTitleTextStyle()
    {
        return this._dataToolTipTitleTextStyle;
    }

    public FontInfo setDataToolTipTitleTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipTitleTextStyle;
        this._dataToolTipTitleTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipTitleTextStyle", oldValue, this._dataToolTipTitleTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipTitleTextStyle = null;

    public DataLegendLabelMode getDataToolTipLabelDisplayMode()
    {
        return this._dataToolTipLabelDisplayMode;
    }

    public DataLegendLabelMode setDataToolTipLabelDisplayMode(DataLegendLabelMode value)
    {
        DataLegendLabelMode oldValue = this._dataToolTipLabelDisplayMode;
        this._dataToolTipLabelDisplayMode = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelDisplayMode", oldValue, this._dataToolTipLabelDisplayMode);
        }

        return value;
    }

    private DataLegendLabelMode _dataToolTipLabelDisplayMode = DataLegendLabelMode.AUTO;

    public Brush getDataToolTipLabelTextColor()
    {
        return this._dataToolTipLabelTextColor;
    }

    public Brush setDataToolTipLabelTextColor(Brush value)
    {
        Brush oldValue = this._dataToolTipLabelTextColor;
        this._dataToolTipLabelTextColor = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextColor", oldValue, this._dataToolTipLabelTextColor);
        }

        return value;
    }

    private Brush _dataToolTipLabelTextColor = null;

    public Thickness getDataToolTipLabelTextMargin()
    {
        return this._dataToolTipLabelTextMargin;
    }

    public Thickness setDataToolTipLabelTextMargin(Thickness value)
    {
        Thickness oldValue = this._dataToolTipLabelTextMargin;
        this._dataToolTipLabelTextMargin = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextMargin", oldValue, this._dataToolTipLabelTextMargin);
        }

        return value;
    }

    /**
     * This is the only tooltip margin default with a non-zero component: 8.0 in the first argument
     * and 0.0 in the other three, each passed through DeviceUtils.toPixelUnits.
     */
    private Thickness _dataToolTipLabelTextMargin = new Thickness(DeviceUtils.toPixelUnits(8.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0), DeviceUtils.toPixelUnits(0.0));

    public FontInfo getDataToolTipLabelTextStyle()
    {
        return this._dataToolTipLabelTextStyle;
    }

    public FontInfo setDataToolTipLabelTextStyle(FontInfo value)
    {
        FontInfo oldValue = this._dataToolTipLabelTextStyle;
        this._dataToolTipLabelTextStyle = value;
        if (oldValue != value)
        {
            this.onPropertyUpdated("DataToolTipLabelTextStyle", oldValue, this._dataToolTipLabelTextStyle);
        }

        return value;
    }

    private FontInfo _dataToolTipLabelTextStyle = null;

    /**
     * The handler runs only when getDataChart() is non-null, even though the arguments do not use
     * it. An annotation request made before a chart exists is silently dropped. A null e is passed
     * straight to the handler.
     */
    public void raiseUserAnnotationInformationRequested(UserAnnotationInformationEventArgs e)
    {
        if (getUserAnnotationInformationRequested() != null && getDataChart() != null)
        {
            getUserAnnotationInformationRequested().invoke(this, e);
        }
    }

    /**
     * Same rule as the information request: the event is skipped when either the handler or
     * getDataChart() is null.
     */
    public void raiseUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventArgs e)
    {
        if (getUserAnnotationToolTipContentUpdating() != null && getDataChart() != null)
        {
            getUserAnnotationToolTipContentUpdating().invoke(this, e);
        }
    }

    /**
     * A null series skips the event, so handlers never receive ChartSeriesEventArgs built around
     * null. Each call builds a new ChartSeriesEventArgs.
     */
    public void raiseSeriesAdded(Series series)
    {
        if (getSeriesAdded() != null && series != null)
        {
            getSeriesAdded().invoke(this, new ChartSeriesEventArgs(series));
        }
    }

    public void raiseSeriesRemoved(Series series)
    {
        if (getSeriesRemoved() != null && series != null)
        {
            getSeriesRemoved().invoke(this, new ChartSeriesEventArgs(series));
        }
    }

    /**
     * Only series is checked. A null item or pt is placed in the arguments as given. Each call
     * builds new DomainChartSeriesPointerEventArgs, so handlers cannot keep state between enter,
     * move and leave calls through the args object.
     */
    public void raiseSeriesPointerEnter(Series series, Object item, Point pt)
    {
        if (getSeriesPointerEnter() != null && series != null)
        {
            getSeriesPointerEnter().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerLeave(Series series, Object item, Point pt)
    {
        if (getSeriesPointerLeave() != null && series != null)
        {
            getSeriesPointerLeave().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerMove(Series series, Object item, Point pt)
    {
        if (getSeriesPointerMove() != null && series != null)
        {
            getSeriesPointerMove().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerDown(Series series, Object item, Point pt)
    {
        if (getSeriesPointerDown() != null && series != null)
        {
            getSeriesPointerDown().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    public void raiseSeriesPointerUp(Series series, Object item, Point pt)
    {
        if (getSeriesPointerUp() != null && series != null)
        {
            getSeriesPointerUp().invoke(this, new DomainChartSeriesPointerEventArgs(series, item, pt));
        }
    }

    /**
     * Unlike the other series pointer methods, this one forwards the caller's args instance
     * instead of building one. The series parameter is used only for the null check and is not
     * checked against the series inside args.
     */
    public void raiseSeriesClick(Series series, DomainChartSeriesPointerEventArgs args)
    {
        if (getSeriesClick() != null && series != null)
        {
            getSeriesClick().invoke(this, args);
        }
    }

    /**
     * getDataChart() is called once for the guard and again for the arguments. The handler
     * receives whatever the second call returns. pt is not checked.
     */
    public void raisePlotAreaPointerEnter(Point pt)
    {
        if (getPlotAreaPointerEnter() != null && getDataChart() != null)
        {
            getPlotAreaPointerEnter().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerLeave(Point pt)
    {
        if (getPlotAreaPointerLeave() != null && getDataChart() != null)
        {
            getPlotAreaPointerLeave().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerMove(Point pt)
    {
        if (getPlotAreaPointerMove() != null && getDataChart() != null)
        {
            getPlotAreaPointerMove().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerDown(Point pt)
    {
        if (getPlotAreaPointerDown() != null && getDataChart() != null)
        {
            getPlotAreaPointerDown().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    public void raisePlotAreaPointerUp(Point pt)
    {
        if (getPlotAreaPointerUp() != null && getDataChart() != null)
        {
            getPlotAreaPointerUp().invoke(this, new DomainChartPlotAreaPointerEventArgs(getDataChart(), pt));
        }
    }

    /**
     * The guard tests item, not e. A null e reaches the handler whenever item is non-null, and
     * item itself is not passed to the handler.
     */
    public void raiseCalloutStyleUpdating(Object item, CalloutStyleUpdatingEventArgs e)
    {
        if (getCalloutStyleUpdating() != null && item != null)
        {
            getCalloutStyleUpdating().invoke(this, e);
        }
    }

    /**
     * Same guard as the style event: the handler is skipped only when it is null or when item is
     * null.
     */
    public void raiseCalloutRenderStyleUpdating(Object item, CalloutRenderStyleUpdatingEventArgs e)
    {
        if (getCalloutRenderStyleUpdating() != null && item != null)
        {
            getCalloutRenderStyleUpdating().invoke(this, e);
        }
    }

}
