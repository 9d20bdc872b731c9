/*
 * Defines a multicast handler for chart axis range changes. Combining or removing never alters a
 * or b. Each call builds a new anonymous handler x, lets the inherited combineLists or removeLists
 * fill x's delegate list from a and b, and returns x. Invoking x calls each listed handler in list
 * order with the same sender and args.
 */
package com.lorvotor.mobile.controls;

/**
 * Delegate invoked when an axis range of a data chart changes.
 */
abstract class DataChartAxisRangeChangedEventHandler extends FunctionDelegate
{
	public DataChartAxisRangeChangedEventHandler()
	{

	}

	public DataChartAxisRangeChangedEventHandler(Object base, String method)
	{
		super(base, method);
	}

	public abstract void invoke(Object sender, ChartAxisRangeChangedEventArgs args);

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	/**
	 * Both arguments are cast to this type, so another FunctionDelegate subtype throws
	 * ClassCastException.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		final DataChartAxisRangeChangedEventHandler c = (DataChartAxisRangeChangedEventHandler)a;
		final DataChartAxisRangeChangedEventHandler d = (DataChartAxisRangeChangedEventHandler)b;

		final DataChartAxisRangeChangedEventHandler x = new DataChartAxisRangeChangedEventHandler()
		{
			@Override
			public void invoke(Object sender, ChartAxisRangeChangedEventArgs args)
			{
				// Every list entry is cast to this type before being invoked.
				for (int j = 0; j < this.getDelegateList().size(); j++)
				{
					((DataChartAxisRangeChangedEventHandler)this.getDelegateList().get(j)).invoke(sender, args);
				}
			}
		};

		combineLists(x, c, d);
		return x;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	/**
	 * Mirrors staticCombineCore but fills x's list through removeLists.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		final DataChartAxisRangeChangedEventHandler c = (DataChartAxisRangeChangedEventHandler)a;
		final DataChartAxisRangeChangedEventHandler d = (DataChartAxisRangeChangedEventHandler)b;

		final DataChartAxisRangeChangedEventHandler x = new DataChartAxisRangeChangedEventHandler()
		{
			@Override
			public void invoke(Object sender, ChartAxisRangeChangedEventArgs args)
			{
				for (int j = 0; j < this.getDelegateList().size(); j++)
				{
					((DataChartAxisRangeChangedEventHandler)this.getDelegateList().get(j)).invoke(sender, args);
				}
			}
		};

		removeLists(x, c, d);
		// Returns null, not an empty handler, when x's delegate list is empty once removeLists has
		// run. Callers must handle null.
		if (x.getDelegateList().size() < 1)
		{
			return null;
		}
		return x;
	}
}
