/*
 * Turns a linked document provider's grouped aggregates into chart data and keeps chart selection
 * in step with group ids. dataUpdated walks each aggregate group id and decides whether it is
 * shown. For each shown group it fills per-property value arrays, labels, optional per-group and
 * per-series colors, and date stamps. It hands these to the subclass's dataReady only when they
 * differ from the cached previous pass. The ordered _allGroupIds list built in that pass maps
 * chart shape indices to group ids, and selection callbacks, selectGroupByOption and the name and
 * index lookups all use it.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendLocation;

import java.util.ArrayList;

public abstract class SPEvoTasksChartBaseView extends EMOverviewWidgetVisItemDocumentProviderViewTypeBase
{
	public SPEvoTasksChartBaseView(String contextId, String visType, boolean isInEditor)
	{
		super(contextId, visType, isInEditor);
		
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		
		// createChart runs inside this constructor, before any subclass constructor body or field
		// initializer, so an implementation can rely only on state the superclasses have set up.
		_chart = createChart(visType);
		
		// In the editor the chart is not selectable and no selection callback is registered, so
		// sliceSelectionChanged never fires there.
		if (getIsInEditor())
		{
            _chart.setSelectionEnabled(false);
		}
		else
		{
			_chart.setSelectionEnabled(true);
			
			_chart.registerSelectionChangedBlock(new ObjectTwoIntsBlock()
			{
				
				@Override
				public void invoke(Object o, int p1, int p2)
				{
					// Only the first int is used, as the index of the selected shape; the second
					// is ignored.
					sliceSelectionChanged(p1);

				}
				
			});
		}
	}
	
	/**
	 * The chart built by createChart; it is not reassigned after construction.
	 */
	CPChartViewBase _chart;
	
    /**
     * The _prev fields cache the data last passed to dataReady and are compared against each new
     * pass in isDataDirty; all of them are reset to null when a pass loads no groups.
     */
    ArrayList _prevValues;
    double[] _prevTimeValues;
    ArrayList _prevColors;
    ArrayList _prevSeriesColors;
    String[] _prevLabels;
    ArrayList _prevTitles;


    // all the grouping val ids
    ArrayList _allGroupIds;

    /**
     * Receives the group id of the slice the user picked, or null when the selection is cleared;
     * only one block is held, so each registration replaces the previous one.
     */
    StringBlock _groupByClickedBlock;

    // the group ids that have values (ie. arent hidden)
    ArrayList _groupIdsWithValues;
    
	protected CPChartViewBase getChart()
	{
		return _chart;
	}

	protected abstract CPChartViewBase createChart(String visType);
	
	public void registerSliceClickedBlock(StringBlock block)
	{
		 _groupByClickedBlock = block;
	}
	
	/**
	 * Maps a chart index back to a group id through _allGroupIds; a negative index stands for no
	 * selection and reports null. Nothing is reported while the view has no provider.
	 */
	private void sliceSelectionChanged(int selectedIndex)
	{
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            String selectedItemId = null;
            
            if (selectedIndex >= 0)
            {
                selectedItemId = resolveGroupByIdForIndex(selectedIndex);
            }
            
            if (_groupByClickedBlock != null)
            {
                _groupByClickedBlock.invoke(selectedItemId);
            }
        }
    }
    
    public void clearSelection()
    {
        getChart().clearSelectedShape(false);
    }
    
    /**
     * Selects the shape for the group id, or clears the selection when the id is not among the
     * shown groups; 0 is always passed as the second argument to setSelectedShapeAtIndex.
     */
    public void selectGroupByOption(String groupById)
    {
        int index = resolveIndexForGroupById(groupById);
        
        if (index < 0)
        {
            clearSelection();
        }
        else
        {
            getChart().setSelectedShapeAtIndex(index, 0);
        }
    }
    
	protected void layoutChart(int topLeft, int topPadding, int width, int height)
	{
		// Passes 1.0 in the slot where the section header view passes its label opacity.
		measureView(_chart, topLeft, topPadding, width, height, 1.0d);
	}

    @Override
    protected void dataUpdated()
    {
        // walk through the provider aggregate based on the group by field

        // at the same time, we will accum all the data into arrays for the current display mode and 
        // pass it to the widget

        _groupIdsWithValues = new ArrayList();
        // Both id lists are rebuilt from scratch on each pass, so ids from a previous pass never
        // linger, even when no groups load.
        _allGroupIds = new ArrayList();
        
        int groupCount = 0;
        boolean groupsLoaded = false;
        
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            ArrayList aggregateGroupByValues = provider.getAggregateItemIds();
            if (aggregateGroupByValues != null)
            {
            	boolean isDateGroupBy = provider.isGroupByFieldADateField();
                // Requires the provider's view type specs to be chart specs; the cast throws
                // ClassCastException otherwise.
                SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs)provider.getProviderViewState().getViewTypeSpecs();
                ArrayList schemaIds = provider.getSchemaIds();
                
                EMDocumentField groupField = provider.resolveGroupByField();

                // groups without values are either shown as zero items or filtered out

                // 1 = has values, -1 = shown without values, 0 = hidden
                int[] filteredItems = new int[aggregateGroupByValues.size()];

                if (groupField != null)
                {   
                    ArrayList valueLabels = new ArrayList();
                    ArrayList valueFormattingSpecs = new ArrayList();

                    ArrayList aggregateProperties = specs.resolveAggregateProperties();
                    ArrayList colorSetArray = new ArrayList();

                    // One label, color and formatting spec per aggregate property, in the same
                    // order, so index j of values, titles, series colors and formatting specs all
                    // refer to the same property.
                    for (int i = 0; i < aggregateProperties.size(); i++)
                    {
                        // get the column name and data
                        String prop = (String)aggregateProperties.get(i);
                        
                        valueLabels.add(specs.resolvePropertyName(provider, prop));
                        colorSetArray.add(specs.resolveColorForProperty(prop));
                        valueFormattingSpecs.add(specs.resolveFormattingSpecsForProperty(provider, prop));
                    }

                    // Subclasses that return false, like the pie view, drop groups with no
                    // positive value instead of showing them as zero.
                    boolean showZeroItems = getSupportsZeroValues();
                    
                    for (int i = 0; i < aggregateGroupByValues.size(); i++)
                    {
                        String id = (String)aggregateGroupByValues.get(i);
                        
                        double[] vals = specs.resolveValuesFromAggegateForGroup(provider, id);
                        boolean hasValue = false;

                        // A group has a value only if some entry is strictly positive; all zeros,
                        // negatives or an empty array leave it without one. E.g. with
                        // showZeroItems false, ids a=[3], b=[0], c=[0,2] give filteredItems
                        // [1,0,1] and groupCount 2.
                        if (vals.length > 0)
                        {
                            for(int k = 0; k < vals.length; k++)
                            {
                                if (vals[k] > 0)
                                {
                                    hasValue = true;
                                    break;
                                }
                            }
                        }

                        // Both shown kinds count toward groupCount, which sizes every output
                        // array; hidden groups keep the default 0 in filteredItems.
                        if (hasValue)
                        {
                            groupCount++;
                            filteredItems[i] = 1;
                        }
                        else if (showZeroItems)
                        {
                            groupCount++;
                            filteredItems[i] = -1;
                        }
                    }

                    // size the arrays
                    String[] labels = new String[groupCount];
                    ArrayList values = new ArrayList();
                    // timeValues stays 0 for non-date groups and for the not-supported group.
                    double[] timeValues = new double[groupCount];
                    ArrayList colors;
                    ArrayList seriesColors;

                    for(int i = 0; i < valueLabels.size(); i++)
                    {
                        // One array per aggregate property, each with a slot for every shown
                        // group.
                        values.add(new double[groupCount]);
                    }

                    // With per-group colors, each shown group gets its own color and series colors
                    // are passed only when there is more than one property; otherwise colors is
                    // null and the property colors serve as series colors.
                    if (groupField.getSupportsColorsForGroupBy())
                    {
                        colors = new ArrayList();
                        if (colorSetArray.size() > 1)
                        {
                            seriesColors = colorSetArray;
                        }
                        else
                        {
                            seriesColors = null;
                        }
                    }
                    else
                    {
                        colors = null;
                        seriesColors = colorSetArray;
                    }
                    
                    boolean sameYear = false;

                    // Parses the first and last group ids as UTC seconds to learn whether the
                    // range lies in one year; the ids between them are not examined.
                    if (isDateGroupBy && aggregateGroupByValues.size() > 0)
                    {
                        long startDate = (long)NativeStringUtility.convertToDouble((String)aggregateGroupByValues.get(0));
                        long endDate = (long)NativeStringUtility.convertToDouble((String)aggregateGroupByValues.get(aggregateGroupByValues.size() - 1));

                        CPDateTime startDateTime = CPDateTime.createFromUTCSeconds(startDate);
                        CPDateTime endDateTime = CPDateTime.createFromUTCSeconds(endDate);

                        sameYear = startDateTime.getYear() == endDateTime.getYear();
                    }
                    
                    // k is the output slot and advances only for shown groups, so for
                    // filteredItems [1,0,1] the ids at i 0 and 2 land in slots 0 and 1, matching
                    // chart indices.
                    int k = 0;

                    for(int i = 0; i < aggregateGroupByValues.size(); i++)
                    {
                        int show = filteredItems[i];

                        if (show != 0)
                        {
                            String id = (String)aggregateGroupByValues.get(i);
                            
                            // Zero groups marked -1 become chart entries but are left out of
                            // _groupIdsWithValues.
                            if (show > 0)
                            {
                                _groupIdsWithValues.add(id);
                            }
                            
                            _allGroupIds.add(id);

                            // get values for group
                            double[] groupValues = specs.resolveValuesFromAggegateForGroup(provider, id);

                            for(int j = 0; j < groupValues.length; j++)
                            {
                                double value = groupValues[j];

                                ((double[])values.get(j))[k] = value;
                            }

                            // The not-supported placeholder id gets a localized label and the
                            // fallback color, and its time value stays 0.
                            if (CPStringUtility.areStringsEqual(EMSearchGroupingInfo.GROUPBYVAL_NOTSUPPORTED, id))
                            {
                                labels[k] = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSupported);
                                
                                if (groupField.getSupportsColorsForGroupBy())
                                {
                                    colors.add(ensureColor(null));
                                }
                            }
                            else
                            {
                                if (isDateGroupBy)
                                {
                                    // convert to date
                                    timeValues[k] = NativeStringUtility.convertToDouble(id, 0);

                                    // !sameYear is true when the first and last ids fall in
                                    // different years.
                                    labels[k] = EMFilterItemDateBase.resolveDateLabel(specs.getDateGrouping(), id, !sameYear);
                                }
                                else
                                {
                                    labels[k] = ensureText(groupField.resolveDisplayNameForGroupByItem(schemaIds, id, true));
                                }
                                
                                if (groupField.getSupportsColorsForGroupBy())
                                {
                                    CPThemeColorSet color = groupField.resolveColorForGroupByItem(schemaIds, id);
                                    // A group with no resolvable color falls back to the theme's
                                    // secondary background color through ensureColor, so colors
                                    // keeps one entry per shown group.
                                    colors.add(ensureColor(color));
                                }
                            }
                            
                            // account for including 0 elements
                            k++;
                        }
                    }
                    
                    // Only changed data reaches dataReady, so repeated updates with equal results
                    // leave the chart untouched; the cache is refreshed before the call.
                    if (isDataDirty(values, timeValues, labels, colors, valueLabels, seriesColors))
                    {
                        _prevValues = values;
                        _prevTimeValues = timeValues;
                        _prevLabels = labels;
                        _prevTitles = valueLabels;
                        _prevColors = ArrayUtility.copyCPList(colors);
                        _prevSeriesColors = ArrayUtility.copyCPList(seriesColors);
                        
                        dataReady(values, timeValues, labels, colors, valueLabels, seriesColors, valueFormattingSpecs, specs);
                    }
                    
                    // groupsLoaded stays false when there is no provider, no aggregate ids or no
                    // group-by field.
                    groupsLoaded = true;
                }
            }
        }

        // After clearing, the next successful pass compares against nulls; Arrays.equals of null
        // and an array is false, so that pass reaches dataReady.
        if (!groupsLoaded)
        {
            _prevValues = null;
            _prevTimeValues = null;
            _prevColors = null;
            _prevTitles = null;
            _prevSeriesColors = null;
            _prevLabels = null;
        }
        
        if (getNotifyHasGroupsBlock() != null)
        {
            // Reports whether any group is shown, which is false whenever groups did not load or
            // all were hidden.
            getNotifyHasGroupsBlock().invoke(groupCount > 0);
        }
    }
    
    protected boolean getSupportsZeroValues()
    {
    	return true;
    }

    /**
     * True only when a delivered pass had at least one value series and more than one group is
     * shown.
     */
    public boolean getSupportsFilterByGroupByVal()
    {
        return _prevValues != null && _prevValues.size() >= 1 && _allGroupIds != null && _allGroupIds.size() > 1;
    }
    
    public ArrayList getAvailableGroupByIds()
    {
        // Returns the live list from the last pass, holding only groups with a positive value;
        // null before dataUpdated first runs.
        return _groupIdsWithValues;
    }

    public String resolveNameForGroupById(String id)
    {
        String result = null;

        int index = resolveIndexForGroupById(id);

        if (index >= 0)
        {
            // Positions in _allGroupIds and _prevLabels line up because both follow the same k
            // ordering; when a pass was not dirty, the cached labels equal the new ones.
            result = _prevLabels[index];
        }

        return result;
    }
    
    public String resolveGroupByIdForIndex(int index)
    {
        String result = null;

        // An out-of-range or negative index, or a call before the first pass, gives null.
        if (_allGroupIds != null && _allGroupIds.size() > index && index >= 0)
        {
            result = (String)_allGroupIds.get(index);
        }

        return result;
    }

    public int resolveIndexForGroupById(String groupById)
    {
        int result = -1;
        
        if (_allGroupIds != null)
        {
            // indexOf compares with equals and gives the first matching position or -1; the result
            // is also -1 before the first pass.
            result = _allGroupIds.indexOf(groupById);
        }
    
        return result;
    }
    
    /**
     * Any one differing list makes the whole pass dirty; the order of checks only decides which
     * one ends the search.
     */
    private boolean isDataDirty(ArrayList values, double[] timeValues, String[] labels, ArrayList colors, ArrayList titles, ArrayList seriesColors)
    {
        // compare the arays to what we have currently cached

        // compare the string arrays
        if (!ArrayUtility.compareListOfStrings(_prevTitles, titles))
        {
            return true;
        }

        boolean bad = false;
        
        // colors array
        bad = !ArrayUtility.compareLists(_prevColors, colors);

        if (bad)
        {
            return true;
        }
        
        // series colors array
        bad = !ArrayUtility.compareLists(_prevSeriesColors, seriesColors);

        if (bad)
        {
            return true;
        }
        
        // labels array
        bad = !java.util.Arrays.equals(_prevLabels, labels);

        if (bad)
        {
            return true;
        }

        // time values array
        bad = !java.util.Arrays.equals(_prevTimeValues, timeValues);

        if (bad)
        {
            return true;
        }

        // Values array
        bad = !compareListOfValues(_prevValues, values);

        if (bad)
        {
            return true;
        }

        // data is clean
        return false;
    }

    private boolean compareListOfValues(ArrayList a, ArrayList b)
    {
        boolean result = true;

        // Two null lists are equal; one null list, differing sizes or any differing inner array
        // make them unequal. Arrays.equals on doubles treats NaN as equal to NaN and 0.0 as
        // different from -0.0.
        if (a != null || b != null)
        {
            if (a == null || b == null)
            {
                return false;
            }

            int aCount = a.size();
            int bCount = b.size();

            if (aCount != bCount)
            {
                return false;
            }

            for (int i = 0; i < aCount; i++)
            {
                double[] aArray = (double[])a.get(i);
                double[] bArray = (double[])b.get(i);

                boolean arrayResult = java.util.Arrays.equals(aArray, bArray);

                if (arrayResult == false)
                {
                    return false;
                }
            }
        }

        return result;
    }
    
    /**
     * Receives parallel data for one pass: values holds one array per property, indexed by chart
     * position like labels, timeValues and colors; colors and seriesColors may be null.
     */
    protected abstract void dataReady(ArrayList values, double[] timeValues, String[] labels, ArrayList colors, ArrayList titles, ArrayList seriesColors, ArrayList valueFormattingSpecs, SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs);

    
    private CPThemeColorSet ensureColor(CPThemeColorSet color)
    {
        // Fallback for groups without a color of their own, including the not-supported group.
        return color != null ? color : new CPThemeColorSet(getCurrentTheme().getMainSecondaryBackgroundColor().getColor());
    }
    
    private String ensureText(String text)
    {
    	return text != null ? text : "";
    }
    
    /**
     * Shows the legend at the top unless the specs ask to hide it; without a provider the legend
     * stays as it was.
     */
    public void updateUI()
    {
    	super.updateUI();
    	
    	EMLinkedDocumentProvider provider = getProvider();
    	if (provider != null)
    	{
    		SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs)provider.getProviderViewState().getViewTypeSpecs();
    		boolean hideLegend = specs.getHideLegend();
    		getChart().setLegendLocation(hideLegend ? LegendLocation.NONE : LegendLocation.TOP);
    	}
    }
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

        // Top padding applies only when expanded and is taken off the height twice; the side
        // padding comes off the width on both sides. E.g. a width of 300 with padding 10 leaves a
        // chart 280 wide starting at x 10.
        int topPadding = getIsExpanded() ? getCurrentTheme().getPadding15() : 0;
        int padding = getCurrentTheme().getPadding5();
		
		layoutChart(padding, topPadding, width - padding * 2, height - topPadding * 2);
	}
}
