/*
 * Defines a callback that maps a value on an axis to a double and can hold several handlers.
 * Combining or removing handlers builds a new anonymous instance. Its invoke calls every handler
 * in its delegate list in order with the same axis and value, and returns only the last handler's
 * result.
 */
package com.lorvotor.mobile.controls;

abstract class TransformToLabelValueHandler extends FunctionDelegate
{
    public TransformToLabelValueHandler() 
    {
        super();
    }
    public TransformToLabelValueHandler(Object object, String functionName) 
    {
        super(object, functionName);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        return staticCombineCore(item1, item2);
    }
    
    private static FunctionDelegate staticCombineCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        // Both casts throw ClassCastException for any other FunctionDelegate subtype; a null
        // argument passes the cast unchanged.
        TransformToLabelValueHandler item1AsCallbackType = (TransformToLabelValueHandler)item1;
        TransformToLabelValueHandler item2AsCallbackType = (TransformToLabelValueHandler)item2;
        TransformToLabelValueHandler delegate = new TransformToLabelValueHandler()
        {
        
            @Override
            public double invoke(final AxisRenderingParametersBase axis, final double value) 
            {
                // With an empty list, the loop never runs and the method returns 0.
                double returnVal = (double)0;
                int i;
                for(i = 0; i < getDelegateList().size(); i++)
                {
                    final TransformToLabelValueHandler del = (TransformToLabelValueHandler)getDelegateList().get(i);
                    // Each result overwrites the previous one; the earlier handlers still run for
                    // any side effects, but their return values are discarded.
                    returnVal = del.invoke(axis, value);
                }
            
                return returnVal;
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
     * Matches the combine path, except that the list comes from removeLists.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate item1, FunctionDelegate item2)
    {
        TransformToLabelValueHandler item1AsCallbackType = (TransformToLabelValueHandler)item1;
        TransformToLabelValueHandler item2AsCallbackType = (TransformToLabelValueHandler)item2;
        TransformToLabelValueHandler delegate = new TransformToLabelValueHandler()
        {
        
            @Override
            public double invoke(final AxisRenderingParametersBase axis, final double value) 
            {
                double returnVal = (double)0;
                int i;
                for(i = 0; i < getDelegateList().size(); i++)
                {
                    final TransformToLabelValueHandler del = (TransformToLabelValueHandler)getDelegateList().get(i);
                    returnVal = del.invoke(axis, value);
                }
            
                return returnVal;
            }
        };
        removeLists(delegate, item1AsCallbackType, item2AsCallbackType);
        // Returns null once the last handler is gone, so callers must check for null before
        // invoking.
        if (delegate.getDelegateList().size() < 1)
        {
            return null;
        }
        return delegate;
    }
    
    
    /**
     * Takes the axis parameters along with the raw value, so a handler can compute the label value
     * from axis settings.
     */
    public abstract double invoke( AxisRenderingParametersBase axis,  double value);
}
