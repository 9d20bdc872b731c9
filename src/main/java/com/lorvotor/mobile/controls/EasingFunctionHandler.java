/*
 * Abstract delegate type for functions that map a normalized time to a double. Its combine and
 * remove operations are built on FunctionDelegate's combineLists and removeLists. Each operation
 * produces a new anonymous handler whose invoke walks that handler's own delegate list in order.
 */
package com.lorvotor.mobile.controls;

abstract class EasingFunctionHandler extends FunctionDelegate
{
	public EasingFunctionHandler()
	{
	}

	public EasingFunctionHandler(Object target, String methodName)
	{
		super(target, methodName);
	}

	public abstract double invoke(double normalizedTime);

	@Override
	public FunctionDelegate combineCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		return staticCombineCore(value1, value2);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		// Both casts throw ClassCastException if either operand is a non-null FunctionDelegate of
		// another kind.
		EasingFunctionHandler function1 = (EasingFunctionHandler)value1;
		EasingFunctionHandler function2 = (EasingFunctionHandler)value2;



		EasingFunctionHandler function = new EasingFunctionHandler()
		{

			@Override
			public double invoke(double normalizedTime) {
				// Every delegate is called in list order, but each result overwrites the previous
				// one, so only the final delegate's value is returned. An empty list returns 0.
				double result = 0;
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					result = ((EasingFunctionHandler)getDelegateList().get(i)).invoke(normalizedTime);
				}
				return result;
			}
		};
		combineLists(function, function1, function2);
		return function;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		return staticRemoveCore(value1, value2);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		EasingFunctionHandler function1 = (EasingFunctionHandler)value1;
		EasingFunctionHandler function2 = (EasingFunctionHandler)value2;

		EasingFunctionHandler function = new EasingFunctionHandler()
		{

			@Override
			public double invoke(double normalizedTime) {
				double result = 0;
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					result = ((EasingFunctionHandler)getDelegateList().get(i)).invoke(normalizedTime);
				}
				return result;
			}
		};
		// The resulting handler invokes its delegates the same way as the combined handler; only
		// how its list is built differs.
		removeLists(function, function1, function2);
		// Returns null, not the new handler, when function has no delegates after removeLists.
		if (function.getDelegateList().size() < 1)
		{
			return null;
		}
		return function;
	}
}
