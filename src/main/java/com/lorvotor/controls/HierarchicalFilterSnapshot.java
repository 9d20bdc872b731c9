/*
 * Carries the state of one hierarchical filter screen: a shared tree of value nodes, the node
 * whose children are listed, and how deep that node is. Copies made by `clone` keep a reference to
 * the same node, so flags changed on one screen's tree are seen by every screen that shares it.
 * Checked state is read straight from each node's two flags.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class HierarchicalFilterSnapshot extends FilterInfoSnapshot{	
    /**
     * Node whose children are the rows of the current screen. Level 0 lists the root's children.
     */
    public HierarchyDataModel hierarchyNode;
    public int hierarchyLevel;
    
    
    /**
     * The index refers to the current node's child list, not to the flat `values` list.
     */
    public HierarchyDataModel getHierarchyDataValue(int index){
        HierarchyDataModel hierarchy = (HierarchyDataModel)hierarchyNode.children.get(index);
        
        return hierarchy;
    }
    
    public FilterInfoSnapshot clone(){
        return new HierarchicalFilterSnapshot(this);
    }
    
    public HierarchicalFilterSnapshot(){
        
    }
    
    /**
     * The node reference is shared, not copied, so the tree and its selection flags are common to
     * both snapshots.
     */
    public HierarchicalFilterSnapshot(HierarchicalFilterSnapshot snapshot){
        super(snapshot);
        
        this.hierarchyLevel = snapshot.hierarchyLevel;
        this.hierarchyNode = snapshot.hierarchyNode;
    }
    
    /**
     * The first entry of `values` is the tree root. With no values there is no root and this
     * returns null.
     */
    public HierarchyDataModel getRootNode(){
        return (values == null || values.size() == 0) ? null : (HierarchyDataModel)values.get(0);
    }
    
    public String getFilterName(){
        // The filter name is the level name of the first child. It is null when there is no
        // current node or it has no children.
        if(hierarchyNode == null || hierarchyNode.children.size() == 0)
            return null;        
        
        HierarchyDataModel firstChild = (HierarchyDataModel)hierarchyNode.children.get(0);
        return firstChild.levelName;
    }
    
    public boolean doesNodeHaveSelectedChildrenInList(HierarchyDataModel parentNode, ArrayList valuesList){
        for(int i = 0; i < valuesList.size(); i ++){
            Object nodeValue = valuesList.get(i);
            
            if(doesNodeHaveSelectedChildren(parentNode, nodeValue))
                return true;
            
        }
        
        return false;
    }
    
    public boolean doesNodeHaveSelectedChildren(HierarchyDataModel parentNode, Object item){
        return false;
    }
    
    public CPCheckedState getCheckedStateAt(int index){
        HierarchyDataModel hierarchy = (HierarchyDataModel)hierarchyNode.children.get(index);
        
        return getCheckedState(hierarchy);
    }
    
    /**
     * Maps the node flags to three states: fully selected gives CHECKED, some selected descendants
     * give NOT_SET, and anything else gives NOT_CHECKED, as does a null value.
     */
    public CPCheckedState getCheckedState(Object hierarchyData)
    {
        if(hierarchyData == null)
            return CPCheckedState.NOT_CHECKED;
        
        HierarchyDataModel hierarchy = (HierarchyDataModel)hierarchyData;
        
        if(hierarchy.isSelected)
            return CPCheckedState.CHECKED;
        else if(hierarchy.hasSelectedItems)
            return CPCheckedState.NOT_SET;
        else
            return CPCheckedState.NOT_CHECKED;        
    }
    
    public HierarchyDataModel findFilterValueInHierarchy(Object item){
        return null;
    }
    
    public HierarchyDataModel findUniqueNameInNode(HierarchyDataModel node, Object item){
        return null;
    }
}
