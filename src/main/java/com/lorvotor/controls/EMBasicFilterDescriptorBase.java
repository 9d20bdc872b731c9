/*
 * Holds the filter items for one field and an optional callback that runs on every change.
 * updateFilter takes the field's items from a filter and passes them to setFilterItems, which then
 * calls the filterItemsSet hook so subclasses can refresh their display. clear empties the list
 * and notifies the callback. isDirty is true once any item is present.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMBasicFilterDescriptorBase
    implements EMBasicFilterDescriptor
{
    protected EMBasicFilterDescriptorBase(final ExecutionBlock updatedBlock)
    {
        _updatedBlock = updatedBlock;
    }

    protected EMBasicFilterDescriptorBase(String contextId, final ExecutionBlock updatedBlock)
    {
        this(updatedBlock);
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }
    
    public void setFilterItems(final ArrayList filterItems)
    {
        // A null list becomes an empty one, so later size and clear calls work. A non-null list is
        // stored by reference, so edits made here change the caller's list.
        if (filterItems == null)
        {
            _filterItems = new ArrayList();
        }
        else
        {
            _filterItems = filterItems;
        }
        
        // The hook runs after the list is stored, so overrides can read getFilterItems.
        filterItemsSet();
    }
    
    protected void filterItemsSet()
    {
    }
    
    public void updateFilter(final EMFilter filter)
    {   
        ArrayList filterItems = filter.resolveItemsByGroup(getField());
        
        setFilterItems(filterItems);
    }
    
    public ArrayList getFilterItems()
    {
        return _filterItems;
    }
    
    public abstract String getField();
    
    protected void notifyUpdated()
    {
        if (_updatedBlock != null)
        {
            _updatedBlock.invoke();
        }
    }
    
    protected void updated()
    {
        notifyUpdated();
    }
    
    public void clear()
    {
        // Relies on setFilterItems having run, because _filterItems is null until then.
        _filterItems.clear();
        
        updated();
    }
    
    public boolean getSupportsKeyboardAction()
    {
        return false;
    }

    public void registerKeyboardAction(final ExecutionBlock value)
    {
    }
    
    public boolean isDirty()
    {
        return getFilterItems() != null && getFilterItems().size() > 0;
    }
    


    public abstract ArrayList createSideBarFilterCells();
    
    ArrayList _filterItems;
    ExecutionBlock _updatedBlock;
}
