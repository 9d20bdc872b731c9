/*
 * Shows one or many current-versus-previous indicators from a query result. reloadData picks the
 * layout from the column count: two columns fill the single RPIndicator from row 0, and three
 * columns build one IndicatorData per row for the CPGridView, whose helper hands each row to an
 * IndicatorCell. The unused view stays hidden. applySettings must run before reloadData, because
 * the color swap and difference mode it stores are used when rows are built and formatted.
 * getIndicatorData, getShape and getBandColor turn a value pair into arrow, color and relative
 * change, and updateIndicator pushes that onto an indicator, animated only on first load.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.GaugeShape;
import com.lorvotor.mobilechart.IndicatorDifferenceMode;
import com.lorvotor.mobilechart.RPIndicator;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorDifferenceMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/**
 * Acts as its own grid cell setup delegate, so cellDataSet formats each IndicatorCell and
 * cellClicked handles taps on grid rows.
 */
public class IndicatorVisualization extends BaseVisualization implements CPGridViewCellSetupDelegate 
{
    //region Constructors

    public IndicatorVisualization ()
    {
        // createIndicator also stores the new view in _indicator, so this assignment keeps the
        // same object it returns.
        _indicator = createIndicator();
        addView(_indicator);
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.selectionType = CPGridViewSelectionType.NONE;
        _grid.rowSeparatorHeight = 0;
        // The factory below creates each grid cell as an IndicatorCell; the helper takes the row
        // list from reloadData and gives one IndicatorData to each cell.
        _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier)
            {
                return new IndicatorCell(reuseIdentifier);
            }
        }), NativeUIUtility.utility().densify(200), 0.75);
        addView(_grid);
        // Both views stay hidden until reloadData shows the one that fits the column count.
        _indicator.setIsHidden(true);
        _grid.setIsHidden(true);

        // Defaults used until applySettings copies the widget's settings over them.
        _positiveIsRed  = false;
        _differenceMode =  DashboardIndicatorDifferenceMode.PERCENTAGE;
    }

    //endregion

    //region Properties

    public IndicatorVisualizationSettings getSettings()
    {
        return (IndicatorVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
    }

    /**
     * Public factory that replaces _indicator with a fresh view and returns it; the constructor
     * adds the result as a child.
     */
    public RPIndicator createIndicator()
    {
        _indicator = new RPIndicator();
        return _indicator;
    }

    /**
     * When true, reloadData still gives the rows to the grid helper but does not attach it as the
     * data source or refresh the grid, and cells receive the flag through setItem.
     */
    public boolean skipRender;

    //endregion

    //region BaseVisualization Layout/Theme

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Both views are laid out over the full area, whichever one is visible.
        measureView(_indicator, 0, 0, width, height);
        // Row height is reset before the grid is measured, so a height pinned by an earlier call
        // does not carry over.
        _dsh.setRowHeight(-1);
        measureView(_grid, 0, 0, width, height);

        // If a visible grid's row would be as tall as the view or taller, rows are pinned to the
        // view height; height 150 with a row height of 200 gives rows of 150, and the helper then
        // recomputes for that size.
        if(!_grid.getIsHidden() && _grid.rowHeight >= height) {
            _dsh.setRowHeight(height);
            _dsh.onSizeChanged(_grid, width, height);
        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        // Only the single indicator is themed here; grid cells are themed in cellDataSet as each
        // one gets its data.
        applyTheme(_indicator, getTheme(), false);
    }
    /**
     * Text and notice use the theme foreground color with the DashboardTheme.OPACITY_80 alpha.
     */
    private void applyTheme(RPIndicator indicator, DashboardTheme theme, boolean forCell)
    {
        // The label font shrinks from the theme's large value size down to its small one.
        indicator.setLabelMaxFontSize(theme.getValueFontSizeL());
        indicator.setLabelMinFontSize(theme.getValueFontSizeS());

        // The font comes from the global ThemeManager theme, not the theme passed in; only sizes
        // and colors follow the argument.
        indicator.setFontName(NativeUIUtility.utility().resolveNativeDrawingFont(ThemeManager.theme().getRegularFontName()));
        indicator.setTextColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha((theme.getForegroundColor()),  DashboardTheme.OPACITY_80)));

        indicator.setNoticeColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha((theme.getForegroundColor()),  DashboardTheme.OPACITY_80)));
    }

    //endregion

    //region BaseVisualization Settings/Data

    private boolean _positiveIsRed;
    /**
     * Set in applySettings and read in applyIndicatorFormatting for every indicator, single or
     * cell.
     */
    private DashboardIndicatorDifferenceMode _differenceMode;

    @Override
    public void applySettings()
    {
        super.applySettings();
        IndicatorVisualizationSettings settings = getSettings();
        // Stored so getIndicatorData can swap the up and down colors when rows are built.
        _positiveIsRed = settings.getPositiveIsRed();
        _differenceMode = settings.getDifferenceMode();
    }

    @Override
    public void resetVisualization(boolean resetStatistics)
    {
        // Zeroes value, variation and previous value, then redraws without animation.
        _indicator.setValue(0);
        _indicator.setVariation(0);
        _indicator.setPrevValue(0);
        _indicator.update(false);
    }

    @Override
    protected void reloadData()
    {
        super.reloadData();
        IDataTableResult data = widgetWrapper.getData();
        if(hasData())
        {
            // Two columns: column 0 is the previous value and column 1 the current one, and only
            // row 0 is shown.
            if(data.getTable().getColumnCount() == 2)
            {
                // Formatting comes from the current-value column.
                applyIndicatorFormatting(_indicator, DataTableResultHelper.getColumnAtIndex(data, 1));
                IndicatorData iData = getIndicatorData(0, 1, 0);
                if(iData != null)
                {
                    // Notice lines are filled here because getIndicatorData leaves them unset.
                    iData.noticeTextFirstLine = getNoticeTextFirstLine();
                    iData.noticeTextSecondLine = getNoticeTextSecondLine();
                    // Animates only when the widget has not loaded before, so later reloads jump
                    // straight to the new numbers.
                    updateIndicator(_indicator, iData, !widgetWrapper.alreadyLoaded, getVisualizationAnimationDuration());
                    _indicator.setIsHidden(false);
                }
                else
                {
                    // A null result means one of the value columns returned no values.
                    toggleNoData(false);
                }
                _grid.setIsHidden(true);
            }
            else if(data.getTable().getColumnCount() == 3)
            {
                ArrayList dataObjects = new ArrayList();
                int count = DataTableResultHelper.getRowCount(data);
                for(int i = 0; i < count; i++)
                {
                    IndicatorData iData = getIndicatorData(i, 2, 1);
                    if(iData != null)
                    {
                        // rowIndex keeps the source row even when earlier rows were skipped, so
                        // tooltips and clicks map back to the right data row.
                        iData.rowIndex = i;
                        iData.title = NativeStringUtility.toString(DataTableResultHelper.getCellFormattedValue(data, i, 0));
                        iData.noticeTextFirstLine = getNoticeTextFirstLine();
                        iData.noticeTextSecondLine = getNoticeTextSecondLine();
                        // Rows whose getIndicatorData result is null are left out of the grid.
                        dataObjects.add(iData);
                    }
                }

                // If no row is usable, the view falls back to the no-data state.
                if(dataObjects.size() == 0)
                {
                    toggleNoData(false);
                }
                else
                {
                    _dsh.setData(dataObjects);
                    if(!skipRender)
                    {
                        _grid.setDataSource(_dsh);
                        _grid.updateData(true);
                    }
                    _grid.setIsHidden(false);
                    _indicator.setIsHidden(true);

                    // Re-runs layout now that the grid is visible, because sizeChanged only
                    // adjusts row height for a visible grid; skipped while the view has no size.
                    if(getCurrentHeight() > 0 && getCurrentWidth() > 0)
                    {
                        sizeChanged(getCurrentWidth(), getCurrentHeight());
                    }
                }
            }
            else
            {
                // Any other column count is not drawn and shows no data.
                toggleNoData(false);
            }
        }
        else
        {
            toggleNoData(false);
        }
    }

    private void applyIndicatorFormatting(RPIndicator indicator, TableColumn column)
    {
        // Copies the column's number format onto the indicator; a missing currency symbol falls
        // back to "$".
        NumberFormattingSpec spec = DataTableResultHelper.resolveNumberSpec(column);
        indicator.setValueFormatFractionDigits(spec.getDecimalDigits());
        indicator.setValueFormatNegativeMode(spec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
        indicator.setValueFormatType(VisualizationHelper.resolveFormattingType(spec.getFormatType()));
        indicator.setValueFormatUseMKFormatting(spec.getApplyMkFormat());
        indicator.setValueFormatCurrencySymbol(spec.getCurrencySymbol() == null ? "$" : spec.getCurrencySymbol());
        indicator.setValueFormatShowGroupingSeparator(spec.getShowGroupingSeparator());
        indicator.setValueFormatLocale(spec.getLocale());
        // Maps the dashboard's difference mode onto the chart enum; any other value leaves the
        // indicator's current mode unchanged.
        switch(_differenceMode){
            case PERCENTAGE:
                indicator.setDifferenceMode(IndicatorDifferenceMode.PERCENTAGE);
                break;
            case VALUE:
                indicator.setDifferenceMode(IndicatorDifferenceMode.VALUE);
                break;
            case VALUE_AND_PERCENTAGE:
                indicator.setDifferenceMode(IndicatorDifferenceMode.VALUE_AND_PERCENTAGE);
                break;
        }
    }

    private static String getFormattedValue(double dataPoint, NumberFormattingSpec spec)
    {
        // Uses the same negative-mode, type, digits, symbol and locale rules as
        // applyIndicatorFormatting, but MK formatting and the grouping separator are not passed
        // here.
        return ChartsUtility.labelForValue(dataPoint, false,
            spec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS,
            VisualizationHelper.resolveFormattingType(spec.getFormatType()),
            spec.getDecimalDigits(),
            spec.getCurrencySymbol() == null? "$" : spec.getCurrencySymbol(),
            spec.getLocale()
        );
    }

    private IndicatorData getIndicatorData(int rowIndex, int valueColumnIndex, int prevColumnIndex)
    {
        // Feeds the bound data, current theme and stored positiveIsRed setting to the static
        // overload.
        return getIndicatorData(widgetWrapper.getData(), getTheme(), rowIndex, valueColumnIndex, prevColumnIndex, _positiveIsRed);
    }

    /**
     * Builds color, shape and relative change for one row; title, rowIndex and notice text are
     * left for the caller, and rowIndex must fall inside both columns' value arrays.
     */
    public static IndicatorData getIndicatorData(IDataTableResult data,  DashboardTheme theme, int rowIndex, int valueColumnIndex, int prevColumnIndex, boolean positiveIsRed)
    {
        double[] values = DataTableResultHelper.getValuesForColumnAtIndex(data, valueColumnIndex);
        double[] prevValues = DataTableResultHelper.getValuesForColumnAtIndex(data, prevColumnIndex);
        // Null is returned when either column yields no value array, and callers treat that as no
        // data for the row.
        if(values == null || prevValues == null)
        {
            return null;
        }

        double value = values[rowIndex];
        double prevValue = prevValues[rowIndex];
        // Relative change; undefined when either value is zero
        double variation = Double.NaN;
        // The zero check avoids dividing by zero: value 50 with prevValue 0, or value 0 with
        // prevValue 80, leaves variation as NaN.
        if(prevValue != 0 && value != 0)
        {
            // Example: value 120, prevValue 100 gives 0.2. The sign follows the change: value -50,
            // prevValue -100 gives 0.5.
            variation = (value - prevValue) / Math.abs(prevValue);
        }

        // Shape and color use the raw pair, so a zero on either side gets no arrow but still gets
        // a color.
        GaugeShape shape = getShape(value, prevValue);
        DashboardBandColorType color = getBandColor(value, prevValue, positiveIsRed);

        IndicatorData result = new IndicatorData();
        result.valueColor = theme.resolveNativeColor(VisualizationHelper.resolveBandColor(color, theme));
        result.value = value;
        result.prevValue = prevValue;
        result.variation = variation;
        result.shape = shape;
        return result;
    }
    /**
     * Tooltips exist only for grid rows: both values use column 2's spec, previous value first and
     * then current, and any other item yields an empty list.
     */
    @Override
    protected ArrayList extractToolTipInfo(Object item)
    {
        ArrayList result = new ArrayList();
        if(item instanceof IndicatorData)
        {
            IndicatorData value = (IndicatorData)item;
            NumberFormattingSpec spec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(widgetWrapper.getData(), 2));
            result.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorVisualizationPreviousValue), getFormattedValue(value.prevValue, spec), null, null));
            result.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorVisualizationCurrentValue), getFormattedValue(value.value, spec), null, null));
        }
        return result;
    }

    @Override
    protected String getTooltipTitle(Object item)
    {
        // Grid rows carry the title read from column 0; other items get no title.
        if(item instanceof IndicatorData)
        {
            return ((IndicatorData) item).title;
        }
        return null;
    }

    @Override
    protected int getLabelColumnIndex()
    {
        // Column 0 holds the row titles in the three-column layout.
        return 0;
    }

    @Override
    protected int getRowIndex(Object item)
    {
        // -1 marks an item that is not an indicator row.
        if(item instanceof IndicatorData)
        {
            return ((IndicatorData) item).rowIndex;
        }
        return -1;
    }

    @Override
    protected CPPopupPosition toolTipPreferredPopupLocation()
    {
        return CPPopupPosition.BELOW;
    }

    //endregion

    //region Widget Actions
    
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        IndicatorCell iCell = (IndicatorCell)cell;
        // Adorners are placed at the cell's center, so a cell at x 10 with width 100 gives x 60.
        CPPoint location = new CPPoint(cell.getCurrentX() + cell.getCurrentWidth() / 2, cell.getCurrentY() + cell.getCurrentHeight() / 2);
        createAndDisplayAdorners(cell.getData(), (int)location.x, (int)location.y, true);
        // The widget-level click is reported only when a listener block is set, using the row's
        // source index and the label column.
        if(widgetClickedBlock != null)
        {
            widgetClicked(getRowIndex(cell.getData()), getLabelColumnIndex());
        }

    }
    
    //endregion

    //region Cell Setup
    
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        IndicatorCell iCell = (IndicatorCell)cell;
        // Each time a cell receives a row, it is formatted from column 2 and themed before setItem
        // draws the values.
        applyIndicatorFormatting(iCell.getIndicator(), DataTableResultHelper.getColumnAtIndex(widgetWrapper.getData(), 2));
        applyTheme(iCell.getIndicator(), getTheme(), true);
        // Cells animate on first load, the same as the single indicator.
        iCell.setItem(getTheme(), !widgetWrapper.alreadyLoaded, getVisualizationAnimationDuration(), skipRender);
    }
    
    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Cells offer no overflow items.
        return null;
    }

    //endregion

    //region Utility
    
    static class UpdateIndicatorState
    {
        /**
         * Holds the indicator and its row together so the animation block below can read them
         * through one final reference.
         */
        public RPIndicator indicator;
        public IndicatorData data;
    }

    public static void updateIndicator(final RPIndicator indicator, final IndicatorData data, boolean animated, float animationDuration)
    {
        final UpdateIndicatorState state = new UpdateIndicatorState();
        state.indicator = indicator;
        state.data = data;

        // Color, shape and texts are set right away, outside any animation.
        state.indicator.setValueColor(state.data.valueColor);
        state.indicator.setShape(state.data.shape);
        state.indicator.setNoticeTextFirstLine(state.data.noticeTextFirstLine);
        state.indicator.setNoticeTextSecondLine(state.data.noticeTextSecondLine);
        state.indicator.setNoDataText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData));
        if(animated)
        {
            // Both numbers restart from zero and variation is not reset here; the block then sets
            // all three targets over animationDuration.
            state.indicator.setValue(0.0);
            state.indicator.setPrevValue(0.0);
            ExecutionBlock animationBlock = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    state.indicator.setValue(state.data.value);
                    state.indicator.setPrevValue(state.data.prevValue);
                    state.indicator.setVariation(state.data.variation);
                }
            };
            state.indicator.animate(animationBlock, animationDuration);
        }
        else
        {
            // Without animation the numbers are set directly and update(false) redraws once.
            state.indicator.setValue(state.data.value);
            state.indicator.setPrevValue(state.data.prevValue);
            state.indicator.setVariation(state.data.variation);
            state.indicator.update(false);
        }

    }

    //endregion

    //region Module Overloads
    
    protected String getNoticeTextFirstLine()
    {
        // Without a wrapper there is no data spec to read.
        if(widgetWrapper == null) return null;

        IndicatorVisualizationDataSpec spec = (IndicatorVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
        // Each period-comparison type maps to its localized notice; any type not listed gives
        // null.
        switch(spec.getIndicatorType())
        {
            case MONTH_TO_DATE_PREVIOUS_MONTH:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeMonthToDatePreviousMonth);
            case MONTH_TO_DATE_PREVIOUS_YEAR:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeMonthToDatePreviousYear);
            case YEAR_TO_DATE_PREVIOUS_YEAR:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeYearToDatePreviousYear);
            case QUARTER_TO_DATE_PREVIOUS_QUARTER:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeQuarterToDatePreviousQuarter);
            case QUARTER_TO_DATE_PREVIOUS_YEAR:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeQuarterToDatePreviousYear);
            case LAST_YEARS:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeLastYears);
            case LAST_QUARTERS:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeLastQuarters);
            case LAST_MONTHS:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeLastMonths);
            case LAST_DAYS:
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorNoticeLastDays);
        }

        return null;
    }
    
    protected String getNoticeTextSecondLine(){
        // Always null here; subclasses may return a second notice line.
        return null;
    }

    //endregion

    //region Type Overloads
    
    private static GaugeShape getShape(double value, double prevValue)
    {
        // A zero on either side gives no shape, matching the NaN variation for the same case;
        // value 120 against 100 gives ARROW_UP, 80 against 100 ARROW_DOWN, and 100 against 100
        // DASH.
        if(value == 0 || prevValue == 0)
        {
            return GaugeShape.NONE;
        }

        return value > prevValue ? GaugeShape.ARROW_UP : value < prevValue ? GaugeShape.ARROW_DOWN : GaugeShape.DASH;
    }

    private static DashboardBandColorType getBandColor(double value, double prevValue, boolean positiveIsRed)
    {
        // positiveIsRed swaps the two colors.
        DashboardBandColorType upColor = positiveIsRed? DashboardBandColorType.RED : DashboardBandColorType.GREEN;
        DashboardBandColorType downColor = positiveIsRed? DashboardBandColorType.GREEN : DashboardBandColorType.RED;

        // A NaN previous value gives upColor unless the value is also NaN, and a NaN value alone
        // gives downColor; equal values count as up, so 100 against 100 with positiveIsRed false
        // is GREEN, while 90 against 100 is RED.
        if(Double.isNaN(prevValue))
        {
            return Double.isNaN(value)? downColor : upColor;
        }
        return Double.isNaN(value)? downColor : value >= prevValue? upColor : downColor;
    }

    //endregion

    //region Data Fields

    private RPIndicator _indicator;
    /**
     * Grid for the three-column layout, fed rows through _dsh.
     */
    private CPGridView _grid;
    private CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;

    //endregion
}
