/*
 * Multicast delegate for hover callbacks that take a point plus flags for whether the mouse moved
 * and whether it is inside the clip area. Combining or removing handlers builds a new anonymous
 * handler that passes all three arguments, unchanged, to each delegate in its list in order.
 */
package com.lorvotor.mobile.controls;

abstract class MouseOverHandler extends FunctionDelegate
{
	public MouseOverHandler()
	{
		super();
	}

	public MouseOverHandler(Object target, String functionName)
	{
		super(target, functionName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate _a, FunctionDelegate _b)
	{
		MouseOverHandler a = (MouseOverHandler)_a;
		MouseOverHandler b = (MouseOverHandler)_b;
		// The combined handler's list is filled from a and b by combineLists.
		final MouseOverHandler c = new MouseOverHandler() {
				
				public void invoke(Point e, boolean mouseHasMoved, boolean mouseIsInClipArea)
				{
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						((MouseOverHandler)getDelegateList().get(i)).invoke(e, mouseHasMoved, mouseIsInClipArea);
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
		MouseOverHandler a = (MouseOverHandler)_a;
		MouseOverHandler b = (MouseOverHandler)_b;
		// This handler's list is filled by removeLists from a and b.
		final MouseOverHandler c = new MouseOverHandler() {
				
				public void invoke(Point e, boolean mouseHasMoved, boolean mouseIsInClipArea)
				{
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						((MouseOverHandler)getDelegateList().get(i)).invoke(e, mouseHasMoved, mouseIsInClipArea);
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

	public abstract void invoke(Point e, boolean mouseHasMoved, boolean mouseIsInClipArea);
}
