/*
 * Shows task counts per workspace member as a grid of aggregates. When a workspace arrives,
 * runAggregate issues grouped count queries over tasks linked to it. For project workspaces it
 * also issues a second, status-only query for workspace-wide totals. Update callbacks fold each
 * result row into SPEvoOverviewTasksAggregate objects: processAggregates builds one per flattened
 * member, and processTotalAggregates fills _totalStatus, which sits in row 0 for projects. The
 * resulting list is fed to _dsh and the grid is refreshed. Row 0 of a project workspace gets its
 * own cell identifier, cell type and height; every other row uses a member cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

//region SetUp / Tear Down
public class SPEvoOverviewMembersStatusTaskView extends SPEvoOverviewWidgetTabView {
    //region Data Members

    public static String overdueTotalsKey = "ot";
    /**
     * Result keys for the grouped counts: "st" holds the plain count of a group and "ot" the count
     * narrowed by the overdue due-date filter.
     */
    public static String statusTotalsKey = "st";
    /**
     * Returned by getLookupId.
     */
    public static String typeName = "MemberStatus";
    /**
     * Workspace-wide aggregate; runAggregate replaces it on each run for project workspaces, and
     * processTotalAggregates fills it.
     */
    SPEvoOverviewTasksAggregate _totalStatus;
    /*package*/ CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Groups by status and then owner sort value, so each result row is one status paired with one
     * owner value.
     */
    EMSearchGroupingInfo _grouping;
    /**
     * Groups by status only, giving workspace-wide counts; used only for project workspaces.
     */
    EMSearchGroupingInfo _totalGrouping;
    /*package*/ CPGridView _statusGrid;
    //endregion

    //region Constructor

    public SPEvoOverviewMembersStatusTaskView(String identifier) {
        super(identifier);

        // The column builds cells through createCell and picks each cell's identifier through
        // resolveCellIdentifier, so a row's type depends on its path.
        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(null,  new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        }  );

        cd.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock(){
            public String invoke(CPGridView grid, CPCellPath path){
                return resolveCellIdentifier(path);
            }
        };

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);
        // Row heights come from heightForRow, which keeps them in step with the cell type chosen
        // for the same row.
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock(){
            public int invoke(int row, int section){
                return heightForRow(row);
            }
        };

        _grouping = new EMSearchGroupingInfo( DocumentLink.documentTypeTask);
        _grouping.addGroupBy(EMTask.statusKey,EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING);
        _grouping.addGroupBy(EMTask.ownerSortValueKey,EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING);
        _grouping.addAggregate(statusTotalsKey,EMSearchGroupingInfo.AGGREGATE_COUNT,null);
        // Each time the grouping reports new values, processAggregates rebuilds the whole member
        // list.
        _grouping.registerForUpdates(new ExecutionBlock(){
            public void invoke(){
                processAggregates();
            }
        });
        // The filter's builder becomes the condition of the "ot" aggregate, so within each group
        // only tasks matching overdue-equals are counted there.
        SPEvoTaskFilterItemDueDate fi = new SPEvoTaskFilterItemDueDate();
        fi.setDateType(SPEvoTaskFilterItemStartDate.dateType_Overdue);
        fi.setOperator(SPEvoTaskFilter.filterOperator_Equals);
        _grouping.addAggregate(overdueTotalsKey,EMSearchGroupingInfo.AGGREGATE_COUNT,fi.createBuilder());

        _totalGrouping = new EMSearchGroupingInfo( DocumentLink.documentTypeTask);
        _totalGrouping.addGroupBy(EMTask.statusKey,EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING);
        _totalGrouping.addAggregate(statusTotalsKey,EMSearchGroupingInfo.AGGREGATE_COUNT,null);
        // A second builder from the same filter, so the totals query counts overdue tasks the same
        // way.
        _totalGrouping.addAggregate(overdueTotalsKey,EMSearchGroupingInfo.AGGREGATE_COUNT, fi.createBuilder());
        _totalGrouping.registerForUpdates(new ExecutionBlock(){
            public void invoke(){
                processTotalAggregates();
            }
        });
        _statusGrid = new CPGridView();
        _statusGrid.rowHeight = NativeUIUtility.utility().densify(60);
        _statusGrid.contentOffsetLeft = _statusGrid.contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();
        _statusGrid.gridBottomInset = ThemeManager.theme().getDisplayAreaPadding();
        _statusGrid.headerHeight = 0;
        _statusGrid.rowSeparatorHeight =0;
        _statusGrid.rowSpacing = ThemeManager.theme().getPadding5();
        getContentContainer().addView(_statusGrid);
        _statusGrid.setDataSource(_dsh);
        // Progress stays visible until the first grouping callback calls stopProgress.
        showProgress();
    }

    /**
     * Marks row 0 of a project workspace with "x", which createCell maps to the workspace status
     * view; every other path returns null.
     */
    private String resolveCellIdentifier(CPCellPath path){
        if(path.rowIndex == 0 && DocumentLink.isProject( this.getWorkspace().getDocType())){
            return  "x";
        }
        return null;
    }

    private int heightForRow(int row){
        // Mirrors resolveCellIdentifier: the project row 0 uses the status view's preferred
        // height, and all other rows use the grid's row height of 60 densified.
        if(row == 0 && DocumentLink.isProject( this.getWorkspace().getDocType())){
            return SPEvoOverviewWorkspaceTaskStatusView.getPreferredHeight();
        }
        return _statusGrid.rowHeight;
    }

    //endregion

    //region Widget Sizing

    protected CPItemLayoutGuide getWidgetSizingGuide(){
        return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
    }

    //endregion

    //region Grid Cell Create

    private CPGridViewCellBase createCell(String identifier){
        // "x" is the marker that resolveCellIdentifier sets for the project row 0.
        if(identifier.equals( "x")){
            return new SPEvoOverviewWorkspaceTaskStatusView(identifier);
        }
        return new SPEvoOverviewMembersStatusTaskViewCell( getWidgetSizingGuide().getName(),identifier);
    }

    //endregion

    //region Getters

    public String getTitle(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskStatus);
    }

    //endregion

    //region Events

    protected void dataSet(){
        super.dataSet();
    }

    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelMembersStatusTask;
    }

    /**
     * Builds one query for tasks whose parent links include this workspace. The same builder is
     * passed to both groupings. For projects, a fresh _totalStatus is created before the totals
     * grouping runs, so processAggregates can later insert it at the top.
     */
    private void runAggregate(){
        LinkedDocumentFilterQueryBuilder builder = EMTaskManager.manager().createQueryBuilder();
        builder.setDocumentType(DocumentLink.documentTypeTask);
        ParentsQueryOperator op = new ParentsQueryOperator();
        ArrayList arr = new ArrayList();
        arr.add(new LinkedDocumentInfo(EMManager.docTypeForDocId(getWorkspaceId()),getWorkspaceId()).getJSONObject());
        op.setAny(arr);
        builder.setLinksOperator(op);
        _grouping.setQuery(builder);

        if( DocumentLink.isProject( this.getWorkspace().getDocType())) {
            _totalStatus = new SPEvoOverviewTasksAggregate();
            _totalStatus.setWorkspaceId(this.getWorkspaceId());
            _totalGrouping.setQuery(builder);
            // The totals query is issued before the per-member query on each run.
            EMTaskManager.manager().groupBy(_totalGrouping, null);
        }
        EMTaskManager.manager().groupBy(_grouping,null);

    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoTasksIcon();
    }

    protected String getEmptyStateTitle(){
        return getWorkspace().getManager().resolveStringForType(EMLocalizationKeys.emptyWorkspaceTasks, false);
    }

    protected String getEmptyStateMessage(){
        return getWorkspace().getManager().resolveStringForType(EMLocalizationKeys.workspaceTaskEmptyStateMessage, true);
    }

    /**
     * Sums the status-only rows into _totalStatus and skips rows whose status is null or empty.
     * For example, rows {A: st 3, ot 1} and {completed: st 2, ot 1} give taskTotal 5, A = 3,
     * completed = 2 and overdueTotal 1, because overdue counts from the completed status are
     * ignored. A zero total hides the grid and shows the empty state.
     */
    private void processTotalAggregates(){
        this.stopProgress();
        ArrayList<?> agValues = _totalGrouping.getAggregateValues();
        // The callback can fire again on updates, so totals are cleared before summing rather than
        // added on top of old values.
        _totalStatus.resetTotals();
        for(int j = 0; j < agValues.size(); j++) {
            CPJSONObject obj = CPJSONObject.createFromJSONObject(agValues.get(j));
            String status = obj.resolveStringForKey(EMTask.statusKey);
            if (status == null || status.length() == 0) continue;
            long totals = obj.resolveLongForKey(statusTotalsKey);
            long odTotals = obj.resolveLongForKey(overdueTotalsKey);
            _totalStatus.setTaskTotal(_totalStatus.getTaskTotal() + totals);
            long total = _totalStatus.resolveLongForKey(status);
            _totalStatus.setValueForKey(status, total + totals);
            if(!status.equals(EMTask.eMTaskStateCompleted)){
                _totalStatus.setOverdueTotal(_totalStatus.getOverdueTotal() + odTotals);
            }
        }
        _statusGrid.updateData(true);
        if(_totalStatus.getTaskTotal() == 0){
            _statusGrid.setIsHidden(true);
            showEmptyState();
        }else{
            _statusGrid.setIsHidden(false);
            hideEmptyState();
        }

    }

    /**
     * Creates one aggregate per flattened member and indexes them by identifier, then sorts them
     * by MemberName. Each result row's owner sort value is turned into members by
     * EMTask.membersForOSV, and the row's counts go to every matching member. For example, a row
     * with status S, st 4 and ot 2 whose value resolves to two members adds 4 to S and to
     * taskTotal for each of them, and 2 to overdue unless S is completed. Owners not in the
     * flattened list are skipped.
     */
    private void processAggregates(){
        this.stopProgress();
        EMWorkspaceBase ws = getWorkspace();
        final HashMap<Object,Object> hash = new HashMap<Object, Object>();
        ArrayList<?> mbrs = EMMemberManager.flattenMembers(ws.getMembers(),true, false);
        ArrayList<Object> items = new ArrayList<Object>();
        for(int j = 0; j < mbrs.size(); j++) {
            EMMember m = (EMMember)mbrs.get(j);
            String identifier = m.getIdentifier();
            SPEvoOverviewTasksAggregate aggregate = new SPEvoOverviewTasksAggregate();
            aggregate.setWorkspaceId(this.getWorkspaceId());
            aggregate.setMember(m);
            hash.put(identifier,aggregate);
            items.add(aggregate);
        }

        ArrayList sortedItems = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("MemberName"),items,true);

        if( DocumentLink.isProject(this.getWorkspace().getDocType())) {
            // Put at index 0 so the row-0 identifier and height rules apply to the workspace
            // total.
            sortedItems.add(0, _totalStatus);
        }

        ArrayList<?> agValues = _grouping.getAggregateValues();
        for(int j = 0; j < agValues.size(); j++) {
            CPJSONObject obj = CPJSONObject.createFromJSONObject(agValues.get(j));
            String status = obj.resolveStringForKey(EMTask.statusKey);
            if (status == null || status.length() == 0) continue;
            long totals = obj.resolveLongForKey(statusTotalsKey);
            long odTotals = obj.resolveLongForKey(overdueTotalsKey);
            String membersOS = obj.resolveStringForKey(EMTask.ownerSortValueKey);
            ArrayList<?> memberResult = EMTask.membersForOSV(membersOS);
            for(int i = 0; i < memberResult.size(); i++) {
                EMMember member = (EMMember)memberResult.get(i);
                if(member.getIdentifier() != null && NativeDictionaryUtility.containsKey(hash, member.getIdentifier())) {
                    SPEvoOverviewTasksAggregate agObj = (SPEvoOverviewTasksAggregate) hash.get(member.getIdentifier());
                    long existing = agObj.resolveLongForKey(status);
                    agObj.setValueForKey(status, existing + totals);
                    agObj.setTaskTotal(agObj.getTaskTotal() + totals);
                    if(!status.equals(EMTask.eMTaskStateCompleted)){
                        agObj.setOverdueTotal(agObj.getOverdueTotal() + odTotals);
                    }

                }
            }
        }

        // The data is replaced and redrawn, then triggerSizeChanged recomputes the layout for the
        // new row count.
        _dsh.setData(sortedItems);
        _statusGrid.updateData(true);
        triggerSizeChanged();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int headerHeight = this.getHeaderHeight();
        // The grid fills the content area below the header.
        this.getContentContainer().measureView(_statusGrid, 0,headerHeight, width, height-headerHeight,1d);
    }

    //endregion

    protected void cleanup(){
       super.cleanup();
    }
    //region Static Expansion Hooks

    protected boolean getNotifyWhenWorkspaceUpdates(){
        return true;
    }

    protected boolean getSupportsGrid(){
        return false;
    }

    public void workspaceReceived(EMWorkspaceBase workspace){
       // Every workspace delivery reruns both queries, replacing the previous counts.
       runAggregate();
    }

    public void unload(){
        // Both groupings are unloaded together with the view.
        super.unload();
        _grouping.unload();
        _totalGrouping.unload();
    }

    public String getLookupId(){
        return SPEvoOverviewMembersStatusTaskView.typeName;
    }

    //endregion

}

//endregion
