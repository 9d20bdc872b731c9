/*
 * Edits the filter for one column spec. A read-only header cell shows the field. Below it, a grid
 * lists a rule row plus a numeric value row, from/to date rows, or both, depending on what the
 * chosen rule needs. Each edit is written straight into the spec's filter through FiltersUtility,
 * and the grid items are then rebuilt so the visible rows follow the rule. loadSubviews creates
 * the header and grid, and viewDidLoad must run next, because it wires _dsh into the grid that the
 * picker callbacks later refresh. For a new filter the update button stays off until a rule is
 * picked.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class AggregatedFieldFilterSettingsViewController extends FilterSettingsEditorViewControllerBase
{
    /**
     * Grid data source; its item list is replaced wholesale with a fresh resolveGridItems result
     * after every rule or date change.
     */
    RPEditorSettingsDSH _dsh;

    CPGridViewItemIconCell /* id */ _filterFieldCell;

    CPGridView /* id */ _gridView;

    /**
     * Id of the open date popup, kept so the date-selected callback can close that same popup.
     */
    String _popupId;

    boolean _isNewFilter;

    /**
     * Current rule text; together with the spec's filter it decides which rows resolveGridItems
     * adds after the rule row.
     */
    String _rule;

    /**
     * Passed to the month view when it preselects an existing from or to date.
     */
    boolean _useUtc;

    BaseColumnSpec _spec;

    String _themeName;

    public AggregatedFieldFilterSettingsViewController(final BaseColumnSpec spec, final String themeName, final DoubleObjectBlock valueBlock, final ExecutionBlock executionBlock, final boolean isNewFilter)
    {
        super(null, valueBlock, null, executionBlock);

        // set ivars
        _isNewFilter = false;
        _rule = "";

        _useUtc = true;

        // save properties
        _spec = spec;
        _isNewFilter = isNewFilter;

        _themeName = themeName;

        // An existing filter gets its rule text here so the first resolveGridItems call can
        // already pick the value or date rows; a new filter keeps the empty rule.
        if (!isNewFilter)
        {
            _rule = FiltersUtility.utility().convertRuleTypeToString(_spec.getFilter());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- View lifecycle
    ///////////////////////////////////////////////////////////////////////////////////////
    public void loadSubviews()
    {
        super.loadSubviews();

        // filter field cell
        this._filterFieldCell = new CPGridViewItemIconCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "filterFieldCell");
        this._filterFieldCell.setIcon(this.getFilterTypeIcon());
        this._filterFieldCell.getTextLabel().setText(this._spec.getDisplayCaption());

        this._filterFieldCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());

        // The subtitle is set only for calculated fields or non-AUTO aggregations, and a
        // calculated field shows the calculated-field label even when it also has an aggregation.
        if (this._spec.getAggregation() != DashboardAggregationType.AUTO || this._spec.getIsCalculated())
        {
            if (this._spec.getIsCalculated())
            {
                this._filterFieldCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.calculatedField));
            }
            else
            {
                this._filterFieldCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(_spec.getAggregation())));
            }

        }

        // The header cell is display-only: it cannot take focus, it is disabled, and
        // setIgnoreDisabledOpacity is set so the disabled state does not dim it.
        this._filterFieldCell.setData("filterFieldCell");
        this._filterFieldCell.setIsFocusable(false);
        this._filterFieldCell.setIgnoreDisabledOpacity(true);
        this._filterFieldCell.disable();
        this._filterFieldCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this._filterFieldCell.setCornerRadius(0.0);

        this.getView().addView(this._filterFieldCell);

        // grid
        this._gridView = new CPGridView();
        this._gridView.headerHeight = 0;
        this._gridView.rowSeparatorHeight = 0;
        this._gridView.rowSpacing = NativeUIUtility.utility().densify(1);

        this.getView().addView(this._gridView);

        // buttons
        this.loadBottomButtons();
    }

    public void viewDidLoad()
    {
        super.viewDidLoad();

        this._dsh = new RPEditorSettingsDSH();
        this._dsh.setData(resolveGridItems());

        this._gridView.setDataSource(this._dsh);

        // An existing filter can be updated at once; a new one keeps the button off until the rule
        // picker's selection callback enables it.
        this.setUpdateButtonEnabledState(!_isNewFilter);
    }

    public void layoutSubviews(int viewWidth, int viewHeight)
    {
        super.layoutSubviews(viewWidth, viewHeight);

        int offset = 0;
        // The header cell starts one padding20 below the top and is exactly one large hit size
        // tall.
        offset += ThemeManager.theme().getPadding20();

        final int leftRight = ThemeManager.theme().getPadding10();
        final int rowHeight = ThemeManager.theme().getLargeHitSize();

        this.getView().measureView(this._filterFieldCell, 0, offset, viewWidth, rowHeight);

        offset += rowHeight;

        // The grid takes the rest of the height, minus one more row height and a padding10 at the
        // bottom. For example, on a 500-high view with padding20 = 20, largeHitSize = 44 and
        // padding10 = 10, the header sits at y 20 with height 44, and the grid sits at y 64 with
        // height 500 - (64 + 44 + 10) = 382.
        this.getView().measureView(this._gridView, 0, offset, viewWidth, (viewHeight - (offset + rowHeight + leftRight)));
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- Customization points
    ///////////////////////////////////////////////////////////////////////////////////////
    protected String getFilterTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataFilter);
    }

    private DashboardDataType getDataTypeForIcon()
    {
        // The tabular field's type is used when one is attached; otherwise the spec's own type
        // picks both the icon and its colour.
        return (this._spec.getTabularField() == null ? (this._spec.getType()) : (this._spec.getTabularField().getFieldType()));
    }

    protected PathIcon getFilterTypeIcon()
    {
        return FiltersUtility.utility().getIconForDataType(getDataTypeForIcon());
    }

    protected int getFilterTypeColor()
    {
        return FiltersUtility.utility().getIconColorForDataType(getDataTypeForIcon());
    }

    protected String getUpdateButtonText()
    {
        // Keyed on _isNewFilter, which the rule picker sets to false once a rule is chosen.
        return NativeEMLocalizeUtil.localize((this._isNewFilter ? EMLocalizationKeys.createFilter : EMLocalizationKeys.updateFilter));
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- Grid items
    ///////////////////////////////////////////////////////////////////////////////////////
    private ArrayList /* RPEditorSettingsInfo */ resolveGridItems()
    {
        // The list is rebuilt from scratch on each call, so the rows always match the current
        // _rule and the filter's state.
        ArrayList /* RPEditorSettingsInfo */ items = new ArrayList();

        // rule
        items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.rule), "group", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {public void invoke(final Object /* RPEditorSettingsStringCell */ cell)
                {
                    AggregatedFieldFilterSettingsViewController.this.showRulePicker(((RPEditorSettingsStringCell)cell));
                }
                }, new ObjectBlock()
                {public void invoke(Object /* id */ data)
                {
                    // The second block fills the row's text: a prompt while the filter is new,
                    // otherwise the rule re-read from the spec's filter, which also refreshes
                    // _rule.
                    RPEditorSettingsInfo itemData = (RPEditorSettingsInfo)data;

                    if (AggregatedFieldFilterSettingsViewController.this._isNewFilter)
                    {
                        itemData.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectARule);
                    }
                    else
                    {
                        AggregatedFieldFilterSettingsViewController.this._rule = FiltersUtility.utility().convertRuleTypeToString(AggregatedFieldFilterSettingsViewController.this._spec.getFilter());
                        itemData.displayString = AggregatedFieldFilterSettingsViewController.this._rule;
                    }
                }
                }));

        // The value row and the date rows are each added only when FiltersUtility reports that the
        // filter and rule need that kind of input; the two checks are made separately.
        if (FiltersUtility.utility().doesFilterRuleHaveNonDateInput(this._spec.getFilter(), this._rule))
        {
            // add spacer
            items.add(RPEditorSettingsInfo.createProperty("Spacer", "group", RPEditorSettingsDisplayValueType.SPACER, null, null));

            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ruleValue), "group", RPEditorSettingsDisplayValueType.NUMERIC, new ObjectBlock()
                    {public void invoke(Object /* RPEditorSettingsInfo */ data)
                    {
                        AggregatedFieldFilterSettingsViewController.this.handleRuleValueSelector(((RPEditorSettingsInfo)data));
                    }
                    }, new ObjectBlock()
                    {public void invoke(Object /* id */ data)
                    {
                        AggregatedFieldFilterSettingsViewController.this.setupRuleValue(((RPEditorSettingsInfo)data));
                    }
                    }));
        }
        if (FiltersUtility.utility().doesFilterRuleHaveDateInput(this._spec.getFilter(), this._rule))
        {
            // add from
            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.from), "group", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                    {public void invoke(final Object /* RPEditorSettingsStringCell */ cell)
                    {
                        AggregatedFieldFilterSettingsViewController.this.showDatePicker(((RPEditorSettingsStringCell)cell), true);
                    }
                    }, new ObjectBlock()
                    {public void invoke(Object /* id */ data)
                    {
                        AggregatedFieldFilterSettingsViewController.this.setupFromDate(((RPEditorSettingsInfo)data));
                    }
                    }));

            // add to
            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.to), "group", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                    {public void invoke(final Object /* RPEditorSettingsStringCell */ cell)
                    {
                        AggregatedFieldFilterSettingsViewController.this.showDatePicker(((RPEditorSettingsStringCell)cell), false);
                    }
                    }, new ObjectBlock()
                    {public void invoke(Object /* id */ data)
                    {
                        AggregatedFieldFilterSettingsViewController.this.setupToDate(((RPEditorSettingsInfo)data));
                    }
                    }));
        }
        return items;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- Rule value
    ///////////////////////////////////////////////////////////////////////////////////////
    private void setupRuleValue(RPEditorSettingsInfo data)
    {
        data.displayNameLocalizationKey = EMLocalizationKeys.ruleValue;
        // The value is read from the spec's filter each time the row is set up, so it follows rule
        // changes after a rebuild.
        data.displayNumeric = FiltersUtility.utility().getNumericFilterRuleValue(this._spec.getFilter());
        data.displayIcon = null;
    }

    private void handleRuleValueSelector(RPEditorSettingsInfo data)
    {
        // Writes straight into the spec's filter; nothing is buffered in this controller.
        FiltersUtility.utility().setNumericFilterRuleValue(this._spec.getFilter(), data.displayNumeric);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- Rule selection
    ///////////////////////////////////////////////////////////////////////////////////////
    private void showRulePicker(final RPEditorSettingsStringCell cell)
    {
        // Holder for the cell, read back by the anonymous selection callback.
        final RulePickerState state = new RulePickerState();
        state.cell = cell;

        CancellableObjectBlock itemSelected =
                new CancellableObjectBlock()
                {
                    // On selection, the rule is stored on the filter and the rule row's text is
                    // updated. The grid items are then rebuilt, because the chosen rule decides
                    // whether value or date rows appear. Clearing _isNewFilter first makes later
                    // rebuilds show the stored rule instead of the prompt.
                    public boolean invoke(Object /* id */ value)
                    {
                        // save rule
                        AggregatedFieldFilterSettingsViewController.this._rule = (String)value;

                        // update data indicate we selected this
                        RPEditorSettingsInfo data = (RPEditorSettingsInfo)state.cell.getData();

                        // set the new rule type
                        FiltersUtility.utility().setRuleTypeToFilter(AggregatedFieldFilterSettingsViewController.this._spec.getFilter(),AggregatedFieldFilterSettingsViewController.this._rule);
                        data.displayString = AggregatedFieldFilterSettingsViewController.this._rule;

                        // update
                        AggregatedFieldFilterSettingsViewController.this._isNewFilter = false;
                        AggregatedFieldFilterSettingsViewController.this._dsh.setData(AggregatedFieldFilterSettingsViewController.this.resolveGridItems());
                        AggregatedFieldFilterSettingsViewController.this._gridView.updateData(true);

                        // enable create button now that we changed the criteria
                        AggregatedFieldFilterSettingsViewController.this.setUpdateButtonEnabledState(true);

                        return true;
                    }
                };

        // The popup items are built from the filter, so a spec with no filter first gets a default
        // one for its type, and it is then switched to filter-by-rule.
        if (this._spec.getFilter() == null)
        {
            // set it...
            this._spec.setFilter(DashboardModelUtils.createDefaultFilterForType(this._spec.getType()));
        }

        // update the type
        this._spec.getFilter().setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);

        // Built only after the filter is forced to FILTER_BY_RULE, so the offered items reflect
        // rule mode.
        ArrayList /* CPPopupItem */ items = FiltersUtility.utility().getRuleByPopupItemsForFilter(this._spec.getFilter(), itemSelected, false);

        state.cell.showCellPopup(items);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // MARK:- From/To
    ///////////////////////////////////////////////////////////////////////////////////////
    private void setupFromDate(RPEditorSettingsInfo data)
    {
        data.displayNameLocalizationKey = EMLocalizationKeys.from;
        data.displayString = FiltersUtility.utility().getLocalizedTextForStartDateFromFilter(this._spec.getFilter());
        data.triggerIcon = EMIcons.icons().getDateIcon();

        // The from and to rows share the date icon and the same cell appearance; they differ only
        // in label and in which end of the filter's range is read.
        FiltersUtility.utility().setDateFilterCellAppearance(data);
    }

    private void setupToDate(RPEditorSettingsInfo data)
    {
        data.displayNameLocalizationKey = EMLocalizationKeys.to;
        data.displayString = FiltersUtility.utility().getLocalizedTextForEndDateFromFilter(this._spec.getFilter());
        data.triggerIcon = EMIcons.icons().getDateIcon();

        FiltersUtility.utility().setDateFilterCellAppearance(data);
    }

    /**
     * Mutable holder shared by the month view callbacks and the popup block. from says which end
     * is being edited, and range is the working copy of the filter's dates, which may start null
     * and be created on first pick.
     */
    class DatePickerState
    {
        public boolean from;
        public DateRange range;
    }

    private void showDatePicker(final RPEditorSettingsStringCell cell, final boolean from)
    {
        // bool to detect if we are editing from or to
        final DatePickerState state = new DatePickerState();
        state.from = from;

        final CPCompactMonthView monthView = new CPCompactMonthView();
        monthView.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        monthView.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));

        // set selected from and to dates
        state.range = FiltersUtility.utility().getDateRangeFromFilter(this._spec.getFilter());

        // The month view preselects the edited end only when the filter has a range and that end
        // is not a null date.
        if (state.range != null)
        {
            if (state.from && !NativeDateUtility.dateIsNull(state.range.getFrom()))
            {
                monthView.selectDateTime(state.range.getFrom(), _useUtc);
            }
            else if (!state.from && !NativeDateUtility.dateIsNull(state.range.getTo()))
            {
                monthView.selectDateTime(state.range.getTo(), _useUtc);
            }
        }

        // wire cleared
        monthView.dateCleared = new ExecutionBlock()
        {
            // Clearing nulls only the edited end, and only when a range exists; nothing reaches
            // the filter until the block passed to showContentPopup runs.
            public void invoke()
            {
                // set the date on the from/to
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
            }
        };

        // wire date changed
        monthView.setDateSelected(new CPDateTimeBlock()
        {
            public void invoke(CPDateTime date)
            {
                // A filter with no range gets a fresh one here, so picking a to date alone yields
                // a range whose from is null and whose to is set.
                if (state.range == null)
                {
                    state.range = new DateRange();
                }

                // set the date on the from/to
                if (state.from)
                {
                    state.range.setFrom(CPDateTime.toNullableDateTime(date));
                }
                else
                {
                    state.range.setTo(CPDateTime.toNullableDateTime(date));
                }

                // Uses the id stored from the showContentPopup call below to close this popup
                // after a pick.
                CPPopupManager.closePopup(AggregatedFieldFilterSettingsViewController.this._popupId, true);
            }
        });

        // The last block passes the working range to the filter, sending null for both ends when
        // no range exists, then rebuilds the grid so the from/to rows show the new text. For
        // example, picking only a to date on a filter without a range calls
        // setDateRangeToFilter(filter, null, to).
        this._popupId = CPPopupManager.showContentPopup(cell.getButton(), cell, monthView, NativeUIUtility.utility().densify(365), NativeUIUtility.utility().densify(365), CPPopupPosition.RIGHT, null, new ExecutionBlock()
                {public void invoke()
                {
                    // get from/to dates as nullable
                    Calendar from = (state.range != null ? state.range.getFrom() : null);
                    Calendar to = (state.range != null ? state.range.getTo() : null);

                    // set to filter
                    FiltersUtility.utility().setDateRangeToFilter(AggregatedFieldFilterSettingsViewController.this._spec.getFilter(), from, to);

                    // reset data source
                    AggregatedFieldFilterSettingsViewController.this._dsh.setData(AggregatedFieldFilterSettingsViewController.this.resolveGridItems());
                    AggregatedFieldFilterSettingsViewController.this._gridView.updateData(true);
                }
                });
    }

    /**
     * Holds the cell whose popup is shown, so the selection callback can update that cell's data.
     */
    class RulePickerState
    {
        public RPEditorSettingsStringCell cell;
    }
}
