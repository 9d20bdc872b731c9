/*
 * Summarizes a member's tasks: a total and a completed count from the status-grouped provider,
 * plus an overdue count from a separate search grouping. The grouping's auto-refresh is disabled,
 * so an auto-refresh request only sets a flag, and refreshIfNeeded then reruns it when overdue is
 * shown. updateFromWidget copies the member filter, adds an overdue date-range item, and runs a
 * count aggregate. The overdue count is summed across the returned aggregate rows.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMemberWidgetSummaryData extends SPEvoOverviewMemberWidgetData
{
    public SPEvoOverviewMemberWidgetSummaryData(String contextId, String memberId, String groupId)
    {
        super(contextId, memberId, groupId);

        _grouping = new EMSearchGroupingInfo(getContextId(), DocumentLink.documentTypeTask);
        _grouping.registerForUpdates(new ExecutionBlock() {
            public void invoke() {
                groupingDataUpdated();
            }
        });
        _grouping.setDisableAutoRefresh(true);
        _grouping.registerToBeNotifiedWhenRefreshIsAutoRequested(new ExecutionBlock() {
            public void invoke() {
                autoRefreshRequested();
            }
        });
    }

    protected void autoRefreshRequested()
    {
        _autoRefreshNeeded = true;
    }

    @Override
    public void refreshIfNeeded()
    {
        super.refreshIfNeeded();

        // Reruns the overdue grouping only when one was requested and the widget shows overdue.
        if (_autoRefreshNeeded && _canShowOverdue)
            runAggregate();
    }

    @Override
    protected String getGroupByKey()
    {
        return EMTask.statusKey;
    }

    public int getOverdueCount()
    {
        return _overdueCount;
    }

    public int getTaskTotalCount()
    {
        return _taskTotalCount;
    }

    public int getCompletedTaskCount()
    {
        return _completedCount;
    }

    public double getPercentComplete()
    {
        if (_taskTotalCount == 0)
            return 0;

        // Example: 3 of 12 completed gives 0.25 * 100 = 25.0; a zero total returns 0 instead of
        // dividing by zero.
        return ((double)_completedCount / (double)_taskTotalCount) * 100.0f;
    }

    public boolean getSupportsShowingOverdue()
    {
        return _canShowOverdue;
    }

    public String getDateTitle()
    {
        return _dateTitle;
    }

    @Override
    protected void aggregatesUpdated()
    {
        // Reset first, so without a provider both counts stay 0.
        _taskTotalCount = 0;
        _completedCount = 0;

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            provider.getAggregateItemIds();

            _taskTotalCount = (int)provider.resolveTotalAggregateValue(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
            _completedCount = (int)provider.resolveAggregateValueForGroup(EMTask.eMTaskStateCompleted, EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
        }

        // Called last so the listener notified by the superclass sees the new counts.
        super.aggregatesUpdated();
    }

    private void groupingDataUpdated()
    {
        _overdueCount = 0;

        ArrayList aggregateData = _grouping.getAggregateValues();

        // Sums the "overdue" value of each row; with no rows the count stays 0.
        for (int ii = 0; ii < aggregateData.size(); ii++)
        {
            CPJSONObject jsonObject = CPJSONObject.createFromJSONObject(aggregateData.get(ii));
            _overdueCount += jsonObject.resolveIntegerForKey(overdueTotalsKey);
        }

        // Notifies ready on its own, separately from the provider's aggregate callbacks.
        notifyDataUpdated(EMOverviewWidgetViewProvider.stateReady);
    }

    private void runAggregate()
    {
        // Cleared before the request, so a request arriving during the run sets it again.
        _autoRefreshNeeded = false;
        EMTaskManager manager = EMTaskManager.manager(getContextId());
        manager.groupBy(_grouping, null);
    }

    @Override
    public boolean updateFromWidget(SPEvoOverviewMembersWidget widget, ArrayList schemaIds, ArrayList excludeIds)
    {
        boolean retValue = super.updateFromWidget(widget, schemaIds, excludeIds);

        // _canShowOverdue was already set by updateInfoFromWidget during the superclass call.
        // Overdue runs only when that call succeeded and the widget allows it; otherwise the
        // grouping's aggregates are just cleared.
        if (retValue && !widget.getDisableOverdueField())
        {
            _grouping.clearAggregates();

            // A fresh member filter is built, then the overdue item is appended using the task
            // start/due date keys.
            EMFilter filter = createFilter(widget, schemaIds, excludeIds);
            EMFilterDateRangeItem filterItem = new EMFilterDateRangeItem(getContextId(), DocumentLink.documentTypeTask, SPEvoTaskStartDueDateField.defaultToKey, SPEvoTaskStartDueDateField.defaultAltToKey);
            filterItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Overdue);
            filterItem.setOperator(SPEvoTaskFilter.filterOperator_Equals);

            ArrayList items = filter.getItems();
            items.add(filterItem);
            filter.updateItems(items);
            _grouping.addAggregate(overdueTotalsKey, EMSearchGroupingInfo.AGGREGATE_COUNT, null);
            _grouping.setQuery(filter.buildQuery());

            runAggregate();
        }
        else
        {
            _grouping.clearAggregates();
        }

        return retValue;
    }

    protected void updateInfoFromWidget(SPEvoOverviewMembersWidget widget)
    {
        super.updateInfoFromWidget(widget);
        // Called from the superclass's updateFromWidget, so these values are current before the
        // overdue check above.
        _canShowOverdue = !widget.getDisableOverdueField();
        _dateTitle = EMFilterItemDateBase.titleForDateTimeFrame(widget.getDateRange());
    }

    int _completedCount;
    int _taskTotalCount;
    int _overdueCount;

    boolean _canShowOverdue;
    boolean _autoRefreshNeeded;

    String _dateTitle;

    EMSearchGroupingInfo _grouping;
    private static String overdueTotalsKey = "overdue";
}
