/*
 * Holds a PieSliceOthersContext and registers itself as that object's external object. The link is
 * made on a freshly built object in the constructor, or on one passed in later through
 * _provideImplementation, which replaces the first. No properties are exposed, and
 * onImplementationCreated is an empty hook run after each link.
 */
package com.lorvotor.mobile.controls;

public class IgaPieSliceOthersContext
{
    PieSliceOthersContext _implementation;
    protected PieSliceOthersContext createImplementation()
    {
        return new PieSliceOthersContext();
    }

    protected PieSliceOthersContext getPieSliceOthersContext_i()
    {
        return _implementation;
    }

    // Ctor
    public IgaPieSliceOthersContext()
    {

        this._implementation = createImplementation();
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
        
    }

    protected void _provideImplementation(Object impl)
    {
        this._implementation = (PieSliceOthersContext)impl;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }




    private void onImplementationCreated()
    {
    }

}
