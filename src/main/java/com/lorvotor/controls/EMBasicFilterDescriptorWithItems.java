/*
 * Descriptor for a field whose values are picked from a list of popup options.
 * createSideBarFilterCells asks the subclass for popup items, marking as selected the tags taken
 * from the current filter items, and wraps each item in its own cell. The popup items are kept in
 * _popupItems. When any selection changes, the selected tags are read back from _popupItems and
 * the filter items are rebuilt: one Equals item per tag, joined by OR. The update callback then
 * fires. clear also deselects every popup item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMBasicFilterDescriptorWithItems
    extends EMBasicFilterDescriptorBase
{
    public EMBasicFilterDescriptorWithItems(final ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
    }

    public EMBasicFilterDescriptorWithItems(String contextId, final ExecutionBlock updatedBlock)
    {
        super(contextId, updatedBlock);
    }
    
    public ArrayList createSideBarFilterCells()
    {
        final CancellableObjectBlock selectedChangedBlock = new CancellableObjectBlock()
        {
        	// The changed item argument is ignored, because each change re-reads the selection
        	// state of all popup items.
        	public boolean invoke(final Object item)
        	{
                updateSelection();
                
                return true;
            }
        };
        
        

        // Selected values come from the current filter items through getTagValueFromFilterItem.
        // createPopupItems must therefore match them against each popup item's tag.
        _popupItems = createPopupItems(resolveSelectedItems(), selectedChangedBlock);
        int popupItemCount = _popupItems.size();
        
        ArrayList columns = new ArrayList();

        
        for (int i = 0; i < popupItemCount; i++)
        {
            CPPopupListItemBase item = (CPPopupListItemBase)_popupItems.get(i);
            
            CPPopupListViewCellBase cell = null;
            
            // The id combines field and index: field "Status" at index 2 gives
            // "cell_Status_item_2". This keeps ids distinct across sections with different fields.
            cell = item.createNewCell("cell_" + getField() + "_item_" + i);
            cell.setItem(item);
            cell.setCustomLeftEdgePadding(0);
            cell.setAlwaysKeepCellLocked(true);
            
            columns.add(cell);
        }
        
        return columns;
    }
    
    private void updateSelection()
    {
        // Tags are collected in popup order, so the rebuilt filter items follow that order.
        ArrayList selectedItems = getSelectedItemTags(_popupItems);
        updateFilterItemsWithSelection(selectedItems);
    }
    
    private ArrayList resolveSelectedItems()
    {
    	ArrayList items = new ArrayList();
	    
	    for (int i = 0; i < getFilterItems().size(); i++)
	    {
	        EMFilterItemBase item = (EMFilterItemBase)getFilterItems().get(i);
	
	        items.add(getTagValueFromFilterItem(item));
	    }
	    
	    return items;
    }
    
    protected abstract ArrayList createPopupItems(final ArrayList selectedValues, final CancellableObjectBlock parentBlock);
    
    protected abstract Object getTagValueFromFilterItem(final EMFilterItemBase item);
    
    /**
     * Returns the tag of each item whose isSelected flag is set, or an empty list when none is
     * selected.
     */
    private static ArrayList getSelectedItemTags(final ArrayList popupListItems)
    {
        int count = popupListItems.size();
        
        ArrayList selectedValuesTags = new ArrayList();
        
        for (int i = 0; i < count; i++)
        {
            CPPopupListItemBase item = (CPPopupListItemBase)popupListItems.get(i);
            
            if (item.isSelected)
            {
                selectedValuesTags.add(item.tag);
            }
        }
        
        return selectedValuesTags;
    }
    
    protected void updateFilterItemsWithSelection(final ArrayList newItems)
    {
        // The list is cleared in place, so any holder of the same list reference sees the rebuilt
        // items.
        getFilterItems().clear();
        
        for (int i = 0; i < newItems.size(); i++)
        {
            Object newItemValue = newItems.get(i);
            
            EMFilterItemBase newItem = createFilterItem();
            
            newItem.setGroupId(newItem.getFieldType());
            // Values within one field are joined by OR. The side bar's save later switches the
            // first item of each field to AND.
            newItem.setLogicalOperator(EMFilter.logicalOperator_OR);
            // The subclass writes the selected value into the item before the operator is set.
            updateFilterItem(newItem, newItemValue);
            newItem.setOperator(EMFilter.filterOperator_Equals);
            
            getFilterItems().add(newItem);
        }

        updated();
    }
    
    protected abstract void updateFilterItem(final EMFilterItemBase item, final Object newItemValue);
    
    protected abstract EMFilterItemBase createFilterItem();
    
    public void clear()
    {
        super.clear();
        
        // _popupItems is null until createSideBarFilterCells has run. The flags are reset after
        // super.clear has already fired the update callback.
        if (_popupItems != null)
        {
            int count = _popupItems.size();
            
            for (int i = 0; i < count; i++)
            {
                CPPopupListItemBase item = (CPPopupListItemBase)_popupItems.get(i);
                
                item.isSelected = false;
            }
        }
    }

    /**
     * Builds a map used as a set of strings: each entry becomes a key with an empty value. For
     * example, ["A","B","A"] gives {A:"", B:""}. A null or empty list gives an empty map. Any
     * entry that is not a String fails the cast.
     */
    protected static HashMap toSelectedItemsDictionary(final ArrayList filterGroupID)
    {
        HashMap selectedTitles = new HashMap();

        if (filterGroupID != null && filterGroupID.size() > 0)
        {
            int itemsCount = filterGroupID.size();
            for (int i = 0; i < itemsCount; i++)
            {
                selectedTitles.put((String)filterGroupID.get(i), "");
            }
        }
        return selectedTitles;
    }

    
    protected ArrayList _popupItems;
}
