/*
 * Delegate for callbacks with no arguments and no result, built on FunctionDelegate. combineCore
 * and removeCore each build a fresh instance whose invoke walks its delegate list in order,
 * casting each entry back to this type and calling it. combineLists or removeLists, given the new
 * instance and both operands, decides which entries end up in that list.
 */
package com.lorvotor.mobile.controls;

abstract class ExecutionContextExecuteCallback extends FunctionDelegate
{
	public abstract void invoke();

	public ExecutionContextExecuteCallback()
	{
	}

	public ExecutionContextExecuteCallback(Object instance, String methodName)
	{
		super(instance, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return ExecutionContextExecuteCallback.staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(
		FunctionDelegate a,
		FunctionDelegate b)
	{
		// Both operands must be of this type; any other FunctionDelegate makes the cast throw
		// ClassCastException.
		ExecutionContextExecuteCallback aCasted = (ExecutionContextExecuteCallback)a;
		ExecutionContextExecuteCallback bCasted = (ExecutionContextExecuteCallback)b;

		ExecutionContextExecuteCallback del =
			new ExecutionContextExecuteCallback()
		{
			@Override
			public void invoke()
			{
				// The list size is read again on each pass, and entries run in list order.
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					((ExecutionContextExecuteCallback)getDelegateList().get(i)).invoke(
						);
				}
			}
		};

		combineLists(del, aCasted, bCasted);

		return del;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return ExecutionContextExecuteCallback.staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(
		FunctionDelegate a,
		FunctionDelegate b)
	{
		ExecutionContextExecuteCallback aCasted = (ExecutionContextExecuteCallback)a;
		ExecutionContextExecuteCallback bCasted = (ExecutionContextExecuteCallback)b;

		ExecutionContextExecuteCallback del =
			new ExecutionContextExecuteCallback()
		{
			@Override
			public void invoke()
			{
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					((ExecutionContextExecuteCallback)getDelegateList().get(i)).invoke(
						);
				}
			}
		};

		// When removal leaves nothing to call, the check below returns null instead of del.
		removeLists(del, aCasted, bCasted);

		// The emptiness test reads del's list. Null is returned instead of a
		// delegate with nothing to call.
		if (del.getDelegateList().size() < 1)
		{
			return null;
		}

		return del;
	}
}
