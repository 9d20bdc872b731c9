/*
 * Multicast delegate for callbacks that take a point. Combining or removing handlers builds a new
 * anonymous handler whose invoke forwards the point to each entry of its delegate list in order.
 */
package com.lorvotor.mobile.controls;

abstract class MouseHandler extends FunctionDelegate
{
	public MouseHandler()
	{
		super();
	}

	public MouseHandler(Object target, String functionName)
	{
		super(target, functionName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate _a, FunctionDelegate _b)
	{
		MouseHandler a = (MouseHandler)_a;
		MouseHandler b = (MouseHandler)_b;
		// The combined handler's list is filled from a and b by combineLists before it is
		// returned.
		final MouseHandler c = new MouseHandler() {
				
				public void invoke(Point e)
				{
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						((MouseHandler)getDelegateList().get(i)).invoke(e);
					}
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
		MouseHandler a = (MouseHandler)_a;
		MouseHandler b = (MouseHandler)_b;
		final MouseHandler c = new MouseHandler() {
				
				public void invoke(Point e)
				{
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						((MouseHandler)getDelegateList().get(i)).invoke(e);
					}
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

	public abstract void invoke(Point e);
}
