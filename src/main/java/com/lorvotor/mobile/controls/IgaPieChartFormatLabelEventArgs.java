/*
 * Wraps a PieChartFormatLabelEventArgs and links the two in both directions: the wrapper keeps the
 * inner object in _implementation and registers itself as that object's external object. The item
 * property maps between the inner slice context and an IgaPieSliceDataContext, building and
 * caching a wrapper on the first read, while the label passes straight through.
 */
package com.lorvotor.mobile.controls;

public class IgaPieChartFormatLabelEventArgs
{
    PieChartFormatLabelEventArgs _implementation;
    protected PieChartFormatLabelEventArgs createImplementation()
    {
        return new PieChartFormatLabelEventArgs();
    }

    protected PieChartFormatLabelEventArgs getPieChartFormatLabelEventArgs_i()
    {
        return _implementation;
    }

    // Ctor
    public IgaPieChartFormatLabelEventArgs()
    {

        this._implementation = createImplementation();
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
        
    }

    /**
     * Adopts an existing inner object in place of the one the constructor built; throws
     * ClassCastException if impl is not a PieChartFormatLabelEventArgs.
     */
    protected void _provideImplementation(Object impl)
    {
        this._implementation = (PieChartFormatLabelEventArgs)impl;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }


    // Properties
    public IgaPieSliceDataContext getItem()
    {
        
        if (getPieChartFormatLabelEventArgs_i().getItem() == null) { return null; }
        // Once a wrapper is stored on the inner item, later reads return that same instance for as
        // long as the inner item stays the same.
        if (getPieChartFormatLabelEventArgs_i().getItem().getExternalObject() == null)
        {
			
			
            IgaPieSliceDataContext __item = new IgaPieSliceDataContext();
            // The new wrapper is pointed at the existing inner item rather than at an object of
            // its own.
            __item._implementation = getPieChartFormatLabelEventArgs_i().getItem();
			
            
            getPieChartFormatLabelEventArgs_i().getItem().setExternalObject(__item);
        }
        return (IgaPieSliceDataContext)getPieChartFormatLabelEventArgs_i().getItem().getExternalObject();
    }

    public void setItem(IgaPieSliceDataContext value)
    {
            
        // Null clears the inner item; otherwise the wrapper's inner PieSliceDataContext is stored,
        // not the wrapper itself.
        if (value == null)
            getPieChartFormatLabelEventArgs_i().setItem(null);
        else
            getPieChartFormatLabelEventArgs_i().setItem(value.getPieSliceDataContext_i());
        
    }

    public String getLabel()
    {
        return getPieChartFormatLabelEventArgs_i().getLabel();
    }

    public void setLabel(String value)
    {
        getPieChartFormatLabelEventArgs_i().setLabel(value);
    }

    private void onImplementationCreated()
    {
    }

}
