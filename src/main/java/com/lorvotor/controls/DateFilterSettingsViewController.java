/*
 * Drives the settings screen for the dashboard's date filter: a rule picker, "from" and "to" date
 * rows shown only for the custom-range rule, and a connected-widgets section whose entries open a
 * binding editor. Both constructors end with createSettingsVCHelper, which builds the
 * connected-widgets view and reads the filter from snapshot, so the base constructor must have set
 * snapshot first. Picker callbacks write straight into _dateGlobalFilter and then call
 * reloadFilterSettings, while resolveFilterSettings builds the rows from the current rule.
 * createSnapshot and createFilter supply defaults: a global, dynamic, edit-mode date snapshot and
 * a filter with the shared date filter id and the all-time rule.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;

import java.util.ArrayList;

public class DateFilterSettingsViewController extends GlobalFilterSettingsEditorViewControllerBase
{
    public DateFilterSettingsViewController (FiltersInEditModeDelegate delegate, WidgetEditorDelegate dataDelegate, DoubleObjectBlock dateFilterUpdated, ExecutionBlock closed)
    {
        // Used when no snapshot is given; createSettingsVCHelper calls snapshot.getFilter() next,
        // so snapshot must be set by the time this super call returns.
        super(delegate, dataDelegate, null, null, null, dateFilterUpdated, closed);

        createSettingsVCHelper();
    }

    public DateFilterSettingsViewController (FiltersInEditModeDelegate delegate, WidgetEditorDelegate dataDelegate, FilterInfoSnapshot filterSnapshot, DoubleObjectBlock dateFilterUpdated, ExecutionBlock closed)
    {
        super(delegate, dataDelegate, filterSnapshot, dateFilterUpdated, closed);

        createSettingsVCHelper();
    }

    public void viewDidLoad ()
    {
        super.viewDidLoad();

        // The help button is added only when not running embedded.
        if (!SdkUtility.isEmbedded())
        {
            addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
            {
            	public void invoke(int i1, int i2)
                {
                    openHelp();
                }
            }));
        }
    }

    ConnectedWidgetsView _connectedWidgets;
    DateGlobalFilter _dateGlobalFilter;

    /**
     * Id of the open date popup, kept so the date-selected callback can close that popup.
     */
    String _popupId;
    /**
     * Passed to the month view when it preselects a stored from or to date.
     */
    boolean _useUtc = true;

    private void createSettingsVCHelper()
    {
        // The connected-widgets view gets three callbacks: reload this screen, open the binding
        // editor for a tapped widget view, and hide that editor.
        _connectedWidgets = new ConnectedWidgetsView(filterDelegate, editorDelegate, new ExecutionBlock()
        {
            public void invoke()
            {
                reloadFilterSettings();
            }
        }, snapshot, new ObjectBlock()
        {
            public void invoke(Object o)
            {
                CPViewBase connectedWidgetView;

                connectedWidgetView = (CPViewBase)o;
                showBindingEditor(connectedWidgetView);
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                hideBindingEditor();
            }
        });

        // Lets the connected-widgets view reach this controller as its parent.
        _connectedWidgets.getParentViewController = new ObjectExecutionBlock()
        {
            public Object invoke()
            {
                return DateFilterSettingsViewController.this;
            }
        };
        
        // The snapshot's filter must be a DateGlobalFilter; any other type makes this cast throw.
        _dateGlobalFilter = (DateGlobalFilter)snapshot.getFilter();
    }

    // region Settings Table    

    protected FilterInfoSnapshot createSnapshot ()
    {
        // Builds a fresh snapshot for the current dashboard with "all time" as the only
        // preselected value, marked as a global, dynamic date filter in edit mode.
        GlobalFilterSnapshot filterSnapshot;

        filterSnapshot = new GlobalFilterSnapshot();

        filterSnapshot.dashboard = filterDelegate.getCurrentDashboard();
        filterSnapshot.themeId = filterSnapshot.dashboard.getThemeId();
        filterSnapshot.selectedFilterValues = new ArrayList<>();
        filterSnapshot.selectedFilterValues.add(FiltersUtility.utility().convertDateRuleTypeToString(DashboardDateRuleType.ALL_TIME));
        filterSnapshot.isGlobalFilter = true;
        filterSnapshot.isDateFilter = true;
        filterSnapshot.isTimeFilter = false;
        filterSnapshot.hasHierarchy = false;
        filterSnapshot.isDynamic = true;
        filterSnapshot.isInEditMode = true;
        filterSnapshot.useDashboardBackground = true;
        filterSnapshot.useApplicationTheme = false;

        return filterSnapshot;
    }

    protected Object createFilter()
    {
        DateGlobalFilter dateGlobalFilter;

        dateGlobalFilter = new DateGlobalFilter();
        // Uses the shared date filter id and the all-time rule, and stores the filter in the
        // snapshot so snapshot.getFilter() returns it.
        dateGlobalFilter.setId(FiltersUtility.dateGlobalFilterId);
        dateGlobalFilter.setRuleType(DashboardDateRuleType.ALL_TIME);

        snapshot.setFilter(dateGlobalFilter);

        return dateGlobalFilter;
    }

    protected String getFilterTitle()
    {
        String filtername = snapshot.getFilterName();

        // Both null and "" count as missing, so either falls back to the localized date filter
        // title.
        if (filtername != null && !filtername.equals(""))
        {
            return filtername;
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter);
        }
    }

    protected ArrayList resolveFilterSettings()
    {
        // Rows: the rule row always, the from and to rows only for CUSTOM_RANGE, then the
        // connected-widgets content row; each property row has a click block and a block that
        // fills its display from the current filter.
        ArrayList settings = new ArrayList();
        String dateSectionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings);

        // key, section, type, onclick, config
        settings.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter),
                dateSectionTitle, RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        showRuleByPicker((RPEditorSettingsBaseCell)cell);
                    }
                },
                new ObjectBlock()
                {
                    public void invoke(Object info)
                    {
                        RPEditorSettingsInfo setting;
                        setting = (RPEditorSettingsInfo)info;
                        // The rule row shows the current rule converted to its display string.
                        setting.displayString = FiltersUtility.utility().convertDateRuleTypeToString(_dateGlobalFilter.getRuleType());
                    }
                }));

        if (_dateGlobalFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
        {
            settings.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.from),
                    dateSectionTitle, RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock()
                    {
                        public void invoke(Object cell)
                        {
                            showDatePicker((RPEditorSettingsStringCell)cell, true);
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object info)
                        {
                            RPEditorSettingsInfo setting;
                            setting = (RPEditorSettingsInfo)info;
                            // The from and to rows show a date trigger icon and the matching end
                            // of the custom range as text.
                            setting.triggerIcon = EMIcons.icons().getDateIcon();

                            setting.displayString = FiltersUtility.utility().getLocalizedTextForStartDate(_dateGlobalFilter.getCustomDateRange());
                            FiltersUtility.utility().setDateFilterCellAppearance(setting);
                        }
                    }));

            settings.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.to),
                    dateSectionTitle, RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock()
                    {
                        public void invoke(Object cell)
                        {
                            showDatePicker((RPEditorSettingsStringCell)cell, false);
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object info)
                        {
                            RPEditorSettingsInfo setting;
                            setting = (RPEditorSettingsInfo)info;
                            setting.triggerIcon = EMIcons.icons().getDateIcon();

                            setting.displayString = FiltersUtility.utility().getLocalizedTextForEndDate(_dateGlobalFilter.getCustomDateRange());
                            FiltersUtility.utility().setDateFilterCellAppearance(setting);
                        }
                    }));
        }

        settings.add(RPEditorSettingsInfo.createContent(_connectedWidgets.getHeaderText(), _connectedWidgets));

        return settings;
    }

    private void showRuleByPicker (final RPEditorSettingsBaseCell cell)
    {
        CancellableObjectBlock search;
        ArrayList items;

        search = new CancellableObjectBlock()
        {
            // The popup hands back the chosen rule as its display string; it is converted back to
            // a rule type, stored, and the screen is reloaded, so the custom-range rows appear or
            // vanish with the rule.
            public boolean invoke(Object o)
            {
                String searchString;
                DashboardDateRuleType ruleType;

                searchString = (String)o;
                ruleType = FiltersUtility.utility().convertStringToDateRuleType(searchString);

                _dateGlobalFilter.setRuleType(ruleType);
                reloadFilterSettings();

                return true;
            }
        };

        items = FiltersUtility.utility().getRuleByPopupItemsForFilter(_dateGlobalFilter, search, false);
        CPPopupManager.showList(cell.getPopupRelativeView(), cell, items, CPPopupPosition.AUTO, null, null);
    }

    private void showDatePicker (RPEditorSettingsStringCell cell, boolean from)
    {
        // Holds which end of the range this picker edits, read by the month view's callbacks.
        class DatePickerState
        {
            public boolean from;
        }

        final DatePickerState state = new DatePickerState();
        state.from = from;

        CPCompactMonthView monthView = new CPCompactMonthView();
        monthView.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        monthView.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));

        // Preselects the stored date for the edited end, only when a range exists and that end is
        // not a null date.
        if (_dateGlobalFilter.getCustomDateRange() != null)
        {
            if (state.from && !NativeDateUtility.dateIsNull(_dateGlobalFilter.getCustomDateRange().getFrom()))
            {
                monthView.selectDateTime(_dateGlobalFilter.getCustomDateRange().getFrom(), _useUtc);
            }
            else if (!state.from && !NativeDateUtility.dateIsNull(_dateGlobalFilter.getCustomDateRange().getTo()))
            {
                monthView.selectDateTime(_dateGlobalFilter.getCustomDateRange().getTo(), _useUtc);
            }
        }

        monthView.dateCleared = new ExecutionBlock()
        {
            public void invoke()
            {
                // Clearing nulls only the edited end of an existing range; with no range there is
                // nothing to clear.
                if (_dateGlobalFilter.getCustomDateRange() != null)
                {
                    if (state.from)
                    {
                        _dateGlobalFilter.getCustomDateRange().setFrom(null);
                    }
                    else
                    {
                        _dateGlobalFilter.getCustomDateRange().setTo(null);
                    }
                }
            }
        };

        monthView.setDateSelected(new CPDateTimeBlock()
        {
            public void invoke(CPDateTime date)
            {
                // The range is created on the first selection, then the chosen end is stored and
                // the popup is closed through the stored id.
                if (_dateGlobalFilter.getCustomDateRange() == null)
                {
                    _dateGlobalFilter.setCustomDateRange(new DateRange());
                }

                if (state.from)
                {
                    _dateGlobalFilter.getCustomDateRange().setFrom(CPDateTime.toNullableDateTime(date));
                }
                else
                {
                    _dateGlobalFilter.getCustomDateRange().setTo(CPDateTime.toNullableDateTime(date));
                }

                CPPopupManager.closePopup(_popupId, true);
            }
        });

        // Opens the month view 365 by 365 (after densify scaling) to the right of the cell's
        // button; when the popup closes, the snapshot takes the filter's range and the rows are
        // reloaded to show the new dates.
        _popupId = CPPopupManager.showContentPopup(cell.getButton(), cell, monthView, NativeUIUtility.utility().densify(365), NativeUIUtility.utility().densify(365), CPPopupPosition.RIGHT, null, new ExecutionBlock()
        {
            public void invoke()
            {
                snapshot.dateRange = _dateGlobalFilter.getCustomDateRange();

                reloadFilterSettings();
            }
        });
    }

    private void openHelp()
    {
        // Builds the help address for dashboard filters and opens it.
        String helpUrl = EMHelpManager.urlFor(EMHelpManager.dashboardFilters, EMProductType.REVEAL);
        NativeUIUtility.utility().openUrl(helpUrl);
    }

    // endregion Settings Table

    // region Validation

    protected boolean requiredPropertiesAreSet()
    {
        // date filters dont have required settings
        return true;
    }

    // endregion Validation
}
