package com.lorvotor.mobile.controls;

import java.util.Random;

abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike  {
    class __closure_DomainChart_ForAllSeries {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachAnnotationLayer {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_ForEachDataSeries {
        public Action__1<Series> action;
    }

    class __closure_DomainChart_NotifyVisualPropertiesChanged {
        public int i;
    }

    private static Random _rand = new Random();

    private Object _context;
    private boolean _duringCapture = false;
    private DataSeriesAdapter _dataAdapter;
    private XamDataChart _dataChart;
    private Action__2<Object, Object> _pendingCaptureCallback;
    private Object _externalAdapter;
    private FilterExpressionCollection _filterExpressions;
    private ChartSortDescriptionCollection _groupDescriptions;
    private ChartSortDescriptionCollection _groupSortDescriptions;
    private FilterExpressionCollection _highlightFilterExpressions;
    private DataSeriesAdapter _highlightedDataAdapter;
    private Object _highlightedExternalAdapter;
    private FilterExpressionCollection _initialFilterExpressions;
    private ChartSortDescriptionCollection _initialGroupDescriptions;
    private ChartSortDescriptionCollection _initialGroupSortDescriptions;
    private FilterExpressionCollection _initialHighlightFilterExpressions;
    private ChartSortDescriptionCollection _initialSortDescriptions;
    private ChartSummaryDescriptionCollection _initialSummaryDescriptions;
    private boolean _isDestroyed = false;
    private ChartSortDescriptionCollection _sortDescriptions;
    private SortGroupParser _sortGroupParser;
    private List__1<MarkerType> _suggestedMarkerTypes;
    private ChartSummaryDescriptionCollection _summaryDescriptions;
    private SummaryParser _summaryParser;
    public PropertyChangedEventHandler propertyChanged = null;
    public PropertyChangedEventHandler seriesDataChanged = null;
    private boolean isRepopulatingSeries = false;
    private boolean isRepopulatingHighlightedSeries = false;
    private boolean _isDetached = false;
    private Dictionary__2<String, DataSeries> _highlightedDataSeriesCache = new Dictionary__2<String, DataSeries>(
            new TypeInfo(String.class),
            new TypeInfo(DataSeries.class));
    public XamDataChart getDataChart() {
        return _dataChart;
    }
    public DataSeriesAdapter setDataAdapter(DataSeriesAdapter value) {
        _dataAdapter = value;
        return value;
    }

    public DataSeriesAdapter getDataAdapter() {
        return _dataAdapter;
    }

    public DataSeriesAdapter getCurrentDataAdapter() {
        return getDataAdapter();
    }

    public void sendCommandCompleted(ToolCommand args) {
        if (getCommandCompleted() != null) {
            getCommandCompleted().invoke(args);
        }
    }

    /**
     * A request made while a capture is pending returns at once, and its callback is never called.
     */
    public void captureTargetImageToClipboard(Action__2<Object, Object> callback) {
        if (_duringCapture) {
            return;
        }
        _duringCapture = true;
        _pendingCaptureCallback = callback;
        CaptureImageSettings settings = new CaptureImageSettings();
        settings.setAddToClipboard(true);
        settings.setFormat(CaptureImageFormat.PNG);
    }

    /**
     * Image was captured, pass it on to the requester
     */
    private void onImageCaptured(Object sender, ImageCapturedEventArgs args) {
        // The flag is cleared before the callback runs, so the callback may request another
        // capture. The stored callback is then dropped, so each capture notifies once.
        _duringCapture = false;
        if (_pendingCaptureCallback != null) {
            _pendingCaptureCallback.invoke(this, args);
            _pendingCaptureCallback = null;
        }
    }

    /**
     * By default, this is the actual IgaDataSeriesAdapter.  Set by initializeDataAdapterInternal(true).  
     * Can be set to use an alternate proxy/custom object.
     */
    public Object setExternalAdapter(Object value) {
        _externalAdapter = value;
        return value;
    }

    public Object getExternalAdapter() {
        return _externalAdapter;
    }

    public Object setHighlightedExternalAdapter(Object value) {
        _highlightedExternalAdapter = value;
        return value;
    }

    public Object getHighlightedExternalAdapter() {
        return _highlightedExternalAdapter;
    }

    /**
     * The secondary data adapter that creates the highlighted data
     */
    public DataSeriesAdapter setHighlightedDataAdapter(DataSeriesAdapter value) {
        _highlightedDataAdapter = value;
        return value;
    }

    public DataSeriesAdapter getHighlightedDataAdapter() {
        return _highlightedDataAdapter;
    }

    /**
     * True if the chart is detached or destroyed
     */
    public boolean getIsDetached() {
        return _isDetached || _isDestroyed;
    }

    /**
     * To be called when the chart is detached from the UI
     */
    public void onDetachedFromUI() {
        // The flag is set even when no data chart exists yet. Only the chart notification is
        // skipped in that case.
        _isDetached = true;
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.onDetachedFromUI();
            }
        });
    }

    /**
     * To be called when the chart reattaches
     */
    public void onAttachedToUI() {
        _isDetached = false;
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.onAttachedToUI();
            }
        });
    }

    public void ensureDataAdapterCreated() {
        initializeDataAdapter();
    }

    /**
     * The main adapter is created first because initializeDataAdapterInternal(false) depends on
     * the collections made by the main call. Each collection-changed handler is attached only when
     * its adapter is created, so repeated calls do not stack handlers.
     */
    protected void initializeDataAdapter() {
        if (getDataAdapter() == null) {
            setDataAdapter(initializeDataAdapterInternal(true));
            getDataAdapter().getDataSeries().setCollectionChanged(FunctionDelegate.combine(
                    getDataAdapter().getDataSeries().getCollectionChanged(),
                    new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnDataSeriesChanged") {
                        public void invoke(Object o, NotifyCollectionChangedEventArgs e) {
                            DomainChart.this.onDataSeriesChanged(o, e);
                        }
                    }));
        }
        if (getHighlightedDataAdapter() == null) {
            setHighlightedDataAdapter(initializeDataAdapterInternal(false));
            getHighlightedDataAdapter().getDataSeries().setCollectionChanged(FunctionDelegate.combine(
                    getHighlightedDataAdapter().getDataSeries().getCollectionChanged(),
                    new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.OnHighlightedDataSeriesChanged") {
                        public void invoke(Object o, NotifyCollectionChangedEventArgs e) {
                            DomainChart.this.onHighlightedDataSeriesChanged(o, e);
                        }
                    }));
        }
    }

    private void setSortTarget(boolean isMain, ChartSortDescriptionCollection collection, SortDescriptionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    private void setFilterTarget(boolean isMain, FilterExpressionCollection collection, FilterExpressionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    private void setSummaryTarget(boolean isMain, ChartSummaryDescriptionCollection collection, SummaryDescriptionCollection target) {
        if (isMain) {
            collection.setSyncTarget(target);
        } else {
            collection.addOneWayTarget(target);
        }
    }

    public Object setContext(Object value) {
        _context = value;
        return value;
    }

    public Object getContext() {
        return _context;
    }

    /**
     * Initializes a DataSeriesAdapter for domain charts, setting the IncludedProperties, ExcludedProperties, SupportedSeriesTypes,
     * plus adding the subset of rules that are appropriate for the given chart type.
     * Rules will be provided via a call to getSupportedDataRules(), so override it to provide a custom set of rules.
     */
    public DataSeriesAdapter initializeDataAdapterInternal(boolean isMain) {
        // The suggested marker list is replaced on every call. initializeDataAdapter calls this
        // twice, so the highlighted adapter's call leaves a fresh empty list.
        setSuggestedMarkerTypes(new List__1<MarkerType>(new TypeInfo(MarkerType.class)));
        DataSeriesAdapter adapter;
        if (isMain) {
            setExternalAdapter(new IgaDataSeriesAdapter());
            adapter = ((IgaDataSeriesAdapter)getExternalAdapter())._implementation;
        } else {
            setHighlightedExternalAdapter(new IgaDataSeriesAdapter());
            adapter = ((IgaDataSeriesAdapter)getHighlightedExternalAdapter())._implementation;
        }
        // The highlighted adapter reuses the collections built for the main one and only receives
        // one-way updates from them. These collections are created only when isMain is true, so
        // the main adapter must be initialized before the highlighted one.
        if (isMain) {
            _sortDescriptions = new ChartSortDescriptionCollection();
            _groupSortDescriptions = new ChartSortDescriptionCollection();
            _groupDescriptions = new ChartSortDescriptionCollection();
            _summaryDescriptions = new ChartSummaryDescriptionCollection();
            _filterExpressions = new FilterExpressionCollection();
            _highlightFilterExpressions = new FilterExpressionCollection();
        }
        // The main adapter syncs both ways with these collections. The highlighted adapter only
        // follows them, so changes to its own descriptions never flow back to the chart.
        setSortTarget(isMain, getSortDescriptions(), adapter.getSortDescriptions());
        setSortTarget(isMain, getGroupDescriptions(), adapter.getGroupDescriptions());
        setFilterTarget(isMain, getFilterExpressions(), adapter.getFilterExpressions());
        setFilterTarget(isMain, getHighlightFilterExpressions(), adapter.getHighlightFilterExpressions());
        setSummaryTarget(isMain, getSummaryDescriptions(), adapter.getSummaryDescriptions());
        setSortTarget(isMain, getGroupSortDescriptions(), adapter.getPostSortDescriptions());
        if (isMain) {
            _sortGroupParser = new SortGroupParser();
            _summaryParser = new SummaryParser();
            _initialSortDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialGroupSortDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialGroupDescriptions = new Object() {
                ChartSortDescriptionCollection invoke() {
                    ChartSortDescriptionCollection _this = new ChartSortDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialSummaryDescriptions = new Object() {
                ChartSummaryDescriptionCollection invoke() {
                    ChartSummaryDescriptionCollection _this = new ChartSummaryDescriptionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialFilterExpressions = new Object() {
                FilterExpressionCollection invoke() {
                    FilterExpressionCollection _this = new FilterExpressionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
            _initialHighlightFilterExpressions = new Object() {
                FilterExpressionCollection invoke() {
                    FilterExpressionCollection _this = new FilterExpressionCollection();
                    _this.setShouldDetachOnTargetChange(true);
                    return _this;
                }
            }.invoke();
        }
        // The initial collections feed the adapter only while the matching user collection is
        // empty. They detach once that target changes.
        if (getFilterExpressions().getAll().getCount() == 0) {
            setFilterTarget(isMain, _initialFilterExpressions, adapter.getFilterExpressions());
        }
        if (getHighlightFilterExpressions().getAll().getCount() == 0) {
            setFilterTarget(isMain, _initialHighlightFilterExpressions, adapter.getHighlightFilterExpressions());
        }
        if (getSortDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialSortDescriptions, adapter.getSortDescriptions());
        }
        if (getGroupSortDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialGroupSortDescriptions, adapter.getPostSortDescriptions());
        }
        if (getGroupDescriptions().getAll().getCount() == 0) {
            setSortTarget(isMain, _initialGroupDescriptions, adapter.getGroupDescriptions());
        }
        if (getSummaryDescriptions().getAll().getCount() == 0) {
            setSummaryTarget(isMain, _initialSummaryDescriptions, adapter.getSummaryDescriptions());
        }
        if (getIncludedProperties() != null) {
            adapter.setIncludedProperties(getIncludedProperties());
        }
        if (getExcludedProperties() != null) {
            adapter.setExcludedProperties(getExcludedProperties());
        }
        adapter.setSupportedSeriesTypes((DataSeriesType[])getSupportedDataSeries().toArray());
        // The rules are cleared before refilling, so calling this again replaces the rule set
        // instead of appending duplicates.
        adapter.getRules().clear();
        IEnumerator__1<DataSeriesAdapterRule> it = getSupportedDataRules().getEnumerator();
        while (it.moveNext()) {
            DataSeriesAdapterRule rule = it.getCurrent();
            adapter.getRules().add(rule);
        }
        List__1<String> typeString = new List__1<String>(new TypeInfo(String.class));
        it = adapter.getRules().getEnumerator();
        while (it.moveNext()) {
            typeString.add(it.getCurrent().getClass().getSimpleName());
        }
        return adapter;
    }

    public void simulateHover(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulateHover(screenPoint);
        }
    }

    public void simulatePressAndHold(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulatePressAndHold(screenPoint);
        }
    }

    public void simulatePlotPointerUp(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulatePlotPointerUp(screenPoint);
        }
    }

    public void simulateClick(Point screenPoint) {
        if (getDataChart() != null) {
            getDataChart().simulateClick(screenPoint);
        }
    }

    protected List__1<MarkerType> setSuggestedMarkerTypes(List__1<MarkerType> value) {
        _suggestedMarkerTypes = value;
        return value;
    }

    protected List__1<MarkerType> getSuggestedMarkerTypes() {
        return _suggestedMarkerTypes;
    }

    /**
     * UNKNOWN is never supported, even if the supported list contains it.
     */
    protected boolean isSupported(DataSeriesType type) {
        return type != DataSeriesType.UNKNOWN && getSupportedDataSeries().contains(type);
    }

    public void notifyResized() {
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                dc.notifyContainerResized();
            }
        });
    }

    /**
     * Notifies every series of the chart that its visual properties changed
     */
    public void notifyVisualPropertiesChanged() {
        // The loop counter is kept in a holder object so the anonymous action can update it.
        final __closure_DomainChart_NotifyVisualPropertiesChanged closure = new __closure_DomainChart_NotifyVisualPropertiesChanged();
        onDataChart(new Action__1<XamDataChart>() {
            public void invoke(XamDataChart dc) {
                for (closure.i = 0; closure.i < dc.getFullSeries().getCount(); closure.i++) {
                    dc.getFullSeries().inner[closure.i].notifyVisualPropertiesChanged();
                }
            }
        });
    }

    /**
     * The adapters flush before any pending repopulation, so the series are rebuilt from current
     * data. The chart flushes last, so it renders the rebuilt series.
     */
    public void flush() {
        if (getDataChart() == null) {
            return;
        }
        if (getDataAdapter() != null) {
            getDataAdapter().flush();
        }
        if (getHighlightedDataAdapter() != null) {
            getHighlightedDataAdapter().flush();
        }
        if (isRepopulatingSeries) {
            doRepopulateSeriesFromDataAdapter();
        }
        getDataChart().flush();
    }

    public void hideToolTip() {
        if (getDataChart() == null) {
            return;
        }
        getDataChart().hideToolTip();
    }

    public void setPropertyChanged(PropertyChangedEventHandler value) {
        propertyChanged = value;
    }

    public PropertyChangedEventHandler getPropertyChanged() {
        return propertyChanged;
    }

    public void setSeriesDataChanged(PropertyChangedEventHandler value) {
        seriesDataChanged = value;
    }

    public PropertyChangedEventHandler getSeriesDataChanged() {
        return seriesDataChanged;
    }

    protected void raisePropertyChanged(String propertyName) {
        if (getPropertyChanged() != null) {
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }

    /**
     * This adapts a one-argument action to the indexed overload. Series are visited only when a
     * data chart exists.
     */
    protected void forAllSeries(final Action__1<Series> action) {
        final __closure_DomainChart_ForAllSeries closure = new __closure_DomainChart_ForAllSeries();
        closure.action = action;
        forAllSeries(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    protected void forAllSeries(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                action.invoke(getDataChart().getFullSeries().inner[i], i);
            }
        }
    }

    protected void forEachDataSeries(final Action__1<Series> action) {
        final __closure_DomainChart_ForEachDataSeries closure = new __closure_DomainChart_ForEachDataSeries();
        closure.action = action;
        forEachDataSeries(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    /**
     * The index passed to the action is the position in the full series list, so skipped hover
     * layers leave gaps in it.
     */
    protected void forEachDataSeries(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                Series s = getDataChart().getFullSeries().inner[i];
                if (s.getIsAnnotationHoverLayer()) {
                    continue;
                }
                action.invoke(s, i);
            }
        }
    }

    protected void forEachAnnotationLayer(final Action__1<Series> action) {
        final __closure_DomainChart_ForEachAnnotationLayer closure = new __closure_DomainChart_ForEachAnnotationLayer();
        closure.action = action;
        forEachAnnotationLayer(new Action__2<Series, Integer>() {
            public void invoke(Series s, Integer i) {
                closure.action.invoke(s);
            }
        });
    }

    /**
     * Only annotation layers reach the action, and the index is their position in the full series
     * list.
     */
    protected void forEachAnnotationLayer(Action__2<Series, Integer> action) {
        if (getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                Series s = getDataChart().getFullSeries().inner[i];
                if (!s.getIsAnnotationLayer()) {
                    continue;
                }
                action.invoke(s, i);
            }
        }
    }

    public void replayTransitionIn() {
        forAllSeries(new Action__1<Series>() {
            public void invoke(Series s) {
                s.replayTransitionIn();
            }
        });
    }

    protected void onDataChart(Action__1<XamDataChart> action) {
        onDataChart(action, true);
    }

    protected void onDataChart(Action__1<XamDataChart> action, boolean isOptional) {
        onDataChart(action, isOptional, null);
    }

    /**
     * The action runs only when a data chart exists and is silently skipped otherwise. isOptional
     * and loadingText do not change this here.
     */
    protected void onDataChart(Action__1<XamDataChart> action, boolean isOptional, String loadingText) {
        if (getDataChart() == null) {
            return;
        }
        action.invoke(getDataChart());
    }

    /**
     * A series needs both a supported suggested type and non-null data.
     */
    protected boolean isValid(DataSeries ds) {
        if (!isSupported(ds.getSuggestedSeries())) {
            return false;
        }
        return ds.getData() != null;
    }

    protected boolean isChartReady() {
        return getDataChart() != null;
    }

    /**
     * The index is shifted to one-based. Index 2 gives "series_3_" followed by the type name.
     */
    protected String getSeriesName(DataSeries ds) {
        String part_type = ds.getSuggestedSeries().toString();
        return StringHelper.add(StringHelper.add(StringHelper.add("series_", (ds.getIndex() + 1)), "_"), part_type);
    }

    /**
     * The skeleton title has 5 to 9 block characters. For example, nextDouble 0.6 gives round(2.4)
     * = 2, so the title has 7 characters.
     */
    protected String getSeriesTitle(DataSeries ds, DataSeriesType type) {
        if (getIsDisplayingMockData() && getShouldUseSkeletonStyleForMockData()) {
            double rand = Math.round(_rand.nextDouble() * 4) + 5;
            String s = "";
            for (int i = 0; i < rand; i++) {
                s = StringHelper.add(s, "\u2588");
            }
            return s;
        }
        // The fallback title numbers from the current series count. With 2 series already in the
        // chart the result is the type name followed by 3. This path needs a non-null data chart.
        if (StringHelper.isNullOrEmpty(ds.getTitle())) {
            return StringHelper.add(type.toString(), (getDataChart().getFullSeries().getCount() + 1));
        } else {
            return ds.getTitle();
        }
    }

    public String getChartTypeName() {
        return "";
    }

    /**
     * The repopulation flag is passed by reference so queueWork can mark the work as pending. The
     * updated value is copied back after the call.
     */
    protected void queueRefresh() {
        new Object() {
            void invoke() {
                DomainChart _this = DomainChart.this;
                ByRefParam<Boolean> param = new ByRefParam<Boolean>(_this.isRepopulatingSeries);
                _this.queueWork(new Action(this, "Lorvotor.Controls.Charts.DomainChart.DoRepopulateSeriesFromDataAdapter") {
                    public void invoke() {
                        DomainChart.this.doRepopulateSeriesFromDataAdapter();
                    }
                }, param);
                _this.isRepopulatingSeries = param.value;
            }
        }.invoke();
    }

    /**
     * The cache lives only for one ensureHighlightedData pass and is cleared right after, so stale
     * highlight series are never reused on the next check.
     */
    protected void checkHighlightedData() {
        if (getDataChart() == null) {
            return;
        }
        isRepopulatingHighlightedSeries = false;
        // The highlighted series are refreshed only when highlightedDataMatches allows it. The
        // repopulating flag is reset either way.
        if (highlightedDataMatches()) {
            buildHighlightedDataCache();
            ensureHighlightedData();
            teardownHighlightedDataCache();
        }
    }

    private void teardownHighlightedDataCache() {
        _highlightedDataSeriesCache.clear();
    }

    /**
     * Highlighted data series are keyed by the same name their main counterparts get. A series
     * with index -1 is given its position first, so the name stays stable. If two series share a
     * name, the later one replaces the earlier.
     */
    private void buildHighlightedDataCache() {
        DataSeries ds;
        IEnumerator__1<DataSeries> it = getHighlightedDataAdapter().getDataSeries().getEnumerator();
        int j = 0;
        while (it.moveNext()) {
            ds = it.getCurrent();
            if (ds.getIndex() == -1) {
                ds.setIndex(j);
            }
            if (!StringHelper.isNullOrEmpty(getSeriesName(ds))) {
                _highlightedDataSeriesCache.setItem(getSeriesName(ds), ds);
            }
            j++;
        }
    }

    protected IEnumerable getDataSource(DataSeries ds) {
       return new CollectionWrapper(ds.getData());
    }

    protected IEnumerable getHighlightedDataSource(DataSeries ds) {
        return new CollectionWrapper(ds.getHighlightedData());
    }

    /**
     * While series are being repopulated, highlighted data is copied onto the data series so it is
     * carried into the new series. Otherwise it is pushed straight into the existing series. In
     * both cases matching is by name, so a series is only found when its name follows the
     * getSeriesName format.
     */
    private void ensureHighlightedData() {
        DataSeries ds;
        Series s;
        if (isRepopulatingSeries) {
            IEnumerator__1<DataSeries> it = getDataAdapter().getDataSeries().getEnumerator();
            int j = 0;
            while (it.moveNext()) {
                ds = it.getCurrent();
                if (ds.getIndex() == -1) {
                    ds.setIndex(j);
                }
                if (!StringHelper.isNullOrEmpty(getSeriesName(ds)) && _highlightedDataSeriesCache.containsKey(getSeriesName(ds))) {
                    ds.setHighlightedData(_highlightedDataSeriesCache.getItem(getSeriesName(ds)).getData());
                }
                j++;
            }
        }
        if (!isRepopulatingSeries && getDataChart() != null) {
            for (int i = 0; i < getDataChart().getFullSeries().getCount(); i++) {
                s = getDataChart().getFullSeries().inner[i];
                if (_highlightedDataSeriesCache.containsKey(s.getName())) {
                    s.setHighlightedItemsSource(getDataSource(_highlightedDataSeriesCache.getItem(s.getName())));
                }
            }
        }
    }
}
