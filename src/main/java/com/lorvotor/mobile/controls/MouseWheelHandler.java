/*
 * Multicast delegate for wheel callbacks that take a position and a scroll delta and return a
 * boolean. Combining or removing handlers builds a new anonymous handler that calls each delegate
 * in its list in order with the same arguments.
 */
package com.lorvotor.mobile.controls;

abstract class MouseWheelHandler extends FunctionDelegate
{
	public MouseWheelHandler()
	{
		super();
	}

	public MouseWheelHandler(Object target, String functionName)
	{
		super(target, functionName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate _a, FunctionDelegate _b)
	{
		MouseWheelHandler a = (MouseWheelHandler)_a;
		MouseWheelHandler b = (MouseWheelHandler)_b;
		final MouseWheelHandler c = new MouseWheelHandler() {
				
				public boolean invoke(Point position, double delta)
				{
					// Each call overwrites result, so only the last delegate's answer is returned;
					// false if the list is empty.
					boolean result = false;
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						result = ((MouseWheelHandler)getDelegateList().get(i)).invoke(position, delta);
					}
					return result;
				}
			};
		combineLists(c, a, b);
		return c;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate _a, FunctionDelegate _b)
	{
		MouseWheelHandler a = (MouseWheelHandler)_a;
		MouseWheelHandler b = (MouseWheelHandler)_b;
		final MouseWheelHandler c = new MouseWheelHandler() {
				
				public boolean invoke(Point position, double delta)
				{
					// As in the combined form, the last delegate's return value wins.
					boolean result = false;
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						result = ((MouseWheelHandler)getDelegateList().get(i)).invoke(position, delta);
					}
					return result;
				}
			};
		removeLists(c, a, b);
		// When nothing remains after removal, null is returned instead of an empty handler.
		if (c.getDelegateList().size() < 1)
		{
			return null;
		}
		return c;
	}

	public abstract boolean invoke(Point position, double delta);
}
