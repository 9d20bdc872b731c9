/*
 * Defines a touch callback that can hold several handlers, each taking a Point. Merging or
 * removing handlers builds a new anonymous TouchHandler whose invoke walks its own delegate list
 * in order and forwards the same point to each entry.
 */
package com.lorvotor.mobile.controls;

abstract class TouchHandler extends FunctionDelegate
{
    public TouchHandler() 
    {
        super();
    }
    public TouchHandler(Object object, String functionName) 
    {
        super(object, functionName);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        return staticCombineCore(item1, item2);
    }
    
    /**
     * Both arguments are cast to TouchHandler, so passing another FunctionDelegate subtype throws
     * ClassCastException; a null argument passes the cast unchanged.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        TouchHandler item1AsCallbackType = (TouchHandler)item1;
        TouchHandler item2AsCallbackType = (TouchHandler)item2;
        TouchHandler delegate = new TouchHandler()
        {
        
            @Override
            public void invoke(final Point p) 
            {
                int i;
                // The size is read again on each pass, and entries are called in list order, so
                // the first handler in the list sees the point first.
                for(i = 0; i < getDelegateList().size(); i++)
                {
                    final TouchHandler del = (TouchHandler)getDelegateList().get(i);
                    del.invoke(p);
                }
            }
        };
        combineLists(delegate, item1AsCallbackType, item2AsCallbackType);
        return delegate;
    }
    
    @Override
    public FunctionDelegate removeCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        return staticRemoveCore(item1, item2);
    }
    
    /**
     * Builds the result the same way as combining, but fills it through removeLists.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        TouchHandler item1AsCallbackType = (TouchHandler)item1;
        TouchHandler item2AsCallbackType = (TouchHandler)item2;
        TouchHandler delegate = new TouchHandler()
        {
        
            @Override
            public void invoke(final Point p) 
            {
                int i;
                for(i = 0; i < getDelegateList().size(); i++)
                {
                    final TouchHandler del = (TouchHandler)getDelegateList().get(i);
                    del.invoke(p);
                }
            }
        };
        removeLists(delegate, item1AsCallbackType, item2AsCallbackType);
        // A removal that leaves no handlers gives null rather than an empty delegate, so callers
        // must check for null before invoking.
        if (delegate.getDelegateList().size() < 1)
        {
            return null;
        }
        return delegate;
    }
    
    
    public abstract void invoke( Point p);
}
