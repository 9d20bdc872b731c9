package com.lorvotor.mobile.controls;

abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
    //#region Data Chart

    private boolean isRepopulatingSeries = false;
    private boolean isRepopulatingHighlightedSeries = false;
    private IDataLegend _attachedLegend = null;
    private boolean _isLegendAttached = false;

    //#endregion

    //#region HighlightedDataSource

    private void onHighlightedDataSeriesChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        if (getDataChart() != null)
        {
            if (e.getOldItems() != null)
            {
                NumberUtil.intToString(e.getOldItems().getCount());
            }
            if (e.getNewItems() != null)
            {
                NumberUtil.intToString(e.getNewItems().getCount());
            }

            // Queue a highlighted-data check only when none is marked pending. queueWork may
            // update the flag through param, and it is copied back on line 41, so later change
            // events see the new state.
            if (!isRepopulatingHighlightedSeries)
            {
                // The flag is passed by reference and written back after the work is queued
                ByRefParam<Boolean> param = new ByRefParam<Boolean>(isRepopulatingHighlightedSeries);
                queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoCheckHighlightedData") {
                    @Override
                    public void invoke()
                    {
                        doCheckHighlightedData();
                    }
                }, param);
                isRepopulatingHighlightedSeries = param.value;
            }
        }
    }

    protected void doCheckHighlightedData()
    {
        checkHighlightedData();
    }

    //#endregion

    //#region SkipEmptyRefreshes

    private boolean _skipEmptyRefreshes;
    /**
     * Plain store that returns the new value. Unlike the tooltip setters below, it raises no
     * property update.
     */
    protected boolean setSkipEmptyRefreshes(boolean value)
    {
        return _skipEmptyRefreshes = value;
    }
    protected boolean getSkipEmptyRefreshes()
    {
        return _skipEmptyRefreshes;
    }

    //#endregion

    //#region DoRepopulateSeriesFromDataAdapter

    protected void doRepopulateSeriesFromDataAdapter()
    {
        if (!isRepopulatingSeries && this.getSkipEmptyRefreshes())
        {
            return;
        }

        // The highlighted-data cache must be built and filled before series are repopulated. It is
        // torn down only when it was built here.
        boolean usingHighlightedData = false;
        if (this.highlightedDataMatches())
        {
            buildHighlightedDataCache();
            ensureHighlightedData();
            usingHighlightedData = true;
        }

        repopulateSeriesFromDataAdapter();

        if (usingHighlightedData)
        {
            teardownHighlightedDataCache();
        }
    }

    //#endregion

    //#region Brushes
    protected Brush getBrushByIndex(int index)
    {
        // The index wraps over the collection size. For example, with 3 brushes, index 4 gives
        // brush 1. The same holds for the three lookups below.
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getActualBrushes(), index);
    }

    protected Brush getOutlineByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getActualOutlines(), index);
    }

    protected Brush getMarkerBrushByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getMarkerBrushes(), index);
    }

    protected Brush getMarkerOutlineByIndex(int index)
    {
        return ArrayUtil.getModulus(new TypeInfo(Brush.class), getMarkerOutlines(), index);
    }

    //#endregion 

    //#region PaletteColor

    protected Color getPaletteColor(int index)
    {
        // A null or empty brush collection falls back to the default palette at the same index. So
        // does a null entry inside a non-empty collection.
        if (getActualBrushes() != null && getActualBrushes().getCount() != 0)
        {
            Brush brush = ArrayUtil.getModulus(new TypeInfo(Brush.class), this.getActualBrushes(), index);

            if (brush == null)
            {
                return ArrayUtil.getModulus(new TypeInfo(Color.class), this.getDefaultPaletteColors(), index);
            }
            else
            {
                return ColorUtil.fromBrush(brush);
            }
        }
        else
        {
            return (ArrayUtil.getModulus(new TypeInfo(Color.class), this.getDefaultPaletteColors(), index));
        }
    }

    /**
     * Two-entry palette, in order: the base color lightened by 0.5, then the base color itself.
     */
    protected ObservableCollection__1<Color> getPaletteColors(Color baseColor)
    {
        ObservableCollection__1<Color> defaultPaletteColors = new ObservableCollection__1<Color>(new TypeInfo(Color.class));
        defaultPaletteColors.add(ColorUtil.getLightened(baseColor, 0.5));
        defaultPaletteColors.add(baseColor);
        return defaultPaletteColors;
    }

    protected BrushCollection getPaletteBrushes(Color baseColor)
    {
        return BrushCollectionUtil.from(getPaletteColors(baseColor));
    }

    protected List__1<Color> _defaultPaletteColors;
    /**
     * Built once and cached. Every caller gets the same mutable list, so adding to it changes the
     * palette for all. With 10 entries, index 10 wraps back to the first color.
     */
    protected List__1<Color> getDefaultPaletteColors()
    {
        if (_defaultPaletteColors != null)
        {
            return _defaultPaletteColors;
        }

        _defaultPaletteColors = new List__1<Color>(new TypeInfo(Color.class));
        _defaultPaletteColors.add(ColorUtil.fromString("#8BDC5C")); //Green
        _defaultPaletteColors.add(ColorUtil.fromString("#8961A9")); //Purple		
        _defaultPaletteColors.add(ColorUtil.fromString("#6DB1FF")); //Blue
        _defaultPaletteColors.add(ColorUtil.fromString("#82E9D9")); //Cyan		
        _defaultPaletteColors.add(ColorUtil.fromString("#EA3C63")); //Red
        _defaultPaletteColors.add(ColorUtil.fromString("#735656")); //Brown
        _defaultPaletteColors.add(ColorUtil.fromString("#F8CE4F")); //Yellow
        _defaultPaletteColors.add(ColorUtil.fromString("#A8A8B7")); //Grey
        _defaultPaletteColors.add(ColorUtil.fromString("#E051A9")); //Pink
        _defaultPaletteColors.add(ColorUtil.fromString("#FF903B")); //Orange

        return _defaultPaletteColors;
    }

    //#endregion 

    //#region ExportVisualData

    public ChartVisualData exportVisualData()
    {
        // Returns null while there is no data chart.
        if (getDataChart() == null)
        {
            return null;
        }

        return this.getDataChart().exportVisualData();
    }

    public String exportSerializedVisualData()
    {
        // Scaling happens in this order: by viewport first, then from device pixels, and only then
        // serialization.
        ChartVisualData vd = exportVisualData();

        vd.scaleByViewport();
        vd.scaleFromDevicePixels(new VisualDataPixelScalingOptions());

        return vd.serialize();
    }

    public DomainChartTestingInfo exportDomainChartTestingInfo()
    {
        DomainChartTestingInfo dst = new DomainChartTestingInfo();
        dst.setMainDataChart(this.getDataChart());
        return dst;
    }


    /**
     * Each named marker maps to the matching marker type, except SMART, which maps to UNSET. Any
     * other value, including null, gives AUTOMATIC.
     */
    public MarkerType getMarkerType(DataSeriesMarker dataSeriesMarker)
    {
        if (dataSeriesMarker == DataSeriesMarker.CIRCLE)
        {
            return MarkerType.CIRCLE;
        }
        if (dataSeriesMarker == DataSeriesMarker.HIDDEN)
        {
            return MarkerType.HIDDEN;
        }
        if (dataSeriesMarker == DataSeriesMarker.DIAMOND)
        {
            return MarkerType.DIAMOND;
        }
        if (dataSeriesMarker == DataSeriesMarker.HEXAGON)
        {
            return MarkerType.HEXAGON;
        }
        if (dataSeriesMarker == DataSeriesMarker.HEXAGRAM)
        {
            return MarkerType.HEXAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.NONE)
        {
            return MarkerType.NONE;
        }
        if (dataSeriesMarker == DataSeriesMarker.PENTAGON)
        {
            return MarkerType.PENTAGON;
        }
        if (dataSeriesMarker == DataSeriesMarker.PENTAGRAM)
        {
            return MarkerType.PENTAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.PYRAMID)
        {
            return MarkerType.PYRAMID;
        }
        if (dataSeriesMarker == DataSeriesMarker.SQUARE)
        {
            return MarkerType.SQUARE;
        }
        if (dataSeriesMarker == DataSeriesMarker.TETRAGRAM)
        {
            return MarkerType.TETRAGRAM;
        }
        if (dataSeriesMarker == DataSeriesMarker.TRIANGLE)
        {
            return MarkerType.TRIANGLE;
        }
        if (dataSeriesMarker == DataSeriesMarker.SMART)
        {
            return MarkerType.UNSET;
        }

        return MarkerType.AUTOMATIC;
    }

    //#endregion

    //#region Data Legend

    @Override 
    public void attachDataLegend(IDataLegend dataLegend)
    {
        this.attachDataLegendOverride(dataLegend);
    }

    /**
     * The legend is always remembered, even with no data chart yet. It is forwarded to the chart
     * only on the first attach. A second legend attached before a detach is stored but never
     * reaches the chart.
     */
    protected void attachDataLegendOverride(IDataLegend dataLegend)
    {
        _attachedLegend = dataLegend;

        if (this.getDataChart() != null && !_isLegendAttached)
        {
            // Attach the legend only once then the _isLegendAttached flag will prevent another attach from happening
            _isLegendAttached = true;
            this.getDataChart().attachDataLegend(dataLegend);
        }
    }

    @Override 
    public void detachDataLegend(IDataLegend dataLegend)
    {
        this.detachDataLegendOverride(dataLegend);
    }

    /**
     * The attached flag is cleared only when a data chart exists. The stored legend is cleared
     * either way, and it is not compared with the one passed in.
     */
    protected void detachDataLegendOverride(IDataLegend dataLegend)
    {
        if (this.getDataChart() != null)
        {
            _isLegendAttached = false;
            this.getDataChart().detachDataLegend(dataLegend);
        }

        _attachedLegend = null;
    }

    @Override 
    public IDataLegendSeries[] getDataLegendSeries()
    {
        return this.getDataLegendSeriesOverride();
    }

    /**
     * Returns an empty array rather than null when there is no data chart.
     */
    protected IDataLegendSeries[] getDataLegendSeriesOverride()
    {
        if (this.getDataChart() != null)
        {
            return this.getDataChart().getDataLegendSeries();
        }

        return new IDataLegendSeries[0];
    }
    // #endregion 

    //#region Zoom

    @Override 
    public void zoomIn(double percentageChange)
    {
        // Zoom and annotation calls do nothing while there is no data chart.
        if (this.getDataChart() != null)
        {
            this.getDataChart().zoomIn(percentageChange);
        }
    }

    @Override 
    public void zoomOut(double percentageChange)
    {
        if (getDataChart() != null)
        {
            this.getDataChart().zoomOut(percentageChange);
        }
    }

    @Override 
    public void resetZoom()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().resetZoom();
        }
    }
    //#endregion 

    //#region Annotations

    @Override
    public void startCreatingAnnotation()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().startCreatingAnnotation();
        }
    }
    @Override
    public void startDeletingAnnotation()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().startDeletingAnnotation();
        }
    }
    @Override
    public void resetAnnotations()
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().resetAnnotations();
        }
    }

    /**
     * Returns null while there is no data chart.
     */
    public String saveAnnotationsToJson()
    {
        if (this.getDataChart() != null)
        {
            return this.getDataChart().saveAnnotationsToJson();
        }

        return null;
    }

    public void loadAnnotationsFromJson(String json)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().loadAnnotationsFromJson(json);
        }
    }

    public void cancelAnnotationFlow(String reason)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().cancelAnnotationFlow(reason);
        }
    }

    public void finishAnnotationFlow(UserAnnotationInformation info)
    {
        if (this.getDataChart() != null)
        {
            this.getDataChart().finishAnnotationFlow(info);
        }
    }

    //#endregion 

    //#region Toolbar

    private IDomainChartToolbarProvider _domainChartToolbarProvider;
    /**
     * The provider is created on first use. The supplied text is the message handed to the
     * container for when the toolbar module is not loaded. The command-changed hook is wired once,
     * at creation.
     */
    public IDomainChartToolbarProvider getDomainChartToolbarProvider()
    {
        if (_domainChartToolbarProvider == null)
        {
            _domainChartToolbarProvider = (IDomainChartToolbarProvider)DVContainer.getInstance().createInstance(
                    IDomainChartToolbarProvider.class,
                    new Func__1<String>() {
                @Override
                public String invoke()
                {
                    return "Domain chart toolbar module is not loaded.";
                }
            });
            _domainChartToolbarProvider.setCommandChanged(new Action__1<ToolCommandStateChanged>(this, "Lorvotor.Controls.Charts.DomainChart.OnToolbarActionValueChanged") {
                @Override
                public void invoke(ToolCommandStateChanged p)
                {
                    onToolbarActionValueChanged(p);
                }
            });
        }

        return _domainChartToolbarProvider;
    }

    private void onToolbarActionValueChanged(ToolCommandStateChanged args)
    {
        // Every registered listener is notified in registration order. The duplicate check on add
        // means each listener is notified once per change.
        IEnumerator__1<ICommandStateChangedListener> commandListenerEnumerator = this._commandListeners.getEnumerator();
        while (commandListenerEnumerator.moveNext())
        {
            ICommandStateChangedListener current = commandListenerEnumerator.getCurrent();

            current.onCommandStateChanged(args.getCommandId(), args.getStateType(), args.getState());
        }
    }

    private HashSet__1<IToolbarContextAccessor> _contextAccessors;

    List__1<ICommandStateChangedListener> _commandListeners = new List__1<ICommandStateChangedListener>(new TypeInfo(ICommandStateChangedListener.class));

    @Override
    public ToolActionInfo[] getDesiredToolbarActions()
    {
        // Returns null when the toolbar provider is not loaded, and also when there is no data
        // chart.
        if (!getIsToolbarProviderLoaded())
        {
            return null;
        }

        if (getDataChart() != null)
        {
            // Every accessor is handed to the data chart before its actions are requested. This
            // way the chart's actions see the same contexts the provider receives.
            IEnumerator__1<IToolbarContextAccessor> accessorEnumerator = _contextAccessors.getEnumerator();
            while (accessorEnumerator.moveNext())
            {
                IToolbarContextAccessor currentAccessor = accessorEnumerator.getCurrent();
                this.getDataChart().provideContextAccessor(currentAccessor);
            }

            ToolActionInfo[] dataChartActions = this.getDataChart().getDesiredToolbarActions();

            return this.getDomainChartToolbarProvider().getDesiredToolbarActions(this, dataChartActions, _contextAccessors);
        }

        return null;
    }

    @Override 
    public ToolCommandExecutionState onToolCommandExecuting(ToolCommand command)
    {
        if (!getIsToolbarProviderLoaded())
        {
            // Without a toolbar provider the command is reported as FAILED and never runs.
            return ToolCommandExecutionState.FAILED;
        }

        return this.getDomainChartToolbarProvider().onToolCommandExecuting(this, command);
    }

    private Action__1<ToolCommand> _commandCompleted;
    @Override
    public Action__1<ToolCommand> setCommandCompleted(Action__1<ToolCommand> value)
    {
        return _commandCompleted = value;
    }
    @Override
    public Action__1<ToolCommand> getCommandCompleted()
    {
        return _commandCompleted;
    }

    private Action _invalidateActions;
    @Override
    public Action setInvalidateActions(Action value)
    {
        return _invalidateActions = value;
    }
    @Override
    public Action getInvalidateActions()
    {
        return _invalidateActions;
    }
    @Override 
    public void provideContextAccessor(IToolbarContextAccessor contextAccessor)
    {
        // The set is created on first use. dismissContextAccessor does nothing until then.
        if (_contextAccessors == null)
        {
            _contextAccessors = new HashSet__1<IToolbarContextAccessor>(new TypeInfo(IToolbarContextAccessor.class));
        }

        // The supported data rules are written into the accessor each time it is provided, even
        // when the set already holds it and ignores the duplicate add.
        contextAccessor.setContextValue("FieldSelectorRules", ToolContextValueType.DATA, this.getSupportedDataRules());
        _contextAccessors.add(contextAccessor);
    }

    @Override
    public void dismissContextAccessor(IToolbarContextAccessor contextAccessor)
    {
        if (_contextAccessors == null)
        {
            return;
        }
        _contextAccessors.remove(contextAccessor);
    }

    @Override
    public void addCommandStateChangedListener(ICommandStateChangedListener listener)
    {
        // The contains check keeps the list free of duplicates.
        if (!_commandListeners.contains(listener))
        {
            _commandListeners.add(listener);
        }
    }

    @Override 
    public void removeCommandStateChangedListener(ICommandStateChangedListener listener)
    {
        if (_commandListeners.contains(listener))
        {
            _commandListeners.remove(listener);
        }
    }

    private void invalidateToolbarActions()
    {
        // Invoked only when a callback has been set.
        if (getInvalidateActions() != null)
        {
            getInvalidateActions().invoke();
        }
    }


    @Override
    public void notifySeriesDataChanged()
    {
        if (this.getSeriesDataChanged() != null)
        {
            // Subscribers receive null as the event args.
            this.getSeriesDataChanged().invoke(this, null);
        }
    }

    /**
     * Forwards a replaced data item to the data adapter and the data chart.
     */
    public void notifySetItem(Object collection, int index, Object oldItem, Object newItem)
    {
        // The data adapter is notified before the data chart. Either one may be absent, and the
        // other is still notified. The three methods below follow the same order.
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifySetItem(collection, index, oldItem, newItem);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifySetItem(collection, index, oldItem, newItem);
        }
    }

    public void notifyClearItems(Object collection)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyClearItems(collection);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyClearItems(collection);
        }
    }

    public void notifyInsertItem(Object collection, int index, Object item)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyInsertItem(collection, index, item);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyInsertItem(collection, index, item);
        }
    }

    public void notifyRemoveItem(Object collection, int index, Object item)
    {
        if (this.getDataAdapter() != null)
        {
            this.getDataAdapter().notifyRemoveItem(collection, index, item);
        }

        if (this.getDataChart() != null)
        {
            this.getDataChart().notifyRemoveItem(collection, index, item);
        }
    }

    private DataToolTipLayerGroupingMode _dataToolTipGroupingMode = DataToolTipLayerGroupingMode.AUTO;
    public DataToolTipLayerGroupingMode setDataToolTipGroupingMode(DataToolTipLayerGroupingMode value)
    {
        // The new value is stored first, and a property update is raised only when it differs from
        // the old one. The setter returns the value passed in.
        DataToolTipLayerGroupingMode old = _dataToolTipGroupingMode;
        _dataToolTipGroupingMode = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupingMode", old, value);
        }

        return value;
    }
    public DataToolTipLayerGroupingMode getDataToolTipGroupingMode()
    {
        return _dataToolTipGroupingMode;
    }

    private double _dataToolTipPositionOffsetX = Double.NaN;
    public double setDataToolTipPositionOffsetX(double value)
    {
        // Doubles compare with !=. Because NaN != NaN is true, setting NaN over the NaN default
        // still raises an update.
        double old = _dataToolTipPositionOffsetX;
        _dataToolTipPositionOffsetX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipPositionOffsetX", old, _dataToolTipPositionOffsetX);
        }

        return value;
    }

    public double getDataToolTipPositionOffsetX()
    {
        return _dataToolTipPositionOffsetX;
    }

    private double _dataToolTipPositionOffsetY = Double.NaN;
    public double setDataToolTipPositionOffsetY(double value)
    {
        double old = _dataToolTipPositionOffsetY;
        _dataToolTipPositionOffsetY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipPositionOffsetY", old, _dataToolTipPositionOffsetY);
        }

        return value;

    }
    public double getDataToolTipPositionOffsetY()
    {
        return _dataToolTipPositionOffsetY;
    }

    /**
     * The default of 10 is converted to pixel units once, when the field is initialized.
     */
    private double _dataToolTipDefaultPositionOffsetX = DeviceUtils.toPixelUnits(10.0);
    public double setDataToolTipDefaultPositionOffsetX(double value)
    {
        double old = _dataToolTipDefaultPositionOffsetX;
        _dataToolTipDefaultPositionOffsetX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipDefaultPositionOffsetX", old, _dataToolTipDefaultPositionOffsetX);
        }

        return value;

    }
    public double getDataToolTipDefaultPositionOffsetX()
    {
        return _dataToolTipDefaultPositionOffsetX;
    }

    private double _dataToolTipDefaultPositionOffsetY = DeviceUtils.toPixelUnits(10.0);
    public double setDataToolTipDefaultPositionOffsetY(double value)
    {
        double old = _dataToolTipDefaultPositionOffsetY;
        _dataToolTipDefaultPositionOffsetY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipDefaultPositionOffsetY", old, _dataToolTipDefaultPositionOffsetY);
        }

        return value;

    }
    public double getDataToolTipDefaultPositionOffsetY()
    {
        return _dataToolTipDefaultPositionOffsetY;
    }

    private DataTooltipGroupedPositionX _dataToolTipGroupedPositionX = DataTooltipGroupedPositionX.AUTO;
    public DataTooltipGroupedPositionX setDataToolTipGroupedPositionModeX(DataTooltipGroupedPositionX value)
    {
        DataTooltipGroupedPositionX old = _dataToolTipGroupedPositionX;
        _dataToolTipGroupedPositionX = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupedPositionModeX", old, _dataToolTipGroupedPositionX);
        }

        return value;
    }
    public DataTooltipGroupedPositionX getDataToolTipGroupedPositionModeX()
    {
        return _dataToolTipGroupedPositionX;
    }

    private DataTooltipGroupedPositionY _dataToolTipGroupedPositionY = DataTooltipGroupedPositionY.AUTO;
    public DataTooltipGroupedPositionY setDataToolTipGroupedPositionModeY(DataTooltipGroupedPositionY value)
    {
        DataTooltipGroupedPositionY old = _dataToolTipGroupedPositionY;
        _dataToolTipGroupedPositionY = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipGroupedPositionModeY", old, _dataToolTipGroupedPositionY);
        }

        return value;

    }
    public DataTooltipGroupedPositionY getDataToolTipGroupedPositionModeY()
    {
        return _dataToolTipGroupedPositionY;
    }

    private boolean _dataToolTipShouldUpdateWhenSeriesDataChanges = true;
    public boolean setDataToolTipShouldUpdateWhenSeriesDataChanges(boolean value)
    {
        boolean old = _dataToolTipShouldUpdateWhenSeriesDataChanges;
        _dataToolTipShouldUpdateWhenSeriesDataChanges = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipShouldUpdateWhenSeriesDataChanges", old, _dataToolTipShouldUpdateWhenSeriesDataChanges);
        }

        return value;

    }
    public boolean getDataToolTipShouldUpdateWhenSeriesDataChanges()
    {
        return _dataToolTipShouldUpdateWhenSeriesDataChanges;
    }

    private String[] _dataToolTipIncludedSeries = null;
    public String[] setDataToolTipIncludedSeries(String[] value)
    {
        // Arrays compare by reference. Changing the contents of the current array raises no
        // update, while a new array with equal contents does.
        String[] old = _dataToolTipIncludedSeries;
        _dataToolTipIncludedSeries = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipIncludedSeries", old, _dataToolTipIncludedSeries);
        }

        return value;
    }
    public String[] getDataToolTipIncludedSeries()
    {
        return _dataToolTipIncludedSeries;
    }

    private String[] _dataToolTipExcludedSeries = null;
    public String[] setDataToolTipExcludedSeries(String[] value)
    {
        String[] old = _dataToolTipExcludedSeries;
        _dataToolTipExcludedSeries = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipExcludedSeries", old, _dataToolTipExcludedSeries);
        }

        return value;
    }
    public String[] getDataToolTipExcludedSeries()
    {
        return _dataToolTipExcludedSeries;
    }

    private String[] _dataToolTipIncludedColumns = null;
    public String[] setDataToolTipIncludedColumns(String[] value)
    {
        String[] old = _dataToolTipIncludedColumns;
        _dataToolTipIncludedColumns = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipIncludedColumns", old, _dataToolTipIncludedColumns);
        }

        return value;
    }
    public String[] getDataToolTipIncludedColumns()
    {
        return _dataToolTipIncludedColumns;
    }

    private String[] _dataToolTipExcludedColumns = null;
    public String[] setDataToolTipExcludedColumns(String[] value)
    {
        String[] old = _dataToolTipExcludedColumns;
        _dataToolTipExcludedColumns = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipExcludedColumns", old, _dataToolTipExcludedColumns);
        }

        return value;
    }
    public String[] getDataToolTipExcludedColumns()
    {
        return _dataToolTipExcludedColumns;
    }

    private DataAbbreviationMode _dataToolTipValueFormatAbbreviation = DataAbbreviationMode.AUTO;
    public DataAbbreviationMode setDataToolTipValueFormatAbbreviation(DataAbbreviationMode value)
    {
        DataAbbreviationMode old = _dataToolTipValueFormatAbbreviation;
        _dataToolTipValueFormatAbbreviation = value;

        if (old != value)
        {
            this.onPropertyUpdated("DataToolTipValueFormatAbbreviation", old, _dataToolTipValueFormatAbbreviation);
        }

        return value;
    }

    //#endregion
}
