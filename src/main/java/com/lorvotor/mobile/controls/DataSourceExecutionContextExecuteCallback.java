/*
 * Defines a parameterless multicast callback. Combining or removing builds a new anonymous
 * callback whose invoke calls invoke on each entry of its delegate list in order. Nothing is
 * passed in or returned, so entries can only act through their own state.
 */
package com.lorvotor.mobile.controls;

/** Represents the method that handles when the context is executing.
*/
public abstract class DataSourceExecutionContextExecuteCallback extends FunctionDelegate
{
	public DataSourceExecutionContextExecuteCallback()
	{
		super();
	}
	/**
	 * The object and method name go to FunctionDelegate unchanged.
	 */
	public DataSourceExecutionContextExecuteCallback(Object object, String method)
	{
		super(object, method);
	}

	public abstract void invoke();
	
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return DataSourceExecutionContextExecuteCallback.staticCombineCore(d1, d2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		// Either cast throws ClassCastException for an operand of a different delegate type.
		final DataSourceExecutionContextExecuteCallback i1 = (DataSourceExecutionContextExecuteCallback)d1;
		final DataSourceExecutionContextExecuteCallback i2 = (DataSourceExecutionContextExecuteCallback)d2;
		
		DataSourceExecutionContextExecuteCallback combined = new DataSourceExecutionContextExecuteCallback()
		{
			public void invoke()
			{
				
				// With three entries, invoke runs the first, then the second, then the third, and
				// an exception from any of them stops the rest.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceExecutionContextExecuteCallback)this.getDelegateList().get(i)).invoke();
				}
			}
	
			
		};
		
		FunctionDelegate.combineLists(combined, i1, i2);
			
		return (FunctionDelegate)combined;
	}
	
	/**
	 * Calls the static helper directly without using this instance.
	 */
	public FunctionDelegate removeCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return staticRemoveCore(d1, d2);
	}
	
	private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		final DataSourceExecutionContextExecuteCallback i1 = (DataSourceExecutionContextExecuteCallback)d1;
		final DataSourceExecutionContextExecuteCallback i2 = (DataSourceExecutionContextExecuteCallback)d2;
		
		DataSourceExecutionContextExecuteCallback combined = new DataSourceExecutionContextExecuteCallback()
		{
			public void invoke()
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceExecutionContextExecuteCallback)this.getDelegateList().get(i)).invoke();
				}
			}
			
		};
		
		FunctionDelegate.removeLists(combined, i1, i2);
		
		// d1 must be non-null here. A null result means no callback remains, and that is decided
		// from the combined delegate list size at this point.
		int c1 = combined.getDelegateList().size(); 
		// Zero entries after removal give null, while one or more keep the new callback.
		if (c1 < 1)
			return null;
			
		return (FunctionDelegate)combined;
	}
}
