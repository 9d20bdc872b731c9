/*
 * Forwards row expansion changes from a view to the owning LocalDataSource, passing the row index
 * and both flags through unchanged.
 */
package com.lorvotor.mobile.controls;

class LocalDataSourceViewExpansionNotifier implements ISupportsExpansionChangeNotifications
{
    private LocalDataSource _owner;
	/* @hide */
    public void notifyRowExpansionChanged(int rowIndex, boolean set, boolean isDescendant)
    {
        _owner.onRowExpansionChanged(rowIndex, set, isDescendant);
    }

    
    public LocalDataSourceViewExpansionNotifier(LocalDataSource owner)
    {
        this._owner = owner;
    }

}
