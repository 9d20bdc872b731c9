/*
 * Shows a dashboard's global filters as cells of a filter grid and keeps three structures in step
 * with the dashboard's global filter list. _allSnapshots holds one snapshot per global filter in
 * the same order, _visibleFilterMapping maps each visible grid position to an index in that list,
 * and filterSnapshotList holds the snapshots actually shown. Add, insert, update and remove change
 * the dashboard list and _allSnapshots together, then updateSnapshots renumbers the indexes and
 * rebuilds the visible mapping. Filter values load asynchronously, and filterDataRequestCounter
 * counts open requests until allFiltersReady runs at zero. Changing a filter resets and reloads
 * the later dynamic filters it affects, and onApplyFilter writes a snapshot's selection back into
 * the dashboard model and returns the widgets bound to that filter.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.BaseDataResult;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reuses the base grid's snapshot list, grid, request counter and applyFilters; this subclass adds
 * the mapping between visible cells and the full global filter list.
 */
public class GlobalFiltersView extends FiltersGridViewBase {

    public GlobalFiltersView(DashboardDocument dashboard,
            ApplyFiltersBlock applyFiltersBlock,
            WidgetEditorDelegate editor,
            WidgetViewDelegate widgetDelegate,
            WidgetViewFeaturesDelegate featuresDelegate,
            boolean isInEditMode,
            boolean isInsideEditor,
            boolean useApplicationTheme,
            boolean useDashboardBackground) {
        // The base constructor receives null as its second argument and applyFiltersBlock after
        // featuresDelegate, so the argument order differs from this constructor's.
        super(dashboard, null, editor, widgetDelegate, featuresDelegate, applyFiltersBlock, isInEditMode, isInsideEditor, useApplicationTheme, useDashboardBackground);
    }
    /**
     * The count comes from the last updateVisibleFilters run. When editing a dashboard outside the
     * widget editor the grid holds one item more than the visible filters, for example 3 visible
     * filters give 4 items.
     */
    public int getNumberOfItemsInGrid() {
        if (getIsInEditMode() && !getIsInsideEditor())
        {
            return _visibleFilterCount + 1;
        }
        else
        {
            return _visibleFilterCount;
        }
    }
    /**
     * Rebuilds _visibleFilterMapping and _visibleFilterCount from the dashboard's global filter
     * list; it never touches the snapshots, so updateVisibleSnapshots must follow to bring
     * filterSnapshotList in line.
     */
    private void updateVisibleFilters() {
        
        int count = dashboard.getGlobalFilters().size();
        _visibleFilterMapping = new ArrayList<Integer>();
        // Restricting to widget-bound filters applies only outside edit mode; in edit mode every
        // filter stays visible so all of them can be edited.
        if (getDisplayWidgetBoundFiltersOnly() && !getIsInEditMode())
        {
            // Only the maximized widget's bindings decide visibility here; a filter is shown when
            // DashboardModelUtils reports that widget as bound to it.
            Widget widget = dashboardDelegate.getMaximizedWidget();
            int index = 0;
            int i;
            for (i = 0; i < count; i++)            {
                if (DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, (GlobalFilter)(dashboard.getGlobalFilters().get(i))))
                {
                    // Stores the index into the full filter list, e.g. with filters 0..3 where
                    // only 1 and 3 are bound, the mapping becomes [1, 3].
                    _visibleFilterMapping.add(i);
                    ++index;
                }
                
            }
            
            // index always equals the mapping size at this point, since it is raised once per
            // added entry.
            _visibleFilterCount = index;
        }
        else
        {
            int i;
            for (i = 0; i < count; i++)            {
                _visibleFilterMapping.add(i);
            }
            
            // Identity mapping: visible position i is filter i, so the visible count equals the
            // full count.
            _visibleFilterCount = count;
        }
        
    }
    
    /**
     * Visibility is recomputed first because both branches below read _visibleFilterMapping and
     * _visibleFilterCount.
     */
    public void createFilterSnapshotList(Calendar timeLimit) {
        updateVisibleFilters();
        // An existing list with a null-date time limit is only re-filtered, keeping loaded values;
        // any other case lets the base class rebuild every snapshot.
        if (filterSnapshotList != null && NativeNullableUtility.isNullDateTime(timeLimit))
        {
            updateVisibleSnapshots();
        }
        else
        {
            super.createFilterSnapshotList(timeLimit);
            // The base class builds the full list into filterSnapshotList; it is kept as
            // _allSnapshots before updateVisibleSnapshots may replace filterSnapshotList with the
            // visible subset.
            _allSnapshots = filterSnapshotList;
            updateVisibleSnapshots();
        }
        // copy custom date ranges into the snapshots
        int count = (_allSnapshots == null ? 0 : _allSnapshots.size());
        int i;
        // Runs over every snapshot, visible or not, so hidden custom-range date filters also carry
        // their range for updateFiltersRangeText and onApplyFilter.
        for (i = 0; i < count; i++)        {
            FilterInfoSnapshot snapshot = (FilterInfoSnapshot)(_allSnapshots.get(i));
            Object filter = snapshot.getFilter();
            if (filter instanceof DateGlobalFilter )
            {
                DateGlobalFilter dateFilter = (DateGlobalFilter)filter;
                // Only the custom-range rule has its own range; predefined rules keep whatever
                // dateRange the snapshot already had.
                if (dateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
                {
                    snapshot.dateRange = dateFilter.getCustomDateRange();
                }
                
            }
            
        }
        
    }
    
    /**
     * Dropping the visible list forces the next createFilterSnapshotList or refresh to rebuild all
     * snapshots from the new dashboard instead of re-filtering the old ones.
     */
    protected void dashboardChanged() {
        super.dashboardChanged();
        filterSnapshotList = null;
    }
    
    /**
     * One snapshot per dashboard global filter, in the same order, so index i here and in
     * dashboard.getGlobalFilters() refer to the same filter.
     */
    ArrayList _allSnapshots;
    /**
     * When every filter is visible, filterSnapshotList becomes the same list object as
     * _allSnapshots, so later changes to one show in the other.
     */
    private void updateVisibleSnapshots() {
        if (_visibleFilterCount == dashboard.getGlobalFilters().size())
        {
            // filterIndex is left as updateSnapshots or the base class set it, which in this case
            // already equals the list position.
            filterSnapshotList = _allSnapshots;
        }
        else
        {
            filterSnapshotList = new ArrayList();
            int i;
            for (i = 0; i < _visibleFilterCount; i++)            {
                // Picks snapshots through the mapping and renumbers filterIndex to the visible
                // position, e.g. mapping [1, 3] puts snapshot 3 at visible index 1 with
                // filterIndex 1.
                FilterInfoSnapshot snapshot = (FilterInfoSnapshot)(_allSnapshots.get((Integer)(_visibleFilterMapping.get(i))));
                filterSnapshotList.add(snapshot);
                snapshot.filterIndex = i;
            }
            
        }
        
    }
    
    /**
     * The base class returns the visible index it replaced; the same snapshot must also replace
     * the entry in _allSnapshots or the two lists would hold different objects for one filter.
     */
    protected int replaceSnapshot(FilterInfoSnapshot snapshot) {
        int index = super.replaceSnapshot(snapshot);
        // need to update the actual snapshot list
        int original = (int)(_visibleFilterMapping.get(index));
        // Example: mapping [1, 3] and visible index 1 store the snapshot at full index 3.
        _allSnapshots.set(original, snapshot);
        // need to update the original filter index
        snapshot.filterIndex = index;
        return index;
    }
    
    /**
     * Entry i is the full-list index of visible cell i; rebuilt by updateVisibleFilters.
     */
    ArrayList _visibleFilterMapping;
    /**
     * Number of visible cells, which always equals _visibleFilterMapping's size after
     * updateVisibleFilters.
     */
    int _visibleFilterCount;
    
    /**
     * Removes the filter from the dashboard and the snapshot from _allSnapshots, resets dependent
     * filters, renumbers, and then tells the delegate the removed filter's former index.
     */
    public void removeSnapshot(FilterInfoSnapshot snapshot) {
        GlobalFilter filter = (GlobalFilter)snapshot.getFilter();
        // we need to remove the global filter
        DashboardDocumentUtils.removeGlobalFilter(dashboard, filter);
        int originalIndex = FiltersUtility.utility().removeSnapshot(snapshot, _allSnapshots);
        // getCascadingSnapshots scans from start + 1, so passing originalIndex - 1 begins at the
        // filter that has moved into the removed slot; for a removed first filter, start is -1 and
        // the scan begins at 0.
        resetCascadingSnapshots(Math.max(-1, (originalIndex - 1)), (GlobalFilter)snapshot.getFilter());
        // Renumbering runs after the cascade reset, which reads _allSnapshots by position and does
        // not depend on originalIndex values.
        updateSnapshots();
        if (dashboardDelegate != null)
        {
            // The index reported is the removed filter's former position in the full list, not its
            // visible position.
            dashboardDelegate.globalFilterDeleted(filter, originalIndex);
        }
        
    }
    
    /**
     * snapshot.originalIndex must be a valid position in both lists; the edited filter replaces
     * the one there, and the returned list holds every widget whose data must refresh.
     */
    public ArrayList updateSnapshot(FilterInfoSnapshot snapshot) {
        GlobalFilter filter = (GlobalFilter)snapshot.getFilter();
        // we need to update the global filter
        dashboard.getGlobalFilters().set(snapshot.originalIndex, filter);
        // Keeps _allSnapshots pointing to the edited snapshot so later scans and renumbering see
        // it.
        _allSnapshots.set(snapshot.originalIndex, snapshot);
        // need to clean up all cascading filters
        ArrayList widgetList = resetCascadingSnapshots(snapshot.originalIndex, filter);
        // reset the value of the snapshot based on the widget
        snapshot.resetValues();
        // apply filter to widgets bound to the filter
        addWidgets(widgetList, onApplyFilter(snapshot));
        // update filter index and original index
        updateSnapshots();
        // Reported after renumbering; an update does not move the filter, so originalIndex keeps
        // its value.
        if (dashboardDelegate != null)
        {
            dashboardDelegate.globalFilterUpdated(filter, snapshot.originalIndex);
        }
        
        // Holds widgets of the reset dependents plus widgets bound to the edited filter, merged
        // through addWidgets.
        return widgetList;
    }
    
    /**
     * Gives an untitled filter a default title, places it, notifies the delegate of the insert
     * index and renumbers all snapshots.
     */
    public void addSnapshot(FilterInfoSnapshot snapshot) {
        GlobalFilter filter = (GlobalFilter)snapshot.getFilter();
        // A null or empty name gets a default: the localized date-filter title or the selected
        // field name.
        if (snapshot.filterName == null || snapshot.filterName.equals(""))
        {
            if (snapshot.isDateFilter)
            {
                filter.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter));
            }
            else
            {
                // Any non-date filter that reaches this line must be a TabularGlobalFilter, since
                // it is cast without a check.
                filter.setTitle(((TabularGlobalFilter)filter).getSelectedFieldName());
            }
            
            snapshot.filterName = filter.getTitle();
        }
        
        // date filters go to the top of the filter list,
        // all other filters are appended at the end
        if (filter instanceof DateGlobalFilter )
        {
            // Date filters go in at index 0 of both lists, shifting every existing filter down by
            // one before renumbering.
            _allSnapshots.add(0, snapshot);
            dashboard.getGlobalFilters().add(0, filter);
            if (dashboardDelegate != null)
            {
                dashboardDelegate.globalFilterAdded(filter, 0);
            }
            
        }
        else
        {
            // Appended filters end at size - 1, the index reported to the delegate below.
            _allSnapshots.add(snapshot);
            dashboard.getGlobalFilters().add(filter);
            if (dashboardDelegate != null)
            {
                dashboardDelegate.globalFilterAdded(filter, dashboard.getGlobalFilters().size() - 1);
            }
            
        }
        
        // update visible mapping
        updateSnapshots();
    }
    
    /**
     * position is a visible cell position; it is turned into a full-list index so the filter lands
     * just before the filter shown in that cell.
     */
    public void insertSnapshot(int position, FilterInfoSnapshot snapshot) {
        // Example: mapping [1, 3] and position 1 insert at full index 3; position 2 or more is
        // past the mapping, giving -1 and an append.
        int originalIndex = position < _visibleFilterMapping.size() ? (int)(_visibleFilterMapping.get(position)) : -1;
        GlobalFilter filter = (GlobalFilter)snapshot.getFilter();
        if (originalIndex < 0)
        {
            dashboard.getGlobalFilters().add(filter);
            _allSnapshots.add(snapshot);
        }
        else
        {
            dashboard.getGlobalFilters().add(originalIndex, filter);
            _allSnapshots.add(originalIndex, snapshot);
        }
        
        // Dependents are searched from index max(0, position) + 1 of _allSnapshots, using the
        // visible position as given.
        resetCascadingSnapshots(Math.max(0, position), filter);
        updateSnapshots();
        if (dashboardDelegate != null)
        {
            // Reports the actual full-list index: the insert index, or size - 1 when the filter
            // was appended.
            dashboardDelegate.globalFilterAdded(filter, (originalIndex < 0 ? dashboard.getGlobalFilters().size() - 1 : originalIndex));
        }
        
    }
    
    /**
     * Sets originalIndex and filterIndex to each snapshot's position in _allSnapshots, then
     * rebuilds the visible mapping and list; every add, insert, update and remove ends here.
     */
    private void updateSnapshots() {
        int count = _allSnapshots.size();
        int i;
        for (i = 0; i < count; i++)        {
            FilterInfoSnapshot snapshot = (FilterInfoSnapshot)(_allSnapshots.get(i));
            // Both indexes start equal; updateVisibleSnapshots may then overwrite filterIndex with
            // the visible position when only some filters are shown.
            snapshot.originalIndex = snapshot.filterIndex = i;
        }
        
        // Visibility must be rebuilt after renumbering, since the mapping is built from the
        // current order of the dashboard's filters.
        updateVisibleFilters();
        updateVisibleSnapshots();
    }
    
    /**
     * Resets the values of each later dynamic filter affected by the given filter, applies it, and
     * gathers the widgets bound to those filters; an empty scan returns an empty list.
     */
    private ArrayList resetCascadingSnapshots(int start, GlobalFilter filter) {
        // need to get all cascading filters and reset their values
        ArrayList list = getCascadingSnapshots(start, filter);
        int count = list.size();
        ArrayList updatedWidgets = new ArrayList();
        int i;
        for (i = 0; i < count; i++)        {
            FilterInfoSnapshot snapshot = (FilterInfoSnapshot)(list.get(i));
            snapshot.resetValues();
            addWidgets(updatedWidgets, onApplyFilter(snapshot));
        }
        
        return updatedWidgets;
    }
    
    private boolean _displayWidgetBoundFiltersOnly;
    /**
     * Only stores the flag and returns it; the visible set changes at the next
     * updateVisibleFilters call, through createFilterSnapshotList, refresh or a snapshot edit.
     */
    public boolean setDisplayWidgetBoundFiltersOnly(boolean value) {
        _displayWidgetBoundFiltersOnly = value;
        return _displayWidgetBoundFiltersOnly;
    }
    
    public boolean getDisplayWidgetBoundFiltersOnly() {
        return _displayWidgetBoundFiltersOnly;
    }
    
    /**
     * The snapshot class follows the dashboard filter at originalIndex: hierarchical filters get a
     * hierarchical snapshot starting at level 0, all others a GlobalFilterSnapshot.
     */
    protected FilterInfoSnapshot createSnapshot(int originalIndex) {
        FilterInfoSnapshot snapshot = null;
        if (DashboardModelUtils.isHierarchicalGlobalFilter((GlobalFilter)dashboard.getGlobalFilters().get(originalIndex)))
        {
            GlobalHierarchicalFilterSnapshot hierarchicalSnapshot = new GlobalHierarchicalFilterSnapshot();
            snapshot = hierarchicalSnapshot;
            hierarchicalSnapshot.hasHierarchy = true;
            hierarchicalSnapshot.hierarchyLevel = 0;
        }
        else
        {
            snapshot = new GlobalFilterSnapshot();
        }
        
        snapshot.originalIndex = originalIndex;
        return snapshot;
    }
    
    /**
     * Only date filters report loading on creation, because getFilterDataAsync completes them at
     * once from the filter itself with no data request.
     */
    protected boolean loadsDataOnCreation(FilterInfoSnapshot snapshot) {
        return dashboard.getGlobalFilters().get(snapshot.originalIndex) instanceof DateGlobalFilter;
    }
    
    /**
     * Copies title and selection rules from the dashboard filter at originalIndex; filters not
     * based on a data source keep the snapshot's default selection flags.
     */
    protected void setupSnapshot(FilterInfoSnapshot snapshot) {
        GlobalFilter filter = (GlobalFilter)dashboard.getGlobalFilters().get(snapshot.originalIndex);
        snapshot.filterName = filter.getTitle();
        if (filter instanceof DataSourceBasedGlobalFilter)
        {
            DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)filter;
            snapshot.allowEmptySelection = dsFilter.getAllowEmptySelection();
            snapshot.allowMultipleSelection = dsFilter.getAllowMultipleSelection();
        }
        
        snapshot.isGlobalFilter = true;
        snapshot.setFilter(filter);
        // Marked unloaded so the data load sets isLoaded again in filterDataReady.
        snapshot.isLoaded = false;
    }
    
    /**
     * Loads values for one snapshot and calls continuationBlock with null on success or with the
     * error object on failure. Date filters finish synchronously; data-source filters finish in
     * callbacks.
     */
    protected void getFilterDataAsync(FilterInfoSnapshot filterSnapshot, Calendar timeLimit, final ObjectBlock continuationBlock) {
        // Holds the values the anonymous callbacks need, captured once at call time.
        class GetFilterDataAsyncState {
            public FilterInfoSnapshot snapshot;
            public ObjectBlock continuation;
            public DataSourceBasedGlobalFilter dsFilter;
        }
        
        final GetFilterDataAsyncState state = new GetFilterDataAsyncState();
        state.snapshot = filterSnapshot;
        state.continuation = continuationBlock;
        
        GlobalFilter filter = (GlobalFilter)state.snapshot.getFilter();
        
        // Raised once per request; filterDataReady or filterDataError lowers it, and
        // allFiltersReady runs when it returns to zero.
        filterDataRequestCounter++;
        if (filter instanceof DateGlobalFilter )
        {
            state.snapshot.isDateFilter = true;
            state.snapshot.isTimeFilter = false;
            // No data is fetched for date filters; filterDataReady with a null result lowers the
            // counter and fills the snapshot from the filter.
            filterDataReady(null, state.snapshot);
            if (state.continuation != null)
            {
                state.continuation.invoke(null);
            }
            
        }
        else if (filter instanceof DataSourceBasedGlobalFilter)
        {
            state.dsFilter = (DataSourceBasedGlobalFilter)filter;
            state.dsFilter.getSelectedItems().size();
            
            // Copies the model's flags onto the snapshot before the request so callbacks and
            // editors see current settings.
            state.snapshot.isDynamic = state.dsFilter.getIsDynamic();
            state.snapshot.hasHierarchy = DashboardModelUtils.isHierarchicalGlobalFilter(state.dsFilter);
            state.snapshot.allowMultipleSelection = state.dsFilter.getAllowMultipleSelection();
            state.snapshot.allowEmptySelection = state.dsFilter.getAllowEmptySelection();
            
            // The request is given the filters of the currently visible snapshots in display
            // order, so filterSnapshotList must be non-null here.
            FiltersUtility.utility().getGlobalFilterData(dashboard, getGlobalFilterList(filterSnapshotList), state.dsFilter, null, null, timeLimit, 
                new ObjectBlock() {
                    public void invoke(Object param) {
                        if (state.snapshot.hasHierarchy)
                        {
                            // A hierarchical load makes a second request for selected paths;
                            // raising the counter first keeps filterDataReady's decrement from
                            // reaching zero and firing allFiltersReady before those paths arrive.
                            filterDataRequestCounter++;
                        }
                        filterDataReady((BaseDataResult)param, state.snapshot);
                        if (state.snapshot.hasHierarchy)
                        {
                            // For each selected item in the datasource filter
                            // we need to get the selected item object
                            FiltersUtility.utility().getGlobalFilterSelectedPaths(dashboard, state.dsFilter, null, 
                                new ObjectBlock() {
                                    public void invoke(Object param) {
                                        // Success of the second request; its callback lowers the
                                        // counter for the extra increment and stores the selected
                                        // paths.
                                        filterSelectedPathsReady(param, state.snapshot);
                                        if (state.continuation != null)
                                        {
                                            state.continuation.invoke(null);
                                        }
                                        
                                    }},
                                new ObjectBlock() {
                                    public void invoke(Object param) {
                                        // A failed paths request still lowers the counter so
                                        // allFiltersReady is not blocked, and the error goes to
                                        // the continuation.
                                        filterSelectedPathsError(param);
                                        if (state.continuation != null)
                                        {
                                            state.continuation.invoke(param);
                                        }
                                        
                                    }});
                        }
                        else if (state.continuation != null)
                        {
                            state.continuation.invoke(null);
                        }
                        
                    }},
                new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError param) {
                        // A failed data load lowers the counter but leaves isLoaded false.
                        filterDataError(param);
                        if (state.continuation != null)
                        {
                            state.continuation.invoke(param);
                        }
                        
                    }});
        }
        
    }
    
    /**
     * Returns the filters of the given snapshots in the same order; snapshots must not be null.
     */
    private ArrayList getGlobalFilterList(ArrayList snapshots) {
        ArrayList filters = new ArrayList();
        int count = snapshots.size();
        int i;
        for (i = 0; i < count; i++)        {
            filters.add((GlobalFilter)((FilterInfoSnapshot)(snapshots.get(i))).getFilter());
        }
        
        return filters;
    }
    
    /**
     * Without a snapshot list the base class builds one; otherwise only visibility and the grid
     * are redrawn, keeping loaded values.
     */
    public void refresh() {
        if (filterSnapshotList == null)
        {
            super.refresh();
        }
        else
        {
            updateVisibleFilters();
            updateVisibleSnapshots();
            updateGrid();
        }
        
    }
    
    /**
     * Returns, in list order, the snapshots after index start whose filters are dynamic and
     * affected by the given filter, so only filters placed later in the list can cascade.
     */
    private ArrayList getCascadingSnapshots(int start, GlobalFilter filter) {
        int count = _allSnapshots.size();
        
        ArrayList dependedFilters = new ArrayList();
        int i;
        // Example: start 1 with 4 snapshots checks indexes 2 and 3 only.
        for (i = start + 1; i < count; i++)        {
            FilterInfoSnapshot itemSnapshot = (FilterInfoSnapshot)(_allSnapshots.get(i));
            GlobalFilter itemFilter = (GlobalFilter)itemSnapshot.getFilter();
            // Non-dynamic filters are skipped because their values do not depend on other filters.
            if (!DashboardModelUtils.isDynamicGlobalFilter(itemFilter))
            {
                continue;
            }
            
            if (!DashboardModelUtils.isAffectedGlobalFilter(filter, itemFilter))
            {
                continue;
            }
            
            dependedFilters.add(itemSnapshot);
        }
        
        return dependedFilters;
    }
    
    /**
     * cellIndex is a visible position; dependents are found through its full-list index.
     * continuationBlock is always invoked without a null check, so it must not be null.
     */
    protected void processCascadingChange(int cellIndex, final ObjectBlock continuationBlock) {
        class ProcessCascadingChangeState {
            public CPGridViewCellBase progressCell;
            public ObjectBlock continuationBlock;
        }
        
        final ProcessCascadingChangeState state = new ProcessCascadingChangeState();
        state.continuationBlock = continuationBlock;
        
        // The changed snapshot is read from the visible list, matching the cell index.
        FilterInfoSnapshot snapshot = (FilterInfoSnapshot)filterSnapshotList.get(cellIndex);
        GlobalFilter filter = (GlobalFilter)snapshot.getFilter();
        _allSnapshots.size();
        
        // Converts the visible cell index to its full-list index, e.g. mapping [1, 3] with cell 1
        // scans after index 3.
        ArrayList dependedFilters = getCascadingSnapshots((int)(_visibleFilterMapping.get(cellIndex)), filter);
        if (dependedFilters.size() > 0)        {
            // The progress indicator is shown on the changed cell only while dependents reload,
            // and only if that cell currently exists in the grid.
            state.progressCell = grid.cellAtPath(new CPCellPath(cellIndex, 0, 0));
            if (state.progressCell != null)
            {
                ProgressHelper.showProgress(state.progressCell);
            }
            
            // apply current filter first
            onApplyFilter(snapshot);
            // Dependents load one at a time starting at position 0; the list is known to be
            // non-empty here.
            getFilterDataForGlobalFilters(dependedFilters, 0, 
                new ObjectBlock() {
                    public void invoke(Object param) {
                        if (state.progressCell != null)
                        {
                            ProgressHelper.hideProgress(state.progressCell, false);
                        }
                        
                        // Receives the list of reloaded dependent snapshots.
                        state.continuationBlock.invoke(param);
                    }});
        }
        else
        {
            // No dependents, so no reload and no progress; the continuation gets null.
            state.continuationBlock.invoke(null);
        }
        
    }
    
    /**
     * Loads snapshots[pos], applies it, then recurses to pos + 1, so each filter's request starts
     * only after the previous one's selection has been written into the model; pos must be less
     * than the list size.
     */
    private void getFilterDataForGlobalFilters(final ArrayList snapshots, int pos, final ObjectBlock continuationBlock) {
        class FilterDataForGlobalFiltersState {
            public ArrayList snapshots;
            public int pos;
            public ObjectBlock continuationBlock;
            public FilterInfoSnapshot snapshot;
        }
        
        final FilterDataForGlobalFiltersState state = new FilterDataForGlobalFiltersState();
        state.snapshots = snapshots;
        state.pos = pos;
        state.continuationBlock = continuationBlock;
        
        state.snapshot = (FilterInfoSnapshot)state.snapshots.get(state.pos);
        
        // No time limit is passed for cascading reloads, and the continuation's error argument is
        // ignored, so the chain goes on after a failure too.
        getFilterDataAsync(state.snapshot, null, 
            new ObjectBlock() {
                public void invoke(Object param) {
                    // A snapshot without selected values gets them built before the apply, so
                    // onApplyFilter has a selection to write into the model.
                    if (state.snapshot.selectedFilterValues == null || state.snapshot.selectedFilterValues.size() == 0)
                    {
                        state.snapshot.createSelectedItems();
                    }
                    
                    onApplyFilter(state.snapshot);
                    // Rebuilt after the apply so the snapshot reflects the selection now stored in
                    // the filter model.
                    state.snapshot.createSelectedItems();
                    // load the next cascading snapshot
                    int nextPos = state.pos + 1;
                    // Example: 3 dependents run at pos 0, 1 and 2; nextPos 3 equals the size and
                    // ends the chain.
                    if (nextPos == state.snapshots.size())
                    {
                        // all cascading snapshots are loaded
                        state.continuationBlock.invoke(state.snapshots);
                    }
                    else
                    {
                        getFilterDataForGlobalFilters(state.snapshots, nextPos, state.continuationBlock);
                    }
                    
                }});
    }
    
    /**
     * Sets filterRangeText, the subtitle for a filter cell; filters that are neither date nor
     * data-source based keep their previous text.
     */
    public void updateFiltersRangeText(FilterInfoSnapshot filter) {
        Object baseFilter = filter.getFilter();
        if (baseFilter instanceof DateGlobalFilter )
        {
            DateGlobalFilter dateFilter = (DateGlobalFilter)baseFilter;
            if (dateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
            {
                String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilterSubtitleFormat);
                // An end counts as set only when the range exists and that date is not the null
                // date; both flags are false without a range.
                boolean hasFrom = filter.dateRange != null && NativeDateUtility.dateIsNull(filter.dateRange.getFrom()) == false;
                boolean hasTo = filter.dateRange != null && NativeDateUtility.dateIsNull(filter.dateRange.getTo()) == false;
                if (hasFrom && hasTo)
                {
                    // {0} - {1}
                    // begin and end date
                    String fromText = DateUtility.getStringForUTCDate(filter.dateRange.getFrom(), format);
                    String toText = DateUtility.getStringForUTCDate(filter.dateRange.getTo(), format);
                    String subtitleFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilterCustomRangeSubtitle);
                    // The localized template's {0} and {1} placeholders are replaced with the
                    // formatted start and end dates.
                    subtitleFormat = NativeStringUtility.replace(subtitleFormat, "{0}", fromText);
                    subtitleFormat = NativeStringUtility.replace(subtitleFormat, "{1}", toText);
                    filter.filterRangeText = subtitleFormat;
                }
                else if (hasFrom == false && hasTo == false)
                {
                    // "Not set"
                    filter.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);
                }
                else
                {
                    // only one end of the range is set; display what we have
                    filter.filterRangeText = FiltersUtility.utility().getLocalizedTextForDateRuleType(DashboardDateRuleType.CUSTOM_RANGE, filter.dateRange.getFrom(), filter.dateRange.getTo());
                }
                
            }
            else
            {
                // predefined date rule
                filter.filterRangeText = FiltersUtility.utility().convertDateRuleTypeToString(dateFilter.getRuleType());
            }
            
        }
        else if (baseFilter instanceof DataSourceBasedGlobalFilter)
        {
            DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)baseFilter;
            // The count comes from the dashboard model's selected items, not from the snapshot's
            // values.
            int selectedItemCount = dsFilter.getSelectedItems().size();
            // allItemsSelected takes precedence over any count, so a snapshot marked all-selected
            // always reads "all".
            if (filter.allItemsSelected)
            {
                filter.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
            }
            else
            {
                if (selectedItemCount == 1)
                {
                    String field = FiltersUtility.utility().getDisplayFieldName(dsFilter);
                    GlobalFilterSelectedItem item = dsFilter.getSelectedItems().get(0);
                    
                    // A single selection shows the value of the display field, formatted by
                    // FiltersUtility for that filter.
                    Object value = item.getFieldValues().getObjectValue(field);
                    filter.filterRangeText = FiltersUtility.utility().getFilterValueText(dsFilter, field, value);
                }
                else if (selectedItemCount == 0)
                {
                    // With no selected items, multiple-selection filters read as "all" and
                    // single-selection filters as "no selection".
                    if (dsFilter.getAllowMultipleSelection())
                    {
                        // all is selected
                        filter.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
                    }
                    else
                    {
                        // no selection - text = 'No Selection'
                        filter.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noSelection);
                    }
                    
                }
                else
                {
                    // Two or more selections show the count and a localized word, e.g. 3 items
                    // give "3 " followed by the lowerSelected text.
                    filter.filterRangeText = "" + selectedItemCount + " " + (NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected));
                }
                
            }
            
        }
        
    }
    
    /**
     * Stores loaded values into the snapshot and reconciles the model's selection with them; it
     * lowers the counter first and calls allFiltersReady last, when the counter reaches zero.
     */
    protected void filterDataReady(BaseDataResult resultData, FilterInfoSnapshot filterSnapshot) {
        // Every path that finishes a request must lower the counter exactly once.
        filterDataRequestCounter--;
        filterSnapshot.isLoaded = true;
        if (resultData != null)
        {
            filterSnapshot.isTruncated = resultData.getIsDataTruncated();
        }
        
        Object filter = filterSnapshot.getFilter();
        if (filter != null)
        {
            if (filter instanceof DateGlobalFilter )
            {
                DateGlobalFilter dateFilter = (DateGlobalFilter)filter;
                String text = FiltersUtility.utility().convertDateRuleTypeToString(dateFilter.getRuleType());
                // For date filters, the only selected value is the rule's display text.
                filterSnapshot.selectedFilterValues.clear();
                filterSnapshot.selectedFilterValues.add(text);
                filterSnapshot.dateRange = dateFilter.getCustomDateRange();
            }
            else if (filter instanceof DataSourceBasedGlobalFilter  )
            {
                DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)filter;
                // Data-source filters need a GlobalFilterValuesResult; a null result would fail on
                // first use here.
                GlobalFilterValuesResult gvr = (GlobalFilterValuesResult)resultData;
                // Old values are cleared so a reload replaces them instead of adding to them.
                filterSnapshot.values.clear();
                if (filterSnapshot.hasHierarchy)
                {
                    // the root node holds the loaded values as its children
                    GlobalHierarchicalFilterSnapshot fSnapshot = (GlobalHierarchicalFilterSnapshot)filterSnapshot;
                    // The root has no value and no parent; loaded values become its children.
                    GlobalFilterHierarchyDataModel rootNode = new GlobalFilterHierarchyDataModel(null, null);
                    rootNode.isLastHierarchyLevel = gvr.getIsHierarchyLastLevel();
                    fSnapshot.values.add(rootNode);
                    fSnapshot.hierarchyNode = rootNode;
                    // need to create a local copy of the selected values
                    ArrayList selectedValues = new ArrayList();
                    FiltersUtility.utility().getDisplayFieldName(dsFilter);
                    int i;
                    // Copies the selected items into a separate list before they are matched
                    // against the loaded values.
                    for (i = 0; i < dsFilter.getSelectedItems().size(); i++)                    {
                        selectedValues.add(dsFilter.getSelectedItems().get(i));
                    }
                    
                    int selectedCount = 0;
                    for (i = 0; i < gvr.getValues().size(); i++)                    {
                        GlobalFilterValue filterValue = gvr.getValues().get(i);
                        if (FiltersUtility.utility().isHierarchicalGlobalFilterValueSelected(dsFilter, filterValue, selectedValues))
                        {
                            ++selectedCount;
                        }
                        
                    }
                    
                    // All are selected only when every loaded value matches, e.g. 5 values with 5
                    // matches is true, 4 matches false; an empty result with no matches also gives
                    // true.
                    filterSnapshot.allItemsSelected = gvr.getValues().size() == selectedCount;
                    for (i = 0; i < gvr.getValues().size(); i++)                    {
                        HierarchicalGlobalFilterValue filterValue = (HierarchicalGlobalFilterValue)(gvr.getValues().get(i));
                        // Each loaded value becomes a child node that points back to the root.
                        GlobalFilterHierarchyDataModel md = new GlobalFilterHierarchyDataModel(filterValue, rootNode);
                        rootNode.children.add(md);
                    }
                    
                    rootNode.isLoaded = true;
                }
                else
                {
                    // replace the selected items with the matching loaded
                    // values and drop those that are no longer present
                    int selectedItemCount = dsFilter.getSelectedItems().size();
                    if (selectedItemCount > 0)                    {
                        FiltersUtility.utility().getDisplayFieldName(dsFilter);
                        int i;
                        // Walks from the end so that remove(i) only shifts items already visited,
                        // e.g. [a, b, c] with b missing visits c, b, a and leaves [a', c'].
                        for (i = selectedItemCount - 1; i >= 0; i--)                        {
                            Object item = dsFilter.getSelectedItems().get(i);
                            GlobalFilterSelectedItem newItem = FiltersUtility.utility().getSelectedItemFromFilterResults(dsFilter, item, gvr);
                            if (newItem != null)
                            {
                                dsFilter.getSelectedItems().set(i, newItem);
                            }
                            else
                            {
                                dsFilter.getSelectedItems().remove(i);
                            }
                            
                        }
                        
                        // Re-read because unmatched items were removed from the model.
                        selectedItemCount = dsFilter.getSelectedItems().size();
                    }
                    
                    if (selectedItemCount == 0)
                    {
                        if (dsFilter.getAllowEmptySelection() == false)
                        {
                            // if there's no selected items, but empty selection is not allowed,
                            // select first items in the list and set it in the document
                            if (gvr.getValues().size() > 0)
                            {
                                // The first loaded value becomes the single selection in the
                                // model, and allItemsSelected is false; an empty result leaves
                                // nothing selected.
                                GlobalFilterSelectedItem selItem = new GlobalFilterSelectedItem();
                                selItem.setFieldValues(gvr.getValues().get(0).getValues());
                                dsFilter.getSelectedItems().add(selItem);
                                filterSnapshot.allItemsSelected = false;
                            }
                            
                        }
                        else
                        {
                            // if no values are selected that means ALL are selected
                            filterSnapshot.allItemsSelected = filterSnapshot.allowMultipleSelection;
                        }
                        
                    }
                    else
                    {
                        // Any remaining explicit selection means not all items are selected.
                        filterSnapshot.allItemsSelected = false;
                    }
                    
                    int resultsvalueslen = gvr.getValues().size();
                    // Values are appended in result order after the selection has been reconciled.
                    for (int p = 0; p < resultsvalueslen; p++)
                    {
                        Object filterValue_ = gvr.getValues().get(p);
                        filterSnapshot.values.add(filterValue_);
                    }
                    
                }
                
            }
            
        }
        
        // Checked on every path, including a null result for date filters.
        if (filterDataRequestCounter == 0)
        {
            allFiltersReady();
        }
        
    }
    
    /**
     * Leaves the snapshot unloaded and only lowers the counter, so one failure cannot block
     * allFiltersReady.
     */
    protected void filterDataError(Object data) {
        filterDataRequestCounter--;
        if (filterDataRequestCounter == 0)
        {
            allFiltersReady();
        }
        
    }
    
    /**
     * Replaces selectedFilterValues with a new list of the hierarchical values in the result, then
     * lowers the counter for the second request of a hierarchical load.
     */
    protected void filterSelectedPathsReady(Object data, FilterInfoSnapshot filterSnapshot) {
        filterDataRequestCounter--;
        filterSnapshot.selectedFilterValues = new ArrayList();
        GlobalFilterValuesResult obj = (GlobalFilterValuesResult)data;
        int i;
        for (i = 0; i < obj.getValues().size(); i++)        {
            HierarchicalGlobalFilterValue value = (HierarchicalGlobalFilterValue)(obj.getValues().get(i));
            filterSnapshot.selectedFilterValues.add(value);
        }
        
        if (filterDataRequestCounter == 0)
        {
            allFiltersReady();
        }
        
    }
    
    /**
     * Lowers the counter for a failed paths request and leaves selectedFilterValues as they were.
     */
    protected void filterSelectedPathsError(Object data) {
        filterDataRequestCounter--;
        if (filterDataRequestCounter == 0)
        {
            allFiltersReady();
        }
        
    }
    
    /**
     * Chooses the editor for a clicked cell and stores the current edit mode on the snapshot for
     * that editor.
     */
    public void setCellClickAction(final FilterInfoSnapshot snapshot, final FiltersGridCell cell) {
        EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.DASHBOARD_FILTER);
        GlobalFilter filter = null;
        // In edit mode the snapshot's own filter object is used; otherwise the filter is read from
        // the dashboard at originalIndex.
        if (getIsInEditMode())
        {
            filter = (GlobalFilter)snapshot.getFilter();
        }
        else
        {
            filter = (GlobalFilter)dashboard.getGlobalFilters().get(snapshot.originalIndex);
        }
        
        snapshot.isInEditMode = getIsInEditMode();
        if (filter instanceof DateGlobalFilter )
        {
            showDateFilterEditor(snapshot, cell);
        }
        else if (snapshot.hasHierarchy)
        {
            // The hierarchy check comes before the data-source check, so hierarchical snapshots
            // get the hierarchical editor.
            showHierarchicalFilterEditor(snapshot, cell);
        }
        else if (filter instanceof DataSourceBasedGlobalFilter)
        {
            showGlobalFilterEditor(snapshot, cell);
        }
        
    }
    
    /**
     * Id of the latest date editor popup, used by its callback to close it; opening another
     * overwrites it.
     */
    String _popupId;
    /**
     * Opens the date editor below the cell; on commit the new snapshot's text is updated,
     * applyFilters gets the previous and new snapshots, and the popup closes.
     */
    private void showDateFilterEditor(FilterInfoSnapshot snapshot, FiltersGridCell cell) {
        DateFilterEditorView dfevc = new DateFilterEditorView(snapshot, null, 
            new DoubleObjectBlock() {
                public void invoke(Object exSnapshot, Object snapshot) {
                    updateFiltersRangeText((FilterInfoSnapshot)snapshot);
                    applyFilters((FilterInfoSnapshot)exSnapshot, (FilterInfoSnapshot)snapshot);
                    CPPopupManager.closePopup(_popupId, false);
                }},
            null);
        
        // -1 for both size arguments is passed as is to the popup manager.
        _popupId = CPPopupManager.showContentPopup(cell, cell, dfevc, -1, -1, CPPopupPosition.BELOW, null, null);
    }
    
    /**
     * The editor hands back itself and a snapshot to load; values load into that snapshot and are
     * copied to the cell's snapshot only on success.
     */
    private void showGlobalFilterEditor(final FilterInfoSnapshot snapshot, FiltersGridCell cell) {
        class ShowGlobalFilterEditorState {
            public FilterInfoSnapshot snapshot;
            public FilterInfoSnapshot loadedSnapshot;
            public Object gvc;
        }
        
        final ShowGlobalFilterEditorState state = new ShowGlobalFilterEditorState();
        state.snapshot = snapshot;
        GlobalFilterEditorViewController vc = new GlobalFilterEditorViewController(state.snapshot, dashboardDelegate, 
            new DoubleObjectBlock() {
                public void invoke(Object data, Object loadedFilterSnapshot) {
                    state.gvc = data;
                    state.loadedSnapshot = (FilterInfoSnapshot)(loadedFilterSnapshot);
                    // Loading goes through getFilterDataAsync, so the request counter and
                    // allFiltersReady also track editor loads.
                    getFilterDataAsync(state.loadedSnapshot, null, 
                        new ObjectBlock() {
                            public void invoke(Object error) {
                                if (error == null)
                                {
                                    // we need to copy loaded data
                                    state.snapshot.values = ArrayUtility.copyCPList(state.loadedSnapshot.values);
                                    // The values list is copied, and loaded state and all-selected
                                    // flag are taken over, so the cell's snapshot matches the
                                    // editor's data.
                                    state.snapshot.isLoaded = true;
                                    state.snapshot.allItemsSelected = state.loadedSnapshot.allItemsSelected;
                                    // all is well
                                    ((GlobalFilterEditorViewController)(state.gvc)).dataReady();
                                }
                                else
                                {
                                    ((GlobalFilterEditorViewController)(state.gvc)).dataLoadingFailed((ReportPlusError)error);
                                }
                                
                            }});
                }},
            new DoubleObjectBlock() {
                public void invoke(Object pf, Object pt) {
                    // The editor's commit passes the previous and new snapshots on to
                    // applyFilters.
                    applyFilters((FilterInfoSnapshot)pf, (FilterInfoSnapshot)pt);
                }});
        // Credential errors raised in the editor open an account flow from this view.
        vc.addAccountBlock = 
                    new DoubleObjectBlock() {
                public void invoke(Object ds, Object error) {
                    addAccount((BaseDataSource)ds, (ReportPlusError)error);
                }};
        
        CPNavigationViewController navController = new CPNavigationViewController(vc);
        // Shown at the fixed editor popup size with automatic placement next to the cell.
        CPPopupManager.showNavigationControllerPopup(cell, cell, navController, FilterEditorViewControllerBase.POPUP_WIDTH, FilterEditorViewControllerBase.POPUP_HEIGHT, CPPopupPosition.AUTO, null, null);
    }
    
    String _addAccountPopupId;
    /**
     * Recovers access for a data source: a failed login with the user's own login provider starts
     * OAuth authorization, and any other case opens the credentials dialog for the data source.
     */
    private void addAccount(BaseDataSource ds, ReportPlusError error) {
        class AddAccountState {
            public BaseDataSource ds;
            public SelectCredentialsForDatasource model;
        }
        
        final AddAccountState state = new AddAccountState();
        state.ds = ds;
        // The provider id exists only when an error came with one.
        String providerId = (error != null ? error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_ID) : null);
        // OAuth is used only for an authentication failure whose provider id equals the current
        // user's login provider identifier.
        if (error != null && error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED && providerId != null && providerId.equals(EMUserFileManager.getUserFile().loginProviderIdentifier()))
        {
            String scopesToRequest = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES);
            // Missing scopes arrive as one space-separated string and are split into a list, e.g.
            // "a b" gives [a, b]; null requests no extra scopes.
            _oauthorizeHelper = OAuthorizeHelper.authorize(this, providerId, (scopesToRequest != null ? ArrayUtility.toList(NativeStringUtility.split(scopesToRequest, " ")) : null), null, 
                new ExecutionBlock() {
                    public void invoke() {
                        notifyDashboardOfNewProvider();
                        // The helper reference is held while authorization runs and cleared on
                        // either outcome; only success refreshes the widgets.
                        _oauthorizeHelper = null;
                    }},
                new ExecutionBlock() {
                    public void invoke() {
                        _oauthorizeHelper = null;
                    }},
                false);
        }
        else
        {
            // The account manager for the data source builds the model that drives the credentials
            // dialog.
            IAccountManager con = ServiceProvider.accountManager(state.ds);
            state.model = new SelectCredentialsFactory(con).createModel(state.ds);
            state.model.dashboardId = dashboard.getTags();
            ViewControllerBase vc = RPDatasourceHelper.createSelectCredentialsViewController(dashboard, state.model, false, 
                new ExecutionBlock() {
                    public void invoke() {
                        // refresh the widgets unless the credentials are
                        // OAuth based; Marketo always refreshes
                        if (!(state.model instanceof SelectOAuthCredentials) || state.ds.getProvider().equals(ProviderKeys.marketoProviderKey))
                        {
                            // Widgets refresh here unless the credentials are OAuth based, except
                            // the Marketo provider, which always refreshes.
                            notifyDashboardOfNewProvider();
                        }
                        
                        // Closes the dialog whose id was stored when it opened.
                        CPPopupManager.closePopup(_addAccountPopupId, false);
                    }});
            if (vc != null)
            {
                // RVSelectCredentialsViewController gets the small modal dialog; any other
                // controller gets the tall one; a null controller shows nothing.
                if (vc instanceof RVSelectCredentialsViewController)
                {
                    _addAccountPopupId = CPPopupManager.showSmallScreenModalDialog(this, vc, true);
                }
                else
                {
                    _addAccountPopupId = CPPopupManager.showTallScreenModalDialog(this, vc, true);
                }
                
            }
            
        }
        
    }
    
    /**
     * Keeps the running authorization helper referenced until one of its callbacks clears it.
     */
    private OAuthorizeHelper _oauthorizeHelper;
    /**
     * Asks the dashboard delegate, if any, to refresh its widgets after new credentials.
     */
    private void notifyDashboardOfNewProvider() {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.refreshWidgets();
        }
        
    }
    
    /**
     * Like showGlobalFilterEditor, but data loads straight into the editor's snapshot with no copy
     * back; snapshot must be a HierarchicalFilterSnapshot.
     */
    private void showHierarchicalFilterEditor(final FilterInfoSnapshot snapshot, FiltersGridCell cell) {
        class ShowHierarchicalFilterEditorState {
            public Object gvc;
        }
        
        final ShowHierarchicalFilterEditorState state = new ShowHierarchicalFilterEditorState();
        HierarchicalGlobalFilterEditorViewController vc = new HierarchicalGlobalFilterEditorViewController((HierarchicalFilterSnapshot)snapshot, dashboardDelegate, 
            new DoubleObjectBlock() {
                public void invoke(Object data, Object loadedFilterSnapshot) {
                    state.gvc = data;
                    // Success calls dataReady; any error object is cast to ReportPlusError for
                    // dataLoadingFailed.
                    getFilterDataAsync((FilterInfoSnapshot)(loadedFilterSnapshot), null, 
                        new ObjectBlock() {
                            public void invoke(Object error) {
                                if (error == null)
                                {
                                    // all is well
                                    ((HierarchicalGlobalFilterEditorViewController)(state.gvc)).dataReady();
                                }
                                else
                                {
                                    ((HierarchicalGlobalFilterEditorViewController)(state.gvc)).dataLoadingFailed((ReportPlusError)error);
                                }
                                
                            }});
                }},
            new DoubleObjectBlock() {
                public void invoke(Object pf, Object pt) {
                    applyFilters((FilterInfoSnapshot)pf, (FilterInfoSnapshot)pt);
                }});
        vc.addAccountBlock = 
                    new DoubleObjectBlock() {
                public void invoke(Object ds, Object error) {
                    addAccount((BaseDataSource)ds, (ReportPlusError)error);
                }};
        
        
        CPNavigationViewController navController = new CPNavigationViewController(vc);
        CPPopupManager.showNavigationControllerPopup(cell, cell, navController, FilterEditorViewControllerBase.POPUP_WIDTH, FilterEditorViewControllerBase.POPUP_HEIGHT, CPPopupPosition.AUTO, null, null);
    }
    
    /**
     * Rewrites the dashboard filter's selected items from the snapshot, then returns each widget
     * bound to that filter once and redraws the grid.
     */
    public ArrayList onApplyFilter(FilterInfoSnapshot filterSnapshot) {
        Object filter = filterSnapshot.getFilter();
        ArrayList updatedWidgets = new ArrayList();
        if (filterSnapshot.hasHierarchy)
        {
            GlobalHierarchicalFilterSnapshot hierarchicalSnapshot = (GlobalHierarchicalFilterSnapshot)filterSnapshot;
            DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)hierarchicalSnapshot.filter;
            // Selected tree nodes are collected before the model's items are cleared below.
            ArrayList valuesToSelect = FiltersUtility.utility().getSelectedItemsInHierarchy(hierarchicalSnapshot.getRootNode());
            int selectedCount = dsFilter.getSelectedItems().size();
            int i;
            // Removing the first item selectedCount times empties the list, e.g. 3 items take 3
            // removals.
            for (i = 0; i < selectedCount; i++)            {
                dsFilter.getSelectedItems().remove(0);
            }
            
            // When all items are selected the model keeps an empty selection, which
            // filterDataReady treats as all.
            if (filterSnapshot.allItemsSelected == false)
            {
                for (i = 0; i < valuesToSelect.size(); i++)                {
                    HierarchicalGlobalFilterValue valueToSelect = ((GlobalFilterHierarchyDataModel)(valuesToSelect.get(i))).filterValue;
                    // for hierarchical datasource
                    // we need to create complete item based on the
                    // values
                    // in the current datasource
                    GlobalFilterSelectedItem newItem = FiltersUtility.utility().createGlobalFilterSelectedItem(valueToSelect);
                    dsFilter.getSelectedItems().add(newItem);
                }
                
            }
            
        }
        else
        {
            if (filter instanceof DateGlobalFilter )
            {
                // check the filter
                DateGlobalFilter dateFilter = (DateGlobalFilter)filter;
                // Date filters must have a GlobalFilterSnapshot here or this cast fails.
                GlobalFilterSnapshot filterSnapshot1 = (GlobalFilterSnapshot)filterSnapshot;
                if (dateFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
                {
                    if (filterSnapshot1.dateRange != null)
                    {
                        // apply selected date range
                        FiltersUtility.utility().setDateRangeToFilter(dateFilter, filterSnapshot1.dateRange.getFrom(), filterSnapshot1.dateRange.getTo());
                    }
                    else
                    {
                        // Reached only when the snapshot has no range, so the filter's custom
                        // range is set to null.
                        dateFilter.setCustomDateRange(filterSnapshot1.dateRange);
                    }
                    
                }
                
            }
            
            if (filter instanceof DataSourceBasedGlobalFilter )
            {
                // check the filter
                DataSourceBasedGlobalFilter dsFilter = (DataSourceBasedGlobalFilter)filter;
                // Selection rules from the snapshot are written first so the model and snapshot
                // agree.
                dsFilter.setAllowEmptySelection(filterSnapshot.allowEmptySelection);
                dsFilter.setAllowMultipleSelection(filterSnapshot.allowMultipleSelection);
                int selectedCount = dsFilter.getSelectedItems().size();
                int i;
                // Empties the model's selected items by removing the first one each time.
                for (i = 0; i < selectedCount; i++)                {
                    dsFilter.getSelectedItems().remove(0);
                }
                
                if (filterSnapshot.allItemsSelected == false)
                {
                    // need to create a collection of items to select
                    // we can only select items that have values in the
                    // current datasource
                    ArrayList valuesToSelect = filterSnapshot.selectedFilterValues;
                    int count = valuesToSelect.size();
                    // empty selection not allowed: fall back to the first value
                    if (count == 0 && filterSnapshot.allowEmptySelection == false && filterSnapshot.values != null && filterSnapshot.values.size() > 0)
                    {
                        // With no selected values, empty selection disallowed and loaded values
                        // present, the first loaded value is selected, matching filterDataReady's
                        // fallback.
                        final ArrayList values = new ArrayList();
                        values.add(filterSnapshot.values.get(0));
                        count = 1;
                        valuesToSelect = values;
                    }
                    
                    for (i = 0; i < count; i++)                    {
                        GlobalFilterSelectedItem newItem = new GlobalFilterSelectedItem();
                        GlobalFilterValue valueToSelect = (GlobalFilterValue)(valuesToSelect.get(i));
                        // create new filter based on the valueToSelect
                        ArrayList allKeys = valueToSelect.getValues().getAllKeys();
                        int j;
                        // Each key of the chosen value is copied into a new selected item, so the
                        // item carries all of the value's fields.
                        for (j = 0; j < allKeys.size(); j++)                        {
                            String key = (String)(allKeys.get(j));
                            newItem.getFieldValues().setObjectValue(key, valueToSelect.getValues().getObjectValue(key));
                        }
                        
                        dsFilter.getSelectedItems().add(newItem);
                    }
                    
                }
                
            }
            
        }
        
        int i;
        // Scans every dashboard widget; the contains check keeps each bound widget in the result
        // once.
        for (i = 0; i < dashboard.getWidgets().size(); i++)        {
            Widget widget = (Widget)dashboard.getWidgets().get(i);
            if (DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, (GlobalFilter)(filter)))
            {
                // ignore duplicates
                if (updatedWidgets.contains(widget) == false)
                {
                    updatedWidgets.add(widget);
                }
                
            }
            
        }
        
        // Redrawn after the model changes so cell texts reflect the new selection.
        updateGrid();
        return updatedWidgets;
    }
    
    /**
     * Returns _firstCell, which this class never sets.
     */
    public CPViewBase getCellForHintBubble() {
        return _firstCell;
    }
    /**
     * Always true for this grid.
     */
    public boolean isGlobalFilter() {
        return true;
    }
}
