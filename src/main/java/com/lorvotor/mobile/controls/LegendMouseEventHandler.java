/*
 * Defines the delegate type for legend mouse events, called with a sender and a
 * LegendMouseEventArgs. Combine and remove each create an anonymous handler, pass it with both
 * operands to combineLists or removeLists, and return it. Its invoke calls every entry of its own
 * delegate list in index order with the same arguments.
 */
package com.lorvotor.mobile.controls;

abstract class LegendMouseEventHandler extends FunctionDelegate
{
	public LegendMouseEventHandler() {
		super();
	}
	
	public LegendMouseEventHandler(Object object, String functionName) {
		super(object, functionName);
	}

	public abstract void invoke(Object sender, LegendMouseEventArgs e);
	
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Casting both operands means a delegate of another FunctionDelegate subclass throws
		// ClassCastException here.
		LegendMouseEventHandler aRef = (LegendMouseEventHandler)a;
		LegendMouseEventHandler bRef = (LegendMouseEventHandler)b;

		LegendMouseEventHandler combineResult = new LegendMouseEventHandler() 
		{
			@Override
			public void invoke(Object sender, LegendMouseEventArgs e)
			{
				// Each entry is cast back to this type, and the size is re-read on every pass.
				for (int i = 0; i < getDelegateList().size (); i++)
				{
					((LegendMouseEventHandler)getDelegateList().get(i)).invoke(sender, e);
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
		LegendMouseEventHandler aRef = (LegendMouseEventHandler)a;
		LegendMouseEventHandler bRef = (LegendMouseEventHandler)b;

		LegendMouseEventHandler combineResult = new LegendMouseEventHandler() 
		{
			@Override
			public void invoke(Object sender, LegendMouseEventArgs e)
			{
				for (int i = 0; i < getDelegateList().size (); i++)
				{
					((LegendMouseEventHandler)getDelegateList().get(i)).invoke(sender, e);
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
