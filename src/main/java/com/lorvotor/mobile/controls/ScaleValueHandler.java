/*
 * Delegate type mapping an axis and a data value to a double. It supports combining and removing
 * handlers so that several can be called through one multicast handler.
 */
package com.lorvotor.mobile.controls;

abstract class ScaleValueHandler extends FunctionDelegate
{
	public ScaleValueHandler()
	{
	}

	public ScaleValueHandler(Object target, String method)
	{
		super(target, method);
	}

	public abstract double invoke(AxisRenderingParametersBase axis, double dataValue);

	/**
	 * The combined handler's invoke calls each handler in its delegate list in order and returns
	 * only the last result, or 0 when the list is empty; handlers returning 5 and then 7 yield 7.
	 */
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);		
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both arguments must be ScaleValueHandler instances, or these casts throw.
		final ScaleValueHandler delegate1 = (ScaleValueHandler)a;
		final ScaleValueHandler delegate2 = (ScaleValueHandler)b;
		ScaleValueHandler result = new ScaleValueHandler() {
			public double invoke(AxisRenderingParametersBase axis, double dataValue) {
				double result = 0;
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result = ((ScaleValueHandler)this.getDelegateList().get(i)).invoke(axis, dataValue);
				}
				return result;
			}
		};
		combineLists(result, delegate1, delegate2);
		return result;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);		
	}

	/**
	 * Builds a handler with the same last-result invoke over the list that removeLists leaves it.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		final ScaleValueHandler delegate1 = (ScaleValueHandler)a;
		final ScaleValueHandler delegate2 = (ScaleValueHandler)b;
		ScaleValueHandler result = new ScaleValueHandler() {
			public double invoke(AxisRenderingParametersBase axis, double dataValue) {
				double result = 0;
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result = ((ScaleValueHandler)this.getDelegateList().get(i)).invoke(axis, dataValue);
				}
				return result;
			}
		};
		removeLists(result, delegate1, delegate2);
		// Gives null rather than an empty handler when result's list has no entries after
		// removeLists.
		if (result.getDelegateList().size() < 1) return null;
		return result;
	}
}
