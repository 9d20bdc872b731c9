/*
 * Defines a multicast handler type for axis mouse events. combineCore and removeCore each build a
 * new anonymous handler whose delegate list is filled by combineLists or removeLists from the two
 * operands. Invoking that handler calls every handler in its list in list order, passing the same
 * sender and args to each. removeCore hands back null instead of a handler whose list ended up
 * empty.
 */
package com.lorvotor.mobile.controls;

abstract class AxisMouseEventHandler extends FunctionDelegate
{
	public abstract void invoke(Object sender, AxisMouseEventArgs args);

	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second)
	{
		return AxisMouseEventHandler.staticCombineCore(first, second);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second)
	{
		// Both operands are cast to this type, so passing a delegate of another handler type
		// throws ClassCastException.
		AxisMouseEventHandler firstHandler = (AxisMouseEventHandler)first;
		AxisMouseEventHandler secondHandler = (AxisMouseEventHandler)second;
		AxisMouseEventHandler combined = new AxisMouseEventHandler()
			{

				public void invoke(Object sender, AxisMouseEventArgs args)
				{
					// The list size is read again on each pass, and each entry is cast back to
					// this type before it is invoked.
					for (int i = 0; i < getDelegateList().size(); ++i)
					{
						AxisMouseEventHandler handler = (AxisMouseEventHandler)this.getDelegateList().get(i);
						handler.invoke(sender, args);
					}
				}
			};
		combineLists(combined, firstHandler, secondHandler);
		return (FunctionDelegate)combined;
	}

	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second)
	{
		return AxisMouseEventHandler.staticRemoveCore(first, second);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second)
	{
		AxisMouseEventHandler firstHandler = (AxisMouseEventHandler)first;
		AxisMouseEventHandler secondHandler = (AxisMouseEventHandler)second;
		AxisMouseEventHandler remaining = new AxisMouseEventHandler()
			{

				public void invoke(Object sender, AxisMouseEventArgs args)
				{
					for (int i = 0; i < getDelegateList().size(); ++i)
					{
						AxisMouseEventHandler handler = (AxisMouseEventHandler)this.getDelegateList().get(i);
						handler.invoke(sender, args);
					}
				}
			};
		// removeLists fills the new handler's list from the two operands, and the emptiness check
		// below decides whether that handler is returned.
		removeLists(remaining, firstHandler, secondHandler);
		AxisMouseEventHandler source = firstHandler;
		// Returns null when the result's delegate list is empty. Otherwise it returns the
		// newly built handler.
		return remaining.getDelegateList().size() < 1 ? null : (FunctionDelegate)remaining;
	}

	public AxisMouseEventHandler()
	{
	}

	/**
	 * Binds the delegate to a target object and a method-name string through the base constructor.
	 */
	public AxisMouseEventHandler(Object object, String method)
	{
		super(object, method);
	}
}
