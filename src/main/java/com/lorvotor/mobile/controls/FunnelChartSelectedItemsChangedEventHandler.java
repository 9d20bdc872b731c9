/*
 * Base type for selection-change handlers, with subclasses supplying invoke. Combining or removing
 * handlers builds a new anonymous handler whose delegate list is filled by combineLists or
 * removeLists. Its invoke then calls each listed handler in list order with the same sender and
 * arguments.
 */
package com.lorvotor.mobile.controls;

abstract class FunnelChartSelectedItemsChangedEventHandler extends FunctionDelegate
{
	public FunnelChartSelectedItemsChangedEventHandler()
	{
	}
	public FunnelChartSelectedItemsChangedEventHandler(Object object, String method)
	{
		super(object, method);
	}

public abstract void invoke(Object sender, FunnelChartSelectedItemsChangedEventArgs e);

public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
{
	return staticCombineCore(a,b);
}

private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
{
	// Both casts throw ClassCastException if either delegate is of another handler type.
	final FunnelChartSelectedItemsChangedEventHandler a_Delegate = (FunnelChartSelectedItemsChangedEventHandler)a;
	final FunnelChartSelectedItemsChangedEventHandler b_Delegate = (FunnelChartSelectedItemsChangedEventHandler)b;
	FunnelChartSelectedItemsChangedEventHandler d = new FunnelChartSelectedItemsChangedEventHandler()
	{
		@Override
		public void invoke(Object sender, FunnelChartSelectedItemsChangedEventArgs e)
		{
			// The list size is read again on each pass, and every entry must be a handler of this
			// type.
			for (int i = 0; i < getDelegateList().size(); i++)
			{
				((FunnelChartSelectedItemsChangedEventHandler)getDelegateList().get(i)).invoke(sender, e);
			}
		}
	};
	// Fills d's delegate list from a and b, so d has no handlers until this call.
	combineLists((FunctionDelegate)d, a_Delegate, b_Delegate);

	return d;
}

public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
{
	return staticRemoveCore(a,b);
}

private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
{
	final FunnelChartSelectedItemsChangedEventHandler a_Delegate = (FunnelChartSelectedItemsChangedEventHandler)a;
	final FunnelChartSelectedItemsChangedEventHandler b_Delegate = (FunnelChartSelectedItemsChangedEventHandler)b;
	FunnelChartSelectedItemsChangedEventHandler d = new FunnelChartSelectedItemsChangedEventHandler()
	{
		@Override
		public void invoke(Object sender, FunnelChartSelectedItemsChangedEventArgs e)
		{
			for (int i = 0; i < getDelegateList().size(); i++)
			{
				((FunnelChartSelectedItemsChangedEventHandler)getDelegateList().get(i)).invoke(sender, e);
			}
		}
	};
	removeLists((FunctionDelegate)d, a_Delegate, b_Delegate);

	// Returns null when d's delegate list is empty, otherwise the new handler.
	if (d.getDelegateList().size() < 1)
		return null;
	else
		return d;
}

}
