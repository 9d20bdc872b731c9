/*
 * Lists the projects (workspaces) named by the parent document whose id is held in user state, and
 * tracks task totals for each of them. The parent document arrives through the generic callback
 * registered in the constructor. linkedDocumentReceived then takes its workspace ids, registers a
 * callback per workspace and calls updateWorkspaceInfo. That method buckets ids by status and, for
 * each workspace not seen before, creates a task aggregate and a grouping query. When a query
 * finishes, processAggregates folds its results into the aggregate, and resolveChild hands that
 * aggregate out as the workspace's backing store. resolveGroupIds exposes one KEY_NONE group,
 * filtered by the status set through setStatus.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoWorkspacesProvider extends EMLinkedDocumentProvider implements LinkedDocumentDelegate
{
    /**
     * The type is derived from the id held in user state, so it follows whatever document that id
     * names.
     */
    public String getParentDocumentType() { return EMManager.docTypeForDocId(getParentDocumentId()); }

    public String getParentDocumentId() { return getUserStateDocId(); }

    public String getChildDocType() { return DocumentLink.documentTypeProject; }

    protected String resolvePropertyValueForDocument(LinkedDocument document, String key) { return null; }
    protected EMLinkedDocumentProviderUserState createEmptyUserStateObject() { return new SPEvoWorkspacesProviderUserState(); }

    public SPEvoWorkspacesProvider(String identifier, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The identifier is used both as the document id and, through EMManager, as the source of
        // the document type.
        super(EMManager.docTypeForDocId(identifier), identifier, viewInfo);

        // This callback is how the parent document reaches linkedDocumentReceived; the returned id
        // is kept so unload can unregister it with the same manager and document id.
        _regId = EMManager.managerByDocIdWithSuffix(getParentDocumentId()).registerGenericCallback(getParentDocumentId(), this);
    }

    // region Project Data Collection
    public static String overdueTotalsKey = "ot";
    public static String statusTotalsKey = "st";

    /**
     * Holds one grouping per workspace id, created in buildGrouping and unloaded and cleared in
     * workspaceCleanup.
     */
    HashMap _groupings = new HashMap(); // String,EMSearchGroupingInfo

    /**
     * Holds one aggregate per workspace id; no code here removes entries, so a workspace that is
     * listed again reuses its existing aggregate.
     */
    HashMap _agLookup = new HashMap(); // String,SPEvoOverviewTasksAggregate

    /**
     * Called only after updateWorkspaceInfo has stored the workspace's aggregate in _agLookup,
     * which processAggregates later casts and uses without a null check.
     */
    private void buildGrouping(final String wsId)
    {
        // setup the grouping info
        EMSearchGroupingInfo agInfo = new EMSearchGroupingInfo(DocumentLink.documentTypeTask);

        // first, a call back when data is updated ...
        agInfo.registerForUpdates(new ExecutionBlock()
        {
            public void invoke()
            {
                processAggregates(wsId);
            }
        });

        // Group by status
        agInfo.addGroupBy(EMTask.statusKey, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING);

        // do the aggregates
        agInfo.addAggregate(statusTotalsKey, EMSearchGroupingInfo.AGGREGATE_COUNT, null);

        // The overdue count applies this due-date filter inside each status group, so it counts
        // only overdue tasks of that status.
        SPEvoTaskFilterItemDueDate overdueFilter = new SPEvoTaskFilterItemDueDate();
        overdueFilter.setDateType(SPEvoTaskFilterItemStartDate.dateType_Overdue);
        overdueFilter.setOperator(SPEvoTaskFilter.filterOperator_Equals);
        agInfo.addAggregate(overdueTotalsKey, EMSearchGroupingInfo.AGGREGATE_COUNT, overdueFilter.createBuilder());

        _groupings.put(wsId, agInfo);

        // Runs the query at once, so totals start loading as soon as the workspace is first seen.
        runAggregate(wsId);
    }

    /**
     * Builds a task query limited to tasks whose parents include the workspace, attaches it to the
     * grouping and asks the task manager to run it; it does nothing if the workspace has no
     * grouping.
     */
    private void runAggregate(String wsId)
    {
        if (NativeDictionaryUtility.containsKey(_groupings, wsId))
        {
            EMSearchGroupingInfo info = (EMSearchGroupingInfo)_groupings.get(wsId);

            LinkedDocumentFilterQueryBuilder filter = EMTaskManager.manager().createQueryBuilder();
            filter.setDocumentType(DocumentLink.documentTypeTask);

            ParentsQueryOperator links = new ParentsQueryOperator();

            ArrayList list = new ArrayList();
            list.add(new LinkedDocumentInfo(EMManager.docTypeForDocId(wsId), wsId).getJSONObject());
            // setAny matches tasks linked to any listed parent, and the list here holds only this
            // workspace.
            links.setAny(list);
            filter.setLinksOperator(links);

            info.setQuery(filter);

            EMTaskManager.manager().groupBy(info, null);
        }
    }

    private void processAggregates(String wsId)
    {
        if (NativeDictionaryUtility.containsKey(_groupings, wsId))
        {
            EMSearchGroupingInfo info = (EMSearchGroupingInfo)_groupings.get(wsId);
            ArrayList results = info.getAggregateValues();

            // Null results mean the query has not finished, so the aggregate stays in its loading
            // state.
            if (results != null)
            {
                // we have completed
                SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)_agLookup.get(wsId);

                // Each update carries the full set of results, so totals are reset before summing;
                // without this they would grow on every refresh.
                aggregate.resetTotals();

                int len = results.size();
                int i = 0;

                while (i < len)
                {
                    CPJSONObject entry = CPJSONObject.createFromJSONObject(results.get(i));
                    long taskCount = entry.resolveLongForKey(statusTotalsKey);
                    long overdueCount = entry.resolveLongForKey(overdueTotalsKey);
                    String status = entry.resolveStringForKey(EMTask.statusKey);

                    // Example: entries {open, st 5, ot 2} and {completed, st 3, ot 1} give open 5,
                    // completed 3, a task total of 8 and an overdue total of 2.
                    aggregate.setValueForKey(status, aggregate.resolveLongForKey(status) + taskCount);

                    // Overdue tasks that are already completed are left out of the overdue total.
                    if (!status.equals(EMTask.eMTaskStateCompleted))
                    {
                        aggregate.setOverdueTotal(aggregate.getOverdueTotal() + overdueCount);
                    }

                    aggregate.setTaskTotal(aggregate.getTaskTotal() + taskCount);

                    ++i;
                }

                // turn off status message
                aggregate.setIsLoading(false);

                aggregate.updated();
            }
        }
    }

    // endregion

    // region Workspaces
    String _regId;
    /**
     * A null value means there are no workspaces. The list is set from the parent document, and
     * updateWorkspaceInfo prunes ids that cannot be resolved.
     */
    ArrayList _workspaceIds; // [String]
    /**
     * Rebuilt from scratch on each updateWorkspaceInfo, so a workspace whose status changed moves
     * to its new bucket.
     */
    HashMap _workspacesByStatus; // String,[String]

    /**
     * A null or empty status counts all workspaces; a status with no bucket counts 0.
     */
    public int resolveCountForStatus(String status)
    {
        if (CPStringUtility.isNullOrEmpty(status))
        {
            return _workspaceIds == null ? 0 : _workspaceIds.size();
        }

        if (_workspacesByStatus != null &&
                NativeDictionaryUtility.containsKey(_workspacesByStatus, status))
        {
            return ((ArrayList)_workspacesByStatus.get(status)).size();
        }

        return 0;
    }

    // endregion

    // region Status Bar
    String _status;

    // refreshes the pager of the single group
    private void triggerDataToUpdate()
    {
        // This provider uses only the single KEY_NONE group, so refreshing its pager redraws the
        // whole list.
        EMSearchPagingInfo pager = pagerForGroupId(EMLinkedDocumentProviderUserState.KEY_NONE);
        if (pager != null)
        {
            pager.triggerUpdate();
        }
    }

    /**
     * listenTo is true only on the parent-document path, which calls cleanupParentListeners first,
     * so per-workspace callbacks are registered again there and not on workspace updates.
     */
    private void updateWorkspaceInfo(boolean listenTo)
    {
        if (_workspaceIds != null)
        {
            ArrayList toRemove = new ArrayList();
            _workspacesByStatus = new HashMap();

            int i = 0;
            int len = _workspaceIds.size();

            while (i < len)
            {
                String wsId = (String)_workspaceIds.get(i);
                EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(wsId);
                // A null result means the manager has neither the document nor its info, and such
                // ids are dropped from _workspaceIds below.
                EMWorkspaceBase ws = (EMWorkspaceBase)manager.getDocumentOrInfo(wsId);

                if (ws != null)
                {
                    if (listenTo)
                    {
                        String regId = manager.registerGenericCallback(wsId, this);
                        registerParentListener(regId, wsId);
                    }

                    // Only a workspace seen for the first time gets a new aggregate and grouping;
                    // one created earlier keeps its totals.
                    if (!NativeDictionaryUtility.containsKey(_agLookup, wsId))
                    {
                        SPEvoOverviewTasksAggregate aggregate = new SPEvoOverviewTasksAggregate();
                        aggregate.setIsLoading(true);
                        aggregate.setWorkspaceId(wsId);
                        _agLookup.put(wsId, aggregate);

                        buildGrouping(wsId);
                    }

                    SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)_agLookup.get(wsId);

                    String status = ws.getStatus();

                    if (!NativeDictionaryUtility.containsKey(_workspacesByStatus, status))
                    {
                        _workspacesByStatus.put(status, new ArrayList());
                    }

                    ((ArrayList)_workspacesByStatus.get(status)).add(wsId);
                }
                else
                {
                    toRemove.add(wsId);
                }

                ++i;
            }

            // Removal waits until after the loop so the index-based loop over _workspaceIds is not
            // disturbed; remove(Object) drops the first matching id.
            if (toRemove.size() > 0)
            {
                i = 0;
                len = toRemove.size();

                while (i < len)
                {
                    _workspaceIds.remove(toRemove.get(i));

                    ++i;
                }
            }
        }
    }

    /**
     * Also drops the generic callback registered per workspace in updateWorkspaceInfo. As
     * registered there, docId holds the registration id and regId the workspace id.
     */
    protected void unregisterParentListener(String docId, String regId)
    {
        super.unregisterParentListener(docId, regId);

        EMManager.managerByDocIdWithSuffix(regId).unregisterGenericCallback(docId, regId);
    }

    /**
     * Returns no groups when there are no workspaces. A status that is empty or has no bucket
     * shows all workspaces, so choosing a status that no workspace has still lists every one of
     * them.
     */
    public ArrayList resolveGroupIds(ExecutionBlock completionBlock, CloudErrorBlock errorBlock)
    {
        ArrayList groups = new ArrayList();
        if (_workspaceIds != null)
        {
            String groupId = EMLinkedDocumentProviderUserState.KEY_NONE;
            groups.add(groupId);

            ArrayList toUse = (CPStringUtility.isNullOrEmpty(_status) || !NativeDictionaryUtility.containsKey(_workspacesByStatus, _status)) ? _workspaceIds : (ArrayList)_workspacesByStatus.get(_status);

            getGroupingInfo().addGroup(groupId, groupId, toUse);
        }

        return groups;
    }

    protected ArrayList sortChildren(EMSearchPagingInfo pager, ArrayList swgChildren, ArrayList fullListChildren)
    {
        // The sort field is resolved from user state for the current sort key, and the project
        // manager does the sorting.
        String sortBy = getUserState().resolvePropForField(getSortKey());
        boolean sortOrder = getSortOrder();

        return EMProjectManager.manager().sortDocuments(sortBy, sortOrder, swgChildren, fullListChildren);
    }
    // endregion

    public void setStatus(String status)
    {
        _status = status;
    }

    public boolean displayHeaderForSection(int groupIdx, String groupId)
    {
        // The single KEY_NONE group has no header.
        return false;
    }



    /**
     * Only the groupings are released; the aggregates in _agLookup stay.
     */
    private void workspaceCleanup()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(_groupings);
        int i = 0;
        int len = keys.size();

        while (i < len)
        {
            ((EMSearchGroupingInfo)_groupings.get((String)keys.get(i))).unload();

            ++i;
        }

        _groupings.clear();
    }

    public ActivityTrackingBackingStore resolveChild(String docId, String parentDocId)
    {
        // The workspace's aggregate is its backing store; the result is null for an id with no
        // aggregate.
        return (SPEvoOverviewTasksAggregate)_agLookup.get(docId);
    }

    public void unload()
    {
        super.unload();

        workspaceCleanup();

        if (_customAggregateListener != null)
        {
            _customAggregateListener.unload();
        }

        // Uses the same manager and ids as the registration in the constructor.
        EMManager.managerByDocIdWithSuffix(getParentDocumentId()).unregisterGenericCallback(_regId, getParentDocumentId());
    }

    public boolean getHasGroups()
    {
        return _workspaceIds != null && _workspaceIds.size() > 0;
    }

    /**
     * With custom task aggregates on, a listener keeps a hidden tasks provider and runs its
     * aggregates for each listed workspace; the block runs when they are ready.
     */
    SPEvoWorkspacesListener _customAggregateListener;

    /**
     * The listener is created once and reused, and it receives the current ids or an empty list;
     * linkedDocumentReceived passes it the list again when the parent changes.
     */
    public void setCustomTaskAggregate(boolean doCustomTaskAggregates, SPEvoTaskFilter taskAggregateFilter, ExecutionBlock aggregatesReadyBlock)
    {
        if (_customAggregateListener == null)
        {
            _customAggregateListener = new SPEvoWorkspacesListener(getContextId(), getChildDocType(), false, null);
        }
        _customAggregateListener.setCustomTaskAggregate(doCustomTaskAggregates, taskAggregateFilter, null, null, aggregatesReadyBlock);
        _customAggregateListener.registerGroupIds(_workspaceIds != null ? _workspaceIds : new ArrayList());
    }

    public EMLinkedDocumentProvider getTasksProvider()
    {
        return _customAggregateListener != null ? _customAggregateListener.getTaskProvider() : null;
    }

    ListBlock _childrenReadyBlock;

    /**
     * The block gets a group's project ids each time a page of them is loaded.
     */
    public void registerChildrenReady(ListBlock block)
    {
        _childrenReadyBlock = block;
    }

    @Override
    public void loadNextPage(final String groupById, final ExecutionBlock onResult, CloudErrorBlock onError)
    {
        // The caller's block runs first, and then the children-ready block receives the ids now
        // loaded for the group.
        super.loadNextPage(groupById, new ExecutionBlock()
        {
            public void invoke()
            {
                if (onResult != null)
                    onResult.invoke();
                if (_childrenReadyBlock != null)
                    _childrenReadyBlock.invoke(documentIdsForGroup(groupById, null));
            }
        }, onError);
    }

    // region LinkedDocumentDelegate

    public void linkedDocumentRequestFailed(String identifier, CloudError error)
    {
        // not implemented
    }

    /**
     * Set while the parent document is being processed, so a workspace callback that arrives in
     * that window is skipped; the parent path rebuilds everything itself.
     */
    boolean _ignoreWorkspaceUpdate;

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        EMWorkspaceBase ws = (EMWorkspaceBase)doc;

        // The parent is told apart from its workspaces by identifier, since both arrive through
        // this delegate.
        if (CPStringUtility.areStringsEqual(ws.getIdentifier(), getParentDocumentId()))
        {
            // our parent doc object
            _ignoreWorkspaceUpdate = true;

            // Drops the earlier per-workspace registrations before updateWorkspaceInfo registers
            // callbacks for the new list.
            cleanupParentListeners();

            ArrayList toUse = ArrayUtility.copyCPList(ws.getWorkspaceIds());

            if (_workspaceIds != null)
            {
                _workspaceIds.size();
                toUse.size();
            }

            // An empty list sets _workspaceIds to null, so getHasGroups is false and
            // resolveGroupIds returns no groups.
            if (toUse.size() > 0)
            {
                _workspaceIds = toUse;

                updateWorkspaceInfo(true);
            }
            else
            {
                // empty out
                _workspacesByStatus = new HashMap();
                _workspaceIds = null;
            }

            if (_customAggregateListener != null)
            {
                _customAggregateListener.registerGroupIds(_workspaceIds != null ? _workspaceIds : new ArrayList());
            }

            triggerDataToUpdate();

            _ignoreWorkspaceUpdate = false;
        }
        else
        {
            // a workspace
            if (!_ignoreWorkspaceUpdate)
            {
                // On a workspace change, callbacks are not registered again, but the status
                // buckets are rebuilt and the list refreshed.
                updateWorkspaceInfo(false);

                triggerDataToUpdate();
            }
        }
    }

    public void linkedDocumentRemoved(String identifier)
    {
        // ignore
    }
    // endregion LinkedDocumentDelegate
}
