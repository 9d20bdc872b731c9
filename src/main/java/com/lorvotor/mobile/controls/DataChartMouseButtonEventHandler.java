package com.lorvotor.mobile.controls;

/**
 * Abstract delegate for chart mouse button events. Combining or removing builds an anonymous
 * subclass whose invoke walks its own delegate list.
 */
abstract class DataChartMouseButtonEventHandler extends FunctionDelegate
{
    // <summary>
    // Initializes a new instance of the <see cref="DataChartMouseButtonEventHandler"/> class.
    // </summary>
    public DataChartMouseButtonEventHandler()
    {
    }
    
    // <summary>
    // Initializes a new instance of the <see cref="DataChartMouseButtonEventHandler"/> class.
    // </summary>
    // <param name="object">The object.</param>
    // <param name="method">The method.</param>
    public DataChartMouseButtonEventHandler(Object object, String method)
    {
        super(object, method);
    }
    
    
    // <summary>
    // Invokes the delegate using the specified parameters.
    // </summary>
    // <param name="sender">The sender.</param>
    // <param name="e">The <see cref="DataChartMouseButtonEventArgs"/> instance containing the event data.</param>    
    public abstract void invoke(Object sender, DataChartMouseButtonEventArgs e);
    
    
    /**
     * Forwards to the static form, so the current instance's own list takes no part.
     */
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1, delegate2);
    }
    
    /**
     * A non-null argument of any other delegate type fails the cast with ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartMouseButtonEventHandler)delegate1;
        FunctionDelegate second = (DataChartMouseButtonEventHandler)delegate2;
    
        DataChartMouseButtonEventHandler copy = new DataChartMouseButtonEventHandler()
        {
            public void invoke(Object sender, DataChartMouseButtonEventArgs args)
            {
                // Every element gets the same args object, so a handled flag set by one element is
                // seen by the ones after it.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartMouseButtonEventHandler element = (DataChartMouseButtonEventHandler)getDelegateList().get(i);
                    element.invoke(sender, args);
                }
            }
        };
    
        combineLists(copy, first, second);        
        return copy;
    }
    
    public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticRemoveCore(delegate1, delegate2);
    }
    
    /**
     * Same cast rule as combining: null or this handler type only.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartMouseButtonEventHandler)delegate1;
        FunctionDelegate second = (DataChartMouseButtonEventHandler)delegate2;    
        
        DataChartMouseButtonEventHandler copy = new DataChartMouseButtonEventHandler()
        {
            public void invoke(Object sender, DataChartMouseButtonEventArgs args)
            {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartMouseButtonEventHandler element = (DataChartMouseButtonEventHandler)getDelegateList().get(i);
                    element.invoke(sender, args);
                }
            }
        };
    
        removeLists(copy, first, second);
    
        // Checks copy, not first; an empty copy list gives null.
        if (copy.getDelegateList().size() < 1)
        {
            return null;
        }
    
        return copy;
    }
}
