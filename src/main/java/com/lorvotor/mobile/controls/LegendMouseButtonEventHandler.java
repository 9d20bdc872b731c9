/*
 * Defines the delegate type for legend mouse-button events, called with a sender and a
 * LegendMouseButtonEventArgs. Combining and removing each build a new anonymous handler, hand it
 * with both operands to the base class's combineLists or removeLists, and return it. That
 * handler's invoke walks its own delegate list in index order, passing the same sender and args to
 * each entry.
 */
package com.lorvotor.mobile.controls;

abstract class LegendMouseButtonEventHandler extends FunctionDelegate
{
	public LegendMouseButtonEventHandler() {
		super();
	}
	
	public LegendMouseButtonEventHandler(Object object, String functionName) {
		super(object, functionName);
	}

	public abstract void invoke(Object sender, LegendMouseButtonEventArgs e);
	
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both operands are cast to this type, so a FunctionDelegate of another subclass throws
		// ClassCastException here.
		LegendMouseButtonEventHandler aRef = (LegendMouseButtonEventHandler)a;
		LegendMouseButtonEventHandler bRef = (LegendMouseButtonEventHandler)b;

		LegendMouseButtonEventHandler combineResult = new LegendMouseButtonEventHandler() 
		{
			@Override
			public void invoke(Object sender, LegendMouseButtonEventArgs e)
			{
				// The list size is read again on each pass, and each entry is cast back to this
				// type before its invoke runs.
				for (int i = 0; i < getDelegateList().size (); i++)
				{
					((LegendMouseButtonEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
			
		};
		combineLists(combineResult, aRef, bRef);
		return combineResult;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		LegendMouseButtonEventHandler aRef = (LegendMouseButtonEventHandler)a;
		LegendMouseButtonEventHandler bRef = (LegendMouseButtonEventHandler)b;

		// A fresh handler is built here, and a and b are only passed to removeLists.
		LegendMouseButtonEventHandler combineResult = new LegendMouseButtonEventHandler() 
		{
			@Override
			public void invoke(Object sender, LegendMouseButtonEventArgs e)
			{
				for (int i = 0; i < getDelegateList().size (); i++)
				{
					((LegendMouseButtonEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(combineResult, aRef, bRef);
		// Returns null when the result's delegate list is empty after removeLists. Otherwise the new
		// combined handler is returned.
		if (combineResult.getDelegateList().size() < 1) {
			return null;
		}
		return combineResult;
	}
}
