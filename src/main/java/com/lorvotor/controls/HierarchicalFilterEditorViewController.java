/*
 * Drives the check-box grid that browses one level of a tree of filter values and keeps the
 * selection flags of that tree consistent. A check-box change is first applied to the "all values"
 * cell or to one item, then `isSelected` and `hasSelectedItems` are recomputed up the parent
 * chain, and finally the grid and selection summary are refreshed. `createData` turns the children
 * of the snapshot's current node into cell descriptions, after refreshing the root flags and the
 * apply button. Drill-down, back navigation and the level popup keep `hierarchyLevel` and
 * `hierarchyNode` moving together, with one controller per level on the navigation stack.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class HierarchicalFilterEditorViewController extends FilterEditorViewController {

    public HierarchicalFilterEditorViewController(HierarchicalFilterSnapshot snapshot, WidgetViewDelegate dbDelegate, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock){
        super(snapshot, dbDelegate, loadValuesBlock, applyFiltersBlock);
    }

    @Override
    public void cellCheckedStateChanged(final CPGridViewItemCheckBoxCell cell, CPCheckedState newState) {
        final FilterEditorGridCell gridCell = (FilterEditorGridCell)cell;
        final FilterEditorCellInfo data = (FilterEditorCellInfo)cell.getData();
        
        final HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        // Any state other than CHECKED, including NOT_SET, counts as unchecking.
        boolean newCheckedState = newState == CPCheckedState.CHECKED?true:false;
        final HierarchyDataModel modelNode = snapshot.hierarchyNode;
        
        // The "all values" cell sets or clears every child of the current node. Only at the top
        // level does it also reset the snapshot's selected list and the current node's own flags.
        if (cell.getIdentifier().equals("AllValuesCell")) {
            if (snapshot.hierarchyLevel == 0) {
                // Check all root items
                snapshot.selectedFilterValues.clear();
                snapshot.allItemsSelected = newCheckedState;
                
                // When checking at level 0, the selected list becomes a copy of all root children.
                // When unchecking, it stays empty.
                if (newCheckedState)
                    snapshot.selectedFilterValues = ArrayUtility.copyCPList(snapshot.hierarchyNode.children);
                
                modelNode.isSelected = newCheckedState;
                modelNode.hasSelectedItems = newCheckedState;
            }
            // Loop through all the children of the hierarchy level snapshot.hierarchyLevel items
            for (int i = 0, count = snapshot.hierarchyNode.children.size(); i < count; i++) {
                
                HierarchyDataModel child = (HierarchyDataModel)snapshot.hierarchyNode.children.get(i);
                child.isSelected = newCheckedState;
                child.hasSelectedItems = newCheckedState;
            }
        }
        else {
            // Single-item path: the item behind the clicked cell is the one whose flags change.
            HierarchyDataModel filterModelDataValue = (HierarchyDataModel)data.displayedItem;        
            
            // The first item ever clicked becomes the reference for single-selection mode.
            if(getSnapshot().previouslySelectedItem == null){
                getSnapshot().previouslySelectedItem = filterModelDataValue;
            }
            
            if(!getSnapshot().allowMultipleSelection && newCheckedState){ //If multiple selection is disabled then clear all selected items on the other tracks other than the previously selected item.
                // When a different item is checked in single-selection mode, the previous item and
                // all its ancestors below the root are cleared, and the new item becomes the
                // reference.
                if(getSnapshot().previouslySelectedItem != filterModelDataValue){
                    snapshot.selectedFilterValues.clear();
                    
                    HierarchyDataModel currentModel = (HierarchyDataModel)getSnapshot().previouslySelectedItem;
                    
                    // The loop stops before the root node, so the root's flags are left for
                    // `updateRootNodeProperties`.
                    while (!currentModel.isRootNode()) { // Traverses up the parent chain.
                        currentModel.hasSelectedItems = false;
                        currentModel.isSelected = false;
                        
                        currentModel = currentModel.parent;
                    }
                    
                    getSnapshot().previouslySelectedItem = filterModelDataValue;
                }
            }    
            
            if(!getSnapshot().allowMultipleSelection && !newCheckedState){ //If multiple selection is disabled and the filter item is being deselected then we need to track if this is the last fully selected item.
                // In single-selection mode, if the current node's selected and partially selected
                // counts add up to more than 2, unchecking is turned into "keep only this one".
                // For example, with three checked siblings, unchecking one clears every sibling at
                // each level up to the root, then re-checks the clicked item.
                if(modelNode.getNumberOfSelectedItems() + modelNode.getNumberOfPartiallySelectedItems() > 2){
                    // Clear the selection of all children along the parent chain and keep the clicked item selected.
                    snapshot.selectedFilterValues.clear();
                    getSnapshot().previouslySelectedItem = filterModelDataValue;
                    
                    HierarchyDataModel currentModel = modelNode;
                    
                    while (!currentModel.isRootNode()) { // Traverses up the parent chain.
                        
                        for(int count =0; count < currentModel.children.size(); count ++){
                            HierarchyDataModel itemModel = (HierarchyDataModel)currentModel.children.get(count );
                            itemModel.isSelected = false;
                            itemModel.hasSelectedItems = false;
                        }
                        
                        currentModel = currentModel.parent;
                    }
                    
                    // Forcing the state back to true means the clicked item is re-selected below
                    // instead of removed.
                    newCheckedState = true; 
                }
            }
            
            // Only a real uncheck removes the value from the snapshot's selected list.
            if (!newCheckedState)
                getSnapshot().removeSelectedFilterValue(filterModelDataValue);
            
            filterModelDataValue.isSelected = newCheckedState;
            filterModelDataValue.hasSelectedItems = newCheckedState;
            
            
            // The "all values" cell mirrors whether every child of the current node is now
            // selected. `allItemsSelected` can become true only at level 0.
            if(modelNode.getNumberOfSelectedItems() == modelNode.children.size()){
                setAllCellCheckedStatus(CPCheckedState.CHECKED);
                
                snapshot.allItemsSelected = snapshot.hierarchyLevel == 0 ? true : false;
            }
            else{
                setAllCellCheckedStatus(CPCheckedState.NOT_CHECKED);
                snapshot.allItemsSelected = false;
            }
        }
        
        // Rolls the change upward. Each ancestor below the root is fully selected only when all
        // its children are selected. It is marked as having selections when its partially-selected
        // count is above zero. This loop must run after the item flags are set, or the counts
        // would be stale.
        HierarchyDataModel currentModel = modelNode;
        
        while (!currentModel.isRootNode()) { // Traverses up the parent chain.
            int nodeSelectedItemCount = currentModel.getNumberOfSelectedItems();
            int nodePartiallySelectedItemCount = currentModel.getNumberOfPartiallySelectedItems();
            
            currentModel.isSelected = nodeSelectedItemCount == currentModel.children.size(); // The parent node is selected if all its children are selected.
            currentModel.hasSelectedItems = nodePartiallySelectedItemCount > 0; // The parent has some selected items if the selected items count is greater than 0.
            
            currentModel = currentModel.parent;
        }
        
        updateFilterGrid();
        updateSelectionInfoView();
    }
    
    @Override
    public ArrayList createData(){
        // Builds one cell description per child of the current node, or per selected child when
        // only selected items are shown.
        ArrayList<FilterEditorCellInfo> result = new ArrayList<FilterEditorCellInfo>();
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        // With neither selected values nor values, the grid gets no rows.
        if (snapshot.selectedFilterValues == null && snapshot.values == null)
            return result;        
        
        // The root flags are refreshed first because `updateApplyButtonState` reads the root's
        // `hasSelectedItems`.
        updateRootNodeProperties();
        updateApplyButtonState();
        
        ArrayList dataValues = snapshot.hierarchyNode.children;
        ArrayList selectedDataValues = snapshot.hierarchyNode.getSelectedItems();
        
        int count = snapshot.showSelectedItemsOnly ? selectedDataValues.size() : dataValues.size();        
        
        for (int i = 0; i < count; i++) {
            FilterEditorCellInfo info = new FilterEditorCellInfo();
            
            // This default is overwritten below when only selected items are shown.
            info.displayedItem = dataValues.get(i);
            info.hasHierarchy = true;
            info.isLastHierarchyLevel = snapshot.hierarchyNode.isLastHierarchyLevel;
            
            if(getSnapshot().showSelectedItemsOnly){
                HierarchyDataModel itemModel = (HierarchyDataModel)selectedDataValues.get(i);
                
                info.displayedItem = itemModel;
                info.text = itemModel.getItemName();
                info.checkedState = CPCheckedState.CHECKED;
                // `valueIndex` keeps the item's position in the full child list, so drilling into
                // a row of the filtered view opens the right child.
                info.valueIndex = dataValues.indexOf(itemModel);
            }
            else{
                info.text = getSnapshot().getFilterValueStringAt(i);
                info.checkedState = getSnapshot().getCheckedStateAt(i);
                info.valueIndex = i;
            }
            
            info.allowMultipleSelection = getSnapshot().allowMultipleSelection;
            
            HierarchyDataModel model = (HierarchyDataModel)info.displayedItem;
            
            // The sub-text shows the item's path in the hierarchy.
            info.subText = model.getHierarchyPath();
            
            result.add(info);
        }
        
        return result;
    }
    
    @Override
    public String getHeaderCellValueCountString(){ 
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        if(snapshot.hierarchyNode == null)
            return "";
        
        int count = snapshot.hierarchyNode.children.size();
        
        if(count == 1)
            return "1 " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItem);
        else
            return count + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItems);
    }
    
    @Override
    public String getHeaderCellSelectedItemsCountString(){ 
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        if(snapshot.hierarchyNode == null)
            return "";
        
        // A fully selected current node shows "all selected". The "show all" prompt wins over the
        // count while the selected-only view is on.
        if(snapshot.hierarchyNode.isSelected)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerAllSelected);
        else if(getSnapshot().showSelectedItemsOnly)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerShowAll); 
        
        int count = snapshot.hierarchyNode.getNumberOfSelectedItems();
        
        return count + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected);
    }
    
    /**
     * Recomputes the root's flags with the same rules the parent-chain loop applies to the other
     * ancestors, since that loop stops below the root.
     */
    private void updateRootNodeProperties(){
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        //Update the root node
        HierarchyDataModel rootModel = snapshot.getRootNode();
        int selectedItemCount = rootModel.getNumberOfSelectedItems();
        int partiallySelectedItemCount = rootModel.getNumberOfPartiallySelectedItems();
        
        rootModel.isSelected = selectedItemCount == rootModel.children.size();
        rootModel.hasSelectedItems = partiallySelectedItemCount > 0;
    }
    
    /**
     * When empty selection is not allowed, Apply is enabled only if something under the root is
     * selected.
     */
    private void updateApplyButtonState(){
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        if(!snapshot.allowEmptySelection){
            HierarchyDataModel rootModel = snapshot.getRootNode();
            
            if(rootModel.hasSelectedItems)
                setApplyButtonEnabledState(true);
            else
                setApplyButtonEnabledState(false);
        }
        else
            setApplyButtonEnabledState(true);
    }
    
    @Override
    public CPCheckedState getCheckedStateForAllValuesCell(){ // Checks if all the children of the selected node are selected.
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        HierarchyDataModel modelNode = snapshot.hierarchyNode;
        
        // A missing node or child list reports CHECKED. An empty child list also reaches CHECKED,
        // because the loop never runs.
        if(modelNode == null || modelNode.children == null)
            return CPCheckedState.CHECKED;
        
        for(int i = 0; i < modelNode.children.size(); i ++){
            HierarchyDataModel model = (HierarchyDataModel)modelNode.children.get(i);
            
            if(!model.isSelected)
                return CPCheckedState.NOT_CHECKED;
        }
        
        return CPCheckedState.CHECKED;
        
    }
    
    @Override
    public void navigateBack(){
        HierarchicalFilterSnapshot snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        // Level 0 has no parent screen, so back does nothing there. Otherwise the level and the
        // current node step up together before the controller is popped.
        if(snapshot.hierarchyLevel != 0){
            snapshot.hierarchyLevel = --snapshot.hierarchyLevel;
            snapshot.hierarchyNode = snapshot.hierarchyNode.parent;
            getNavigationController().popViewController(true);
        }
    }
    
    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        FilterEditorGridCell gridCell = (FilterEditorGridCell)cell;        
        FilterEditorCellInfo data = (FilterEditorCellInfo)cell.getData();        
        
        // Rows with a visible right arrow drill into that child by its `valueIndex`. Other
        // check-box rows toggle their box, which leads to `cellCheckedStateChanged`.
        if (gridCell.isRightArrowButtonVisible())
            loadNewGridData(data.valueIndex);
        else if(cell instanceof CPGridViewItemCheckBoxCell)
            ((CPGridViewItemCheckBoxCell)cell).checkBoxClicked();
    }
    
    /**
     * A holder that lets the popup callbacks reach the snapshot.
     */
    class ShowHierarchyPopupState{
        public HierarchicalFilterSnapshot snapshot;
    }
    
    @Override
    public void showHierarchyPopup(CPViewBase button){
        final ShowHierarchyPopupState state = new ShowHierarchyPopupState();
        state.snapshot = (HierarchicalFilterSnapshot)getSnapshot();
        
        // There is no popup at the top level because there is nothing above it to jump to.
        if(state.snapshot.hierarchyLevel <= 0)
            return;
        
        HierarchyDataModel hierarchyNode = state.snapshot.hierarchyNode;
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        
        // Adds one popup entry for each node from the current one up to, but not including, the
        // root, labelled with that node's level name.
        while (!hierarchyNode.isRootNode()) {
            items.add(new CPPopupListItem(EMIcons.icons().getChildIcon(), hierarchyNode.levelName, hierarchyNode, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object arg0) {
                    HierarchyDataModel modelNode = (HierarchyDataModel)arg0;
                    // Makes the chosen node's parent the current node, since that parent's
                    // children list holds the chosen item. The code relies on the controller at
                    // stack index `level` being the screen for that level.
                    int level = modelNode.getHierarchyLevel();
                    
                    state.snapshot.hierarchyLevel = level;
                    state.snapshot.hierarchyNode = modelNode.parent;
                    
                    HierarchicalFilterEditorViewController controller = (HierarchicalFilterEditorViewController)getNavigationController().getViewControllers().get(level);
                    controller.updateFilterGrid();
                    
                    getNavigationController().popToViewController(controller, true);
                    
                    return true;
                }
            }));
            
            hierarchyNode = hierarchyNode.parent;
        }
        
        CPPopupManager.showList(button, button, items, CPPopupPosition.AUTO, null, null);
    }
}
