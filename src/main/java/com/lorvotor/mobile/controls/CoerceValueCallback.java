/*
 * Delegate type for coercion callbacks that take a dependency object and a value and return an
 * object. Combining or removing callbacks builds a new anonymous callback that runs its delegate
 * list in order.
 */
package com.lorvotor.mobile.controls;

abstract class CoerceValueCallback extends FunctionDelegate
{
	public CoerceValueCallback()
	{
	}
	
	public CoerceValueCallback(Object instance, String methodName)
	{
		super(instance, methodName);
	}
	
	public abstract Object invoke(DependencyObject dobj, Object value);
	
	@Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1, delegate2);
    }
	
    /**
     * The combined callback passes the same object and value to each delegate in list order,
     * without feeding one result into the next. It returns only the last delegate's result, or
     * null when the list is empty.
     */
    static private FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	final CoerceValueCallback f1 = (CoerceValueCallback)delegate1;
        final CoerceValueCallback f2 = (CoerceValueCallback)delegate2;
        CoerceValueCallback result = new CoerceValueCallback()
        {
        	public Object invoke(DependencyObject obj, Object value)
            {
            	Object result = null;
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    CoerceValueCallback func = (CoerceValueCallback)getDelegateList().get(i);
                    result = func.invoke(obj, value);
                }
                return result;
            }
        };
    	
        combineLists(result, f1, f2);
    	return result;
    }
    
    @Override
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	return staticRemoveCore(delegate1, delegate2);
    }
    
    /**
     * Builds the same kind of list-running callback as staticCombineCore, but its list is filled
     * by removeLists from the two operands.
     */
    static private FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	final CoerceValueCallback f1 = (CoerceValueCallback)delegate1;
        final CoerceValueCallback f2 = (CoerceValueCallback)delegate2;
    	CoerceValueCallback result = new CoerceValueCallback()
        {
    		@Override
        	public Object invoke(DependencyObject obj, Object value)
            {
            	Object result = null;
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                	CoerceValueCallback func = (CoerceValueCallback)getDelegateList().get(i);
                    result = func.invoke(obj, value);
                }
                return result;
            }
        };
        
    	removeLists(result, f1, f2);
    	
    	// When result's delegate list is empty, null is returned instead of an empty delegate.
    	if (result.getDelegateList().size() < 1)
    		return null;
    	
    	return result;
    }
}
