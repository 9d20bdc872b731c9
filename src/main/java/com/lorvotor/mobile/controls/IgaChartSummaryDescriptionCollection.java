/*
 * Wraps a ChartSummaryDescriptionCollection as a list of IgaChartSummaryDescription wrappers,
 * forwarding every list, sync and listener call to the implementation. Each wrapper and
 * implementation point at one another: this class registers itself as the implementation's
 * external object, and element wrappers are found again through the external object of each stored
 * item. Items added or looked up are unwrapped with getChartSummaryDescription_i, with null kept
 * as null. The sync target is stored as an implementation, and its IgaSummaryDescriptionCollection
 * wrapper is created only the first time getSyncTarget finds none.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSummaryDescriptionCollection {
    /**
     * Held implementation; every public member goes through
     * getChartSummaryDescriptionCollection_i, and only the constructor and _provideImplementation
     * set it.
     */
    ChartSummaryDescriptionCollection _implementation;
    protected ChartSummaryDescriptionCollection createImplementation()
    {
        return new ChartSummaryDescriptionCollection();
    }
    protected ChartSummaryDescriptionCollection getChartSummaryDescriptionCollection_i()
    {
        return _implementation;
    }
    
    
    public IgaChartSummaryDescriptionCollection()	
    {
    	
        
            // createImplementation is a protected factory, so a subclass can supply a different
            // collection instance at this point.
            _implementation = this.createImplementation();
            _implementation.setExternalObject(this);
        
    	
        //add your custom initialization code to onImplementationCreated method in this .java class
        onImplementationCreated();
    	
    }
    /**
     * Swaps in a supplied implementation and links it back to this wrapper; any non-matching type
     * fails the cast with ClassCastException.
     */
    protected void _provideImplementation(Object implementation)
    {
        
            this._implementation = (ChartSummaryDescriptionCollection)implementation;
            this._implementation.setExternalObject(this);
        
        //add your custom initialization code to onImplementationCreated method in this .java class
        this.onImplementationCreated();
    }
    
    public boolean getShouldDetachOnTargetChange()
    {
        return getChartSummaryDescriptionCollection_i().getShouldDetachOnTargetChange();
        
		
    }
    public void setShouldDetachOnTargetChange(boolean value)
    {
        getChartSummaryDescriptionCollection_i().setShouldDetachOnTargetChange(value);
    }
    
    /**
     * Returns null for no target; otherwise it reuses or creates a single wrapper per target
     * implementation, so identity holds across calls.
     */
    public IgaSummaryDescriptionCollection getSyncTarget()
    {
        
        if (getChartSummaryDescriptionCollection_i().getSyncTarget() == null) {
            return null;
        }
        if (getChartSummaryDescriptionCollection_i().getSyncTarget().getExternalObject() == null)
        {
            // The target has no wrapper yet, so a new wrapper is pointed at it and registered as
            // its external object, and later calls find it there.
            IgaSummaryDescriptionCollection _newX = new IgaSummaryDescriptionCollection();
            _newX._implementation = getChartSummaryDescriptionCollection_i().getSyncTarget();
            getChartSummaryDescriptionCollection_i().getSyncTarget().setExternalObject(_newX);
        }
        return (IgaSummaryDescriptionCollection) getChartSummaryDescriptionCollection_i().getSyncTarget().getExternalObject();
        
		
    }
    /**
     * A null value detaches the target; otherwise the implementation behind the wrapper is what
     * gets stored.
     */
    public void setSyncTarget(IgaSummaryDescriptionCollection value)
    {
        if (value == null) {
            getChartSummaryDescriptionCollection_i().setSyncTarget(null);
            return;
        }
        getChartSummaryDescriptionCollection_i().setSyncTarget(value.getSummaryDescriptionCollection_i());
    }
    
    public boolean add(IgaChartSummaryDescription item)
    {
        // The result is whatever the implementation's add returns; a null item reaches it as null.
        return getChartSummaryDescriptionCollection_i().add((item == null ? null : item.getChartSummaryDescription_i()));
    }
    public void add(int index, IgaChartSummaryDescription item)
    {
        getChartSummaryDescriptionCollection_i().add(index, (item == null ? null : item.getChartSummaryDescription_i()));
    }
    public void clear()
    {
        getChartSummaryDescriptionCollection_i().clear();
    }
    /**
     * The returned wrapper is the external object stored on the item; if none was attached, the
     * cast of null returns null.
     */
    public IgaChartSummaryDescription get(int index)
    {
        ChartSummaryDescription _i_result = getChartSummaryDescriptionCollection_i().get(index);
        if (_i_result == null)
        {
            return null;
        }
        return (IgaChartSummaryDescription) _i_result.getExternalObject();
    }
    public int indexOf(IgaChartSummaryDescription item)
    {
        return getChartSummaryDescriptionCollection_i().indexOf((item == null ? null : item.getChartSummaryDescription_i()));
    }
    public boolean remove(IgaChartSummaryDescription item)
    {
        return getChartSummaryDescriptionCollection_i().remove((item == null ? null : item.getChartSummaryDescription_i()));
    }
    /**
     * Removes by position and maps the removed item back to its wrapper; a null slot gives null.
     */
    public IgaChartSummaryDescription remove(int index)
    {
        ChartSummaryDescription _i_result = getChartSummaryDescriptionCollection_i().remove(index);
        if (_i_result == null)
        {
            return null;
        }
        return (IgaChartSummaryDescription) _i_result.getExternalObject();
    }
    /**
     * Stores the unwrapped item and returns the wrapper of the item it replaced.
     */
    public IgaChartSummaryDescription set(int index, IgaChartSummaryDescription item)
    {
        ChartSummaryDescription _i_result = getChartSummaryDescriptionCollection_i().set(index, (item == null ? null : item.getChartSummaryDescription_i()));
        if (_i_result == null)
        {
            return null;
        }
        return (IgaChartSummaryDescription) _i_result.getExternalObject();
    }
    public int size()
    {
        return getChartSummaryDescriptionCollection_i().size();
    }
    
    /**
     * Listeners attach to the implementation in place now and are not moved if
     * _provideImplementation later replaces it.
     */
    public void addChangedListener(SyncableObservableCollectionChangedListener listener)	
    {
    	getChartSummaryDescriptionCollection_i().addChangedListener(listener);	
    }
    public void removeChangedListener(SyncableObservableCollectionChangedListener listener)	
    {
    	getChartSummaryDescriptionCollection_i().removeChangedListener(listener);	
    }
    
    private void onImplementationCreated()
    {
    	//add your custom initialization code here
    }
    
}
