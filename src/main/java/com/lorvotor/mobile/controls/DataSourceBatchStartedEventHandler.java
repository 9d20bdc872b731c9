/*
 * Declares the multicast handler for the batch-started event, whose args carry the
 * TransactionState array. staticCombineCore and staticRemoveCore mirror each other. Both cast the
 * operands, then create an anonymous handler that relays sender and args to each entry of
 * getDelegateList() in order, and hand it to a FunctionDelegate list helper. Only removal may
 * return null.
 */
package com.lorvotor.mobile.controls;

/** Represents the method that handles when a batch is started.
*/
abstract class DataSourceBatchStartedEventHandler extends FunctionDelegate
{
	/**
	 * The anonymous handlers created in the two static helpers use this constructor implicitly.
	 */
	public DataSourceBatchStartedEventHandler()
	{
		super();
	}
	public DataSourceBatchStartedEventHandler(Object object, String method)
	{
		super(object, method);
	}

	public abstract void invoke(Object sender, DataSourceBatchStartedEventArgs e);
	
	/**
	 * This instance is not consulted, and both operands go straight to the static helper.
	 */
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return DataSourceBatchStartedEventHandler.staticCombineCore(d1, d2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		final DataSourceBatchStartedEventHandler i1 = (DataSourceBatchStartedEventHandler)d1;
		final DataSourceBatchStartedEventHandler i2 = (DataSourceBatchStartedEventHandler)d2;
		
		DataSourceBatchStartedEventHandler combined = new DataSourceBatchStartedEventHandler()
		{
			public void invoke(Object sender, DataSourceBatchStartedEventArgs e)
			{
				
				// An exception from any entry propagates and skips the entries after it.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceBatchStartedEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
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
		// Casting null succeeds, so a null d2 reaches removeLists unchanged.
		final DataSourceBatchStartedEventHandler i1 = (DataSourceBatchStartedEventHandler)d1;
		final DataSourceBatchStartedEventHandler i2 = (DataSourceBatchStartedEventHandler)d2;
		
		DataSourceBatchStartedEventHandler combined = new DataSourceBatchStartedEventHandler()
		{
			public void invoke(Object sender, DataSourceBatchStartedEventArgs e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((DataSourceBatchStartedEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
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
