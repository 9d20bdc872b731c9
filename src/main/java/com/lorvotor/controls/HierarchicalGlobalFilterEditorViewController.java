/*
 * Drills into the hierarchy of a dashboard-wide filter by loading one node's children on demand
 * and pushing a new editor for each level. Opening a child clones the snapshot, points the clone
 * at that child and raises its level. Loading from the data layer happens only for a node not yet
 * loaded, with a progress indicator shown meanwhile. The loaded values become child nodes of the
 * shared tree before the new controller is pushed. The filter's data source is found through
 * either a tabular or an XMLA filter definition and serves metadata lookup and the add-account
 * callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;

import java.util.ArrayList;

public class HierarchicalGlobalFilterEditorViewController extends HierarchicalFilterEditorViewController {
    /**
     * Called with the data source and the error when `addAccount` runs. Nothing is called when
     * either is missing.
     */
    public DoubleObjectBlock addAccountBlock;
    
    public HierarchicalGlobalFilterEditorViewController(HierarchicalFilterSnapshot snapshot, WidgetViewDelegate dbDelegate, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock){
        super(snapshot, dbDelegate, loadValuesBlock, applyFiltersBlock);
    }
    
    class LoadNewGridDataState{
        public HierarchicalFilterSnapshot snapshot;
    }
    
    @Override
    public void loadNewGridData(int index){
        final LoadNewGridDataState state = new LoadNewGridDataState();
        // The clone lets the new level move its own node and level without changing this screen's
        // snapshot, while the tree itself stays shared.
        state.snapshot = (HierarchicalFilterSnapshot)getSnapshot().clone();
        
        // Only the top-level editor registers this handler. It refreshes whichever global editor
        // becomes the top of the stack, so a revealed screen shows selections changed deeper down.
        if(state.snapshot.hierarchyLevel == 0){
            // Refresh the grid of the top controller whenever the navigation stack changes.
            getNavigationController().registerTopViewControllerChangedNotification(new ExecutionBlock() {
                public void invoke(){
                    if(getNavigationController().getTopViewController() instanceof HierarchicalGlobalFilterEditorViewController){
                        HierarchicalGlobalFilterEditorViewController controller = (HierarchicalGlobalFilterEditorViewController)getNavigationController().getTopViewController();
                        controller.updateFilterGrid();
                    }
                }
            });
        }
        
        final GlobalFilterHierarchyDataModel hierarchyNode = (GlobalFilterHierarchyDataModel)state.snapshot.getHierarchyDataValue(index);
        state.snapshot.hierarchyNode = hierarchyNode;
        // The level is raised once, so it stays one deeper than this screen's level.
        state.snapshot.hierarchyLevel = ++state.snapshot.hierarchyLevel;
        
        
        // Already-loaded children are reused with no request. `filterDataReady` then gets null
        // values and skips rebuilding.
        if(hierarchyNode.isLoaded){
            filterDataReady(null, state.snapshot);
        }
        else{
            ProgressHelper.showProgress(getView());
            
            // Asks for the values below this node's filter value. Success hides the progress
            // indicator before pushing the next level; failure is passed to `filterDataError`.
            FiltersUtility.utility().getGlobalFilterData(state.snapshot.dashboard, null, ((GlobalHierarchicalFilterSnapshot)state.snapshot).filter, null, hierarchyNode.filterValue, null, new ObjectBlock(){
                @Override
                public void invoke(Object resultsObject) {
                    ProgressHelper.hideProgress(getView(), true);
                    
                    filterDataReady(resultsObject, state.snapshot);
                }
            }, new DataLayerErrorBlock(){
                @Override
                public void invoke(ReportPlusError error) {
                    filterDataError(error);
                }
            });
        }
    }
    
    @Override
    protected void filterDataReady(Object values, FilterInfoSnapshot snapshot){
        HierarchicalFilterSnapshot state = (HierarchicalFilterSnapshot)snapshot;
        HierarchyDataModel hierarchyNode = state.hierarchyNode;
        
        state.isLoaded = true;
        
        // Rebuilds the children only on the first load. Each result value becomes a node whose
        // parent is the current node, and the replaced list is handed to `completeLoad`.
        if(hierarchyNode.isLoaded == false){
            GlobalFilterValuesResult result = (GlobalFilterValuesResult)values;
            hierarchyNode.isLastHierarchyLevel = result.getIsHierarchyLastLevel();
            
            ArrayList oldChildren = hierarchyNode.children;
            
            hierarchyNode.children = new ArrayList<>();
            
            for(int i = 0; i < result.getValues().size(); i ++){
                HierarchicalGlobalFilterValue dataValue = (HierarchicalGlobalFilterValue)result.getValues().get(i);
                
                GlobalFilterHierarchyDataModel hierarchyData = new GlobalFilterHierarchyDataModel(dataValue);
                hierarchyData.parent = state.hierarchyNode;
                
                hierarchyNode.children.add(hierarchyData);
            }
            
            hierarchyNode.completeLoad(oldChildren);
        }
        
        // The next screen reuses the same delegate and apply block but gets no load-values block.
        HierarchicalGlobalFilterEditorViewController controller = new HierarchicalGlobalFilterEditorViewController(state, _dbDelegate, null, applyFiltersBlock);
        
        getNavigationController().pushViewController(controller, true);
    }
    
    @Override
    protected DatasourceUIMetadata getDatasourceMetadata() {
        BaseDataSource theDataSource = getDataSource();
        
        // With no resolvable data source there is no provider metadata.
        if (theDataSource == null) {
            return null;
        }
        
        return DatasourceUIMetadata.getInstance().getMetadataForProvider(theDataSource.getProvider());
    }
    
    @Override
    protected void addAccount(ReportPlusError error) {
        // The data source is looked up before `close()` runs.
        BaseDataSource theDataSource = getDataSource();
        close();
        
        if  (theDataSource != null && addAccountBlock != null)
            addAccountBlock.invoke(theDataSource, error);
    }
    
    private BaseDataSource getDataSource() {
        GlobalFilter theFilter = (GlobalFilter) getSnapshot().getFilter();
        BaseDataSourceItem theDataSourceItem = null;
        
        // Tabular filters reach their data source item through the data spec and XMLA filters hold
        // it directly. Other filter types have no data source.
        if (theFilter instanceof TabularGlobalFilter)
            theDataSourceItem = ((TabularGlobalFilter)theFilter).getDataSpec().getDataSourceItem();
        else if (theFilter instanceof XmlaGlobalFilter)
            theDataSourceItem = ((XmlaGlobalFilter)theFilter).getDataSourceItem();
        else
            return null;
        
        BaseDataSourceItem theResourceItem = theDataSourceItem;
        
        // A resource item, when present, supplies the data source id instead of the data source
        // item itself.
        if (theDataSourceItem.getResourceItem() != null) {
            theResourceItem = theDataSourceItem.getResourceItem();
        }
        
        String dataSourceId = theResourceItem.getDataSourceId();
        
        return DashboardDocumentUtils.getDataSource(getSnapshot().dashboard.getDataSources(), dataSourceId);
    }
}
