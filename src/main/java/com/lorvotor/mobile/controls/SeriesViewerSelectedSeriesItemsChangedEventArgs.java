/*
 * Carries the old, new and current ChartSelectedItemCollection of a selected-items change, and the
 * constructor sets all three through the setters. It also holds an external object reference.
 * _createExternal supplies a new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs, which the
 * changing-event subclass replaces with its own type.
 */
package com.lorvotor.mobile.controls;

class SeriesViewerSelectedSeriesItemsChangedEventArgs extends EventArgs {
    
    /**
     * Each collection is kept as the reference passed in, and null is accepted for any of the
     * three.
     */
    private ChartSelectedItemCollection _oldItems;

    public ChartSelectedItemCollection setOldItems(ChartSelectedItemCollection value) {
        _oldItems = value;
        return _oldItems;
    }  

    public ChartSelectedItemCollection getOldItems() {
        return _oldItems;
    }
    
    private ChartSelectedItemCollection _newItems;

    public ChartSelectedItemCollection setNewItems(ChartSelectedItemCollection value) {
        _newItems = value;
        return _newItems;
    }  

    public ChartSelectedItemCollection getNewItems() {
        return _newItems;
    }
    
    private ChartSelectedItemCollection _currentItems;

    public ChartSelectedItemCollection setCurrentItems(ChartSelectedItemCollection value) {
        _currentItems = value;
        return _currentItems;
    }  

    public ChartSelectedItemCollection getCurrentItems() {
        return _currentItems;
    }
    
    public SeriesViewerSelectedSeriesItemsChangedEventArgs(ChartSelectedItemCollection oldItems,ChartSelectedItemCollection newItems,ChartSelectedItemCollection currentItems){
        super();
        setOldItems(oldItems);
        setNewItems(newItems);
        setCurrentItems(currentItems);
    }
    
    
    private Object _externalObject = null;
     public Object setExternalObject(Object value) {
        _externalObject = value;
        return _externalObject;
    }
    
    public Object getExternalObject() {
        return _externalObject;
    }
    
    /**
     * Returns a new instance on each call without assigning _externalObject; subclasses override
     * it to choose their own type.
     */
    Object _createExternal()
    {
        return new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs();
    }    
    
}
