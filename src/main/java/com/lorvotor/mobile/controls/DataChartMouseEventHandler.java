package com.lorvotor.mobile.controls;

/**
 * Abstract delegate for chart mouse events, combined and removed the same way as the other chart
 * handler delegates.
 */
abstract class DataChartMouseEventHandler extends FunctionDelegate
{
    // <summary>
    // Initializes a new instance of the <see cref="DataChartMouseEventHandler"/> class.
    // </summary>
    public DataChartMouseEventHandler()
    {
    }
    
    // <summary>
    // Initializes a new instance of the <see cref="DataChartMouseEventHandler"/> class.
    // </summary>
    // <param name="object">The object.</param>
    // <param name="method">The method.</param>
    public DataChartMouseEventHandler( Object object,  String method)
    {
        super(object, method);
    }
    
    
    // <summary>
    // Invokes the delegate using the specified parameters.
    // </summary>
    // <param name="sender">The sender.</param>
    // <param name="e">The <see cref="ChartMouseEventArgs"/> instance containing the event data.</param>    
    public abstract void invoke(Object sender, ChartMouseEventArgs e);
        
    
    /**
     * Forwards to the static form, so the result does not depend on this instance.
     */
    public FunctionDelegate combineCore( FunctionDelegate delegate1,  FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1, delegate2);
    }
    
    /**
     * Arguments must be null or of this handler type, or the casts throw ClassCastException.
     */
    private static FunctionDelegate staticCombineCore( FunctionDelegate delegate1,  FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartMouseEventHandler)delegate1;
        FunctionDelegate second = (DataChartMouseEventHandler)delegate2;
    
        DataChartMouseEventHandler copy = new DataChartMouseEventHandler()
        {
            public void invoke(Object sender, ChartMouseEventArgs args)
            {
                // Delegates run in list order with the same sender and args; the size is read
                // again on every pass.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartMouseEventHandler element = (DataChartMouseEventHandler)getDelegateList().get(i);
                    element.invoke(sender, args);
                }
            }
        };
    
        combineLists(copy, first, second);        
        return copy;
    }
    
    public FunctionDelegate removeCore( FunctionDelegate delegate1,  FunctionDelegate delegate2)
    {
        return staticRemoveCore(delegate1, delegate2);
    }
    
    /**
     * The cast rule is the same as for combining.
     */
    private static FunctionDelegate staticRemoveCore( FunctionDelegate delegate1,  FunctionDelegate delegate2)
    {
        // Create a temporary delegate.
        FunctionDelegate first = (DataChartMouseEventHandler)delegate1;
        FunctionDelegate second = (DataChartMouseEventHandler)delegate2;    
        
        DataChartMouseEventHandler copy = new DataChartMouseEventHandler()
        {
            public void invoke(Object sender, ChartMouseEventArgs args)
            {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    DataChartMouseEventHandler element = (DataChartMouseEventHandler)getDelegateList().get(i);
                    element.invoke(sender, args);
                }
            }
        };
    
        removeLists(copy, first, second);
    
        // Null comes back instead of copy once copy's delegate list is empty.
        if (copy.getDelegateList().size() < 1)
        {
            return null;
        }
    
        return copy;
    }
}
