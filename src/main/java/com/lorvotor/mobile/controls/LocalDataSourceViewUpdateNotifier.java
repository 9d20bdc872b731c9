/*
 * Relays set, clear, insert and remove notifications from a view to the matching onView callbacks
 * of the owning LocalDataSource, with the same arguments. It keeps no state besides the owner
 * given to its constructor.
 */
package com.lorvotor.mobile.controls;

/* @hide */
class LocalDataSourceViewUpdateNotifier implements ISupportsDataChangeNotifications
{
    private LocalDataSource _owner;
    
    /* @hide */
    public void notifySetItem(int index, Object oldItem, Object newItem)
    {
        _owner.onViewSetItem(index, oldItem, newItem);
    }

    
    /* @hide */
    public void notifyClearItems()
    {
        _owner.onViewClearItems();
    }

    
    /* @hide */
    public void notifyInsertItem(int index, Object value)
    {
        _owner.onViewInsertItem(index, value);
    }

    
    /* @hide */
    public void notifyRemoveItem(int index, Object value)
    {
        _owner.onViewRemoveItem(index, value);
    }

    
    public LocalDataSourceViewUpdateNotifier(LocalDataSource owner)
    {
        this._owner = owner;
    }
}
