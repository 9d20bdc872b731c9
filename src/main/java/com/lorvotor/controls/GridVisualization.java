/*
 * Shows a widget's data table as a scrolling grid with optional pinned left columns and a pinned
 * right action column, and handles sorting, hierarchy expansion, drill tooltips and column
 * resizing. A reload ends in updateData, which takes the wrapper's data, may replace it with a
 * processed statistical result, and then sorts it in memory or pushes the sort into the model and
 * reloads again. It then rebuilds every column definition in the data source helper. Expanding a
 * row changes the model and reloads through the data layer. The success block then animates the
 * inserted or removed child rows. Fields such as _expandingRowIndex, _reloadingExpandedRowData and
 * _hierarchySortInfo carry state between these reload rounds.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotMeasureColumn;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;

import java.util.ArrayList;

 public class GridVisualization  extends  BaseVisualization  implements  GridVisualizationCellDelegate
    {
        /**
         * Returns one density-independent unit converted to device pixels; it is recomputed on
         * every call.
         */
        public static int getBorderWidth(){ return NativeUIUtility.utility().densify(1); }
        
        
        /**
         * The constructor reads this guide name once to set the header height, so a new value only
         * affects grids built after the change.
         */
        public static String headerGuideItemName = CPTheme.itemGuideStyleMedium;
        
        /**
         * The constructor reads this guide name to set the fixed row height shared by every data
         * row.
         */
        public static String cellGuideItemName = CPTheme.itemGuideStyleMedium;
        
        /**
         * isRawData turns client sorting off for every column, because updateData passes
         * !_isRawData as each column's clientSort flag.
         */
        public GridVisualization(boolean isRawData)
        {
            super();
            _isRawData = isRawData;
            // Every successful data load goes through getWidgetDataSuccess, which decides between
            // a full grid refresh and an animated row expansion or collapse.
            this.dataUpdatedBlock = new ExecutionBlock(){
            public void invoke(){
                GridVisualization.this.getWidgetDataSuccess();}
        };
        
            _gridView = new CPGridView();
            _gridView.setIsFocusable(false);
            // use consistent header and row heights
            _gridView.headerHeight = ThemeManager.theme().resolveItemGuide(headerGuideItemName).getHeight();
            _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(cellGuideItemName).getHeight();
            _gridView.selectionType = CPGridViewSelectionType.NONE;
            // With this off, a resize only remeasures the grid in sizeChanged; the grid's contents
            // are only refreshed by updateData.
            _gridView.updateDataOnSizeChanged = false;
            _gridView.rowSeparatorHeight = 0;
            // A width change made by dragging a column is stored back into the widget settings, so
            // it survives the next rebuild of the columns.
            _gridView.columnWidthChangedBlock =   new ItemValueChangedBlock() {
                    public void invoke(int param1, int param2) {
                        GridVisualization.this.columnWidthChanged(param1, param2);
                    }
                    
                };
            
            
            this.addView(_gridView);
            
            // The helper comes from an overridable factory and becomes the grid's data source;
            // every column definition that updateData builds is stored in it.
            _dsh = this.createDataSourceHelper();
            _gridView.setDataSource(_dsh);
        }

        /**
         * Delegates to the raw-data constructor first, so the whole grid setup happens before the
         * context id is stored.
         */
        public GridVisualization(String contextId, boolean isRawData)
        {
            this(isRawData);
            _contextId = contextId;
        }
           /**
            * This runs during the superclass constructor, so by Java's rules an override in a
            * subclass runs before that subclass's own field initialisers and constructor body.
            */
           protected GridVisualizationDataSourceHelper createDataSourceHelper()
        {
            return new GridVisualizationDataSourceHelper();
        }
        
        
        /**
         * The cast throws ClassCastException if the widget's settings are of another type; the
         * later column and style lookups all go through this method.
         */
        public GridVisualizationSettings getSettings(){
            return (GridVisualizationSettings)this.widgetWrapper.widget.getVisualizationSettings();
        }private int _expandingRowIndex = -1;
        /**
         * With _expandingRowIndex just above, this holds the cell whose expansion is in progress;
         * a row index of -1 means no expansion is pending, and rowExpansionChanged and
         * getWidgetDataSuccess test that value.
         */
        private int _expandingColIndex = -1;
        /**
         * The number of child rows to insert or remove. On collapse it is counted before the
         * reload, while the children still exist; on expand it is counted after the reload, once
         * they are present.
         */
        private int _numberOfRowsAnimating;
        /**
         * True when rows are expanded and the data spec is an XmlaDataSpec; in that case a client
         * sort is dropped and the data reloaded instead of sorting in memory.
         */
        private boolean _isExpandedSSAS;
        protected CPGridView _gridView;
        boolean _hasExpandedRow;
        boolean _hasClientSort = false;
        boolean _isRawData = false;
        /**
         * The grid reports newWidth in device pixels, and it is dedensified before it is stored,
         * because getColumnWidth densifies stored widths again. On a density of 2, dragging to 300
         * px stores 150, which later becomes 300 px again. A column without a style gets a new one
         * appended, keyed by its column definition key.
         */
        private void columnWidthChanged(int column, int newWidth)
        {
            newWidth = NativeUIUtility.utility().dedensify(newWidth);
            CPGridViewColumnDefinition def = this._dsh.getColumnDefinitionForIndex(column);
            VisualizationColumnStyle colStyle = getColumnStyle(def.getKey());
            if (colStyle == null)
            {
                colStyle = new VisualizationColumnStyle();
                colStyle.setColumnName(def.getKey());
                colStyle.setWidth(newWidth);
                getSettings().getVisualizationColumns().add(colStyle);
            }
            else
            {
                colStyle.setWidth(newWidth);
            }
            // When the widget type is unchanged, the initial settings are pointed at the current
            // settings object, so the new width is kept in that snapshot too.
            if (this.widgetWrapper.widgetType == this.widgetWrapper.initialWidgetType)
            {
                this.widgetWrapper.initialVisualizationSettings = this.getSettings();
            }
        }
        
        protected GridVisualizationDataSourceHelper _dsh;
        /**
         * Passes -1 to the grid's resize call instead of the index of a real column.
         */
        public void visualizationLostFocus()
        {
            _gridView.resizeColumnAtIndex( - 1);
        }
        
        
        /**
         * The helper's border colours and the grid's separator colour are all derived from the
         * theme foreground, so they must be set again whenever the theme changes.
         */
        public void applyTheme()
        {
            super.applyTheme();
            this._gridView.rowSeparatorColor = getRowSeparatorColor(this.getTheme());
            _dsh.grandTotalBorderColor = getGrandTotalBorderColor(this.getTheme());
            _dsh.externalBorderColor = getExternalBorderColor(this.getTheme());
        }
        
        
        /**
         * An empty list changes nothing, not even _hasClientSort. Otherwise each element is cast
         * to GridColumnSortInfo and appended to the sorts already in the helper, without clearing
         * them first.
         */
        public void setClientSorts(ArrayList clientSorts)
        {
            if (clientSorts.size() > 0)
            {
                _hasClientSort = true;
                for (int i = 0; i < clientSorts.size(); i++)
                {
                    this._dsh.addColumnSortInfo((GridColumnSortInfo)clientSorts.get(i));
                }
            }
        }
        
        public GridVisualizationDataSourceHelper getHelper()
        {
            return _dsh;
        }
        /**
         * Empties all three column lists so updateData can rebuild them from scratch; if the new
         * data is null, the lists stay empty.
         */
        private void resetGrid()
        {
            this._dsh.getFixedLeftColumnDefinitions().clear();
            this._dsh.getColumnDefinitions().clear();
            this._dsh.getFixedRightColumnDefinitions().clear();
        }
        
        
        /**
         * The target x offset is content width minus visible width; for example 1200 − 800 gives
         * 400, which brings the last column to the right edge. The current vertical offset is
         * kept.
         */
        public void scrollToLastColumn(double dur, final ExecutionBlock completionBlock)
        {
            int width = this._gridView.getContentWidth() - this._gridView.getCurrentWidth();
            int y = this._gridView.getContentOffsetY();
            this._gridView.scrollTo(width, y, dur, completionBlock);
        }
        
        
        /**
         * With clearSorts false this does nothing.
         */
        public void resetVisualization(boolean clearSorts)
        {
            if (clearSorts)
            {
                _dsh.clearColumnSortInfos();
                _hasClientSort = false;
            }
        }
        /**
         * In the editor, a widget that has a non-empty data spec but no data yet is fetched from
         * the data layer. Otherwise the grid is rebuilt at once from the data the wrapper already
         * holds.
         */
        protected void reloadData()
        {
            super.reloadData();
            if (this.isInEditorView && this.hasData() == false && this.widgetWrapper.widget.getVisualizationDataSpec().getIsEmpty() == false)
            {
                this.reloadDataFromDataLayer(false);
            }
            else
            {
                this.updateData(true);
            }
        }
        
        
        
        /**
         * Rebuilds the grid from the wrapper's data. Sort handling can end the call early with a
         * reload from the data layer; that reload comes back here with _reloadingExpandedRowData
         * set. refresh false only rebuilds the helper, so the caller can animate the row changes
         * instead.
         */
        protected void updateData(boolean refresh)
        {
            this.resetGrid();
            // Sets _expandedColumnIndex as a side effect for tabular and hierarchy specs.
            _hasExpandedRow = this.hasExpandedRow();
            IDataTableResult _data = this.widgetWrapper.getData();
            
            // _actualData stays the unsorted, possibly statistics-processed table; tooltips,
            // header labels and drill checks read it.
            if (_data == null)
            {
                _actualData = null;
            }
            else if (DataTableResultHelper.isResultWithStatisticalFunctions(this.widgetWrapper.widget, _data) == false)
            {
                _actualData = _data;
            }
            else
            {
                _actualData = DataTableResultHelper.processStatisticalResultForGrid(this.widgetWrapper.widget, _data, this.widgetWrapper.initialVisualizationSettings, this.widgetWrapper.initialWidgetType);
            }
            // From here on, _data is the processed result; only the in-memory sort below replaces
            // it with a sorted copy.
            _data = _actualData;
            this._isExpandedSSAS = _hasExpandedRow && this.widgetWrapper.widget.getDataSpec() instanceof XmlaDataSpec;
            // Non-SSAS data, or the second pass of a reload started here, is handled in this
            // branch. Expanded SSAS data with a client sort goes to the else-if, which drops the
            // sort and reloads.
            if (_isExpandedSSAS == false || _reloadingExpandedRowData)
            {
                // Expanded rows cannot be sorted in memory, so the sort is written into the model
                // and the data is refetched, unless this call is already that refetch.
                if (_hasExpandedRow && this._hasClientSort)
                {
                    if (_reloadingExpandedRowData == false)
                    {
                        // Walks the saved sorts from last to first. Secondary sorts (sortIndex not
                        // 0) are removed from the helper. The primary sort is remembered as the
                        // hierarchy sort only when its column is an ad hoc field.
                        for (int i = this.widgetWrapper.gridColumnSorts.size() - 1; i >= 0; i--)
                        {
                            GridColumnSortInfo sort = (GridColumnSortInfo)this.widgetWrapper.gridColumnSorts.get(i);
                            if (sort.sortIndex != 0)
                            {
                                this._dsh.removeColumnSortInfo(sort.columnIndex);
                            }
                            else
                            {
                                _hierarchySortInfo = null;
                                if (DataSpecHelper.isAdHocField(this.widgetWrapper.widget.getVisualizationDataSpec(), sort.columnIndex))
                                {
                                    _hierarchySortInfo = sort;
                                }
                            }
                        }
                        this.widgetWrapper.gridColumnSorts = this._dsh.getColumnSorts();
                        // This only happens when no row expansion is pending. Setting the flag
                        // before the reload makes the next updateData skip this block, and the
                        // return leaves the grid as it is until that data arrives.
                        if (this._expandingRowIndex == -1)
                        {
                            _reloadingExpandedRowData = true;
                            DataSpecHelper.addExpandedSortOnModel(this.widgetWrapper.widget.getDataSpec(), this.widgetWrapper.widget.getVisualizationDataSpec(), _data, this.widgetWrapper.gridColumnSorts);
                            this.reloadDataFromDataLayer(false);
                            return;
                        }
                    }
                }
                else
                {
                    // Flat data with a client sort is sorted in memory and no reload is needed.
                    if (_data != null && this._hasClientSort && _hasExpandedRow == false)
                    {
                        _data = this.sortData(_data);
                    }
                }
            }
            else if (this._hasClientSort)
            {
                this._hasClientSort = false;
                _hierarchySortInfo = null;
                this._dsh.clearColumnSortInfos();
                _reloadingExpandedRowData = true;
                this.reloadDataFromDataLayer(false);
                return;
            }
            // Cleared here so the next data update starts a new round of sort handling.
            _reloadingExpandedRowData = false;
            if (_data != null)
            {
                // The helper must hold the new table, spec and widget before the columns are
                // built, because the row counts read below come from it.
                this._dsh.setDataTable(_data);
                this._dsh.setDataSpec(this.widgetWrapper.widget.getDataSpec());
                this._dsh.setWidget(this.widgetWrapper.widget);
                int dimensionColumns = DataTableResultHelper.getDimensionColumnCount(_data);
                for (int i = 0; i < DataTableResultHelper.getColumnCount(_data); i++)
                {
                    DashboardDataType colType = DataTableResultHelper.getColumnTypeAtIndex(_data, i);
                    DashboardSortingType adHocSort = DataTableResultHelper.getColumnAtIndex(_data, i).getSorting();
                    boolean clientSort = !this._isRawData;
                    String colName = DataTableResultHelper.getNameForColumnAtIndex(_data, i);
                    // Without a client sort, a server-side sort already on a data column is shown
                    // as a sort info with the next priority. For example, columns 0 ASC and 2 DESC
                    // get sort indices 0 and 1.
                    if (this._hasClientSort == false && adHocSort != DashboardSortingType.NONE)
                    {
                        GridColumnSortInfo sortInfo = new GridColumnSortInfo(adHocSort, this._dsh.getNumberOfSorts(), i, colName);
                        this._dsh.addColumnSortInfo(sortInfo);
                    }
                    if (DataSpecHelper.isAdHocField(this.widgetWrapper.widget.getVisualizationDataSpec(), i))
                    {
                        if (_hierarchySortInfo != null && (_hierarchySortInfo.columnIndex != 0 || !DataSpecHelper.isDateAdHocField(this.widgetWrapper.widget.getVisualizationDataSpec())))
                        {
                            this._dsh.getSortInfo(_hierarchySortInfo.columnIndex);
                            // Renames the remembered hierarchy sort after this ad hoc column, so
                            // later lookups by name find it.
                            _hierarchySortInfo.columnName = colName;
                        }
                    }
                    // The hierarchy level count is the data's levels minus the ad hoc base level.
                    // Aggregate display is turned off for expanded SSAS data, and expansions are
                    // turned off while any row is expanded.
                    GridVisualizationColumn gridVisualizationCol = this.createGridVisualizationColumn(i, this.getSettings(), colType, colName, clientSort, DataSpecHelper.getNumberOfHierarchyLevels(this.widgetWrapper.widget.getVisualizationDataSpec(), _data) - DataSpecHelper.getAdHocBaseLevel(this.widgetWrapper.widget.getVisualizationDataSpec()), !_isExpandedSSAS, !_hasExpandedRow);
                    gridVisualizationCol.headerText = this.getHeaderLabel(i);
                    
                    // Only columns without a width get one: the larger of 75 units and the stored
                    // or type default width. Both values are in pixels. A number column with no
                    // style gets 130 units, while a stored width of 50 is raised to 75.
                    int minWidth = NativeUIUtility.utility().densify(75);
                    if (gridVisualizationCol.getWidth() == null)
                    {
                        gridVisualizationCol.setWidth(CPColumnWidth.createWithFixedWidth(Math.max(minWidth, this.getColumnWidth(colType, this.getColumnStyle(colName)))));
                        gridVisualizationCol.getWidth().minimumWidth = minWidth;
                    }
                    
                    gridVisualizationCol.setTheme(this.getTheme());
                    gridVisualizationCol.cellDelegate = this;
                    // Column 0 is pinned left when the style's fixed-left flag is set. In
                    // addition, all dimension columns are pinned when there are fewer than five.
                    // With 3 dimension columns, indices 0 to 2 are pinned; with 6, only column 0
                    // is pinned, and only if the flag is set.
                    if ((i == 0 && this.getSettings().getStyle() != null && this.getSettings().getStyle().getFixedLeftColumns()) || (dimensionColumns < 5 && i < dimensionColumns))
                    {
                        this._dsh.getFixedLeftColumnDefinitions().add(gridVisualizationCol);
                    }
                    else
                    {
                        this._dsh.getColumnDefinitions().add(gridVisualizationCol);
                    }
                    gridVisualizationCol.hasTotalsRow = DataTableResultHelper.hasTotalsRow(_data);
                    if (gridVisualizationCol.hasTotalsRow)
                    {
                        // The grand total is the last row of section 0. This is assigned again for
                        // each column, always to the same value.
                        this._dsh.grandTotalRowIndex = this._dsh.getNumberOfRowsInSection(0) -1;
                    }
                }
                // A SELECT_ROW trigger with at least one action adds a 50-unit string column named
                // linkedCol, with no header, pinned on the right. Clicks on it open the actions
                // tooltip in cellClicked.
                if (this.widgetWrapper.widget.getActionsModel() != null && this.widgetWrapper.widget.getActionsModel().getTrigger() == DashboardActionTriggerType.SELECT_ROW)
                {
                    if (this.widgetWrapper.widget.getActionsModel().getActions().size() > 0)
                    {
                        Action action = this.widgetWrapper.widget.getActionsModel().getActions().get(0);
                        GridVisualizationColumn gridVisualizationCol = new GridVisualizationColumn(this.getSettings(), DashboardDataType.STRING1, "linkedCol", false, 0, false, false, false);
                        gridVisualizationCol.headerText = "";
                        gridVisualizationCol.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50)));
                        gridVisualizationCol.setTheme(this.getTheme());
                        gridVisualizationCol.cellDelegate = this;
                        gridVisualizationCol.hasTotalsRow = DataTableResultHelper.hasTotalsRow(_data);
                        this._dsh.getFixedRightColumnDefinitions().add(gridVisualizationCol);
                    }
                }
                
                // The helper is invalidated after all columns are added, so it recomputes its
                // state from the new definitions. The grid itself is reloaded only when refresh is
                // true; otherwise getWidgetDataSuccess inserts or removes the rows.
                this._dsh.invalidateData();
                
                if (refresh)
                {
                    this._gridView.updateData(true);
                }
                
                
            }
            else
            {
                // No data: the grid is hidden through toggleNoData, and its column lists stay
                // empty after resetGrid.
                this.toggleNoData(false);
            }
        }
        /**
         * Override point for subclasses. columnIndex is not passed to the column, but
         * isInEditorView is.
         */
        protected GridVisualizationColumn createGridVisualizationColumn(int columnIndex, GridVisualizationSettings settings, DashboardDataType columnType, String columnName, boolean supportsClientSorting, int hierarchyLevelCount, boolean supportsAggregateDisplay, boolean supportsExpansions)
        {
            return new GridVisualizationColumn(settings, columnType, columnName, supportsClientSorting, hierarchyLevelCount, supportsAggregateDisplay, supportsExpansions, this.isInEditorView);
        }
        
        
        protected void toggleNoData(boolean dataAvailable)
        {
            super.toggleNoData(dataAvailable);
            // The grid is hidden whenever there is no data, so only the base class's no-data state
            // shows.
            this._gridView.setIsHidden(!dataAvailable);
        }
        
        
        /**
         * Linear search by exact, case-sensitive column name. The first match wins, and null means
         * no style, which makes callers fall back to default widths.
         */
        private VisualizationColumnStyle getColumnStyle(String columnName)
        {
            for (int i = 0; i < this.getSettings().getVisualizationColumns().size(); i++)
            {
                VisualizationColumnStyle col = this.getSettings().getVisualizationColumns().get(i);
                if (col.getColumnName().equals(columnName))
                {
                    return col;
                }
            }
            return null;
        }
        
        
        public void sizeChanged(int width, int height)
        {
            super.sizeChanged(width, height);
            // The grid fills the whole view; its data is not refreshed here.
            this.measureView(this._gridView, 0, 0, width, height);
        }
        
        /**
         * A stored width takes priority. Otherwise the width comes from the type: 200 for strings,
         * 130 for numbers, 180 for date-times and 140 for dates or times. Any other type gives 0,
         * which updateData raises to the 75-unit minimum.
         */
        private int getColumnWidth(DashboardDataType columnType, VisualizationColumnStyle colStyle)
        {
            int width = 0;
            // explicit width
            if (colStyle != null && !NativeDataLayerUtility.isNullDouble(colStyle.getWidth()))
            {
                // The cast drops any fraction, so a stored 120.7 becomes 120 before it is
                // densified.
                width = (int)NativeDataLayerUtility.unwrapDouble(colStyle.getWidth());
                return NativeUIUtility.utility().densify(width);
            }
            if (columnType == DashboardDataType.STRING1)
            {
                // default width for string columns
                width = 200;
            }
            else if (columnType == DashboardDataType.NUMBER)
            {
                // default width for numeric columns
                width = 130;
            }
            else if (columnType == DashboardDataType.DATE_TIME)
            {
                // default width for formatted dates
                width = 180;
            }
            else if (columnType == DashboardDataType.DATE || columnType == DashboardDataType.TIME)
            {
                // default width for formatted dates
                width = 140;
            }
            return NativeUIUtility.utility().densify(width);
        }
        
        /**
         * Row separators use the theme foreground with the DashboardTheme.OPACITY_20 alpha.
         */
        public static int getRowSeparatorColor(DashboardTheme theme){
            return ColorUtility.convertToNative(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_20));
        }
        
        /**
         * Uses the stronger OPACITY_60 alpha on the foreground, so the grand total border stands
         * out more than the 20% row separators.
         */
        public static int getGrandTotalBorderColor(DashboardTheme theme){
            return ColorUtility.convertToNative(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_60));
        }
        
        /**
         * Returns the native form of getExternalBorderColorInt, so the two always stay in step.
         */
        public static int getExternalBorderColor(DashboardTheme theme){
            return ColorUtility.convertToNative(getExternalBorderColorInt(theme));
        }
        
        /**
         * The same 20% foreground blend as the row separators, returned before native conversion.
         */
        public static int getExternalBorderColorInt(DashboardTheme theme){
            return ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_20);
        }
        
        /**
         * Returns the native form of getFixedBorderColorInt.
         */
        public static int getFixedBorderColor(DashboardTheme theme){
            return ColorUtility.convertToNative(getFixedBorderColorInt(theme));
        }
        
        /**
         * Uses the same 60% foreground blend as the grand total border, returned before native
         * conversion.
         */
        public static int getFixedBorderColorInt(DashboardTheme theme){
            return ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_60);
        }
        
        /**
         * Returns the native form of getVerticalSeparatorColorInt.
         */
        public static int getVerticalSeparatorColor(DashboardTheme theme){
            return ColorUtility.convertToNative(getVerticalSeparatorColorInt(theme));
        }
        
        public static int getVerticalSeparatorColorInt(DashboardTheme theme){
            return ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_20);
        }
        
        
        /**
         * Builds two arrays for sortedTable. columnSorts holds 0, 1 or 2 (none, ascending,
         * descending) for each column. orderOfColumnSorts maps each sort priority to a column
         * index. For 4 columns, column 2 DESC at priority 0 and column 0 ASC at priority 1 give
         * [1,0,2,0] and [2,0]. Each sortIndex must be below getNumberOfSorts.
         */
        private IDataTableResult sortData(IDataTableResult data)
        {
            this._dsh.adjustAvailableSorts(data, _hierarchySortInfo);
            int[] columnSorts = new int[data.getTable().getColumnCount()];
            int[] orderOfColumnSorts = new int[this._dsh.getNumberOfSorts()];
            for (int columnIndex = 0; columnIndex < data.getTable().getColumnCount(); columnIndex++)
            {
                final TableColumn column = DataTableResultHelper.getColumnAtIndex(data, columnIndex);
                int clickedHierarchyColumnIndex = -1;
                // Only the column at the hierarchy sort's index passes that index to the lookup;
                // all other columns pass -1.
                if (_hierarchySortInfo != null && columnIndex == _hierarchySortInfo.columnIndex)
                {
                    clickedHierarchyColumnIndex = _hierarchySortInfo.columnIndex;
                }
                final GridColumnSortInfo sort = this._dsh.getSortInfoByColumnName(column.getName(), clickedHierarchyColumnIndex);
                if (sort == null)
                {
                    columnSorts[columnIndex] = 0;
                }
                else
                {
                    // Sorts are matched by column name, so their columnIndex is rewritten to the
                    // column's position in this table.
                    sort.columnIndex = columnIndex;
                    columnSorts[columnIndex] = ((sort.sortType == DashboardSortingType.ASC)) ? 1 : 2;
                    orderOfColumnSorts[sort.sortIndex] = sort.columnIndex;
                }
            }
            final String widgetId = data.getWidgetId();
            // Keeps the widget id and cell limit of the input, so the sorted result stands in for
            // it in the helper.
            return new DataTableResult(widgetId, data.getTable().sortedTable(columnSorts, orderOfColumnSorts), data.getMaxCells());
        }
        
        /**
         * The primary sort when it is on an ad hoc hierarchy field. It is kept apart from the
         * helper's sort list so it survives the reload rounds of expanded data.
         */
        GridColumnSortInfo _hierarchySortInfo;
        /**
         * option is compared exactly with "Clear all", "Ascending", "Descending" and "None". In
         * the editor, the sort is written into the model's column specs and the data is refetched.
         * Elsewhere it becomes a client sort, and the grid is rebuilt from the data it already
         * has.
         */
        public void columnSortingChanged(String option, int columnIndex)
        {
            if (this.isInEditorView)
            {
                this._dsh.clearColumnSortInfos();
                ArrayList allColumns = this.widgetWrapper.widget.getVisualizationDataSpec().getAllColumns();
                // Model columns are matched to the clicked column by display caption, so every
                // column sharing that caption is updated. Any option other than Ascending or
                // Descending sets that column to NONE.
                String caption = DataTableResultHelper.getLabelForColumnAtIndex(this._actualData, columnIndex);
                for (int i = 0; i < allColumns.size(); i++)
                {
                    BaseColumnSpec col = (BaseColumnSpec)allColumns.get(i);
                    if (option.equals("Clear all"))
                    {
                        col.setSorting(DashboardSortingType.NONE);
                    }
                    else if (caption.equals(col.getDisplayCaption()))
                    {
                        if (option.equals("Ascending"))
                        {
                            col.setSorting(DashboardSortingType.ASC);
                        }
                        else if (option.equals("Descending"))
                        {
                            col.setSorting(DashboardSortingType.DESC);
                        }
                        else
                        {
                            col.setSorting(DashboardSortingType.NONE);
                        }
                    }
                }
                this.reloadDataFromDataLayer(false);
            }
            else
            {
                this._hasClientSort = true;
                if (option.equals("Clear all"))
                {
                    this._dsh.clearColumnSortInfos();
                    _hierarchySortInfo = null;
                }
                else if (option.equals("None"))
                {
                    this._dsh.removeColumnSortInfo(columnIndex);
                    if (DataSpecHelper.isAdHocField(this.widgetWrapper.widget.getVisualizationDataSpec(), columnIndex))
                    {
                        _hierarchySortInfo = null;
                    }
                }
                else
                {
                    // With rows expanded, only one sort is kept, so the earlier sorts are cleared
                    // before the new one is added.
                    if (_hasExpandedRow)
                    {
                        this._dsh.clearColumnSortInfos();
                    }
                    DashboardSortingType colSorting = option.equals("Ascending") ? DashboardSortingType.ASC : DashboardSortingType.DESC;
                    // The sort priority comes from the helper, and the column name is read from
                    // the table the helper currently shows.
                    GridColumnSortInfo newSort = new GridColumnSortInfo(colSorting, this._dsh.getNewSortIndex(columnIndex), columnIndex, DataTableResultHelper.getNameForColumnAtIndex(this._dsh.getDataTable(), columnIndex));
                    this._dsh.addColumnSortInfo(newSort);
                    if (DataSpecHelper.isAdHocField(this.widgetWrapper.widget.getVisualizationDataSpec(), newSort.columnIndex))
                    {
                        _hierarchySortInfo = newSort;
                    }
                }
                // The wrapper keeps the current sorts, so updateData can find the primary sort
                // again when rows are expanded.
                this.widgetWrapper.gridColumnSorts = this._dsh.getColumnSorts();
                this.reloadData();
            }
        }
        
        
        /**
         * Set before a data-layer reload that updateData starts itself, so the follow-up call does
         * not repeat the sort push. It is cleared at the end of the sort handling in updateData.
         */
        boolean _reloadingExpandedRowData = false;
        
        
        
        
        private IDataTableResult _actualData;
        
        /**
         * A drillable cell, or any cell while drill-up is possible, opens a tooltip titled with
         * its label path. The pinned right column opens the actions tooltip. The click is then
         * passed to widgetClicked, unless it was on the right column.
         */
        public void cellClicked(String labelPath, CPCellPath cellPath, boolean shouldDrill)
        {
            int loc_row = cellPath.rowIndex;
            int loc_col = cellPath.columnIndex;
            if (shouldDrill || this.canDrillUp(_actualData) || (DataSpecHelper.isSingleLevelDateHierarchy(this.widgetWrapper.widget.getVisualizationDataSpec()) && DataSpecHelper.canDrillDown(this.widgetWrapper.widget, _actualData, loc_col, loc_row)))
            {
                _tooltipCellValue = labelPath;
                _tooltipCellRow = loc_row;
                _tooltipCellCol = loc_col;
                
                // The tooltip cell is looked up in the pinned-left part first and then in the
                // scrolling part, using the same column index in both.
                _tooltipCell = _gridView.cellAtPath(new CPCellPath(loc_row, 0, loc_col, CPGridViewFixedColumnDirection.LEFT));
                if (_tooltipCell == null)
                {
                    _tooltipCell = _gridView.cellAtPath(new CPCellPath(loc_row, 0, loc_col, CPGridViewFixedColumnDirection.NONE));
                }
                
                this.createAndDisplayAdorners(_tooltipCellValue, 0, 0, true);
            }
            if (cellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT)
            {
                _tooltipCellRow = loc_row;
                _tooltipCellCol = loc_col;
                _tooltipCell = _gridView.cellAtPath(new CPCellPath(loc_row, 0, loc_col, CPGridViewFixedColumnDirection.RIGHT));
                this.createAndDisplayAdorners("Actions", 0, 0, true);
            }
            if (this.widgetClickedBlock != null)
            {
                if (cellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE)
                {
                    // Scrolling column indices are converted to data-table indices. With 2
                    // pinned-left columns, scrolling column 1 becomes column 3.
                    loc_col += this._dsh.getNumberOfFixedLeftColumnsInGrid();
                }
                else if (cellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT)
                {
                    return;
                }
                this.widgetClicked(loc_row, loc_col);
            }
        }
        
        /**
         * The action column shows the localized actions title; any other cell shows the label path
         * saved by cellClicked.
         */
        protected String getTooltipTitle(Object context)
        {
            if (this.isActionTooltip())
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.actions);
            }
            return _tooltipCellValue;
        }
        
        // Builds the tooltip items from the measure columns of the selected row.
        protected ArrayList extractToolTipInfo(Object context)
        {
            // Reset to null at the start of every column, so this initial value is never read.
            String formattedValue = "";
            
            int expRowIndex = _tooltipCellRow;
            ArrayList dataPopupItems = new ArrayList();
            
            final IDataTableResult data = _actualData;
            // Only non-total XmlaMeasureColumn or PivotMeasureColumn columns set a value. Every
            // other column, and any empty value, is skipped, so the list holds one item per
            // measure in the clicked row.
            for (int col = 0; col < data.getTable().getColumnCount(); col++)
            {
                formattedValue = null;
                String caption = null;
                final TableColumn column = DataTableResultHelper.getColumnAtIndex(data, col);
                if (column instanceof XmlaMeasureColumn)
                {
                    final XmlaMeasureColumn measureColumn = (XmlaMeasureColumn)((column instanceof XmlaMeasureColumn) ? column : null);
                    if (measureColumn.getIsTotalColumn() == false)
                    {
                        formattedValue = DataTableResultHelper.getCellFormattedValue(data, expRowIndex, col);
                        caption = measureColumn.getLabel();
                    }
                }
                else if (column instanceof PivotMeasureColumn)
                {
                    final PivotMeasureColumn measureColumn = (PivotMeasureColumn)((column instanceof PivotMeasureColumn) ? column : null);
                    if (measureColumn.getIsTotalColumn() == false)
                    {
                        formattedValue = DataTableResultHelper.getCellFormattedValue(_actualData, expRowIndex, col);
                        caption = measureColumn.getLabel();
                    }
                }
                if (formattedValue == null || formattedValue.equals(""))
                {
                    continue;
                }
                int style = -1;
                DashboardLinkData linkData = null;
                // When a category action exists, each item carries the row and caption, and
                // tapping it calls linkDashboard with the widget's trigger and the unsorted data.
                if (this.categoryAction != null)
                {
                    linkData = new DashboardLinkData(_tooltipCellRow, caption);
                    TooltipPopupItem item = new TooltipPopupItem(caption, formattedValue, style, linkData, new CancellableObjectBlock() {
                            public boolean invoke(Object param) {
                                DashboardLinkData dashboardLinkData = (DashboardLinkData)param;
                                GridVisualization.this.linkDashboard(GridVisualization.this.categoryAction, GridVisualization.this.widgetWrapper.widget.getActionsModel().getTrigger(), GridVisualization.this._actualData, GridVisualization.this.widgetWrapper.widget.getVisualizationDataSpec(), dashboardLinkData.index, dashboardLinkData.title);
                                return true;
                            }
                        });
                    
                    dataPopupItems.add(item);
                }
                else
                {
                    TooltipPopupItem item = new TooltipPopupItem(caption, formattedValue, style, null, null);
                    dataPopupItems.add(item);
                }
            }
            return dataPopupItems;
        }
        
        private boolean isActionTooltip()
        {
            // No cell has been clicked yet, so there is no action tooltip.
            if (_tooltipCell == null)
            {
                return false;
            }
            return _tooltipCell.path.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT;
        }
        
        protected CPGridViewCellBase _tooltipCell;
        private int _tooltipCellRow;
        private int _tooltipCellCol;
        /**
         * The tooltip is placed relative to the cell saved by the last click.
         */
        protected CPViewBase getTooltipRelativeView()
        {
            return _tooltipCell;
        }
        
        private String _tooltipCellValue;
        /**
         * The action tooltip is anchored at the middle of the cell's left edge, and any other
         * tooltip at the middle of its right edge. A 120×40 cell gives (0,20) or (120,20).
         */
        protected CPPoint getTooltipOriginPoint(Object context, int x, int y)
        {
            if (this.isActionTooltip())
            {
                return new CPPoint(0, _tooltipCell.frameH / 2);
            }
            return new CPPoint(_tooltipCell.frameW, _tooltipCell.frameH / 2);
        }
        
        /**
         * The action column is pinned on the right, so its popup opens to the left, inward; every
         * other popup opens to the right.
         */
        protected CPPopupPosition toolTipPreferredPopupLocation()
        {
            if (this.isActionTooltip())
            {
                return CPPopupPosition.LEFT;
            }
            return CPPopupPosition.RIGHT;
        }
        
        /**
         * Returns the column index saved by the last tooltip click.
         */
        protected int getLabelColumnIndex()
        {
            return _tooltipCellCol;
        }
        
        /**
         * Returns the row index saved by the last tooltip click, ignoring the context.
         */
        protected int getRowIndex(Object context)
        {
            return _tooltipCellRow;
        }
        
        /**
         * Without a pending expansion, the grid is fully refreshed. With one, the helper is
         * rebuilt without a grid reload, and the rows after the expanded row are animated in or
         * out. Expanding row 4 with 3 children inserts rows 5, 6 and 7.
         */
        private void getWidgetDataSuccess()
        {
            if (this._expandingRowIndex == -1)
            {
                this.updateData(true);
            }
            else
            {
                this.updateData(false);
                int rowIndex = this._expandingRowIndex;
                int firstRow = rowIndex + 1;
                int lastRow = firstRow;
                
                if (_isExpanding)
                {
                    _numberOfRowsAnimating = this._dsh.getNumberOfExpansionChildrenRows(rowIndex);
                }
                ArrayList paths = new ArrayList();
                int rowNumbers = lastRow + _numberOfRowsAnimating;
                for (int i = lastRow; i < rowNumbers; i++)
                {
                    paths.add(new CPRowPath(i, 0));
                }
                
                if (_isExpanding)
                {
                    _gridView.insertRows(paths, new CPGridRowExpansionAnimator(_expandingRowIndex));
                }
                else
                {
                    _gridView.removeRows(paths, new CPGridRowCollapseAnimator(_expandingRowIndex));
                }
                
                this.updateHeaderCellSortIcons();
                GridVisualizationCell expandedCell = this.getExpandingCell(this._expandingRowIndex, this._expandingColIndex);
                if (expandedCell != null)
                {
                    expandedCell.setIsLoading(false);
                }
                // The first pinned-left header is refreshed, because getHeaderLabel now reads the
                // new data. The cast assumes that header is a GridVisualizationHeaderCell.
                GridVisualizationHeaderCell firstColHeader = (GridVisualizationHeaderCell)_gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_HEADER_ROW_INDEX(), CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), 0, CPGridViewFixedColumnDirection.LEFT));
                
                if (firstColHeader != null)
                {
                    firstColHeader.setText(this.getHeaderLabel(0));
                }
                this._expandedColumnIndex = -1;
                // Clearing the row index lets rowExpansionChanged accept the next expansion.
                this._expandingRowIndex = -1;
            }
            
            
        }
        
        private boolean _isExpanding;
        int _expandedColumnIndex;
        
        
        /**
         * After a failed load, the expansion button is flipped back and the loading indicator
         * stopped. The pending row index is cleared so another expansion can start.
         */
        protected void handleDataUpdateError(final ReportPlusError error)
        {
            super.handleDataUpdateError(error);
            GridVisualizationCell expandedCell = this.getExpandingCell(this._expandingRowIndex, this._expandingColIndex);
            if (expandedCell != null)
            {
                expandedCell.toggleExpansionButton();
                expandedCell.setIsLoading(false);
            }
            this._expandingRowIndex = -1;
        }
        
        /**
         * Looks only in the pinned-left section; the result is null when the grid has no cell at
         * that path.
         */
        private GridVisualizationCell getExpandingCell(int rowIndex, int colIndex)
        {
            GridVisualizationCell cell = (GridVisualizationCell)_gridView.cellAtPath(new CPCellPath(rowIndex, 0, colIndex, CPGridViewFixedColumnDirection.LEFT));
            return cell;
        }
        
        /**
         * Pinned-left headers use their own index for the sort lookup, while scrolling headers add
         * the pinned-left count. With 2 pinned columns, scrolling header 0 reads sort info 2.
         * Sorting is offered only when the data is not expanded SSAS, and the last flag is false
         * while any row is expanded.
         */
        private void updateHeaderCellSortIcons()
        {
            for (int i = 0; i < this._dsh.getNumberOfFixedLeftColumnsInGrid(); i++)
            {
                GridVisualizationHeaderCell headerCell = (GridVisualizationHeaderCell)_gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_HEADER_ROW_INDEX(), CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), i, CPGridViewFixedColumnDirection.LEFT));
                if (headerCell != null)
                {
                    headerCell.updateSortInfo(this._dsh.getSortInfo(i), this._dsh.getNumberOfSorts(), _isExpandedSSAS == false, _hasExpandedRow == false);
                }
            }
            for (int i = 0; i < this._dsh.getNumberOfColumnsInGrid(); i++)
            {
                GridVisualizationHeaderCell headerCell = (GridVisualizationHeaderCell)_gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_HEADER_ROW_INDEX(), CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), i));
                if (headerCell != null)
                {
                    headerCell.updateSortInfo(this._dsh.getSortInfo(this._dsh.getNumberOfFixedLeftColumnsInGrid() + i), this._dsh.getNumberOfSorts(), _isExpandedSSAS == false, _hasExpandedRow == false);
                }
            }
        }
        /**
         * Ignored while an incremental expansion is pending. An incremental renderer flips the
         * button at once and records the row; otherwise the cell shows a loading state until the
         * reload finishes.
         */
        public void rowExpansionChanged(boolean expanding, int column, int row)
        {
            if (this._expandingRowIndex == -1)
            {
                boolean incrementalRenderer = this.supportsIncrementalUpdate();
                if (incrementalRenderer)
                {
                    this._isExpanding = expanding;
                    this._expandingRowIndex = row;
                    this._expandingColIndex = column;
                }
                GridVisualizationCell cell = this.getExpandingCell(row, column);
                if (cell != null)
                {
                    if (incrementalRenderer)
                    {
                        cell.toggleExpansionButton();
                    }
                    else
                    {
                        final GridVisualizationCell expansionCell = (cell instanceof GridVisualizationCell) ? cell : null;
                        expansionCell.setIsLoading(true);
                    }
                }
                HierarchyCell hierarchyCell = DataTableResultHelper.getHierarchyCell(this._dsh.getDataTable(), row, column);
                // The model level is the ad hoc base level plus the cell's indentation. For
                // example, base 1 and indentation 2 give level 3.
                int level = DataSpecHelper.getAdHocBaseLevel(this.widgetWrapper.widget.getVisualizationDataSpec()) + hierarchyCell.getIndentation();
                DataSpecHelper.updateExpansion(this.widgetWrapper.widget.getVisualizationDataSpec(), expanding, level, column, hierarchyCell.getUniqueName(), this._dsh.getAdHocExpandedElementForRow(row));
                if (expanding)
                {
                    // When expanding, the current sorts are written into the model, so the
                    // refetched rows arrive already sorted.
                    this.widgetWrapper.gridColumnSorts = this._dsh.getColumnSorts();
                    DataSpecHelper.addExpandedSortOnModel(this.widgetWrapper.widget.getDataSpec(), this.widgetWrapper.widget.getVisualizationDataSpec(), this._actualData, this.widgetWrapper.gridColumnSorts);
                }
                else
                {
                    // Collapsing removes the children from the data, so they are counted now,
                    // while the helper still holds them.
                    _numberOfRowsAnimating = this._dsh.getNumberOfExpansionChildrenRows(_expandingRowIndex);
                }
                this.reloadDataFromDataLayer(false);
            }
        }
        
        /**
         * XMLA specs defer to the wrapper's check. A tabular hierarchy spec with fewer ad hoc
         * fields than row fields cannot update incrementally; for example, 2 ad hoc fields and 3
         * rows give false. Everything else returns true.
         */
        private boolean supportsIncrementalUpdate()
        {
            DataSpec dataSpec = this.widgetWrapper.widget.getDataSpec();
            
            if (dataSpec.getIsXmla())
            {
                return this.widgetWrapper.isGoogleAnalyticsWidget();
            }
            else if (dataSpec.getIsTabular())
            {
                VisualizationDataSpec visualizationDataSpec = this.widgetWrapper.widget.getVisualizationDataSpec();
                if (visualizationDataSpec instanceof HierarchyVisualizationDataSpec)
                {
                    HierarchyVisualizationDataSpec vs = (HierarchyVisualizationDataSpec)((visualizationDataSpec instanceof HierarchyVisualizationDataSpec) ? visualizationDataSpec : null);
                    int adHocFields = NativeDataLayerUtility.unwrapInt(vs.getAdHocFields(), 0);
                    if (adHocFields < vs.getRows().size())
                    {
                        return false;
                    }
                }
            }
            
            return true;
            
            
            
        }
        
        /**
         * The spec types are checked in order: XMLA looks only at its first row; a hierarchy spec
         * looks at any ad hoc expanded element and sets column 0; a tabular spec looks for the
         * first summarization row with expanded items and stores that index. The XMLA branch
         * leaves _expandedColumnIndex unchanged.
         */
        private boolean hasExpandedRow()
        {
            Widget widget = this.widgetWrapper.widget;
            if (widget.getDataSpec() instanceof XmlaDataSpec)
            {
                XmlaDataSpec dataSpec = (XmlaDataSpec)((widget.getDataSpec() instanceof XmlaDataSpec) ? widget.getDataSpec() : null);
                if (dataSpec.getRows().size() > 0)
                {
                    return dataSpec.getRows().get(0).getExpandedItems().size() > 0;
                }
            }
            else if (widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec)
            {
                HierarchyVisualizationDataSpec visualizationDataSpec = (HierarchyVisualizationDataSpec)((widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec) ? widget.getVisualizationDataSpec() : null);
                if (visualizationDataSpec.getAdHocExpandedElements() != null && visualizationDataSpec.getAdHocExpandedElements().size() > 0)
                {
                    this._expandedColumnIndex = 0;
                    return true;
                }
            }
            else if (widget.getDataSpec() instanceof TabularDataSpec)
            {
                TabularDataSpec spec = (TabularDataSpec)((widget.getDataSpec() instanceof TabularDataSpec) ? widget.getDataSpec() : null);
                if (spec.getSummarizationSpec() != null)
                {
                    for (int i = 0; i < spec.getSummarizationSpec().getRows().size(); i++)
                    {
                        if (spec.getSummarizationSpec().getRows().get(i).getExpandedItems().size() > 0)
                        {
                            this._expandedColumnIndex = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        
        
        /**
         * Reads the unsorted data, so updateData must set _actualData before it builds any header
         * text.
         */
        protected String getHeaderLabel(int columnIndex)
        {
            return DataTableResultHelper.getLabelForColumnAtIndex(this._actualData, columnIndex);
        }
    }
