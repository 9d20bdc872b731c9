/*
 * Tasks widget for an overview that lists the current user's assigned, not-completed tasks due
 * within a chosen date range. The filter picker in the header opens a popup of five ranges. A pick
 * is stored in the overview user state, rebuilt into a task filter by applyFilter and handed to
 * the tasks display view, which reports loading and empty states back through callbacks. setup
 * must run before dataSet, sizeChanged, cleanup or unload, since each of them uses the display
 * view that setup creates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewUpcomingTasksView extends SPEvoOverviewWidgetTabView {

    /**
     * SPEvoOverviewWidgetColumn matches this to construct this view and also passes it as the cell
     * identifier, so dequeued cells of this type are reused only for this widget.
     */
    public static String typeName = "Tasks";

    public SPEvoOverviewUpcomingTasksView(String cellIdentifier) {
        super(cellIdentifier);

        // The _filterPicker field initializer runs after super returns, so the picker exists here.
        // Overrides reached from the superclass constructor, such as getSupportsGrid, run before
        // it and must not touch it.
        _filterPicker.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                filterClicked();
            }
        });

        getContentContainer().addView(_filterPicker);
    }

    @Override
    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelUpcomingTasks;
    }

    /**
     * Header button that shows the active range's title and opens the range popup; it is sized to
     * fit its text on each layout.
     */
    CPIconLabelButton _filterPicker = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);

    SPEvoTasksDisplayView _displayView;

    @Override
    public String getLookupId() {
        return "upcomingtasks";
    }

    @Override
    public void setup() {
        super.setup();

        // The three blocks route the display view's state changes to this widget: showProgress,
        // showEmptyState with the filter-specific message, or hiding both overlays.
        _displayView = new SPEvoTasksDisplayView(new ExecutionBlock() {
            @Override
            public void invoke() {
                showProgress();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                showEmptyState();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                hideEmptyState();
                hideProgress();
            }
        });
        _displayView.setScrollbarsAlwaysVisible(true);
        getContentContainer().addView(_displayView);
    }

    /**
     * Builds one popup row per supported range, all sharing one selection block, and shows the
     * list below the picker.
     */
    private void filterClicked() {

        CancellableObjectBlock block = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object data) {
                // The block casts the chosen row's data to String, so each row must carry its date
                // type string as data, as createPopupItem does.
                setFilter((String) data);
                return true;
            }
        };

        CPIconLabelButton anchor = _filterPicker;

        java.util.ArrayList<CPPopupListItem> items = new java.util.ArrayList<CPPopupListItem>();

        items.add(createPopupItem(SPEvoTaskFilterItemStartDate.dateType_Today, block));
        items.add(createPopupItem(SPEvoTaskFilterItemStartDate.dateType_Tomorrow, block));
        items.add(createPopupItem(SPEvoTaskFilterItemStartDate.dateType_ThisWeek, block));
        items.add(createPopupItem(SPEvoTaskFilterItemStartDate.dateType_ThisMonth, block));
        items.add(createPopupItem(SPEvoTaskFilterItemStartDate.dateType_Overdue, block));

        CPPopupManager.showList(anchor, anchor, items, CPPopupPosition.BELOW, null, null);
    }

    /**
     * A row is marked selected when its date type equals the effective filter, which falls back to
     * this week when nothing is stored.
     */
    private CPPopupListItem createPopupItem(String dateType, CancellableObjectBlock block) {
        String title = SPEvoTaskFilterItemStartDate.titleForDateType(dateType);
        boolean isSelected = false;
        String value = getMyTasksFilter();
        if (value != null) {
            isSelected = dateType.equals(value);
        }
        return new CPPopupListItem(null, 0, title, isSelected, dateType, block);
    }

    /**
     * Persists the choice first, so that applyFilter and later empty-state messages read the new
     * value.
     */
    private void setFilter(String dateType) {
        setMyTasksFilter(dateType);
        applyFilter();
        // applyFilter changed the picker text, so the header is laid out again to resize the
        // button and the title label beside it.
        triggerSizeChanged();

        // One analytics event per known range; any other value is stored and applied but not
        // logged.
        if (dateType.equals(SPEvoTaskFilterItemStartDate.dateType_Today)) {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskOverviews, EMGoogleAnalyticsConstants.actionFilteredBy, EMGoogleAnalyticsConstants.labelToday);
        } else if (dateType.equals(SPEvoTaskFilterItemStartDate.dateType_Tomorrow)) {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskOverviews, EMGoogleAnalyticsConstants.actionFilteredBy, EMGoogleAnalyticsConstants.labelTomorrow);
        } else if (dateType.equals(SPEvoTaskFilterItemStartDate.dateType_ThisWeek)) {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskOverviews, EMGoogleAnalyticsConstants.actionFilteredBy, EMGoogleAnalyticsConstants.labelThisWeek);
        } else if (dateType.equals(SPEvoTaskFilterItemStartDate.dateType_ThisMonth)) {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskOverviews, EMGoogleAnalyticsConstants.actionFilteredBy, EMGoogleAnalyticsConstants.labelThisMonth);
        } else if (dateType.equals(SPEvoTaskFilterItemStartDate.dateType_Overdue)) {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskOverviews, EMGoogleAnalyticsConstants.actionFilteredBy, EMGoogleAnalyticsConstants.labelOverdue);
        }
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.upcomingTasks);
    }

    @Override
    protected boolean getSupportsGrid() {
        return false;
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoTasksIcon();
    }

    @Override
    protected String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasks);
    }

    @Override
    protected String getEmptyStateMessage() {
        // Any value outside these five ranges falls through to the base message, which is null.
        String value = getMyTasksFilter();
        if (value.equals(SPEvoTaskFilterItemStartDate.dateType_Today)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasksDueToday);
        } else if (value.equals(SPEvoTaskFilterItemStartDate.dateType_Tomorrow)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasksDueTomorrow);
        } else if (value.equals(SPEvoTaskFilterItemStartDate.dateType_ThisWeek)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasksDueThisWeek);
        }
        if (value.equals(SPEvoTaskFilterItemStartDate.dateType_ThisMonth)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasksDueThisMonth);
        }
        if (value.equals(SPEvoTaskFilterItemStartDate.dateType_Overdue)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasksDueOverdue);
        }
        return super.getEmptyStateMessage();
    }


    private String setMyTasksFilter(String value) {
        getUserState().setMyTasksFilter(value);
        return value;
    }

    /**
     * Returns the stored range, or the this-week constant when the overview, its user state or the
     * stored value is missing.
     */
    private String getMyTasksFilter() {
        String value = null;
        SPEvoOverviewUserState userState = getUserState();
        if (userState != null) {
            value = userState.getMyTasksFilter();
        }
        if (value == null) {
            value = SPEvoTaskFilterItemDueDate.dateType_ThisWeek;
        }
        return value;
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        // Binds the display view to this overview's id, taken from the widget path, before the
        // filter is applied.
        _displayView.setup(null, DocumentLink.documentTypeOverview, getOverviewId());

        // Sorting is pinned to the due date key with order value 0 through the provider's override
        // setters.
        _displayView.getTasksProvider().setOverrideSortKey(SPEvoTasksViewUserState.KEY_DUEDATE);
        _displayView.getTasksProvider().setOverrideSortOrderValue(0);

        applyFilter();
    }

    /**
     * Builds a fresh SPEvoTaskFilter on every call: a due-date item equal to the chosen range and
     * a status item that excludes completed tasks. It is limited to tasks assigned to the current
     * user and to parent lists only. With nothing stored, the due-date item gets the this-week
     * range.
     */
    private void applyFilter() {

        _filterPicker.setText(SPEvoTaskFilterItemStartDate.titleForDateType(getMyTasksFilter()));

        java.util.ArrayList items = new java.util.ArrayList();

        SPEvoTaskFilterItemDueDate dd = new SPEvoTaskFilterItemDueDate();
        dd.setOperator(SPEvoTaskFilter.filterOperator_Equals);
        dd.setDateType(getMyTasksFilter());
        items.add(dd);

        SPEvoTaskFilterItemStatus s = new SPEvoTaskFilterItemStatus();
        s.setOperator(SPEvoTaskFilter.filterOperator_NotEqual);
        s.setStatus(EMTask.eMTaskStateCompleted);
        items.add(s);

        // The signed-in user's identifier is converted to an assign-to id, which becomes the
        // filter's task group id.
        String currentMemberId = EMUserFileManager.getUserFile().getIdentifier();

        SPEvoTaskFilter filter = new SPEvoTaskFilter();
        filter.setOnlyShowMyAssignedTasks(true);
        filter.setTaskGroupId(EMTaskGroupManager.convertMemberIdToAssignToId(currentMemberId));
        filter.updateItems(items);
        filter.setParentListOnly(true);

        _displayView.setFilter(filter);
    }

    @Override
    protected void cleanup() {
        // super.cleanup hides progress and drops the manager registrations before the display view
        // releases its own resources.
        super.cleanup();
        _displayView.cleanup();
    }

    @Override
    protected int getStateViewTopOffset() {
        // Recalculates the picker's fitted size first, since its text may have changed since the
        // last layout.
        _filterPicker.calculateSizeToFit();
        return _filterPicker.getCalculatedHeight();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        final int hh = getHeaderHeight();

        // The task list fills the area below the header; the base class puts the state overlay in
        // the same rectangle, so the overlay covers the list.
        getContentContainer().measureView(_displayView, 0, hh, width, height - hh, 1.0);
    }

    @Override
    protected int layoutHeaderButtons(int right, int width, int headerHeight) {

        // Right-aligns the picker and centres it vertically in the header; the returned left edge
        // bounds the title label. With width 320, a 100 by 30 picker and header 44, this gives x
        // 220, y 22 - 15 = 7, and returns 220.
        int left = width;

        _filterPicker.calculateSizeToFit();
        final int buttonHeight = _filterPicker.getCalculatedHeight();
        final int buttonWidth = _filterPicker.getCalculatedWidth();

        getContentContainer().measureView(_filterPicker, left - buttonWidth, headerHeight / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1.0);

        int laidOutLeft = left - buttonWidth;
        return laidOutLeft;
    }

    @Override
    public void unload() {
        super.unload();
        _displayView.unload();
    }
}
