/*
 * Edits one dashboard filter in a settings panel made of a display-only header naming the field,
 * an optional fiscal-year start month cell, a filter-type cell, and below them either a grid of
 * rule settings or a list of selectable values. loadSubviews builds these views and reads the
 * starting type label and date range from the snapshot, and viewDidLoad then attaches the grid
 * data source and shows the matching area. Each popup pick changes _filter's type, rule or dates
 * and calls reloadFilterSettings, which rebuilds the grid rows and chooses which area is visible.
 * Value loading reports back through dataLoadingStarted, dataReady and dataLoadingFailed.
 * updateFilter maps the shown type label back onto _filter and stores it on the snapshot.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The hooks getFilter, getFilterField, getFilterFieldType, getBindSelectedValuesToFieldFilter and
 * getWidgetForFieldFilterValues return fixed defaults at this level, and their results decide
 * which filter is edited, whether date rows and the fiscal-year cell can appear, and where the
 * selectable values come from.
 */
public class FilterWithRuleSettingsEditorViewController
extends FilterSettingsEditorViewControllerBase
{
    /**
     * Supplies the grid's rule rows. It is created in viewDidLoad, so reloadFilterSettings and
     * layout with a visible grid need viewDidLoad to have run first.
     */
    RPEditorSettingsDSH _dsh;
    /**
     * The filter that every popup and rule editor writes into. It is read from getFilter() in
     * loadSubviews and handed to the snapshot in updateFilter.
     */
    Filter _filter;
    CPGridViewItemIconCell _filterFieldCell;
    FilterValuesView _filterValuesView;
    CPGridView _grid;
    RPEditorSettingsInfo _fiscalYearInfo;
    RPEditorSettingsInfo _filterTypeInfo;
    RPEditorSettingsStringCell _fiscalYearCell;
    RPEditorSettingsStringCell _filterTypeCell;
    /**
     * Id returned by showContentPopup for the open date picker, kept so the date-selected callback
     * can close that same popup.
     */
    String _popupId;
    /**
     * Built in loadSubviews but never added to the view directly; they appear only as content rows
     * in the grid when the field type is TIME and the chosen rule takes date input.
     */
    RPEditorSettingsTimeEntryCell _fromTimeCell;
    RPEditorSettingsTimeEntryCell _toTimeCell;
    /**
     * Passed to selectDateTime when the date picker preselects the filter's current start or end.
     */
    boolean _useUtc = true;
    boolean _showFiscalYear = false;
    /**
     * When this is true and rules are not forced, the editor starts on the "select a rule" label
     * with the grid hidden and the update button disabled.
     */
    boolean _isNewFilter = false;
    /**
     * Disables the filter-type cell and skips the "select a rule" start state, so the current
     * filter type is shown at once.
     */
    boolean _onlyRulesAllowed = false;
    /**
     * Chooses which list of rules showRulePicker offers.
     */
    boolean _isSsasDimension = false;
    /**
     * Used only when values are not bound to a field filter; the values view's load requests are
     * forwarded through it with this controller as sender.
     */
    DoubleObjectBlock _loadDataBlock;
    
    public FilterWithRuleSettingsEditorViewController(
        FilterInfoSnapshot filter, 
        DoubleObjectBlock loadDataBlock,
        DoubleObjectBlock filterUpdated,
        ExecutionBlock removeBlock, 
        ExecutionBlock cancelBlock,
        boolean isNewFilter,
        boolean onlyRulesAllowed,
        boolean isSsasDimension)
    {
        super(filter, filterUpdated, removeBlock, cancelBlock);
        
        _isNewFilter = isNewFilter;
        _loadDataBlock = loadDataBlock;
        _onlyRulesAllowed = onlyRulesAllowed;
        _isSsasDimension = isSsasDimension;
    }
    
    @Override
    public void loadSubviews() 
    {
        super.loadSubviews();
        
        // Header cell showing the filter's icon and friendly name. It is disabled and not
        // focusable, so it only labels the editor.
        _filterFieldCell = new CPGridViewItemIconCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "filterFieldCell");
        _filterFieldCell.setIcon(this.getFilterTypeIcon());
        _filterFieldCell.getTextLabel().setText(this.getFilterLabel());
        _filterFieldCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
        _filterFieldCell.setData("filterFieldCell");
        _filterFieldCell.setIsFocusable(false);
        _filterFieldCell.disable();
        _filterFieldCell.setIgnoreDisabledOpacity(true);
        _filterFieldCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _filterFieldCell.setCornerRadius(0);
        this.getView().addView(_filterFieldCell);
        
        DashboardDataType filterType = this.getFilterFieldType();
        // Example: a widget whose data spec is tabular with a DATE field shows the cell, while a
        // missing widget or a STRING1 field hides it. With the default getFilterFieldType of
        // STRING1 it stays hidden.
        _showFiscalYear = this.snapshot.widget != null && 
                this.snapshot.widget.getDataSpec().getIsTabular() &&
                (filterType == DashboardDataType.DATE_TIME || filterType == DashboardDataType.DATE);
        
        // The current start month is read even when the cell is hidden, so the label is ready if
        // the cell is shown.
        int monthIndex = FiltersUtility.utility().getDateFiscalYearStartMonth(snapshot);
        _fiscalYearInfo = new RPEditorSettingsInfo();
        _fiscalYearInfo.displayNameLocalizationKey = EMLocalizationKeys.fiscalYearInitialMonth;
        _fiscalYearInfo.displayString = NativeEMLocalizeUtil.localize(RPEditorFieldEditor.getFiscalYearStartMonthKey(monthIndex));
        // The click handler reads _filter when it runs, so its assignment a few lines below is in
        // place before any click can arrive.
        _fiscalYearInfo.itemClickedAction = new ObjectBlock() { public void invoke(Object info) { fiscalYearCellClicked(_fiscalYearInfo, _filter); }};        
        _fiscalYearCell = new RPEditorSettingsStringCell("fiscalYearCell");
        _fiscalYearCell.setData(_fiscalYearInfo);
        _fiscalYearCell.setIsHidden(!_showFiscalYear);
        this.getView().addView(_fiscalYearCell);
        
        _filter = this.getFilter();
        
        // Picks the label for the type cell. updateFilter later maps this label back to a filter
        // type by string comparison, so these keys and the ones compared there must match. Any
        // type other than the three named falls to "select values".
        String selectedType;        
        if (_isNewFilter && !_onlyRulesAllowed)
        {
            selectedType = EMLocalizationKeys.selectARule;
        }
        else if (_filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
        {
            selectedType = EMLocalizationKeys.filterByRule;
        }
        else if (_filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES)
        {
            selectedType = EMLocalizationKeys.filterEmptyValues;
        }
        else if (_filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES)
        {
            selectedType = EMLocalizationKeys.none;
        }
        else
        {
            selectedType = EMLocalizationKeys.selectValues;
        }        
        _filterTypeInfo = new RPEditorSettingsInfo();
        _filterTypeInfo.displayNameLocalizationKey = EMLocalizationKeys.filterType;
        _filterTypeInfo.displayString = NativeEMLocalizeUtil.localize(selectedType);
        // In rules-only mode the type cannot be changed, which keeps FILTER_BY_RULE fixed.
        _filterTypeInfo.isDisabled = _onlyRulesAllowed;
        _filterTypeInfo.itemClickedAction = new ObjectBlock() { public void invoke(Object info) { filterTypeCellClicked(_filterTypeInfo, _filter); }};        
        _filterTypeCell = new RPEditorSettingsStringCell("filterTypeCell");
        _filterTypeCell.setData(_filterTypeInfo);
        this.getView().addView(_filterTypeCell);
        
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = 0;
        _grid.rowSpacing = NativeUIUtility.utility().densify(1);
        this.getView().addView(_grid);
        
        // Values come either from a field, whose load finishes through dataReady, or from the
        // snapshot, whose loads go through _loadDataBlock.
        if (this.getBindSelectedValuesToFieldFilter())
        {
            _filterValuesView = FilterValuesView.createFromField(
                    this.getFilterField(), 
                    this.getWidgetForFieldFilterValues(), 
                    snapshot.dashboard, 
                    new ObjectBlock(){public void invoke(Object i)
                    {
                        dataReady((FilterInfoSnapshot)i);
                    }});
        }
        else
        {
            _filterValuesView = FilterValuesView.createFromSnapshot(this.snapshot, new DoubleObjectBlock() { public void invoke(Object sender, Object i)
            {
                _loadDataBlock.invoke(FilterWithRuleSettingsEditorViewController.this, i);
            }}); 
        }
        // The values view stays hidden until reloadFilterSettings sees a SELECTED_VALUES filter.
        _filterValuesView.setIsHidden(true);
        this.getView().addView(_filterValuesView);
        
        // Default time range is today from 9:00 to 17:00 UTC, used when no stored range supplies
        // an end.
        Calendar now = DateUtility.now();
        Calendar fromDate = DateUtility.createUtcDate(
            DateUtility.getMonthForDate(now),
            DateUtility.getDayForDate(now), 
            DateUtility.getYearForDate(now),
            9, 
            0);
        Calendar toDate = DateUtility.createUtcDate(
            DateUtility.getMonthForDate(now),
            DateUtility.getDayForDate(now), 
            DateUtility.getYearForDate(now),
            17, 
            0);
        // A range on the snapshot wins over a TimeFilter's custom range, and each end is replaced
        // only when it is set. Example: a snapshot range with a from of 08:30 and a null to gives
        // 08:30 to 17:00 today.
        if (this.snapshot.dateRange != null)
        {
            if (NullUtil.nullableNotEquals(this.snapshot.dateRange.getFrom(), null))
            {
                fromDate = this.snapshot.dateRange.getFrom();
            }
            if (NullUtil.nullableNotEquals(this.snapshot.dateRange.getTo(), null))
            {
                toDate = this.snapshot.dateRange.getTo();
            }
        }
        else if (this.snapshot.getFilter() instanceof TimeFilter)
        {
            TimeFilter f = (TimeFilter)this.snapshot.getFilter();
            if (f.getCustomTimeRange() != null)
            {
                if (NullUtil.nullableNotEquals(f.getCustomTimeRange().getFrom(), null))
                {
                    fromDate = f.getCustomTimeRange().getFrom();
                }
                if (NullUtil.nullableNotEquals(f.getCustomTimeRange().getTo(), null))
                {
                    toDate = f.getCustomTimeRange().getTo();
                }
            }
        }
        
        // On change, creates the snapshot's DateRange if missing and sets its start. For a
        // TimeFilter it also stores the local form of the whole range as the custom time range, so
        // both stay in step.
        _fromTimeCell = new RPEditorSettingsTimeEntryCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.from), fromDate, new ObjectBlock() { public void invoke(Object date)
        {
            if (FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange == null)
            {
                FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange = new DateRange();
            }
            
            FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange.setFrom((Calendar)date);
            if (FilterWithRuleSettingsEditorViewController.this.snapshot.getFilter() instanceof TimeFilter)
            {
                ((TimeFilter)FilterWithRuleSettingsEditorViewController.this.snapshot.getFilter()).setCustomTimeRange(NativeDataLayerUtility.getLocalDateRange(FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange));
            }
        }});
        // Same as the from cell, but for the end of the range.
        _toTimeCell = new RPEditorSettingsTimeEntryCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.to), toDate, new ObjectBlock() { public void invoke(Object date)
        {
            if (FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange == null)
            {
                FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange = new DateRange();
            }
            
            FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange.setTo((Calendar)date);
            if (FilterWithRuleSettingsEditorViewController.this.snapshot.getFilter() instanceof TimeFilter)
            {
                ((TimeFilter)FilterWithRuleSettingsEditorViewController.this.snapshot.getFilter()).setCustomTimeRange(NativeDataLayerUtility.getLocalDateRange(FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange));
            }
        }});
        
        this.loadBottomButtons();        
    }
    
    @Override
    public void viewDidLoad() 
    {
        super.viewDidLoad();
        
        // Section headers come from createSectionCell, which gives the "select values" section a
        // search cell instead of a plain header.
        _dsh = new RPEditorSettingsDSH();
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock(){public CPGridViewCellBase invoke(CPGridView sender, CPCellPath path)
        {
            return createSectionCell(sender, path);
        }};
        // Uses _grid, which loadSubviews creates, so viewDidLoad must run after loadSubviews.
        _grid.setDataSource(_dsh);
        
        if (_isNewFilter && !_onlyRulesAllowed)
        {
            // keep the grid hidden until the user picks a filter type
            _grid.setIsHidden(true);
            this.setUpdateButtonEnabledState(false);
        }
        else
        {
            // Shows the grid or values view that fits the existing filter type, and enables the
            // update button.
            this.filterTypeSelectionChanged(_filter.getFilterType());
        }
    }
    
    /**
     * Runs when field-bound values finish loading. It replaces the snapshot with the loaded one
     * before notifying the values view, so createSectionCell can then see isLoaded and build the
     * search cell when the grid refreshes.
     */
    public void dataReady(FilterInfoSnapshot i)
    {
        ProgressHelper.hideProgress(this.getView(), true);
        
        this.snapshot = i;
        
        _filterValuesView.dataReady();
        _grid.updateData(true);
    }
    
    /**
     * Hides the progress shown by dataLoadingStarted and passes the error to the values view. The
     * snapshot is left unchanged.
     */
    public void dataLoadingFailed(ReportPlusError error)
    {
        ProgressHelper.hideProgress(this.getView(), true);
        
        _filterValuesView.dataLoadingFailed(error);
    }
    
    public void dataLoadingStarted()
    {
        ProgressHelper.showProgress(this.getView());
    }
    
    @Override
    public void layoutSubviews(final int width, final int height) 
    {
        super.layoutSubviews(width, height);
        
        // Cells stack from getTop(): header, then the fiscal-year cell plus padding when shown,
        // then the type cell. Example: with row height H and fiscal year shown, the type cell sits
        // at top + 2H + padding10.
        int fieldCellHeight = ThemeManager.theme().getLargeHitSize();
        int y = this.getTop();
        NativeUIUtility.utility().dedensify(2);
        
        this.getView().measureView(_filterFieldCell, 0, y, width, fieldCellHeight);
        y += fieldCellHeight;
        
        if (_showFiscalYear)
        {
            this.getView().measureView(_fiscalYearCell, 0, y, width, fieldCellHeight); 
            y += ThemeManager.theme().getPadding10() + fieldCellHeight;
        }
        
        this.getView().measureView(_filterTypeCell, 0, y, width, fieldCellHeight);
        y += fieldCellHeight;
        
        // The grid and the values view share the same rectangle below the type cell down to
        // getBottom(). Only the visible one is measured, and reloadFilterSettings keeps at most
        // one of them visible.
        if (!_grid.getIsHidden())
        {
            _dsh.setContainerWidth(width);
            this.getView().measureView(_grid, 0, y, width, this.getBottom() - y);
        }
        
        if (!_filterValuesView.getIsHidden())
        {
            this.getView().measureView(_filterValuesView, 0, y, width, this.getBottom() - y);
        }
    }
    
    /**
     * The text shown in the header cell.
     */
    protected String getFilterLabel()
    {
        return this.snapshot.getFilterFriendlyName();
    }
    
    /**
     * STRING1 here means timeInput is false in resolveFilterSettings and the fiscal-year cell
     * stays hidden.
     */
    protected DashboardDataType getFilterFieldType()
    {
        return DashboardDataType.STRING1;
    }
    
    /**
     * Builds the grid rows for the current filter. Any type other than FILTER_BY_RULE gives an
     * empty list. A rule filter gets a rule row, then a spacer and value row if the rule takes a
     * non-date input, then from and to rows if it takes a date input. Example: a rule with text
     * input yields three rows.
     */
    private ArrayList resolveFilterSettings()
    {
        String selectARuleString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectARule);
        String ruleType = FiltersUtility.utility().convertRuleTypeToString(_filter);
        
        boolean ruleable = _filter != null && _filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE;
        boolean nonDateInputRule = ruleable && FiltersUtility.utility().doesFilterRuleHaveNonDateInput(_filter, ruleType);
        boolean dateInputRule = ruleable && FiltersUtility.utility().doesFilterRuleHaveDateInput(_filter, ruleType);
        // Decides whether date rules use the inline time entry cells or the calendar-popup date
        // rows.
        boolean timeInput = this.getFilterFieldType() == DashboardDataType.TIME;
        
        ArrayList t2 = new ArrayList();
        
        if (ruleable)
        {
            // Rule row: its action opens the rule picker on the clicked cell, and its setup block
            // fills the label with the filter's current rule text.
            t2.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.rule), 
                selectARuleString, 
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() { public void invoke(Object cell) { showRulePicker((RPEditorSettingsStringCell)cell); }},
                new ObjectBlock() { public void invoke(Object info) { setupRule((RPEditorSettingsInfo)info); }}));
        }
        
        if (nonDateInputRule)
        {
            boolean numericFilter = FiltersUtility.utility().isNumericFilter(_filter);
            // The spacer row has no action or setup and only separates the rule row from its
            // value.
            t2.add(RPEditorSettingsInfo.createProperty(
                    "Spacer", 
                    selectARuleString, 
                    RPEditorSettingsDisplayValueType.SPACER,
                    null,
                    null));
            // The display type must agree with setupRuleValue and handleRuleValueSelector, which
            // read or write displayNumeric for numeric filters and displayString otherwise.
            t2.add(RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ruleValue), 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectARule), 
                numericFilter ? RPEditorSettingsDisplayValueType.NUMERIC : RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() { public void invoke(Object info) { handleRuleValueSelector((RPEditorSettingsInfo)info); }},
                new ObjectBlock() { public void invoke(Object info) { setupRuleValue((RPEditorSettingsInfo)info); }}));
        }
        
        if (dateInputRule)
        {
            if (timeInput)
            {
                // Time fields reuse the shared time cells, whose callbacks write to the snapshot's
                // range and not to _filter.
                t2.add(RPEditorSettingsInfo.createContent(selectARuleString, _fromTimeCell));
                t2.add(RPEditorSettingsInfo.createContent(selectARuleString, _toTimeCell));
            }
            else
            {
                // Date fields get string rows that open the calendar popup for the start (true) or
                // end (false) of the range.
                t2.add(RPEditorSettingsInfo.createProperty(
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.from), 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectARule), 
                        RPEditorSettingsDisplayValueType.STRING1,
                        new ObjectBlock() { public void invoke(Object cell) { showDatePicker((RPEditorSettingsStringCell)cell, true); }},
                        new ObjectBlock() { public void invoke(Object info) { setupFromDate((RPEditorSettingsInfo)info); }}));
                t2.add(RPEditorSettingsInfo.createProperty(
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.to), 
                        selectARuleString, 
                        RPEditorSettingsDisplayValueType.STRING1,
                        new ObjectBlock() { public void invoke(Object cell) { showDatePicker((RPEditorSettingsStringCell)cell, false); }},
                        new ObjectBlock() { public void invoke(Object info) { setupToDate((RPEditorSettingsInfo)info); }}));   
            }
        }
        
        return t2;
    }
    
    @Override
    protected String getUpdateButtonText() 
    {
        // The button reads "create" for a new filter and "update" otherwise.
        return NativeEMLocalizeUtil.localize(_isNewFilter ? EMLocalizationKeys.createFilter : EMLocalizationKeys.updateFilter);
    }
    
    /**
     * Builds section headers from the section key. The "select values" section gets a reusable
     * search cell whose search change refreshes the values view. Every other key gets a plain
     * header showing the key text.
     */
    public CPGridViewCellBase createSectionCell(CPGridView sender, CPCellPath path)
    {
        String key = _dsh.resolveSectionKey(path.sectionIndex);
        CPGridViewCellBase cell2;
        if (key.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues)))
        {
            // No search header while the snapshot is absent or not loaded yet; dataReady refreshes
            // the grid once it is.
            if (this.snapshot == null || !this.snapshot.isLoaded)
            {
                return null;
            }
            
            // Reuses a queued cell with this identifier when one exists, otherwise creates one.
            // Either way the title and data are reset, so a reused cell shows current values.
            SearchFiltersGridCell searchCell = (SearchFiltersGridCell)sender.dequeueReusableCellWithIdentifier("selectValuesSectionCell");
            cell2 = searchCell;
            if (cell2 == null)
            {
                searchCell = new SearchFiltersGridCell(
                        "selectValuesSectionCell", 
                        new ExecutionBlock(){public void invoke()
                        {
                            _filterValuesView.filterUpdated();
                        }}, 
                        null, 
                        null);
                cell2 = searchCell;
            }           
            
            searchCell.setTitleText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchValues));
            searchCell.setData(this.snapshot);
        }
        else
        {
            CPGridViewItemSectionHeaderCell headerCell = (CPGridViewItemSectionHeaderCell)sender.dequeueReusableCellWithIdentifier("sectionCell");
            cell2 = headerCell;
            if (cell2 == null)
            {
                headerCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleMedium, "sectionCell");
                cell2 = headerCell;
            }
            headerCell.getTextLabel().setText(key);
        }
        return cell2;
    }
    
    /**
     * Holds the clicked info and filter so the anonymous popup callbacks can reach them through
     * one final local.
     */
    class FilterTypeCellClickedState
    {
        public RPEditorSettingsInfo info;
        public Filter filter;
    }
    
    /**
     * Offers none, select values, rule and, for tabular or widget-less filters, empty values. Each
     * choice sets the label and the filter type, refreshes the type cell and rebuilds the settings
     * area through filterTypeSelectionChanged.
     */
    private void filterTypeCellClicked(RPEditorSettingsInfo info, Filter filter)
    {
        final FilterTypeCellClickedState state = new FilterTypeCellClickedState();
        state.info = info;
        state.filter = filter;
        
        ArrayList t = new ArrayList();
        
        // "None" shows as checked only when the filter is ALL_VALUES and the label is not still
        // the "select a rule" prompt, so a new filter shows no checked item.
        CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), 
                (!_filterTypeInfo.displayString.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectARule)) && 
                state.filter.getFilterType() == DashboardFilterEnumType.ALL_VALUES), null, 
            new CancellableObjectBlock(){public boolean invoke(Object item2)
            {                
                state.info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
                state.filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
                _filterTypeCell.setData(state.info);
                filterTypeSelectionChanged(state.filter.getFilterType());
                return true;
            }});
        t.add(item);
        
        CPPopupListItem item2 = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues), (state.filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES), null, 
            new CancellableObjectBlock(){public boolean invoke(Object item1)
            {   
                state.info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues);
                state.filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
                _filterTypeCell.setData(state.info);
                filterTypeSelectionChanged(state.filter.getFilterType());
                return true;
            }});
        t.add(item2);
        
        CPPopupListItem item3 = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByRule), (state.filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE), null, 
            new CancellableObjectBlock(){public boolean invoke(Object item2)
            {
                state.info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByRule);
                state.filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
                _filterTypeCell.setData(state.info);
                filterTypeSelectionChanged(state.filter.getFilterType());
                return true;
            }});
        t.add(item3);
        
        // The empty-values option is offered only without a widget or with a tabular data spec,
        // the same tabular check that gates the fiscal-year cell.
        if (this.snapshot.widget == null || this.snapshot.widget.getDataSpec().getIsTabular())
        {
            CPPopupListItem item4 = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterEmptyValues), (state.filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES), null, 
                new CancellableObjectBlock(){public boolean invoke(Object item2)
                {
                    state.info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterEmptyValues);
                    state.filter.setFilterType(DashboardFilterEnumType.FILTER_EMPTY_VALUES);
                    _filterTypeCell.setData(state.info);
                    filterTypeSelectionChanged(state.filter.getFilterType());
                    return true;
                }});
            t.add(item4);
        }
        
        CPPopupManager.showList(_filterTypeCell.getButton(), _filterTypeCell, t, CPPopupPosition.AUTO, null, null);
    }
    
    /**
     * Lists months 1 to 12, each built against the snapshot's current start month and sized to the
     * fiscal-year cell. The picked key goes to updateFiscalYear.
     */
    private void fiscalYearCellClicked(RPEditorSettingsInfo info, Filter filter)
    {
        ArrayList items = new ArrayList();
        CancellableObjectBlock callback = new CancellableObjectBlock(){public boolean invoke(Object monthKey)
        {
            updateFiscalYear((String)monthKey);
            
            return true;
        }};
        for (int i = 1; i <= 12; i++)
        {
            items.add(RPEditorFieldEditor.createFiscalYearListItem(i, callback, FiltersUtility.utility().getDateFiscalYearStartMonth(snapshot), _fiscalYearCell.getCurrentHeight()));
        }
        
        CPPopupManager.showList(_fiscalYearCell.getButton(), _fiscalYearCell, items, CPPopupPosition.AUTO, null, null);
    }
    
    /**
     * Converts the picked key back to a month number, stores it on the snapshot, and regenerates
     * the label from that number so the label and the stored month always agree.
     */
    private void updateFiscalYear(String monthKey)
    {
        int month = RPEditorFieldEditor.getFiscalYearStartMonthForKey(monthKey);
        FiltersUtility.utility().setDateFiscalYearStartMonth(snapshot, month);
        
        _fiscalYearInfo.displayString = NativeEMLocalizeUtil.localize(RPEditorFieldEditor.getFiscalYearStartMonthKey(month));
        _fiscalYearCell.setData(_fiscalYearInfo);
    }
    
    /**
     * A concrete type has now been chosen, so the update button is enabled before the settings
     * area is rebuilt.
     */
    private void filterTypeSelectionChanged(DashboardFilterEnumType type)
    {
        this.setUpdateButtonEnabledState(true);
        
        this.reloadFilterSettings();
    }
    
    /**
     * The grid data is rebuilt first. Then SELECTED_VALUES shows the values view, a non-empty row
     * list shows the grid, and anything else, such as ALL_VALUES or FILTER_EMPTY_VALUES, hides
     * both. Layout is rerun when one becomes visible so it gets measured.
     */
    private void reloadFilterSettings()
    {
        boolean selectedValuesFilter = _filter != null && _filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES;
        
        _dsh.setData(this.resolveFilterSettings());
        
        if (selectedValuesFilter)
        {
            _filterValuesView.setIsHidden(false);
            _grid.setIsHidden(true);
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
        else if (_dsh.getData().size() > 0)
        {
            _filterValuesView.setIsHidden(true);
            _grid.setIsHidden(false);
            _grid.updateData(true);
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
        else
        {
            _filterValuesView.setIsHidden(true);
            _grid.setIsHidden(true);
        }        
    }
    
    /**
     * Setup block for the rule row. It reads the rule text from _filter each time the row is set
     * up, so it reflects the latest pick.
     */
    private void setupRule(RPEditorSettingsInfo info)
    {
        info.displayNameLocalizationKey = EMLocalizationKeys.rule;
        info.displayString = FiltersUtility.utility().convertRuleTypeToString(_filter);
    }
    
    class ShowRulePickerState
    {
        public RPEditorSettingsStringCell cell;
    }
    
    /**
     * Shows the rule list for the filter. A pick writes the rule onto _filter, updates the clicked
     * row's label and rebuilds the rows, because a new rule can add or drop value and date rows.
     */
    private void showRulePicker(RPEditorSettingsStringCell cell)
    {
        final ShowRulePickerState state = new ShowRulePickerState();
        state.cell = cell;
        
        CancellableObjectBlock block = new CancellableObjectBlock() {@Override
        public boolean invoke(Object ruleByObject)
        {
            String ruleByString = (String)ruleByObject;
            RPEditorSettingsInfo info = (RPEditorSettingsInfo)state.cell.getData();
            
            FiltersUtility.utility().setRuleTypeToFilter(_filter, ruleByString);
            info.displayString = ruleByString;
            
            reloadFilterSettings();
            
            return true;
        }};
        
        ArrayList t = null;
        // SSAS dimensions get their own rule list; all other filters use the general list.
        if (_isSsasDimension)
        {
            t = FiltersUtility.utility().getRuleByPopupItemsForSsasDimensionFilter(_filter, block);    
        }
        else
        {
            t = FiltersUtility.utility().getRuleByPopupItemsForFilter(_filter, block, false);
        }
        
        CPPopupManager.showList(state.cell.getButton(), state.cell, t, CPPopupPosition.AUTO, null, null);
    }
    
    /**
     * Names the value row after the rule and fills the numeric or text field from _filter,
     * matching the display type chosen in resolveFilterSettings.
     */
    private void setupRuleValue(RPEditorSettingsInfo info)
    {
        info.displayNameLocalizationKey = FiltersUtility.utility().convertRuleTypeToString(_filter);
        
        if (FiltersUtility.utility().isNumericFilter(_filter))
        {
            info.displayNumeric = FiltersUtility.utility().getNumericFilterRuleValue(_filter);
        }
        else
        {
            info.displayString = FiltersUtility.utility().getFilterRuleValue(_filter);
        }
        
        info.displayIcon = null;
    }
    
    /**
     * Writes the row's entered value back to _filter, using the same numeric check as
     * setupRuleValue so the value is read from the matching field.
     */
    private void handleRuleValueSelector(RPEditorSettingsInfo info)
    {
        if (FiltersUtility.utility().isNumericFilter(_filter))
        {
            FiltersUtility.utility().setNumericFilterRuleValue(_filter, info.displayNumeric);
        }
        else
        {
            FiltersUtility.utility().setFilterRuleValue(_filter, info.displayString);
        }
    }
    
    /**
     * Shows the filter's localized start date with a date icon and the shared date-cell styling.
     */
    private void setupFromDate(RPEditorSettingsInfo info)
    {
        info.displayNameLocalizationKey = EMLocalizationKeys.from;
        info.displayString = FiltersUtility.utility().getLocalizedTextForStartDateFromFilter(_filter);
        info.triggerIcon = EMIcons.icons().getDateIcon();
        FiltersUtility.utility().setDateFilterCellAppearance(info);
    }
    
    /**
     * Same as setupFromDate, but for the end date.
     */
    private void setupToDate(RPEditorSettingsInfo info)
    {
        info.displayNameLocalizationKey = EMLocalizationKeys.to;
        info.displayString = FiltersUtility.utility().getLocalizedTextForEndDateFromFilter(_filter);
        info.triggerIcon = EMIcons.icons().getDateIcon();
        FiltersUtility.utility().setDateFilterCellAppearance(info);
    }
    
    /**
     * Mutable holder shared by the calendar callbacks, since the date-selected callback can
     * replace range with a new DateRange.
     */
    class ShowDatePickerState
    {
        public boolean from;
        public DateRange range;
    }
    
    /**
     * Opens a calendar popup for one end of the filter's date range. Clear and select edit a range
     * held in state, and only the block passed last to showContentPopup copies that range onto the
     * snapshot and _filter and rebuilds the rows.
     */
    private void showDatePicker(RPEditorSettingsStringCell cell, boolean from)
    {
        final ShowDatePickerState state = new ShowDatePickerState();
        state.from = from;
        
        CPCompactMonthView cal = new CPCompactMonthView();      
        cal.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        cal.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));
        state.range = FiltersUtility.utility().getDateRangeFromFilter(_filter);
        if (state.range != null)
        {
            // Preselects the existing start or end when it is not null, so the calendar opens on
            // the current value.
            if (state.from && !NativeDateUtility.dateIsNull(state.range.getFrom()))
            {
                cal.selectDateTime(state.range.getFrom(), _useUtc);
            }
            else if (!state.from && !NativeDateUtility.dateIsNull(state.range.getTo()))
            {
                cal.selectDateTime(state.range.getTo(), _useUtc);
            }
        }       
        // Clearing nulls the chosen end only when a range exists; with no range there is nothing
        // to clear.
        cal.dateCleared = new ExecutionBlock() { public void invoke()
        {
            if (state.range != null)
            {
                if (state.from)
                {
                    state.range.setFrom(null);
                }
                else
                {
                    state.range.setTo(null);
                }
            }
        }};
        // A range is created on demand so a first pick has somewhere to go. The popup is then
        // closed through _popupId.
        cal.setDateSelected(new CPDateTimeBlock() {public void invoke(final CPDateTime dateTime)
        {
            if (state.range == null)
            {
                state.range = new DateRange();
            }
            
            if (state.from)
            {
                state.range.setFrom(CPDateTime.toNullableDateTime(dateTime));
            }
            else
            {
                state.range.setTo(CPDateTime.toNullableDateTime(dateTime));
            }
            
            CPPopupManager.closePopup(_popupId, true);
        }});
        
        this._popupId = CPPopupManager.showContentPopup(cell.getButton(), cell, cal, 
            NativeUIUtility.utility().densify(365), NativeUIUtility.utility().densify(365), 
            CPPopupPosition.RIGHT, null, 
            new ExecutionBlock() { public void invoke()
        {
            // Both ends may be null here, either from a cleared end or from no range at all; they
            // are passed to setDateRangeToFilter as they are.
            FilterWithRuleSettingsEditorViewController.this.snapshot.dateRange = state.range;
            
            Calendar fromDate = state.range != null ? state.range.getFrom() : null;
            Calendar toDate = state.range != null ? state.range.getTo() : null;
            
            FiltersUtility.utility().setDateRangeToFilter(_filter, fromDate, toDate);
                    
            reloadFilterSettings();
        }});
    }
    
    /**
     * Supplies the filter being edited; this class returns null. loadSubviews stores the result in
     * _filter.
     */
    protected Filter getFilter()
    {
        return null;
    }
    
    /**
     * Field used when values are bound to a field filter; this class returns null.
     */
    protected Field getFilterField()
    {
        return null;
    }
    
    @Override
    protected void updateFilter() 
    {
        // Maps the type label back to a filter type by comparing localized strings. Any label
        // other than rule, empty values or none, including "select values", goes through
        // updateSelectedValues. _filter is then stored on the snapshot.
        super.updateFilter();
        
        String filterType = ((RPEditorSettingsInfo)_filterTypeCell.getData()).displayString;
        if (filterType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByRule)))
        {
            _filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        }
        else if (filterType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterEmptyValues)))
        {
            _filter.setFilterType(DashboardFilterEnumType.FILTER_EMPTY_VALUES);
        }
        else if (filterType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none)))
        {
            _filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
        }
        else
        {
            this.updateSelectedValues();
        }
        
        this.snapshot.setFilter(_filter);
    }
    
    /**
     * Asks the values view to apply its selection, whose callback replaces the snapshot. Then it
     * sets SELECTED_VALUES and copies every FilterValue from snapshot.selectedFilterValues into a
     * new list, replacing any earlier selection, so an empty selection leaves an empty list.
     */
    protected void updateSelectedValues()
    {
        _filterValuesView.applyFilter(new DoubleObjectBlock() { public void invoke(Object sender, Object o)
        {
            snapshot = (FilterInfoSnapshot)o;
        }});
        
        _filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
        _filter.setSelectedValues(new ArrayList());
        for (int i = 0; i < snapshot.selectedFilterValues.size(); i++)
        {
            FilterValue v = (FilterValue)snapshot.selectedFilterValues.get(i);
            _filter.getSelectedValues().add(v);
        }
        
        this.snapshot.setFilter(_filter);

    }
    
    /**
     * False here, so values are loaded from the snapshot through _loadDataBlock instead of from a
     * field.
     */
    protected boolean getBindSelectedValuesToFieldFilter()
    {
        return false;
    }
    
    /**
     * Widget passed when building values from a field; this class returns null.
     */
    protected Widget getWidgetForFieldFilterValues()
    {
        return null;
    }
}
