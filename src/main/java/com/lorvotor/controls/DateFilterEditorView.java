/*
 * Edits a date filter inside a content popup. A header cell shows the current rule and range, and
 * tapping it opens a rule picker. Two month calendars set a custom From/To range. The constructor
 * clones the given snapshot, so every edit lands on the working copy while the original is kept
 * for the apply callback. Picker and calendar handlers change the filter's rule type and the
 * snapshot's dateRange, refresh the header cell, and call validateDateRange, which sets Apply's
 * state and relayouts. contentPopupSizeProvided picks compact mode (tabbed, one calendar) or wide
 * mode (side by side) and sets the size that sizeChanged compares against.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;

import java.util.ArrayList;

public class DateFilterEditorView 
        extends CPViewBase implements CPContentPopupViewDelegate
{


    /**
     * Preferred size computed by contentPopupSizeProvided; both stay 0 until it runs, so
     * sizeChanged cannot take its tighter layout before then.
     */
    int _calcHeight;
    int _calcWidth;

    /**
     * True when the offered width cannot fit two calendars side by side; then one calendar is
     * shown at a time behind the From/To tabs.
     */
    boolean _compact;


    /**
     * Passed to the rule-picker popup request; the constructor sets it to true.
     */
    private boolean _includeAllTime;


    /**
     * Snapshot as handed to the constructor; it is not edited here and goes back, with the working
     * copy, to applyFiltersBlock.
     */
    private FilterInfoSnapshot _originalSnapshot;

    /**
     * Working clone that every picker, calendar and rule change writes to, including its dateRange
     * and its filter.
     */
    private FilterInfoSnapshot _snapshot;

    /**
     * Index of the visible tab, 0 for From and 1 for To; sizeChanged only reads it in compact
     * layout to pick which calendar to show.
     */
    int _tabPageIndex;


    /**
     * Passed to every conversion between filter dates and calendar dates, so both directions use
     * the same zone setting.
     */
    boolean _useUtc = true;
    

    /**
     * Called with the filter when the user switches to select-values.
     */
    ObjectBlock _displayModeChangedBlock;
    /**
     * Called by Apply with the original snapshot first and the working snapshot second.
     */
    DoubleObjectBlock applyFiltersBlock;
    /**
     * Called from the constructor with this view and the working snapshot, only when the snapshot
     * is not loaded yet.
     */
    DoubleObjectBlock loadValuesBlock;

    /**
     * Starting calendar selections read from the filter's range; either may stay null, and if both
     * are null Apply starts disabled.
     */
    CPDateTime _fromDate;
    CPDateTime _toDate;

    RPEditorSettingsInfo _selectedCellInfo;
    
    RPEditorSettingsStringCell _selectedDateCell;
    
    CPViewBase _backgroundView ;
    
    CPTabbedView _tabView;

    CPCompactMonthView _fromDatePicker;
    CPCompactMonthView _toDatePicker;
    
    CPLabel _fromLabel;
    CPLabel _toLabel;
    
    CPIconLabelButton _applyButton;
    
    /**
     * Size of one calendar, measured from the From picker at the end of the constructor and reused
     * for both pickers and all layout math.
     */
    int _calendarWidth;
    int _calendarHeight;

        
    /**
     * Stores the flag and returns the stored value, the same pattern the snapshot setters below
     * follow.
     */
    public boolean setIncludeAllTime(boolean includeAllTime)
    {
        this._includeAllTime = includeAllTime;
        return this._includeAllTime;
    }
    public boolean getIncludeAllTime()
    {
        return this._includeAllTime;
    }   
 
    FilterInfoSnapshot setSnapshot(FilterInfoSnapshot snapshot)
    {
        this._snapshot = snapshot;
        return this._snapshot;
    }
    FilterInfoSnapshot getSnapshot()
    {
        return this._snapshot;
    }  
      
    FilterInfoSnapshot setOriginalSnapshot(FilterInfoSnapshot snapshot)
    {
        this._originalSnapshot = snapshot;
        return this._originalSnapshot;
    }
    FilterInfoSnapshot getOriginalSnapshot()
    {
        return this._originalSnapshot;
    }   
    /**
     * Order matters: the working clone and its selected items are set up first, then the rule and
     * range are read from the filter, the child views are built from those values, and the
     * calendar size is measured last because layout needs it.
     */
    public DateFilterEditorView(
            FilterInfoSnapshot snapshot,
            DoubleObjectBlock loadValuesBlock,
            DoubleObjectBlock applyFiltersBlock,
            ObjectBlock block) 
                {

        this._displayModeChangedBlock = block;

        this.applyFiltersBlock = applyFiltersBlock;
        this.loadValuesBlock = loadValuesBlock;

        this.setOriginalSnapshot(snapshot) ;

        // Cloning keeps the caller's snapshot untouched; all later edits go through getSnapshot().
        this.setSnapshot(snapshot.clone());
        setIncludeAllTime(true);
        getSnapshot().createSelectedItems();
        // Loading happens at most once, here, and a null loadValuesBlock skips it.
        if (!getSnapshot().isLoaded && this.loadValuesBlock != null) 
        {
            this.loadValues();
        }

        String selectedRuleTypeString;
        
        DashboardDateRuleType selectedRuleType = DashboardDateRuleType.ALL_TIME;
        // A global filter keeps its rule and its custom range on the DateGlobalFilter itself; a
        // plain filter has both derived from it by FiltersUtility.
        if (getSnapshot().isGlobalFilter)
        {
            DateGlobalFilter dateFilter = (DateGlobalFilter)((GlobalFilterSnapshot)getSnapshot()).filter;
            selectedRuleTypeString = FiltersUtility.utility().convertDateRuleTypeToString(dateFilter.getRuleType());
            selectedRuleType = dateFilter.getRuleType();
            getSnapshot().dateRange = dateFilter.getCustomDateRange();
        }
        else
        {
            Filter filter = (Filter)getSnapshot().getFilter();
            selectedRuleTypeString = FiltersUtility.utility().convertRuleTypeToString(filter);
            getSnapshot().dateRange = FiltersUtility.utility().getDateRangeFromFilter(filter);
            selectedRuleType = FiltersUtility.utility().convertStringToDateRuleType(selectedRuleTypeString);
        }

        // Replaces any selection with a one-item list holding the rule's display string.
        this.getSnapshot().selectedFilterValues = new ArrayList<String>();
        this.getSnapshot().selectedFilterValues.add(selectedRuleTypeString);

        // The starting calendar dates come from getFilter()'s range; a null range leaves both
        // calendars unselected and both dates null.
        DateRange dateRange = FiltersUtility.utility().getDateRangeFromFilter(this.getSnapshot().getFilter());
        if (dateRange != null)
        {
            this._fromDate = CPDateTime.createFromNullableDateTime(dateRange.getFrom(), this._useUtc, true) ;
            this._toDate =   CPDateTime.createFromNullableDateTime(dateRange.getTo(), this._useUtc, true) ;
        }

        this._selectedCellInfo = new RPEditorSettingsInfo() ;
        // Tapping the header cell opens the rule picker anchored to that cell.
        this._selectedCellInfo.itemClickedAction = new ObjectBlock()
        {

            @Override
            public void invoke(Object target)
            {

                showDateRulePicker((RPEditorSettingsBaseCell)target);

            }

        } ;
        
        // Pulls the title (rule name) and subtitle (range text) fresh from the working snapshot;
        // the handlers below re-set the cell's data after each change so this text tracks the
        // snapshot.
        this._selectedCellInfo.setupCellAction = new ObjectBlock()
        {

            @Override
            public void invoke(Object target)
            {

                RPEditorSettingsInfo info = (RPEditorSettingsInfo)target;

                info.displayNameLocalizationKey = getSelectedRuleTypeString();
                info.displaySubNameLocalizationKey = getSelectedDateRange();
            }
        
        } ;
        
        this._selectedDateCell = new RPEditorSettingsStringCell("dateCell");
        this._selectedDateCell.setData(this._selectedCellInfo);
        this.addView(_selectedDateCell);

        this._backgroundView = new CPViewBase();
        this._backgroundView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(_backgroundView);

        // Tabs carry empty pages; they only act as a From/To switch for compact mode.
        this._tabView = new CPTabbedView();
        this._tabView.headerHeight = ThemeManager.theme().getLargeHitSize();
        this._tabView.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
        this._tabView.addItem(new CPViewBase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.from));
        this._tabView.addItem(new CPViewBase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.to));
        // Keeps the tab index and relayouts at the current size so the matching calendar becomes
        // the visible one.
        this._tabView.addTabNavigatedHandler(new IntBlock()
        {

            @Override
            public void invoke(int tabIndex)
            {

                _tabPageIndex = tabIndex;
                sizeChanged(getCurrentWidth(), getCurrentHeight());
            }
        
        });
        this.addView(_tabView);

        this._fromDatePicker = new CPCompactMonthView();
        this._fromDatePicker.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        this._fromDatePicker.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));
        this._fromDatePicker.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // Clearing From nulls only the range's start, if a range exists, then revalidates, which
        // disables Apply under a custom range.
        this._fromDatePicker.dateCleared = new ExecutionBlock()
        {
            public void invoke()
            {

                if (getSnapshot().dateRange != null)
                {
                    getSnapshot().dateRange.setFrom(null);
                    _selectedDateCell.setData(_selectedDateCell.getData());
                }

                validateDateRange();
            }
        } ;


        // Picking a day forces the filter into CUSTOM_RANGE, whatever preset was active before.
        this._fromDatePicker.setDateSelected(new CPDateTimeBlock()
        {

            @Override
            public void invoke(CPDateTime arg)
            {

                Object f = getSnapshot().getFilter();

                FiltersUtility.utility().setRuleTypeToFilter(
                    f,
                    FiltersUtility.utility().convertDateRuleTypeToString(DashboardDateRuleType.CUSTOM_RANGE) );

                // With no range yet, both ends start at now (setFrom's return value feeds setTo),
                // so the To side already holds a date before this pick replaces From.
                if (getSnapshot().dateRange == null)
                {
                    getSnapshot().dateRange = new DateRange() ;

                    getSnapshot().dateRange.setTo(getSnapshot().dateRange.setFrom(NativeDateUtility.now()));
                }

                getSnapshot().dateRange.setFrom(arg.getRawDate()) ;


                _fromDatePicker.selectDate(arg);
                _selectedDateCell.setData(_selectedDateCell.getData());


                // The animation body is empty and only serves as a delay: when its 0.15 s
                // completes, the tab view moves to To (index 1) so the second date is picked next.
                animate(
                        0.15,
                        new ExecutionBlock()
                        {
                            public void invoke() { }
                        },
                        new ExecutionBoolBlock()
                        {
                            public void invoke(boolean arg)
                            {
                                _tabView.navigateToItem(1, true);
                            }
                        } );

                validateDateRange();


            }
        
        } );

        if (_fromDate != null)
        {
            this._fromDatePicker.selectDate(this._fromDate);
        }
        this.addView(_fromDatePicker);

        this._toDatePicker = new CPCompactMonthView();
        this._toDatePicker.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        this._toDatePicker.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));
        this._toDatePicker.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // Mirrors the From clear handler for the range's end.
        this._toDatePicker.dateCleared = new ExecutionBlock()
        {
            public void invoke()
            {

                if (getSnapshot().dateRange != null)
                {
                    getSnapshot().dateRange.setTo(null);
                    _selectedDateCell.setData(_selectedDateCell.getData());
                }

                validateDateRange();
            }
        } ;

        // Same steps as the From handler but for the end date, with no tab move afterwards.
        this._toDatePicker.setDateSelected(new CPDateTimeBlock()
        {

            @Override
            public void invoke(CPDateTime arg)
            {

                Object f = getSnapshot().getFilter();

                FiltersUtility.utility().setRuleTypeToFilter(
                    f,
                    FiltersUtility.utility().convertDateRuleTypeToString(DashboardDateRuleType.CUSTOM_RANGE) );

                if (getSnapshot().dateRange == null)
                {
                    getSnapshot().dateRange = new DateRange() ;

                    getSnapshot().dateRange.setTo(getSnapshot().dateRange.setFrom(NativeDateUtility.now()));
                }

                getSnapshot().dateRange.setTo(arg.getRawDate()) ;


                _toDatePicker.selectDate(arg);
                _selectedDateCell.setData(_selectedDateCell.getData());


                validateDateRange();


            }
        
        } );


        if (_toDate != null)
        {
            this._toDatePicker.selectDate(this._toDate);
        }
        this.addView(_toDatePicker);

        this._fromLabel = new CPLabel();
        this._fromLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.from) + ":");
        this._fromLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.addView(_fromLabel);
        
        this._toLabel = new CPLabel();
        this._toLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.to) + ":");
        this._toLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.addView(_toLabel);
             
        // Apply writes a custom range into the filter and hands both snapshots to
        // applyFiltersBlock.
        this._applyButton = ThemeManager.theme().createConfirmButton(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply),
                new PointExecutionBlock()
                {
                    public void invoke(int tappedDown, int tappedUp)
                    {
                        applyChanges();
                    }
                });
        this.addView(this._applyButton);

        // Apply starts enabled if at least one starting date exists; validateDateRange applies the
        // stricter check after each later change.
        this.setApplyButtonEnabledState(!(this._fromDate == null && this._toDate == null));

        // Measured after any starting date is selected; the To picker reuses the From picker's
        // measured size.
        this._fromDatePicker.calculateSizeToFit();
        
        this._calendarWidth = _fromDatePicker.getCalculatedWidth();
        this._calendarHeight = _fromDatePicker.getCalculatedHeight();
    }

    
    /**
     * Only a CUSTOM_RANGE rule needs the range copied into the filter here, since preset and
     * all-time ranges are written when picked in showDateRulePicker. Precondition: under
     * CUSTOM_RANGE the snapshot's dateRange must be non-null, because both ends are read from it.
     */
    private void applyChanges()
    {
        DashboardDateRuleType ruleType = FiltersUtility.utility().getDateRuleTypeFromFilter(this.getSnapshot().getFilter());
        if (ruleType == DashboardDateRuleType.CUSTOM_RANGE)
        {
            // Set range to filter.
            FiltersUtility.utility().setDateRangeToFilter(this.getSnapshot().getFilter(),
                    getSnapshot().dateRange.getFrom(), getSnapshot().dateRange.getTo());
        }
        if (applyFiltersBlock != null)
        {
            applyFiltersBlock.invoke(this.getOriginalSnapshot(), this.getSnapshot());
        }
    }


    /**
     * Lays out the header cell, background, tabs or labels, both calendars and Apply from top to
     * bottom using theme metrics; it also sets Apply's opacity, which is why enable-state changes
     * are followed by a relayout.
     */
    public void sizeChanged(int width, int height)
    {

        super.sizeChanged(width, height);

        int _labelHeight = ThemeManager.theme().getMediumHitSize();
        int _tabBarMarginTop = ThemeManager.theme().getPadding20();
        int _tabBarMarginBottom = ThemeManager.theme().getPadding10();
        int applyY = ThemeManager.theme().getSmallHitSize();
        int dividerHeight = NativeUIUtility.utility().densify(2);
        int _tabHeaderHeight = ThemeManager.theme().getLargeHitSize() + dividerHeight;

        // Apply's top is lowerY plus a margin; for example, height 600, small hit size 40 and
        // padding20 of 20 give lowerY = 600 - 40 - 40 = 520, so Apply spans 530 to 570 with
        // padding10 of 10.
        int lowerY = height - applyY - _tabBarMarginTop * 2;

        // When the popup is shorter than the preferred _calcHeight, the margins, tab header, tab
        // font and header cell shrink to small sizes.
        if (height < _calcHeight)
        {
            _tabBarMarginBottom = ThemeManager.theme().getPadding5();
            lowerY = height - applyY - ThemeManager.theme().getPadding10();

            this._tabView.headerHeight = ThemeManager.theme().getSmallHitSize();
            this._tabView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

            _tabHeaderHeight = ThemeManager.theme().getSmallHitSize() + dividerHeight;
            _labelHeight = ThemeManager.theme().getSmallHitSize();
        }


        // The header cell spans the full width at the top; the background fills everything below
        // it and the divider gap.
        this.measureView(this._selectedDateCell, 0, 0, width, _labelHeight);
        this.measureView(_backgroundView, 0, _labelHeight + dividerHeight, width, height - (_labelHeight + dividerHeight));


        if (this._compact)
        {
            // The x expression works out to 0, so the tabs span the full width just under the
            // header cell.
            this.measureView(this._tabView,
                    width / 2 - width / 2,
                    dividerHeight + _labelHeight,
                    width,
                    _tabHeaderHeight);

            int nextY = dividerHeight + _labelHeight + _tabHeaderHeight;

            // Both calendars share the same centred frame, and only the one for the current tab
            // stays visible.
            this._fromDatePicker.setIsHidden(this._tabPageIndex == 1);
            this._toDatePicker.setIsHidden(this._tabPageIndex == 0);

            this.measureView(this._fromDatePicker,
                    width / 2 - _calendarWidth / 2,
                    nextY,
                    _calendarWidth,
                    _calendarHeight);
                    
            this.measureView(this._toDatePicker,
                    width / 2 - _calendarWidth / 2,
                    nextY,
                    _calendarWidth,
                    _calendarHeight);
        }
        else
        {
            // Labels are centred vertically on the line nextY, half above it, while the calendars
            // start at nextY.
            int nextY = dividerHeight + _labelHeight + ThemeManager.theme().getPadding30();

            int centralX = width / 2;

            _fromLabel.calculateSizeToFit();
            _toLabel.calculateSizeToFit();

            int fromLabelWidth = _fromLabel.getCalculatedWidth();
            int fromLabelHeight = _fromLabel.getCalculatedHeight();

            int toLabelWidth = _toLabel.getCalculatedWidth();
            int toLabelHeight = _toLabel.getCalculatedHeight();

            // Each label is centred over its own calendar: the From calendar spans centralX -
            // _calendarWidth to centralX, so its middle is centralX - _calendarWidth / 2.
            this.measureView(this._fromLabel,
                    centralX - _calendarWidth / 2 - fromLabelWidth / 2,
                    nextY - fromLabelHeight / 2,
                    fromLabelWidth, fromLabelHeight,
                    ThemeManager.theme().getRestOpacity());
        
            this.measureView(this._toLabel,
                    centralX + _calendarWidth / 2 - toLabelWidth / 2,
                    nextY - toLabelHeight / 2,
                    toLabelWidth, toLabelHeight,
                    ThemeManager.theme().getRestOpacity());


            this._fromDatePicker.setIsHidden(false);
            this._toDatePicker.setIsHidden(false);

            // The calendars meet at the horizontal centre, From on the left and To on the right.
            this.measureView(this._fromDatePicker,
                    centralX - _calendarWidth, nextY,
                    _calendarWidth, _calendarHeight);

            this.measureView(this._toDatePicker,
                    centralX, nextY,
                    _calendarWidth, _calendarHeight);

        }


        this._applyButton.calculateSizeToFit();
        // The button gets padding40 of extra room on each side of its fitted text width.
        int applyButtonWidth = this._applyButton.getCalculatedWidth() + ThemeManager.theme().getPadding40() * 2;
        if (this._compact)
        {
            this.measureView(this._applyButton,
                    width / 2 - applyButtonWidth / 2,
                    lowerY + _tabBarMarginBottom,
                    applyButtonWidth,
                    applyY,
                    this._applyButton.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1.0);
        }
        else
        {
            // Right-aligns Apply with the To calendar's right edge, inset by the bottom margin;
            // for example, width 800, calendar 300, button 120 and margin 10 give x = 400 + 300 -
            // 120 - 10 = 570, so the right edge sits at 690.
            int applyCenterX = width / 2 + _calendarWidth - applyButtonWidth - _tabBarMarginBottom;

            this.measureView(this._applyButton,
                    applyCenterX,
                    lowerY + _tabBarMarginBottom,
                    applyButtonWidth,
                    applyY,
                    this._applyButton.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1.0);
        }


    }


    /**
     * Only CUSTOM_RANGE is checked, and any other rule enables Apply. Apply is disabled when the
     * range is missing, either end is null, or From is later than To in whole seconds. Equal ends
     * pass: From and To both 10 March keeps Apply enabled, while From 11 March with To 10 March
     * disables it.
     */
    private void validateDateRange()
    {

        DashboardDateRuleType ruleType = FiltersUtility.utility().getDateRuleTypeFromFilter(getSnapshot().getFilter());
        if (ruleType == DashboardDateRuleType.CUSTOM_RANGE &&
            (getSnapshot().dateRange == null ||
             NativeDateUtility.dateIsNull(getSnapshot().dateRange.getFrom()) ||
             NativeDateUtility.dateIsNull(getSnapshot().dateRange.getTo()) ||
             NativeDateUtility.convertDateToTimeInSeconds(getSnapshot().dateRange.getFrom()) > NativeDateUtility.convertDateToTimeInSeconds(getSnapshot().dateRange.getTo())))
        {
            this.setApplyButtonEnabledState(false);
        }
        else
        {
            this.setApplyButtonEnabledState(true);
        }

        // The relayout is needed because Apply's disabled opacity is only applied in sizeChanged.
        this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());

    }


    /**
     * Chooses the mode from the offered width alone and stores the preferred size; the offered
     * height is not consulted here.
     */
    public void contentPopupSizeProvided(int width, int height)
    {


        int labelMarginTop = ThemeManager.theme().getPadding20();
        int labelMarginSides = ThemeManager.theme().getPadding10();
        int labelMarginBottom = NativeUIUtility.utility().densify(2);


        // Example: a calendar width of 300 and an offered width of 550 give compact mode, since
        // 550 < 600.
        if (width < this._calendarWidth * 2)
        {
            this._compact = true;
            this._calcWidth = this._calendarWidth;


            // Compact height is one calendar, plus the large-hit tab header, padding10, two small
            // hit sizes, the density-scaled divider and two padding20 margins.
            this._calcHeight = this._calendarHeight +
                    ThemeManager.theme().getLargeHitSize() + labelMarginSides +
                    ThemeManager.theme().getSmallHitSize() * 2 +
                    labelMarginBottom + labelMarginTop * 2;

            this._tabView.setIsHidden(false);
            this._fromLabel.setIsHidden(true);
            this._toLabel.setIsHidden(true);
        }
        else
        {
            this._compact = false;
            this._calcWidth = this._calendarWidth * 2;

            // Wide height swaps the tab header and padding10 for padding30, the same gap
            // sizeChanged leaves above the side-by-side calendars.
            this._calcHeight = this._calendarHeight +
                    ThemeManager.theme().getPadding30() +
                    ThemeManager.theme().getSmallHitSize() * 2 +
                    labelMarginBottom + labelMarginTop * 2; 

            this._tabView.setIsHidden(true);
            this._fromLabel.setIsHidden(false);
            this._toLabel.setIsHidden(false);
        }

    }


    public int getCalculatedWidth()
    {
        return this._calcWidth;
    }

    public int getCalculatedHeight()
    {
        return this._calcHeight;
    }


    /**
     * A null button makes this a no-op, which is the case for any call made before the constructor
     * creates Apply.
     */
    public void setApplyButtonEnabledState(boolean enabled)
    {
        if (_applyButton != null)
        {
            if (enabled)
            {
                _applyButton.enable();
            }
            else
            {
                _applyButton.disable();
            }
        }
    }

    /**
     * Asks for Apply to be disabled, then passes this view and the working snapshot to the loader.
     */
    private void loadValues()
    {
        // Disable apply button.
        setApplyButtonEnabledState(false);

        // Load filter's values.
        loadValuesBlock.invoke(this, this.getSnapshot());
    }

    /**
     * Select-values filters and plain filters of an unrecognised type both yield NONE here, unlike
     * getSelectedDateRange, which falls back to ALL_TIME.
     */
    private DashboardDateRuleType getSelectedRuleType()
    {
        if (this.getSnapshot().isGlobalFilter)
        {
            return ((DateGlobalFilter)((GlobalFilterSnapshot)this.getSnapshot()).filter).getRuleType();
        }
        else
        {
            Filter filter = (Filter)this.getSnapshot().getFilter();
            if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
            {
                return DashboardDateRuleType.NONE;
            }
            if (filter instanceof DateTimeFilter)
            {
                return ((DateTimeFilter)filter).getRuleType();
            }
            if (filter instanceof XmlaDateFilter)
            {
                return ((XmlaDateFilter)filter).getRuleType();
            }
            return DashboardDateRuleType.NONE;
        }
    }

    /**
     * Title text for the header cell: select-values shows its localized label, and unrecognised
     * filter types show an empty string.
     */
    private String getSelectedRuleTypeString()
    {
        if (this.getSnapshot().isGlobalFilter)
        {
            DateGlobalFilter dateFilter = (DateGlobalFilter)((GlobalFilterSnapshot)this.getSnapshot()).filter;
            return FiltersUtility.utility().convertDateRuleTypeToString(dateFilter.getRuleType());
        }
        else
        {
            Filter filter = (Filter)this.getSnapshot().getFilter();
            if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues);
            }
            if (filter instanceof DateTimeFilter)
            {
                return FiltersUtility.utility().convertDateRuleTypeToString(((DateTimeFilter)filter).getRuleType());
            }
            if (filter instanceof XmlaDateFilter)
            {
                return FiltersUtility.utility().convertDateRuleTypeToString(((XmlaDateFilter)filter).getRuleType());
            }
            return "";
        }
    }

    /**
     * Subtitle text for the header cell; it is null for select-values, and unrecognised plain
     * filter types are treated as ALL_TIME.
     */
    private String getSelectedDateRange()
    {
        DashboardDateRuleType dateRuleType = DashboardDateRuleType.ALL_TIME;
        if (this.getSnapshot().isGlobalFilter)
        {
            dateRuleType = ((DateGlobalFilter)((GlobalFilterSnapshot)this.getSnapshot()).filter).getRuleType();
        }
        else
        {
            Filter filter = (Filter)this.getSnapshot().getFilter();
            if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
            {
                return null;
            }
            if (filter instanceof DateTimeFilter)
            {
                dateRuleType = ((DateTimeFilter)filter).getRuleType();
            }
            else if (filter instanceof XmlaDateFilter)
            {
                dateRuleType = ((XmlaDateFilter)filter).getRuleType();
            }
        }
        

        if (dateRuleType == DashboardDateRuleType.CUSTOM_RANGE)
        {
            boolean hasFromDate = getSnapshot().dateRange != null && !NativeDateUtility.dateIsNull(getSnapshot().dateRange.getFrom());
            boolean hasToDate = getSnapshot().dateRange != null && !NativeDateUtility.dateIsNull(getSnapshot().dateRange.getTo());
        
            // A custom range with neither end set shows the not-set text; one set end is enough to
            // format the range, with the other end passed as it is.
            if (!hasFromDate && !hasToDate)
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);
            }
            else
            {
                return FiltersUtility.utility().getLocalizedTextForDateRuleType(dateRuleType, getSnapshot().dateRange.getFrom(), getSnapshot().dateRange.getTo());
            }
        }
        else
        {
            return FiltersUtility.utility().getLocalizedTextForDateRuleType(dateRuleType);
        }
    }

    /**
     * Opens a popup of rule choices on the given cell; the chosen string drives the filter, the
     * snapshot range and both calendars.
     */
    public void showDateRulePicker(RPEditorSettingsBaseCell cell)
    {
        // Create final reference to cell.
        // Create final reference to filter.
        class DateRulePickerCapture
        {

            public Object filter;

            public RPEditorSettingsBaseCell cell;

        };

        // The local holder gives the anonymous callback a final reference through which the cell
        // and the filter are read.
        final DateRulePickerCapture closure = new DateRulePickerCapture();
        closure.cell = cell;
        closure.filter = this.getSnapshot().getFilter();


        // Get popup items for filter.
        ArrayList<String> popupItems =
            FiltersUtility.utility().getRuleByPopupItemsForFilter(
                    closure.filter,
                    new CancellableObjectBlock()
                {

                    @Override
                    public boolean invoke(Object target)
                    {

                        // The popup hands back the chosen item as its display string, so
                        // select-values is detected by matching its localized label.
                        String ruleType = (String) target ;
                        boolean selectValues = ruleType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues));

                        if (selectValues)
                        {
                            // Change filter type.
                            ((Filter)closure.filter).setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
                        }
                        else
                        {
                            // Set rule type to filter.
                            FiltersUtility.utility().setRuleTypeToFilter(closure.filter, ruleType);

                            // Reads the rule back from the snapshot after setting it, so each
                            // branch below works from what the filter now holds rather than from
                            // the raw string.
                            DashboardDateRuleType ruleType2 = getSelectedRuleType();

                            // A custom range keeps the existing range and only shows its non-null
                            // ends in the calendars; the filter's range is written later by
                            // applyChanges.
                            if (ruleType2 == DashboardDateRuleType.CUSTOM_RANGE)
                            {
                                if (getSnapshot().dateRange != null)
                                {

                                    if (!NativeNullableUtility.isNullDateTime(getSnapshot().dateRange.getFrom()))
                                    {
                                        _fromDatePicker.selectDateTime(getSnapshot().dateRange.getFrom(), _useUtc);
                                    }

                                    if (!NativeNullableUtility.isNullDateTime(getSnapshot().dateRange.getTo()))
                                    {
                                        _toDatePicker.selectDateTime(getSnapshot().dateRange.getTo(), _useUtc);
                                    }

                                }
                            }
                            else if (ruleType2 != DashboardDateRuleType.ALL_TIME)
                            {
                                // Get range.
                                DateRange range = FiltersUtility.utility().getDateRangeFromRuleType(ruleType2);
                                // A preset rule gets its concrete range from FiltersUtility, and
                                // that range is shown in the calendars and written to both the
                                // snapshot and the filter at once.
                                _fromDatePicker.selectDateTime(range.getFrom(), _useUtc);
                                _toDatePicker.selectDateTime(range.getTo(), _useUtc);

                                getSnapshot().dateRange = range;
                                FiltersUtility.utility().setDateRangeToFilter(closure.filter, range.getFrom(), range.getTo());

                            }
                            else
                            {
                                // All time clears both calendars and stores a range with null
                                // ends, so the filter carries no bounds.
                                _fromDatePicker.clear();
                                _toDatePicker.clear();

                                // Reset the range in filter.
                                DateRange range = FiltersUtility.utility().getDateRangeFromRuleType(ruleType2);
                                range.setFrom(null);
                                range.setTo(null);

                                getSnapshot().dateRange = range;
                                FiltersUtility.utility().setDateRangeToFilter(closure.filter, range.getFrom(), range.getTo());

                            }
                        }

                        // Update the cell with selected value(s).
                        closure.cell.setData(closure.cell.getData());

                        // Revalidation runs for every choice, including select-values.
                        validateDateRange();


                        // The display-mode callback fires only for select-values, after the cell
                        // text and Apply state have been updated.
                        if (selectValues && _displayModeChangedBlock != null)
                        {
                            _displayModeChangedBlock.invoke(closure.filter);
                        }

                        // Returns true for every choice.
                        return true;
                    }

                },
                !this.getSnapshot().isInEditMode,
                this.getIncludeAllTime() );

        // Show the popup.
        closure.cell.showCellPopup(popupItems);
    }

    /**
     * Names MENU as the fallback popup position.
     */
    public CPPopupPosition resolvefallbackPopupPosition()
    {
        return CPPopupPosition.MENU;
    }

}
