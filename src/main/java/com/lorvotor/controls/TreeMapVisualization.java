package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Treemap widget with a legend/summary area stacked above the treemap. Each data row becomes a
 * TreeMapItemData node, and middle columns can become child nodes.
 */
public class TreeMapVisualization extends BaseVisualization
{
    public TreeMapVisualization() 
    {
        
        _hasSetRootValue = false;
        _rootTotalValue = 0;
        
            _legendContentArea = (new TreeMapLegendContentArea(widgetWrapper, new ExecutionBlock() 
            { public void invoke() {
            }}));
            this.addView(_legendContentArea);
            
            // Treemap
            _treemap = new RVTreemap();
            
            // Assign handlers and add the visualization to the container
            _treemap.registerNodeStylingHeaderBackgroundHandler(new ObjectForObjectBlock()
            {public Object invoke(Object item) {
                TreeMapVisualization.this.getTheme();
                // Headers always use the dark theme background, whatever the widget theme is.
                // Header text colors below also come from the dark theme so they stay readable on
                // it.
                Object result = ThemeManager.resolveThemeFromName(ThemeManager.darkTheme).getMainBackgroundColor().getColor();
                return result;
            }}
        );
        _treemap.registerNodePointerPressedHandler(new ObjectBlock()        
        {public void invoke(Object _args) {
            
            // The handler expects the map to carry "Item", "X" and "Y". X and Y are unboxed as
            // int, so they must be non-null Integers.
            HashMap args = (HashMap) _args;
            TreeMapItemData item = (TreeMapItemData) args.get("Item");
            int x = (Integer) args.get("X");
            int y = (Integer) args.get("Y");
            
            // First, adorner logic
            // Create and display the object using the coordinates provided by the event and the row data
            TreeMapVisualization.this.createAndDisplayAdorners(item, x, y, true);
            
            // Second, widget clicked logic
            if (widgetClickedBlock == null) {
                // No widget clicked blocks have been registered, nothing more to do in here
                return;
            }
            
            // The user has registered for a widgetClicked callback so callback
            int rowIndex = getRowIndex(item);
            // The click is reported against the label column, not the column holding the clicked
            // value.
            int columnIndex = getLabelColumnIndex();
            TreeMapVisualization.this.widgetClicked(rowIndex, columnIndex);
                }}
            );
            this.addView(_treemap);
            
    }
    
    RVTreemap _treemap; 
    TreeMapLegendContentArea _legendContentArea;
    
    public void flush()
    {
        _treemap.flush();  
    }
    
    public ArrayList getTreemapData()
    {
        return _treeMapData;
    }
        
    ArrayList _treeMapData;
    public TreeMapVisualizationSettings getSettings()
    {
        return (TreeMapVisualizationSettings)(widgetWrapper.widget.getVisualizationSettings());
    }
    
    boolean _hasSetRootValue = false;
    double _rootTotalValue = 0;

    /** 
     * Overrides the size changed event, we're going to put together
     * the sizes for the total label and the treemap here.  If there is no
     * total, then we don't go through that step. */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int viewWidth = width;
        int viewHeight = height;

        if (!_legendContentArea.getSummaryLabel().getIsHidden()) 
        {
            // get the desiredSize of the text so that we can place the treemap directly underneath it with a buffer that isn't too great
            int legendDesiredSize = _legendContentArea.getSummaryLabel().getSizingGuide().getSize() / 2 * 2;

            // The legend is measured and its labels updated first. The treemap then takes the
            // remaining height, starting at the legend's bottom edge.
            measureView(_legendContentArea, 0, 0, viewWidth, legendDesiredSize);
                // update the legend labels for the new size
                _legendContentArea.updateLabels();
                
                // now place the treemap below the legend
                measureView(_treemap, 0, legendDesiredSize, viewWidth, viewHeight - legendDesiredSize);
        } else 
        {
            // place the treemap within all of the available space
            measureView(_treemap, 0, 0, viewWidth, viewHeight);
        }
    }
    
    public void applyTheme()
    {
        super.applyTheme();
        
        DashboardTheme theme = this.getTheme();
        
        // treemap theming
        _treemap.setFillBrushes(getColorsArrayWithSettings(getSettings()));
        _treemap.setHeaderTextColor(ThemeManager.resolveThemeFromName(ThemeManager.darkTheme).getForegroundColor().getColor());
        _treemap.setTextColor(theme.getForegroundColor());
        _treemap.setHeaderDarkTextColor(ThemeManager.resolveThemeFromName(ThemeManager.darkTheme).getForegroundColor().getColor());
        _treemap.setDarkTextColor(theme.getForegroundColor());
        _treemap.setOutlineColor( theme.getWidgetBackgroundColor());
        
    }
    
    private ArrayList getColorsArrayWithSettings(TreeMapVisualizationSettings settings) 
    {
        // A missing brush offset counts as 0, so colors start at the theme's first chart color.
        int brushOffset = NativeDataLayerUtility.isNullInt(settings.getBrushOffsetIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(settings.getBrushOffsetIndex());
        ArrayList result = new ArrayList();
        // One brush per theme chart color. The offset only shifts which color each index resolves
        // to.
        for (int i = 0; i < this.getTheme().getChartColors().length; i++) {
            result.add(Integer.valueOf(ColorUtility.convertToNative(VisualizationHelper.resolveBrushForIndex(this.getTheme(), brushOffset, i))));
        }
        
        return result;
    }
    
    private boolean minimumSettingsAvailable(TreeMapVisualizationSettings settings) 
    {
        // Only a present but empty data spec fails this check; a null spec counts as available.
        if(widgetWrapper.widget.getVisualizationDataSpec() != null && widgetWrapper.widget.getVisualizationDataSpec().getIsEmpty()) {
            return false;
        }

        return true;
    }
    
    private boolean treeMapDataHasMinimumSettingsAvailable(ArrayList treeMapData) 
    {
        // Only the first item is inspected. An empty list, or a first item with a null label,
        // means there is nothing to show.
        if (treeMapData.size() > 0) 
        {
            TreeMapItemData item = (TreeMapItemData) treeMapData.get(0);
            if (item.getLabel() != null) 
            {
                return true;
            }
        }
        return false;
    }
    
    /** 
     * Reloads the data for the Visualization.  This includes rebuilding
     * the data output based on new settings or a new selection of data
     * from the query builder. */
    protected void reloadData() 
    {
        TreeMapVisualizationSettings settings = getSettings();
        IDataTableResult dataTableResult = widgetWrapper.getData();

        // disable the animation when updating the data -- which is almost every time except for the first load.
        int animationDuration = (this.hasData() && widgetWrapper.alreadyLoaded) ? 0 : 300;
        _treemap.setTransitionDuration(animationDuration);

            
        // A usable result needs at least one row and at least two columns, a label and a value.
        if (dataTableResult == null || dataTableResult.getTable().getRowCount() <= 0 || !minimumSettingsAvailable(settings) || 
                (dataTableResult.getTable().getColumnCount() <= 1)) 
        {                    
            // when there is no data or no columns in the dataTableResult, make sure to remove the treemap from view
            _treeMapData = null;
            // Passing false hides the treemap (see toggleNoData).
            this.toggleNoData(false);
            return;
        }
        
        _treeMapData = this.buildVisualizationData(dataTableResult);
        if (_treeMapData != null && treeMapDataHasMinimumSettingsAvailable(_treeMapData)) 
        {
            _treemap.setData(_treeMapData);
            _treemap.setIsHidden(false);
            // Forces a new layout pass, since new data can change the summary label and with it
            // the treemap's top offset.
            this.triggerSizeChanged();
        } 
        else 
        {
            this.toggleNoData(false);
        }
    }
    
     protected void toggleNoData(boolean showNoData) 
     {
        super.toggleNoData(showNoData);
        
        // The treemap is visible only when showNoData is true, so toggleNoData(false) hides it.
        _treemap.setIsHidden(!showNoData);
        
    }
        
    /**
     * Counts existing ids that start with this id, as a prefix match, and appends "_" plus the
     * count. For example, with "x" and "x_1" already present, a new "x" becomes "x_2". Call it
     * before adding the item to the list, or the item counts itself.
     */
    private void ensureIdUniqueness(ArrayList dataList, TreeMapItemData itemData) 
    {
        // count the items whose data id starts with this item's data id
        int dupeCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            TreeMapItemData currentItemData = (TreeMapItemData) dataList.get(i);
            if (NativeStringUtility.startsWith(currentItemData.getDataId(), itemData.getDataId())) {
                dupeCount++;
            }
        }
        
        if (dupeCount > 0) 
        {
            itemData.setDataId(itemData.getDataId() + "_" + NativeStringUtility.toString(Integer.valueOf(dupeCount)));
        }
    }    
    
    int _childrenValueIndex;
    int _valueColumnIndex;
    
    private ArrayList buildVisualizationData(IDataTableResult dataTableResult)
    {
        ArrayList data = new ArrayList();
        boolean showValues = this.getSettings().getShowValues();
            
            // build labels from the first data table result
        Object[] labels = DataTableResultHelper.resolveLabels(dataTableResult, 0);
        int numberOfRows = labels.length;
        int numberOfColumns = DataTableResultHelper.getColumnCount(dataTableResult);
        
        // With more than two columns, column 0 is the label, columns 1..n-2 are children and the
        // last column is the value. With two columns the value is column 1. _valueColumnIndex is
        // only assigned in that case.
        _childrenValueIndex = numberOfColumns > 2 ? 0 : -1;
        if (_childrenValueIndex < 0)
        {
            _valueColumnIndex = 1;
        }
        
        // When calculating a treemap for drill-down, build the ids for the known data mappings
        String drillDownPath = DashboardModelUtils.getDrillDownPath(widgetWrapper.widget);
        if (drillDownPath.length() > 0) 
        {
            // The separator makes every item id nest under the current drill-down path.
            drillDownPath += "_";
        }
        
            for (int m = 0; m < numberOfRows; m++) 
        {
            // go through the rows to collect all of the values, adding each one appropriately
            TreeMapItemData itemData = new TreeMapItemData();
            itemData.setDataIndex(m);

            if (labels[m] != null) 
            {
                itemData.setLabel(NativeStringUtility.toString(labels[m]));
                itemData.setName(NativeStringUtility.toString(labels[m]));
            } 
            else 
            {
                itemData.setLabel("");
                itemData.setName("");
            }

            itemData.setRow(m);
            
            // Each id is unique only within this build. ensureIdUniqueness checks against the
            // items already in data.
            itemData.setDataId(drillDownPath + DashboardModelUtils.getDrillDownPathElement(itemData.getLabel()));
            ensureIdUniqueness(data, itemData);
            
            // There are many possible cases: 
            // 4 columns: parent, child1, child2, value
            // 3 columns: parent, child1, value

            if (_childrenValueIndex >= 0) 
            {
                // Add sub items for this itemData and its children as leaf nodes.
                
                ArrayList children = new ArrayList();
                
                // With 4 columns, n runs over 1 and 2, and column 3 is the parent's value. Null
                // cells produce no child.
                for (int n = _childrenValueIndex + 1; n < numberOfColumns - 1; n++) 
                {
                    Object value = DataTableResultHelper.getCellValue(dataTableResult, m, n);
                    if (value != null) {
                        // Add child.
                        TreeMapItemData childItemData = new TreeMapItemData();
                        childItemData.setParentDataId(itemData.getDataId());
                        childItemData.setParentIndex(itemData.getDataIndex());
                        childItemData.setValue(NativeDataLayerUtility.toDouble(value));
                        childItemData.setRow(m);
                        childItemData.setColumn(n);
                        // Split the column name and combine it into a tree node name
                        String colName = DataTableResultHelper.getColumnAtIndex(dataTableResult, n).getName();
                        // A multi-line column name becomes one node name joined with "-", e.g.
                        // "East\nSales" becomes "East-Sales".
                        String[] splitName = NativeStringUtility.split(colName, "\n");
                        
                        ArrayList intermediaryItems = new ArrayList();
                        for (int k = 0; k < splitName.length; k++) 
                        {
                            intermediaryItems.add(splitName[k]);
                        }
                
                        int intermediaryItemsCount = splitName.length;
                        
                        // Show the value in treemap nodes localized and formatted as a number.
                        String suffix = (showValues ? " (" + ChartsUtility.labelForValue(NativeDataLayerUtility.toDouble(value), true, FormatSettingsNegativeNumberMode.MINUS, FormatSettingsNumberType.NUMBER, 0, "", null) + ")" : "");
                        
                        childItemData.setName(joinString(intermediaryItems, "-"));
                        childItemData.setLabel(joinString(intermediaryItems, "-") + suffix);

                        // A child id is its parent's id, then "_", then its own path element.
                        // getTooltipParentTitle and getRowIndex rely on parentDataId matching that
                        // parent id.
                        childItemData.setDataId(itemData.getDataId() + "_" + DashboardModelUtils.getDrillDownPathElement(childItemData.getName()));
                        ensureIdUniqueness(data, childItemData);
                        
                        // Add to global list of total items
                        data.add(childItemData);
                        
                        // Add to list for the item node.
                        children.add(childItemData);

                    }
                }
                
                itemData.setChildren(children);
                
                
                int lastColumnIndex = numberOfColumns - 1;
                
                // _childrenValueIndex is 0 on this branch, so this is always the last column.
                int valueColumnIndex = lastColumnIndex + _childrenValueIndex;
                
                Object value = DataTableResultHelper.getCellValue(dataTableResult, m, valueColumnIndex);
                itemData.setValue(NativeDataLayerUtility.toDouble(value));                    
                itemData.setColumn(valueColumnIndex);
                
            } else {
                // no children/subitems which means we can get the value from the first value/not the label column which is iterated over in this for loop
                Object value = DataTableResultHelper.getCellValue(dataTableResult, m, _valueColumnIndex);

                // A null cell leaves the item's value as TreeMapItemData sets it by default.
                if (value != null) {
                    itemData.setValue(NativeDataLayerUtility.toDouble(value));
                }

                String suffix = (showValues ? " (" + ChartsUtility.labelForValue(NativeDataLayerUtility.toDouble(value), true, FormatSettingsNegativeNumberMode.MINUS, FormatSettingsNumberType.NUMBER, 0, "", null) + ")" : "");
                itemData.setLabel(itemData.getLabel() + suffix);
                itemData.setColumn(_valueColumnIndex);                
            }
            
                       
            // NaN and negative values are dropped; zero is kept.
            if (Double.isNaN(itemData.getValue()) || itemData.getValue() < 0) {
                // if the value is negative, don't include it / also no Nan values
                continue;
            }
            
            double value = itemData.getValue();            
            // Only the child branch gets the value suffix here. The two-column branch already
            // appended it, so each label carries the suffix once.
            String suffix2 = (showValues && (_childrenValueIndex >= 0) ? " (" + ChartsUtility.labelForValue(NativeDataLayerUtility.toDouble(value), true, FormatSettingsNegativeNumberMode.MINUS, FormatSettingsNumberType.NUMBER, 0, "", null) + ")" : "");
            
            itemData.setLabel(itemData.getLabel() + suffix2);
            data.add(itemData);
        }
            
        TreeMapVisualizationDataSpec spec = ((TreeMapVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec());
        String valueName = DataSpecHelper.getFirstVisibleMeasure(spec.getValue()).getDisplayCaption();
        
        IDataTable table = dataTableResult.getTable();
        
        double summaryValue = Double.NaN;
        // With a totals row, the summary is its last cell. Otherwise the summary stays NaN.
        if (widgetWrapper.getData().getTable().hasTotalsRow() == true) 
        {
            Object summaryObj = table.getValue(table.getRowCount() - 1, table.getColumnCount() - 1);
            summaryValue = NativeDataLayerUtility.toDouble(summaryObj);
        }
        _legendContentArea.setSummaryValue(summaryValue);
        _legendContentArea.setSummaryValueName(valueName);
        
            // determine if the percent label needs to be shown for the current state
        if (_hasSetRootValue || isDrilledDown(spec)) {
            if (!_hasSetRootValue || _rootTotalValue == summaryValue) {
                // if this is the root state or an update back to the root state then don't show the summary percent
                _legendContentArea.setShowSummaryPercent(false);
            } else {
                _legendContentArea.setSummaryPercent(summaryValue / _rootTotalValue * 100);
                
                // A NaN summary or NaN root total makes the percent NaN, which keeps it hidden.
                _legendContentArea.setShowSummaryPercent(!Double.isNaN(_legendContentArea.getSummaryPercent())); // don't show if the percent can't be valid
            }
        } else {
            // first time 
            _rootTotalValue = summaryValue;
            
            _hasSetRootValue = true;
            
        }
        return data;
    }
        
    /**
     * Only the first label column is checked. Its XMLA element takes precedence over its
     * summarization field, even when the element has no drill-down members.
     */
    private boolean isDrilledDown(TreeMapVisualizationDataSpec spec) {
        boolean result = false;
        int labelsCount = spec.getLabels().size();
        if (labelsCount == 0) {
            return false;
        }
        
        DimensionColumnSpec firstLabelColumnSpec = spec.getLabels().get(0) ;
        if (firstLabelColumnSpec.getXmlaElement() != null) {
            XmlaDimensionElement xmlaElement = firstLabelColumnSpec.getXmlaElement();
            if ((xmlaElement.getDrillDownMembers() != null) && xmlaElement.getDrillDownMembers().size() > 0) 
            {
                result = true;
            }
            
        }
        else if (firstLabelColumnSpec.getSummarizationField() != null) {
            SummarizationDimensionField summarizationField = firstLabelColumnSpec.getSummarizationField();
            if ((summarizationField.getDrillDownElements() != null) && summarizationField.getDrillDownElements().size() > 0) 
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * An empty list gives "", and no separator follows the last element.
     */
    private String joinString(ArrayList coll, String separator) 
    {
        String result = "";
        for (int i = 0; i < coll.size(); i++) {
            result += (String)coll.get(i);
            if (i < coll.size() - 1) {
                result += separator;
            }
        }
        return result;
    }
    // Tooltip popup delegate
    
    protected int getLabelColumnIndex()
    {
        // The label column is resolved from the column name stored in the settings.
        return DataTableResultHelper.resolveLabelColumnIndex(widgetWrapper.getData(), this.getSettings().getLabelColumnName());
    }
    
    /**
     * Returns null for a null item. Child values are listed only when a node has more than one
     * child.
     */
    protected ArrayList extractToolTipInfo(Object item) 
    {
        if (item != null) 
        {            
            TreeMapItemData data = (TreeMapItemData)item;
            ArrayList subItems = null;
            
            // Tree Map Tooltips: show all the sub values whenever there is more than one. 
            if (data.getChildren() != null && data.getChildren().size() > 1) {
                subItems = data.getChildren();
            } 
            
            int rowIndex = data.getRow();
            boolean hasDetails = DataSpecHelper.hasTreemapDetails(widgetWrapper.widget.getVisualizationDataSpec());
            
            
            TooltipPopupItem topItem = null;                
            ArrayList items = new ArrayList();
            
            if (_childrenValueIndex >= 0) {
                // Get the caption that the label will be put in.
                String caption = DataSpecHelper.getFirstVisibleMeasure(((TreeMapVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec()).getValue()).getDisplayCaption();
                // Get the value for the bottom item.
                String value =  DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), data.getRow(), data.getColumn()); 
                
                if (caption != null) 
                {
                    topItem = new TooltipPopupItem(caption, value, null, null);
                }
                if (topItem != null) 
                {
                    items.add(topItem);
                }

                if (subItems != null) 
                {
                    // each sub item has a row index which identifies which row the root belongs to.
                    for (int i = 0; i < subItems.size(); i++) 
                    {
                        TreeMapItemData subItem = (TreeMapItemData)subItems.get(i);
                        
                        // Sub items need the top item, so a null measure caption leaves the
                        // tooltip empty in child mode.
                        if (topItem == null || subItem == null) { continue; }
                        
                        TreeMapItemData clonedSubItem = (TreeMapItemData)data.getChildren().get(subItem.getDataIndex());
                        String subCaption =  subItem.getName();
                        String subValue = DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), clonedSubItem.getRow(), subItem.getColumn()); 
                        TooltipPopupItem subTopItem = new TooltipPopupItem(subCaption, subValue, null, null);

                        items.add(subTopItem);
                    }
                }
            } 
            else {
                // In two-column mode the caption is the value column's own label rather than the
                // measure caption.
                String caption = DataTableResultHelper.getLabelForColumnAtIndex(widgetWrapper.getData(), _valueColumnIndex);                               
                
                String value =  DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), data.getRow(), data.getColumn()); 
                topItem = new TooltipPopupItem(caption, value, null, null);
                items.add(topItem);                    
            }
            
            return items;
        }
        return null;
        
    }
    
    /**
     * Root nodes, and children whose parent id is not found in _treeMapData, get an empty title.
     */
    protected String getTooltipParentTitle(Object item) 
    {
        if (item != null) 
        {
            // get the root node's title so we can use that as the parent
            String title = "";
            TreeMapItemData data = (TreeMapItemData)item;
            if (data.getParentDataId() != null) 
            {
                for (int i = 0; i < _treeMapData.size(); i++) 
                {
                    TreeMapItemData rootNode = (TreeMapItemData)_treeMapData.get(i);
                    if (rootNode.getDataId().equals(data.getParentDataId())) 
                    {
                        title = rootNode.getName();
                        break;
                    }    
                }                
            }
            
            return title;
        } 
        
        return "";        
    }
    
    protected String getTooltipTitle(Object item)
    {
        if (item != null) 
        {
            TreeMapItemData data = (TreeMapItemData)item;
            return data.getName();              
        } 
        
        return "";        
    }
    
    public boolean needsTransparentBackgroundWhenLoading()
    {
        return true;
    }
    
    /**
     * Always reports the pointer as handled; taps are routed through the treemap's node handler
     * instead.
     */
    protected boolean handlePointerDown(int x, int y, boolean isMoving)
    {
        return true;
    }
    
    protected boolean handlesUIInteraction() 
    {
        return true;
    }
    
    /**
     * Returns the item's own row, but only when its parent (or the item itself, for a root) is
     * still in _treeMapData. Otherwise, or for null, it returns -1.
     */
    protected int getRowIndex(Object args) 
    {
        if (args != null)
        {
            TreeMapItemData itemToMatch = (TreeMapItemData)args;
            String itemId = (itemToMatch.getParentDataId() != null) ? itemToMatch.getParentDataId() : itemToMatch.getDataId();
            
            // find the rootNode and then return the row index of the item as that is the one that is associated with the value
            for (int i = 0; i < _treeMapData.size(); i++) 
            {
                TreeMapItemData data = (TreeMapItemData)_treeMapData.get(i);                
                
                if (data.getDataId().equals(itemId)) 
                {
                    return itemToMatch.getRow();
                }
            }
                        
        }
        
        return -1;
    }
}
