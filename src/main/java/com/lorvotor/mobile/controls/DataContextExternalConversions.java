/*
 * Static holder for the one conversion implementation. getExternalDataContext passes the context
 * to whichever implementation was last set; it is shared by every caller.
 */
package com.lorvotor.mobile.controls;

class DataContextExternalConversions
{
    private static IDataContextExternalConversions _implementation;
    
    public static IDataContextExternalConversions setImplementation(IDataContextExternalConversions value)
    {
        _implementation = value;
        return value;
    }
    
    public static IDataContextExternalConversions getImplementation()
    {
        return _implementation;
    }
    
    /**
     * Calling this before any implementation is set dereferences null.
     */
    public static Object getExternalDataContext(DataContext context)
    {
        return getImplementation().getExternalDataContext(context);
    }    
}
