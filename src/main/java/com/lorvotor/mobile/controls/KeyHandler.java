/*
 * Key-press delegate whose combine and remove operations each build a new anonymous handler over a
 * delegate list filled by combineLists or removeLists. Invoking that handler calls every listed
 * handler in order and returns the last one's answer.
 */
package com.lorvotor.mobile.controls;

/**
 * Delegate for a key press that returns whether the key was handled.
 */
abstract class KeyHandler extends FunctionDelegate
{
	public KeyHandler()
	{
		super();
	}

	public KeyHandler(Object target, String functionName)
	{
		super(target, functionName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate _a, FunctionDelegate _b)
	{
		KeyHandler a = (KeyHandler)_a;
		KeyHandler b = (KeyHandler)_b;
		final KeyHandler c = new KeyHandler() {
				
				public boolean invoke(Key key)
				{
					boolean result = false;
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						// Every handler runs even after one reports the key handled, and each call
						// overwrites result, so an earlier true is lost if a later handler returns
						// false.
						result = ((KeyHandler)getDelegateList().get(i)).invoke(key);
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
		KeyHandler a = (KeyHandler)_a;
		KeyHandler b = (KeyHandler)_b;
		final KeyHandler c = new KeyHandler() {
				
				public boolean invoke(Key key)
				{
					boolean result = false;
					for (int i = 0; i < getDelegateList().size(); i++)
					{
						result = ((KeyHandler)getDelegateList().get(i)).invoke(key);
					}
					return result;
				}
			};
		removeLists(c, a, b);
		// Removing the last handler yields null rather than an empty handler that would always
		// return false.
		if (c.getDelegateList().size() < 1)
		{
			return null;
		}
		return c;
	}

	public abstract boolean invoke(Key key);
}
