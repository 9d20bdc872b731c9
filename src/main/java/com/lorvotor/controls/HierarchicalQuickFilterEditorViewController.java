/*
 * Drills into the hierarchy of a widget-level quick filter in the same way as the global editor.
 * It clones the snapshot for the chosen child and raises its level. It then either pushes the next
 * editor right away or first fetches that node's children for the widget and filter reference.
 * Unlike the global editor, it passes no delegate and registers no handler for refreshing the top
 * of the stack.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;

public class HierarchicalQuickFilterEditorViewController extends HierarchicalFilterEditorViewController{
    public HierarchicalQuickFilterEditorViewController(HierarchicalFilterSnapshot snapshot, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock){
        super(snapshot, null, loadValuesBlock, applyFiltersBlock);
    }
    
    class LoadNewGridDataState{
        public HierarchicalFilterSnapshot snapshot;
    }
    
    @Override
    public void loadNewGridData(int index){
        final LoadNewGridDataState state = new LoadNewGridDataState();
        // Cloning keeps this screen's node and level intact while the pushed screen moves deeper,
        // and the tree stays shared.
        state.snapshot = (HierarchicalFilterSnapshot)getSnapshot().clone();
        
        final QuickFilterHierarchyDataModel hierarchyNode = (QuickFilterHierarchyDataModel)state.snapshot.getHierarchyDataValue(index);
        state.snapshot.hierarchyNode = hierarchyNode;
        state.snapshot.hierarchyLevel = ++state.snapshot.hierarchyLevel;
        
        // A node whose children are already loaded skips the request, and `filterDataReady`
        // receives null values.
        if(hierarchyNode.isLoaded)
            filterDataReady(null, state.snapshot);
        else{
            ProgressHelper.showProgress(getView());
            
            // Requests the children of this node's filter value for the snapshot's widget. The
            // progress indicator is hidden before the next level is pushed.
            FiltersUtility.utility().getQuickFilterData(state.snapshot.dashboard, state.snapshot.widget, ((QuickHierarchicalFilterSnapshot)state.snapshot).filterRef, null, hierarchyNode.filterValue, null, new ObjectBlock(){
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
        // The cast is also reached with null values when the node is already loaded. The result is
        // read only inside the not-loaded branch.
        ValuesResult result = (ValuesResult)values;
        HierarchicalFilterSnapshot state = (HierarchicalFilterSnapshot)snapshot;
        HierarchyDataModel hierarchyNode = state.hierarchyNode;
        
        state.isLoaded = true;
        
        // On first load, the children are replaced by nodes built from the result, each linked to
        // the current node as parent. The previous list goes to `completeLoad`.
        if(hierarchyNode.isLoaded == false){
            hierarchyNode.isLastHierarchyLevel = result.getIsHierarchyLastLevel();
            
            ArrayList oldChildren = hierarchyNode.children;
            
            hierarchyNode.children = new ArrayList<>();
            
            for(int i = 0; i < result.getValues().size(); i ++){
                HierarchicalFilterValue dataValue = (HierarchicalFilterValue)result.getValues().get(i);
                
                QuickFilterHierarchyDataModel hierarchyData = new QuickFilterHierarchyDataModel(dataValue);
                hierarchyData.parent = state.hierarchyNode;
                
                hierarchyNode.children.add(hierarchyData);
            }
            
            hierarchyNode.completeLoad(oldChildren);
        }
        
        // The pushed editor keeps the apply block but gets no load-values block.
        HierarchicalQuickFilterEditorViewController controller = new HierarchicalQuickFilterEditorViewController(state, null, applyFiltersBlock);
        
        getNavigationController().pushViewController(controller, true);
    }
}
