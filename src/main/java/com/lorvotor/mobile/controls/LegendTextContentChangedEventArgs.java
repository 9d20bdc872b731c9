package com.lorvotor.mobile.controls;

/** 
 * Represents the data associated with a legend text content changed event.
 */
class LegendTextContentChangedEventArgs extends EventArgs
{
    private Object _externalObject = null;
    public LegendTextContentChangedEventArgs(){
    }
    /**
     * Returns the value it was given so the assignment can be chained.
     */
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
        // Creates a new instance on every call.
        return new IgaLegendTextContentChangedEventArgs();
    }
}
