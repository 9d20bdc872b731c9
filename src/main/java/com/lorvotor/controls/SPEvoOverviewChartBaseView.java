/*
 * An abstract chart view that turns a linked document provider's aggregate data into per-group
 * labels, colors and value series, and passes them to a subclass through dataReady. dataUpdated
 * rebuilds _allGroupIds on each refresh, and that list's order is the index order the chart shapes
 * use. Selection is kept as a group id in _selectedGroupBy so it can outlive a refresh: it is
 * re-applied by index or cleared when the id disappears. Slice taps go out through one registered
 * StringBlock, and a snapshot of the last data sent to dataReady suppresses repeat calls with
 * identical data.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendLocation;

import java.util.ArrayList;

public abstract class SPEvoOverviewChartBaseView extends EMOverviewWidgetVisItemDocumentProviderViewTypeBase
{
    public SPEvoOverviewChartBaseView(String contextId, String visType, boolean isInEditor)
    {
        super(contextId, visType, isInEditor);
        // _chart is still null at this point, so the override below only sets this view's own
        // background and skips the chart.
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        _chart = createChart(visType);
        // The tooltip block gets a slice index and returns a view built by
        // resolveViewForTooltipAtIndex, which may be null.
        _chart.provideCustomTooltipViewForField(new ObjectForIndexBlock() {
            public /*virtual*/ Object invoke(int sliceInMiddle)
            {
                return resolveViewForTooltipAtIndex(sliceInMiddle);
            }
        });
        
        // In the editor no selection-changed block is registered, so user taps never set
        // _selectedGroupBy or notify _groupByClickedBlock.
        if (getIsInEditor())
        {
            _chart.setSelectionEnabled(false);
        }
        else
        {
            _chart.setSelectionEnabled(true);
            _chart.registerSelectionChangedBlock(new ObjectTwoIntsBlock() {
                // The previous index is ignored; only the new slice index is forwarded.
                public /*virtual*/ void invoke(Object data, int sliceIndex, int oldIndex)
                {
                    sliceSelectionChanged(sliceIndex);
                }
            });
        }
    }

    /**
     * Returns null when there is no provider, no group-by field, no cell provider or no display
     * view, or when filling the view fails. An out-of-range index gives a null groupById, which is
     * still passed to the fill call.
     */
    private CPViewBase resolveViewForTooltipAtIndex(int sliceIndex)
    {
        CPViewBase retView = null;

        EMLinkedDocumentProvider provider = getProvider();
        if (null != provider)
        {
            EMDocumentField groupByField = provider.resolveGroupByField();
            String groupById = resolveGroupByIdForIndex(sliceIndex);
            String groupByPropName = provider.getGroupBy();
            String docType = provider.getChildDocType();
            EMDocumentFieldTableViewCellEditorProvider cellEditorProvider = (null != groupByField) ? groupByField.createTableViewCellProvider(docType, groupByPropName) : null;
            if (null != cellEditorProvider)
            {
                retView = cellEditorProvider.resolveDisplayView(CPTheme.buttonGuideStyleSmall);
                if (null != retView)
                {
                    // fill the view for the group-by item id
                    if (!cellEditorProvider.updateDisplayViewWithItemId(retView, provider.getSchemaIds(), groupByPropName, groupById, false))
                    {
                        // A view that could not be filled for this group id is dropped, so the
                        // chart gets null rather than an unfilled view.
                        retView = null;
                    }
                }
            }
        }

        return retView;
    }

    public /* virtual */ void setBackgroundColor(int color)
    {
        super.setBackgroundColor(color);

        // The constructor calls this before createChart has run, so the null check is needed.
        if (null != _chart)
        {
            _chart.setBackgroundColor(color);
        }
    }

    protected CPChartViewBase getChart()
    {
        return _chart;
    }

    abstract protected CPChartViewBase createChart(String visType);

    /**
     * Only acts when the remembered group id is still present. Its position in _allGroupIds is the
     * shape index, because labels and series are written in that same order.
     */
    protected void afterChartDataSet()
    {
        if (null != _selectedGroupBy && _allGroupIds.contains(_selectedGroupBy))
        {
            // re-apply the current selection shortly after the chart data is set.
            final int index = _allGroupIds.indexOf(_selectedGroupBy);

            // Only one timer is kept: a second call before it fires stops the pending one, so only
            // the latest index is applied.
            if (null == _chartSelectionTimer)
            {
                _chartSelectionTimer = new CPTimer();
            }
            else
            {
                _chartSelectionTimer.stop();
            }
            
            _chartSelectionTimer.startAndFireOnce(0.05, new ExecutionBlock() {
                public /*virtual*/ void invoke()
                {
                    chartSelectionTimerCallback(index);
                }
            });
        }
    }

    private void chartSelectionTimerCallback(int index)
    {
        // After selecting, the timer is stopped and dropped so the next afterChartDataSet creates
        // a new one.
        getChart().setSelectedShapeAtIndex(index, 0);
        _chartSelectionTimer.stop();
        _chartSelectionTimer = null;
    }

    /**
     * Assigned once in the constructor; most members below dereference it without a null check.
     */
    CPChartViewBase _chart;

    public LegendLocation setLegendLocation(LegendLocation location)
    {
        // Returns the argument that was passed, not a value read back from the chart.
        _chart.setLegendLocation(location);
        return location;
    }

    public LegendLocation getLegendLocation()
    {
        return _chart.getLegendLocation();
    }

    public void registerSliceClickedBlock(StringBlock block)
    {
        // Only one block is held; registering replaces the previous one, and null removes it.
        _groupByClickedBlock = block;
    }
    StringBlock _groupByClickedBlock;
    /**
     * Group id of the selected slice. Cleared by clearSelection, and by dataUpdated when the id no
     * longer exists.
     */
    String _selectedGroupBy;

    public void registerChartClickedBlock(PointExecutionBlock block)
    {
        // Each call adds another handler to the chart. Every added handler forwards to whichever
        // block is stored in _chartClickedBlock at click time.
        _chartClickedBlock = block;
        _chart.addClickHandler(new PointExecutionBlock() {
            public /*virtual*/ void invoke(int x, int y)
            {
                if (null != _chartClickedBlock)
                {
                    _chartClickedBlock.invoke(x, y);
                }
            }
        });
    }
    PointExecutionBlock _chartClickedBlock;
    
    /**
     * A negative index, for example -1 on deselection, leaves _selectedGroupBy unchanged and sends
     * null to the block. A nonnegative index past the end of _allGroupIds stores and sends null.
     */
    private void sliceSelectionChanged(int sliceIndex)
    {
        EMLinkedDocumentProvider provider = getProvider();
        if (null != provider)
        {
            // get data for slice index
            String groupById = null;
            if (0 <= sliceIndex)
            {
                groupById = resolveGroupByIdForIndex(sliceIndex);
                _selectedGroupBy = groupById;
            }
    
            if (null != _groupByClickedBlock)
            {
                _groupByClickedBlock.invoke(groupById);
            }
        }
    }

    public void clearSelection(boolean notifyOfUserApi)
    {
        // With notifyOfUserApi false the selection is cleared silently; with true the block
        // receives null, the same value it gets for a deselection.
        _selectedGroupBy = null;
        getChart().clearSelectedShape(true);
        if (notifyOfUserApi && (null != _groupByClickedBlock))
        {
            _groupByClickedBlock.invoke(null);
        }
    }

    public /*virtual*/ void groupByOptionSelected(String groupById)
    {
        // An unknown or null id clears the selection without notifying. A known id is stored and
        // selected by index, and the block is not called here.
        int index = resolveIndexForGroupById(groupById);
        if (0 > index)
        {
            clearSelection(false);
        }
        else
        {
            // re-select the other slice.
            _selectedGroupBy = groupById;
            getChart().setSelectedShapeAtIndex(index, 0);
        }
    }

    protected void layoutChart(int offsetSides, int offsetTop, int width, int height)
    {
        measureView(_chart, offsetSides, offsetTop, width, height, 1.0);
    }

    /**
     * values holds one double[] per value title, each numLabels long. colVals holds date seconds
     * per label, or 0 for non-date groups. After a reset it is called with an empty list and
     * nulls.
     */
    abstract protected void dataReady(ArrayList values, double[] colVals, String[] allLabels, ArrayList labelColors, ArrayList valueTitles, ArrayList valueColors, ArrayList formatSpecs, EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs vSpecs);

    protected boolean getSupportsZeroValues()
    {
        // When this returns false, groups whose values are all non-positive are hidden even if the
        // field supports zero values.
        return true;
    }

    protected void dataUpdated()
    {
        // New lists are created on each refresh, so a list obtained earlier from
        // getAvailableGroupByIds keeps its old contents.
        _groupIdsWithValues = new ArrayList();
        _allGroupIds = new ArrayList();

        // if this SP returns null for the aggregate provider we will clear the chart.
        EMLinkedDocumentProvider provider = getProvider();
        EMLinkedDocumentProvider aggregateProvider = null;
        if (null != provider)
        {
            aggregateProvider = provider.resolveProviderForGettingAggregateData();
        }
        
        boolean hasData = false;
        // The chart is reset when either provider is missing.
        boolean resetChart = null == aggregateProvider;
        if (null != aggregateProvider)
        {
            // The group ids and, further down, their values come from provider, while specs,
            // schema ids and the date flag come from aggregateProvider.
            ArrayList groupByVals = provider.getAggregateItemIds();

            boolean groupByDateField = aggregateProvider.isGroupByFieldADateField();

            // A date grouping that yields one empty id is treated as having no groups.
            if (groupByDateField && null != groupByVals && 1 == groupByVals.size() && CPStringUtility.isNullOrEmpty((String)groupByVals.get(0)))
            {
                groupByVals = null;
            }
    
            if (null == groupByVals)
            {
                // no group-by values: the chart is reset.
                resetChart = true;
            }
            else
            {
                EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs vSpecs = (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)aggregateProvider.getProviderViewState().getViewTypeSpecs();
        
                ArrayList schemaIds = aggregateProvider.getSchemaIds();

                // find out which group bys actually have data.
                int groupByCount = groupByVals.size();
                int[] groupByShouldBeShown = new int[groupByCount];
                int j;
                for (j = 0; j < groupByCount; ++j)
                {
                    groupByShouldBeShown[j] = GROUPBYSHOULDBE_NOT;
                }
                
                ArrayList valueTitles = new ArrayList();
                // One title, color and format spec is built per aggregate property, in the same
                // order. Series i in allVals matches valueTitles index i.
                ArrayList valuePropertyNames = vSpecs.resolveAggregateProperties();
                ArrayList valueColors = new ArrayList();
                ArrayList formatSpecs = new ArrayList();

                {
                    int valIndex;
                    for (valIndex = 0; valIndex < valuePropertyNames.size(); ++valIndex)
                    {
                        String propName = (String)valuePropertyNames.get(valIndex);
                        valueTitles.add(vSpecs.resolvePropertyName(aggregateProvider, propName));
        
                        valueColors.add(vSpecs.resolveColorForProperty(propName));

                        formatSpecs.add(vSpecs.resolveFormattingSpecsForProperty(aggregateProvider, propName));
                    }
                }
                
                EMDocumentField groupByField = provider.resolveGroupByField();
                boolean shouldShowZeroValues = getSupportsZeroValues() && (null != groupByField && groupByField.getSupportsDisplayingZeroValuesInCharts());
                for (j = 0; j < groupByVals.size(); ++j)
                {
                    // A group counts as having a value only if some entry is greater than 0. For
                    // example {0, -3} is not WITHVALUE; it becomes WITHZEROVALUEONLY when zero
                    // values are shown, and is hidden otherwise. hasData turns true only on a
                    // positive entry.
                    double[] vals = vSpecs.resolveValuesFromAggegateForGroup(provider, (String)groupByVals.get(j));
                    boolean addedTriple = false;
                    if (0 < vals.length)
                    {
                        int c;
                        for (c = 0; c < vals.length; ++c)
                        {
                            if (0 < vals[c])
                            {
                                groupByShouldBeShown[j] = GROUPBYSHOULDBE_WITHVALUE;
                                addedTriple = true;
                                hasData = true;
                                break;
                            }
                        }
                    }

                    if (!addedTriple && shouldShowZeroValues)
                    {
                        groupByShouldBeShown[j] = GROUPBYSHOULDBE_WITHZEROVALUEONLY;
                    }
                }

                int numLabels = 0;
                // numLabels, the count of shown groups, sizes the labels, the date values and
                // every series.
                for (j = 0; j < groupByShouldBeShown.length; ++j)
                {
                    if (groupByShouldBeShown[j] != GROUPBYSHOULDBE_NOT)
                    {
                        numLabels++;
                    }
                }

                String[] allLabels = new String[numLabels];
                ArrayList allVals = new ArrayList(); // List<double[]>
                double[] colVals = new double[numLabels];

                int i;
                // Each group's values array must have no more entries than there are value titles,
                // because entry i is written into series i below.
                for (i = 0; i < valueTitles.size(); ++i)
                {
                    allVals.add(new double[numLabels]);
                }

                // z is the write position among shown groups, while j runs over all groups. For
                // groups A (hidden), B and C, B is written at z=0 and C at z=1.
                int z = 0;
                ArrayList labelColors = null;
                boolean groupBySupportsColors = null != groupByField && groupByField.getSupportsColorsForGroupBy();
                if (groupBySupportsColors)
                {
                    labelColors = new ArrayList();
    
                    // series colors are dropped when there is at most one value title.
                    if (valueTitles.size() <= 1)
                    {
                        valueColors = null;
                    }
                }
                
                // find out if the data is within the same year.
                boolean isCurrentlyShowingADifferentYear = false;
                // Only the first and last ids are compared, each read as UTC seconds. The result
                // is passed to the date label formatter.
                if (groupByDateField && 0 < groupByVals.size())
                {
                    // find out if it's the same year.
                    long baseFloat = (long)NativeStringUtility.convertToDouble((String)groupByVals.get(0));
                    long displayFloat = (long)NativeStringUtility.convertToDouble((String)groupByVals.get(groupByVals.size()-1));
        
                    CPDateTime baseDate = CPDateTime.createFromUTCSeconds(baseFloat);
                    CPDateTime displayDate = CPDateTime.createFromUTCSeconds(displayFloat);
                    isCurrentlyShowingADifferentYear = baseDate.getYear() != displayDate.getYear();
                }

                for (j = 0; j < groupByVals.size(); ++j)
                {
                    int shouldBe = groupByShouldBeShown[j];
                    if (shouldBe != GROUPBYSHOULDBE_NOT)
                    {
                        String currentValue = (String)groupByVals.get(j);
                        if (shouldBe == GROUPBYSHOULDBE_WITHVALUE)
                        {
                            _groupIdsWithValues.add(currentValue);
                        }

                        // add this to the list
                        _allGroupIds.add(currentValue);
        
                        double[] pas = vSpecs.resolveValuesFromAggegateForGroup(provider, currentValue);
                        
                        for (i = 0; i < pas.length; ++i)
                        {
                            double useVal = Double.NaN;
                            // Zero-only groups get NaN in every series instead of their values, so
                            // they keep a label slot with no plotted value.
                            if (shouldBe != GROUPBYSHOULDBE_WITHZEROVALUEONLY)
                            {
                                useVal = pas[i];
                            }                            

                            ((double[])allVals.get(i))[z] = useVal;
                        }
        
                        // The not-supported id gets a localized label and the default color, and
                        // its colVals entry stays 0.
                        if (CPStringUtility.areStringsEqual(EMSearchGroupingInfo.GROUPBYVAL_NOTSUPPORTED, currentValue))
                        {
                            allLabels[z] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSupported);
                            if (groupBySupportsColors)
                            {
                                labelColors.add(ensureColor(null));
                            }
                        }
                        else
                        {
                            if (groupByDateField)
                            {
                                colVals[z] = NativeStringUtility.convertToDouble(currentValue, 0);
                                allLabels[z] = EMFilterItemDateBase.resolveDateLabel(vSpecs.getDateGrouping(), currentValue, isCurrentlyShowingADifferentYear);
                            }
                            else
                            {
                                // colVals remains 0
                                allLabels[z] = ensureText(provider.resolveDisplayNameForGroupByItem(schemaIds, currentValue, true));
                            }
                            
                            if (groupBySupportsColors)
                            {
                                CPThemeColorSet groupByColor = groupByField.resolveColorForGroupByItem(schemaIds, currentValue);
                                labelColors.add(ensureColor(groupByColor));
                            }
                        }
                        z++;
                    }
                }

                // Snapshots are replaced and dataReady is called only when something differs from
                // the last accepted data. The color lists are copied; values, labels and titles
                // are kept by reference.
                if (isDataDirty(allVals, colVals, allLabels, labelColors, valueTitles, valueColors))
                {
                    _prevValues = allVals;
                    _prevTimeValues = colVals;
                    _prevLabels = allLabels;
                    _prevTitles = valueTitles;
                    _prevColors = ArrayUtility.copyCPList(labelColors);
                    _prevSeriesColors = ArrayUtility.copyCPList(valueColors);

                    dataReady(allVals, colVals, allLabels, labelColors, valueTitles, valueColors, formatSpecs, vSpecs);
                }
            }
        }
        
        if (resetChart)
        {
            // resetChart clears _selectedGroupBy, so the check below does nothing after a reset.
            resetChart();
        }
        
        // there is a chance that the selected slice no longer exists.
        // in this case we must clear the selection.
        if (null != _selectedGroupBy && !_allGroupIds.contains(_selectedGroupBy))
        {
            // _allGroupIds was rebuilt above, so a vanished selection is cleared and the block is
            // told with null.
            clearSelection(true);
        }
        
        // Reflects positive values only; a refresh with only zero-value groups reports false.
        _hasData = hasData;
        
        if (null != getNotifyHasGroupsBlock())
        {
            getNotifyHasGroupsBlock().invoke(hasData);

        }
    }

    boolean _hasData;

    // resets the chart to its initial, empty state.
    private void resetChart()
    {
        // Nulling the snapshots makes the next refresh count as changed, because
        // compareListOfValues treats null against a list as different.
        _prevValues = null;
        _prevTimeValues = null;
        _prevColors = null;
        _prevTitles = null;
        _prevSeriesColors = null;
        _prevLabels = null;
    
        clearSelection(true);
        // An empty value list with null arrays tells the subclass to draw an empty chart.
        dataReady(new ArrayList(), null, null, null, null, null, null, null);
    }

    public boolean getHasData()
    {
        return _hasData;
    }

    public /*virtual*/ boolean getSupportsFilterByGroupByVal()
    {
        // Needs at least one series and more than one group; a single group, or data cleared by a
        // reset, gives false.
        return null != _prevValues && 1 <= _prevValues.size() && null != _allGroupIds && 1 < _allGroupIds.size();
    }

    private static final int GROUPBYSHOULDBE_NOT = 0;
    private static final int GROUPBYSHOULDBE_WITHVALUE = 1;
    /**
     * These codes are only compared for equality; -1 marks a group shown with a placeholder
     * instead of values.
     */
    private static final int GROUPBYSHOULDBE_WITHZEROVALUEONLY = -1;

    public /*virtual*/ ArrayList getAvailableGroupByIds()
    {
        // Null before the first dataUpdated. Afterwards it holds only groups with a positive
        // value, not zero-only ones.
        return _groupIdsWithValues;
    }
    ArrayList _groupIdsWithValues;
    ArrayList _allGroupIds;

    public /*virtual*/ String resolveNameForGroupById(String groupById)
    {
        String retName = null;
        // from groupById find index
        int index = resolveIndexForGroupById(groupById);
        if (0 <= index)
        {
            // _prevLabels is indexed like _allGroupIds because both are filled in the same loop.
            // When the data is unchanged, the stored labels equal the new ones.
            retName = _prevLabels[index];
        }

        return retName;
    }
    
    public String resolveGroupByIdForIndex(int index)
    {
        String retId = null;
        // Null for a negative index, an index at or past the end, or before the first refresh.
        if (null != _allGroupIds && _allGroupIds.size() > index && 0 <= index)
        {
            retId = (String)_allGroupIds.get(index);
        }

        return retId;
    }
    
    public int resolveIndexForGroupById(String groupById)
    {
        int retIndex = -1;
        if (null != _allGroupIds)
        {
            // -1 when there is no list yet or the id is absent; indexOf matches with equals.
            retIndex = _allGroupIds.indexOf(groupById);
        }

        return retIndex;
    }

    private boolean isDataDirty(ArrayList values, double[] colVals, String[] allLabels, ArrayList labelColors, ArrayList valueTitles, ArrayList valueColors)
    {
        // The checks run in order and stop at the first difference; any difference means dirty.
        if (!ArrayUtility.compareListOfStrings(_prevTitles, valueTitles))
        {
            return true;
        }
        if (!ArrayUtility.compareLists(_prevColors, labelColors))
        {
            return true;
        }
        if (!ArrayUtility.compareLists(_prevSeriesColors, valueColors))
        {
            return true;
        }
        if (!java.util.Arrays.equals(_prevLabels, allLabels))
        {
            return true;
        }
        if (!java.util.Arrays.equals(_prevTimeValues, colVals))
        {
            return true;
        }
        if (!compareListOfValues(_prevValues, values))
        {
            return true;
        }

        return false;
    }
    ArrayList _prevValues; // List<double[]>
    double[] _prevTimeValues;
    ArrayList _prevColors;
    ArrayList _prevTitles;
    ArrayList _prevSeriesColors;
    String[] _prevLabels;

    /**
     * Two nulls are equal, and one null is not. Otherwise sizes must match and each pair of arrays
     * must pass Arrays.equals, which counts NaN equal to NaN, so zero-only placeholders compare
     * equal across refreshes.
     */
    private boolean compareListOfValues(ArrayList values, ArrayList prevValues)
    {
        boolean retVal = true;

        if ((null == values && null != prevValues) || (null != values && null == prevValues))
        {
            retVal = false;
        }
        else if (null == values && null == prevValues)
        {
            // same
        }
        else
        {
            int l1 = values.size();
            int l2 = prevValues.size();
            if (l1 != l2)
            {
                retVal = false;
            }
            else
            {
                int i;
                for (i = 0; i < l1; ++i)
                {
                    double[] v1 = (double[])values.get(i);
                    double[] v2 = (double[])prevValues.get(i);
                    if (!java.util.Arrays.equals(v1, v2))
                    {
                        retVal = false;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    private CPThemeColorSet ensureColor(CPThemeColorSet color)
    {
        // A missing color, or one whose value is 0, is replaced by the theme's user color set at
        // index 9.
        if (null == color || 0 == color.getColor())
        {
            return getCurrentTheme().resolveUserColorSetForIndex(9);
        }
        
        return color;
    }

    // never null
    private String ensureText(String str)
    {
        // A null display name becomes an empty label, so allLabels holds no nulls.
        if (null == str)
        {
            str = "";
        }

        return str;
    }

    /*virtual*/ public void connectForUseAsPrimaryViewInOverviewWidgetViewProvider(EMOverviewWidgetViewProviderWithDocumentProvider vProv)
    {
        // After the base connect, slice taps are forwarded to vProv with false, replacing any
        // earlier block.
        super.connectForUseAsPrimaryViewInOverviewWidgetViewProvider(vProv);
        
        // now the delegate listens to the slices.
        registerSliceClickedBlock(new StringBlock() {
            public /*virtual*/ void invoke(String groupById)
            {
                vProv.groupBySliceClicked(groupById, false);
            }
        });
    }

    /*virtual*/ public void disconnectFromUseAsPrimaryViewInOverviewWidgetViewProvider(EMOverviewWidgetViewProviderWithDocumentProvider vProv)
    {
        super.disconnectFromUseAsPrimaryViewInOverviewWidgetViewProvider(vProv);
        
        // The block is removed before resetChart, so the clearSelection(true) inside it does not
        // notify vProv.
        registerSliceClickedBlock(null);
        resetChart();
    }

    /*virtual*/ public void updateUI()
    {
        super.updateUI();

        EMLinkedDocumentProvider provider = getProvider();

        if (null != provider)
        {
            // The cast needs the provider's view-type specs to be this chart spec type.
            SPEvoChartBaseDocumentProviderViewTypeSpecs vSpecs = (SPEvoChartBaseDocumentProviderViewTypeSpecs)provider.getProviderViewState().getViewTypeSpecs();
            boolean showLegend = !vSpecs.getHideLegend();
    
            _chart.setLegendIsHidden(!showLegend);
        }
    }

    public void calculateLegendSizeToFit(int maxWidth)
    {
        _chart.calculateLegendSizeToFit(maxWidth);
    }

    public int getCalculatedLegendWidth()
    {
        return _chart.getCalculatedLegendWidth();
    }

    /*virtual*/ public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        CPTheme theme = getCurrentTheme();
        int padDesc = theme.getPadding5();
        int rawPad = 0;
        // Extra top and bottom padding is added only when expanded.
        if (getIsExpanded())
        {
            rawPad = theme.getPadding15();
        }

        int chartOffsetSide = theme.getPadding15();

        int chartTop = rawPad;
        int chartBottom = rawPad + padDesc;

        // Only chartBottom is subtracted, and it already includes the top padding. With padding5=5
        // and padding15=15, an expanded 300x200 view gives side 15, top 15, width 270 and height
        // 180.
        int chartHeight = newHeight - chartBottom;
        int chartWidth = newWidth - 2*chartOffsetSide;

        layoutChart(chartOffsetSide, chartTop, chartWidth, chartHeight);
    }

    CPTimer _chartSelectionTimer;

    /*virtual*/ protected void overviewWidgetExpanded()
    {
        super.overviewWidgetExpanded();
        // Expanding can change the maximized state, so it is recomputed.
        ensureZoomable();
    }
    
    public void ensureZoomable()
    {
        // The chart is maximized in the editor or while expanded, and not otherwise.
        _chart.setIsMaximized(getIsInEditor() || getIsExpanded());
    }

    /*virtual*/ protected void overviewWidgetCollapsed()
    {
        super.overviewWidgetCollapsed();
        // Collapsing clears the selection without notifying the block.
        clearSelection(false);
        ensureZoomable();
    }

    /*virtual*/ public void unload()
    {
        super.unload();

        _chart.unload();

        _chartClickedBlock = null;
        _groupByClickedBlock = null;
        // Stopping the pending timer keeps its callback from selecting on the unloaded chart.
        if (null != _chartSelectionTimer)
        {
            _chartSelectionTimer.stop();
            _chartSelectionTimer = null;
        }
    }
}
