/*
 * Defines the callback type for financial calculation events, along with how such callbacks are
 * merged and removed. Combining or removing builds a new anonymous handler whose invoke walks its
 * delegate list. It calls each stored handler in list order, passing the same sender and
 * arguments.
 */
package com.lorvotor.mobile.controls;

abstract class FinancialEventHandler extends FunctionDelegate
{
	/**
	 Construct a new instance of FinancialEventHandler.
	*/
	public FinancialEventHandler()
	{
	}

	/**
	 Construct a new instance of FinancialEventHandler.
	*/
	public FinancialEventHandler(Object target, String method)
	{
		super(target, method);
	}

	/**
	Invoke this delegate.
	 @param sender The event sender.
	 @param e The event arguments.
	*/
	public abstract void invoke(Object sender, FinancialEventArgs e);

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
 return FinancialEventHandler.staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both arguments are cast to FinancialEventHandler, so passing any other kind of
		// FunctionDelegate throws ClassCastException.
		FinancialEventHandler teA = (FinancialEventHandler)a;
		FinancialEventHandler teB = (FinancialEventHandler)b;
		FinancialEventHandler mergedDelegate = new FinancialEventHandler()
		{
			@Override
			public void invoke(Object sender, FinancialEventArgs e)
			{
				// Handlers run in list order, and a handler that throws stops the ones after it
				// from running.
				for (int i = 0;i < getDelegateList().size();i++)
				{
					FinancialEventHandler currentHandler = (FinancialEventHandler)getDelegateList().get(i);
					currentHandler.invoke(sender, e);
				}
			}
		};

		// The merged handler's list is filled by combineLists after the handler is constructed, so
		// invoke relies on that list being populated before its first call.
		FinancialEventHandler.combineLists(mergedDelegate, teA, teB);
		return mergedDelegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return FinancialEventHandler.staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		FinancialEventHandler teA = (FinancialEventHandler)a;
		FinancialEventHandler teB = (FinancialEventHandler)b;
		FinancialEventHandler mergedDelegate = new FinancialEventHandler()
		{
			@Override
			public void invoke(Object sender, FinancialEventArgs e)
			{
				for (int i = 0;i < getDelegateList().size();i++)
				{
					FinancialEventHandler currentHandler = (FinancialEventHandler)getDelegateList().get(i);
					currentHandler.invoke(sender, e);
				}
			}
		};

		FinancialEventHandler.removeLists(mergedDelegate, teA, teB);
		// If mergedDelegate's list is empty after removeLists, null is returned instead of the merged
		// delegate.
		if (mergedDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return mergedDelegate;
	}
}
