/*
 * Adds a cancel flag to the changed-event args, and the flag stays false until setCancel stores
 * true. The three collections go straight to the superclass, and _createExternal returns a new
 * IgaSeriesViewerSelectedSeriesItemsChangingEventArgs instead.
 */
package com.lorvotor.mobile.controls;

class SeriesViewerSelectedSeriesItemsChangingEventArgs extends SeriesViewerSelectedSeriesItemsChangedEventArgs {
    
    private boolean _cancel;

    public boolean setCancel(boolean value) {
        _cancel = value;
        return _cancel;
    }  

    public boolean getCancel() {
        return _cancel;
    }
            
    public SeriesViewerSelectedSeriesItemsChangingEventArgs(ChartSelectedItemCollection oldItems,ChartSelectedItemCollection newItems,ChartSelectedItemCollection currentItems){
        super(oldItems, newItems, currentItems);
    }
    
    @Override
    Object _createExternal()
    {
        return new IgaSeriesViewerSelectedSeriesItemsChangingEventArgs();
    }
}
