package com.lorvotor.mobile.controls;

/**
 * Abstract delegate for chart cursor events. Combining or removing builds an anonymous subclass
 * whose invoke calls every delegate in its own list.
 */
abstract class DataChartCursorEventHandler extends FunctionDelegate
{
    // <summary>
    // Initializes a new instance of the <see cref="DataChartCursorEventHandler"/> class.
    // </summary>
    public DataChartCursorEventHandler()
    {
    }
    
    // <summary>
    // Initializes a new instance of the <see cref="DataChartCursorEventHandler"/> class.
    // </summary>
    // <param name="object">The object.</param>
    // <param name="method">The method.</param>
    public DataChartCursorEventHandler(Object object, String method)
    {
        super(object, method);
    }
    
    
    // <summary>
    // Invokes the delegate using the specified parameters.
    // </summary>
    // <param name="sender">The sender.</param>
    // <param name="e">The <see cref="ChartCursorEventArgs"/> instance containing the event data.</param>    
    public abstract void invoke(Object sender, ChartCursorEventArgs e);
    
    
    /**
     * Forwards to the static form, so the result depends only on the two arguments and not on this
     * instance.
     */
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1, delegate2);
    }
    
    /**
     * Both arguments must be null or of this handler type, otherwise the casts throw
     * ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartCursorEventHandler)delegate1;
        FunctionDelegate second = (DataChartCursorEventHandler)delegate2;
    
        DataChartCursorEventHandler copy = new DataChartCursorEventHandler()
        {
            public void invoke(Object sender, ChartCursorEventArgs args)
            {
                // Calls each element in list order with the same sender and args; the size is read
                // again on every pass.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartCursorEventHandler element = (DataChartCursorEventHandler)getDelegateList().get(i);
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
     * Both arguments must be null or of this handler type; the copy's invoke fans out the same way
     * as in a combine.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartCursorEventHandler)delegate1;
        FunctionDelegate second = (DataChartCursorEventHandler)delegate2;    
        
        DataChartCursorEventHandler copy = new DataChartCursorEventHandler()
        {
            public void invoke(Object sender, ChartCursorEventArgs args)
            {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartCursorEventHandler element = (DataChartCursorEventHandler)getDelegateList().get(i);
                    element.invoke(sender, args);
                }
            }
        };
    
        removeLists(copy, first, second);
    
        // Returns null instead of copy whenever copy's delegate list is empty after removeLists
        // runs.
        if (copy.getDelegateList().size() < 1)
        {
            return null;
        }
    
        return copy;
    }
}
