/*
 * Shows one gauge per data row in a vertically scrolling, single-column grid, drawing each row as
 * either a linear gauge or a bullet graph. reloadData picks the value, target and label columns,
 * works out one min/max range shared by all rows, builds a BulletGraphData per row and hands the
 * list to the grid's data-source helper. The grid then calls back into cellDataSet to push the
 * shared range, settings, theme and number formatting into each cell, and into cellClicked to
 * record the tapped point that later anchors the tooltip. sizeChanged fits the row height so about
 * eight rows fill the view, within density-scaled bounds.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class MultiGaugeVisualizationBase extends InteractiveVisualization implements CPGridViewCellSetupDelegate
{

    /**
     * Prefers the widget's current settings and falls back to the wrapper's initial settings,
     * returning null only when neither is a GaugeVisualizationSettings; reloadData calls methods
     * on the result without a null check, so gauge settings must be present whenever it runs.
     */
    public com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings getSettings()
    {
        if (this.widgetWrapper.widget.getVisualizationSettings() instanceof com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings) {
            return (com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings) this.widgetWrapper.widget.getVisualizationSettings();
        }
        else if (this.widgetWrapper.initialVisualizationSettings instanceof com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings) {
            return (com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings) this.widgetWrapper.initialVisualizationSettings;
        }
        return null;
    }

    /**
     * Set by reloadData; -1 means the column could not be resolved, and such an index is skipped
     * when rows are read.
     */
    int _valueColumnIndex, _targetColumnIndex, _labelColumnIndex;

    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPGridView _grid;

    boolean _hasData;

    /**
     * Recorded by cellClicked in this view's coordinates and returned as the tooltip origin, so
     * tooltips open at the last tapped gauge.
     */
    CPPoint _lastPointClicked;

    /**
     * One range for every row, so all gauges in the grid share the same scale.
     */
    MinMaxRange _range;

    /**
     * Pixel bounds for the row height after density scaling, and the number of rows sizeChanged
     * aims to fit in the view.
     */
    int _maxHeight, _minHeight, _numberOfRowsInView;

    protected FormattingSpec valueFormattingSpec;
    /**
     * Number spec resolved from the value column in reloadData and handed to each cell when it is
     * created and each time its data is set.
     */
    FormattingSpec _formattingSpec;

    VisualizationType _visualizationType;

    public MultiGaugeVisualizationBase(VisualizationType visualizationType) {
        super();

        _visualizationType = visualizationType;

        // Any other type is replaced by BULLET_GRAPH, so the cell factory below only ever has
        // these two outcomes.
        if (_visualizationType != VisualizationType.BULLET_GRAPH && _visualizationType != VisualizationType.LINEAR_GAUGE) {
            _visualizationType = VisualizationType.BULLET_GRAPH;
        }

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.selectionType = CPGridViewSelectionType.NONE;
        _grid.rowSeparatorHeight = 0;
        _grid.setAlwaysBounceVertical(false);
        _grid.setScrollbarsAlwaysVisible(false, true);

        _maxHeight = NativeUIUtility.utility().densify(120);
        _minHeight = NativeUIUtility.utility().densify(100);
        _numberOfRowsInView = 8;
        
        // The factory reads _visualizationType and _formattingSpec when the grid asks for a new
        // cell, not when the helper is built, so cells get whatever spec reloadData last resolved.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock(){

            public CPGridViewCellBase invoke(String reuseIdentifier) {
                switch (_visualizationType) {
                    case LINEAR_GAUGE:
                        return new MultiGaugeLinearGaugeCell(reuseIdentifier, getTheme(),_formattingSpec);
                    default:
                        return new MultiGaugeBulletGraphCell(reuseIdentifier, getTheme(),_formattingSpec);
                }
            }

        }));
        // One column, so each grid row holds exactly one gauge.
        _dsh.numberOfColumns = 1;

        addView(_grid);
    }

    @Override
    protected CPPopupPosition toolTipPreferredPopupLocation() {
        return CPPopupPosition.RIGHT;
    }

    @Override
    protected int getLabelColumnIndex()
    {
        return _labelColumnIndex;
    }

    @Override
    protected String getTooltipTitle(Object o)
    {
        if (o instanceof BulletGraphData)
        {
            return ((BulletGraphData) o).displayValue;
        }
        return null;
    }

    @Override
    protected ArrayList extractToolTipInfo(Object o)
    {
        ArrayList list = new ArrayList();

        if (o instanceof BulletGraphData)
        {
            String formattedValue;
            BulletGraphData data = (BulletGraphData) o;
            // Formats with the value column's own number spec so the tooltip matches the column's
            // formatting.
            formattedValue = getFormattedValueFromColumn(data.value, _valueColumnIndex);
            list.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.value), formattedValue, null, null));

            // reloadData stores -1 when there is no target column or the target cell is not
            // numeric, so the Target line is left out in those cases.
            if (data.targetValue != -1)
            {
                formattedValue = getFormattedValueFromColumn(data.targetValue, _targetColumnIndex);
                list.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.target), formattedValue, null, null));
            }
        }
        return list;
    }

    /**
     * Uses the column's own formatting if it has one, otherwise the default number spec, and
     * forces the grouping separator on before formatting; the cast requires the column's spec to
     * be a NumberFormattingSpec.
     */
    protected String getFormattedValueFromColumn(double value, int columnIndex)
    {
        TableColumn column = widgetWrapper.getData().getTable().getColumn(columnIndex);
        FormattingSpec fc = column.getFormatting();
        NumberFormattingSpec numberFormattingSpec = null;
        if (fc == null)
        {
            numberFormattingSpec = (NumberFormattingSpec) DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
        }
        else
        {
            numberFormattingSpec = (NumberFormattingSpec) fc;
        }

        numberFormattingSpec.setShowGroupingSeparator(true);

        return DataChartVisualization.getFormattedNumberValue(value, numberFormattingSpec);
    }

    @Override
    protected CPPoint getTooltipOriginPoint(Object o, int cx, int cy)
    {
        return _lastPointClicked;
    }

    @Override
    protected int getRowIndex(Object o)
    {
        if (o instanceof BulletGraphData)
        {
            return ((BulletGraphData)o).rowIndex;
        }
        return -1;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        // The value point is in the cell's coordinates; translating it into this view's
        // coordinates places the tooltip at the gauge's value marker.
        CPPoint p = ((MultiGaugeCellBase) cell).getValuePoint();
        p = cell.translatePoint(new CPPoint(p.x, p.y), this);

        _lastPointClicked = new CPPoint(p.x, p.y);

        createAndDisplayAdorners(cell.getData(),(int)p.x, (int)p.y, true);
        // The widget-click callback fires only when a click block is registered; the tooltip is
        // shown either way.
        if (widgetClickedBlock != null)
        {
            this.widgetClicked(getRowIndex(cell.getData()), getLabelColumnIndex());
        }

    }

    /**
     * Each cell receives the shared range and current settings; the last flag is true until the
     * wrapper is marked as already loaded.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        ((MultiGaugeCellBase) cell).setItem(_range, getSettings(), this.getTheme(), _formattingSpec, !this.widgetWrapper.alreadyLoaded);
    }

    @Override
    protected void reloadData()
    {
        // The base reload runs first, before this view reads the wrapper's data table.
        super.reloadData();
        IDataTableResult dtr = widgetWrapper.getData();

        if (hasData()) {
            LinearGaugeVisualizationDataSpec lgds = null;

            if (widgetWrapper.widget.getVisualizationDataSpec() instanceof LinearGaugeVisualizationDataSpec){
                lgds = (LinearGaugeVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
            }

            TableColumn valueColumn = null;

            if(lgds!=null){
                // With a linear-gauge data spec the columns are positional: label 0, value 1, and
                // target 2 only if the spec defines a target and the table has more than two
                // columns, e.g. three columns with a target gives 2, two columns gives -1.
                _labelColumnIndex = 0;
                _valueColumnIndex = 1;
                _targetColumnIndex = (lgds.getTarget()==null || dtr.getTable().getColumnCount()<=2 ? -1:2);
            }
            else{
                _valueColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtr, getSettings().getValueColumnName());

                _targetColumnIndex = (getSettings().getTargetColumnName() != null) ? DataTableResultHelper.resolveColumnIndexForFieldName(dtr, getSettings().getTargetColumnName()) : -1;

                _labelColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtr, getSettings().getLabelColumnName());

                // When the settings' value field is not found, the first numeric column is used
                // instead.
                if (_valueColumnIndex == -1)
                {
                    _valueColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(dtr);
                }
            }

            if (_valueColumnIndex != -1)
            {
                valueColumn = DataTableResultHelper.getColumnAtIndex(dtr, _valueColumnIndex);
            }

            if (valueColumn != null)
            {
                ArrayList list = new ArrayList();

                _formattingSpec = DataTableResultHelper.resolveNumberSpec(valueColumn);

                // The range is computed over the value column, with the totals-row flag passed so
                // findMinMax can account for it.
                _range = DataTableResultHelper.findMinMax(dtr, _valueColumnIndex, dtr.getTable().hasTotalsRow());

                // Extremes still at their starting values mean no numeric value was found, so the
                // no-data state is shown and the grid is not filled.
                if (_range.min == Double.MAX_VALUE && _range.max == -Double.MAX_VALUE)
                {
                    toggleNoData(false);
                    return;
                }

                // check if min and max properties are set
                if (this.getSettings().getMinimum()!=null && !NativeDataLayerUtility.isNullDouble(this.getSettings().getMinimum().getValue()))
                {
                    // Explicit minimum and maximum settings replace the computed bounds, e.g. data
                    // spanning 5 to 40 with a minimum of 0 set gives a range of 0 to 40.
                    _range.min = NativeDataLayerUtility.unwrapDouble(this.getSettings().getMinimum().getValue());
                }

                if (this.getSettings().getMaximum()!=null && !NativeDataLayerUtility.isNullDouble(this.getSettings().getMaximum().getValue()))
                {
                    _range.max = NativeDataLayerUtility.unwrapDouble(this.getSettings().getMaximum().getValue());
                }

                int dataTableColumnCount = DataTableResultHelper.getColumnCount(dtr);

                // if the label is not predefined, choose any column except for value
                if (_labelColumnIndex == -1)
                {
                    // Takes the first column other than the value column, e.g. value at 0 gives
                    // label 1; a one-column table leaves the label at -1 and rows get no display
                    // text.
                    for (int i = 0; i < dataTableColumnCount; ++i)
                    {
                        if (i != _valueColumnIndex)
                        {
                            _labelColumnIndex = i;
                            break;
                        }
                    }
                }

                int numberOfRows = DataTableResultHelper.getRowCount(dtr);
                for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++)
                {

                    Object cellValue;
                    BulletGraphData data = new BulletGraphData();
                    data.rowIndex = rowIndex;
                    // Rows whose value cell is not a Double are skipped entirely, so the list can
                    // be shorter than the table; rowIndex keeps the table row so clicks and
                    // tooltips map back correctly.
                    if (_valueColumnIndex != -1)
                    {
                        cellValue = DataTableResultHelper.getCellValue(dtr, rowIndex, _valueColumnIndex);
                        if (cellValue instanceof Double)
                        {
                            data.value = (Double) cellValue;
                            data.formattedValue = DataTableResultHelper.getCellFormattedValue(dtr, rowIndex, _valueColumnIndex);
                        }
                        else
                        {
                            continue;
                        }
                    }
                    // Targets are read only for bullet graphs; linear gauges always get -1 here.
                    if (_targetColumnIndex != -1 && _visualizationType == VisualizationType.BULLET_GRAPH)
                    {
                        cellValue = DataTableResultHelper.getCellValue(dtr, rowIndex, _targetColumnIndex);
                        if (cellValue instanceof Double)
                        {
                            data.targetValue = (Double) cellValue;
                        }
                        else
                        {
                            data.targetValue = -1.0;
                        }
                        // The formatted target text is taken even when the raw target is not
                        // numeric.
                        data.targetFormattedValue = DataTableResultHelper.getCellFormattedValue(dtr, rowIndex, _targetColumnIndex);
                    }
                    else
                    {
                        data.targetValue = -1.0;
                    }

                    if (_labelColumnIndex != -1)
                    {
                        data.displayValue = DataTableResultHelper.getCellFormattedValue(dtr, rowIndex, _labelColumnIndex);
                    }

                    list.add(data);
                }

                // The new list is installed, the helper set as the grid's source, then the grid
                // refreshed before the size pass runs.
                _dsh.setData(list);
                _grid.setDataSource(_dsh);
                _grid.updateData(true);

                triggerSizeChanged();
            }
            else
            {
                toggleNoData(false);
            }

        }
        else {
            toggleNoData(false);
        }
    }

    @Override
    public void resetVisualization(boolean resetStatistics)
    {
        // Clears the helper's rows and invalidates them, then refreshes the grid so no stale
        // gauges remain.
        _dsh.setData(null);
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);

        // Row height is h divided by eight, clamped to the bounds; at a density factor of 1, h 640
        // gives 80 raised to 100, h 880 gives 110, and h 1200 gives 150 capped at 120.
        _grid.rowHeight = Math.max(_minHeight, Math.min(h / _numberOfRowsInView, _maxHeight));

        measureView(_grid, 0, 0, w, h);

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    @Override
    public boolean getSupportsScrollbarPadding()
    {
        return true;
    }

    @Override
    protected void toggleNoData(boolean hasData)
    {
        super.toggleNoData(hasData);

        // The grid is hidden whenever the no-data state is on and shown again when data returns.
        _grid.setIsHidden(!hasData);
        this._hasData = hasData;
    }



}
