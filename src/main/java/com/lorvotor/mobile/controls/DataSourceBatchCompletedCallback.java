/*
 * Defines a multicast callback that receives a batch's success flag, cancelled flag and messages.
 * Combining or removing produces a fresh anonymous instance. Its invoke forwards the same three
 * arguments to every delegate in its own delegate list, in list order. The FunctionDelegate list
 * helpers decide what that list holds.
 */
package com.lorvotor.mobile.controls;

/** Represents a callback for when a batch is completed.
*/
public abstract class DataSourceBatchCompletedCallback extends FunctionDelegate
{
	/**
	 * The anonymous combined instances below are built through this no-argument constructor.
	 */
	public DataSourceBatchCompletedCallback()
	{
		super();
	}
	public DataSourceBatchCompletedCallback(Object object, String method)
	{
		super(object, method);
	}

	public abstract void invoke(boolean success, boolean cancelled, String[] messages);
	
	/**
	 * Does not use this instance and passes both operands to the static helper, so the result
	 * depends only on d1 and d2.
	 */
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return DataSourceBatchCompletedCallback.staticCombineCore(d1, d2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		// Either cast throws ClassCastException if an operand is another delegate type, while a
		// null operand passes the cast.
		final DataSourceBatchCompletedCallback i1 = (DataSourceBatchCompletedCallback)d1;
		final DataSourceBatchCompletedCallback i2 = (DataSourceBatchCompletedCallback)d2;
		
		DataSourceBatchCompletedCallback combined = new DataSourceBatchCompletedCallback()
		{
			public void invoke(boolean success, boolean cancelled, String[] messages)
			{
				
				// The size is read again on each pass, and an exception thrown by one entry stops
				// every entry after it.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceBatchCompletedCallback)this.getDelegateList().get(i)).invoke(success, cancelled, messages);
				}
			}
	
			
		};
		
		FunctionDelegate.combineLists(combined, i1, i2);
			
		return (FunctionDelegate)combined;
	}
	
	public FunctionDelegate removeCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return staticRemoveCore(d1, d2);
	}
	
	private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		final DataSourceBatchCompletedCallback i1 = (DataSourceBatchCompletedCallback)d1;
		final DataSourceBatchCompletedCallback i2 = (DataSourceBatchCompletedCallback)d2;
		
		DataSourceBatchCompletedCallback combined = new DataSourceBatchCompletedCallback()
		{
			public void invoke(boolean success, boolean cancelled, String[] messages)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceBatchCompletedCallback)this.getDelegateList().get(i)).invoke(success, cancelled, messages);
				}
			}
			
		};
		
		FunctionDelegate.removeLists(combined, i1, i2);
		
		// d1 must be non-null here. A null result means no handler remains, and that is decided
		// from the combined delegate list size at this point.
		int c1 = combined.getDelegateList().size(); 
		if (c1 < 1)
			return null;
			
		return (FunctionDelegate)combined;
	}
}
