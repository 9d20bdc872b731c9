/*
 * Typed observable collection of ToolCommandArgument items that can also hold one arbitrary
 * external object, and creates an IgaToolCommandArgumentCollection when asked for its external
 * counterpart.
 */
package com.lorvotor.mobile.controls;

class ToolCommandArgumentCollection extends ObservableCollection__1<ToolCommandArgument>
{
    private Object _externalObject = null;
    public ToolCommandArgumentCollection()
    {
    	super(new TypeInfo(ToolCommandArgument.class));
    	
    }

    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return value;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    Object _createExternal()
    {
        return new IgaToolCommandArgumentCollection();
    }
}
