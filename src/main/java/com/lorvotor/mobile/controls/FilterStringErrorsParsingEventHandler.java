/*
 * Defines a multicast callback for filter-string parse errors on top of FunctionDelegate.
 * Combining or removing handlers yields a new composite handler whose invoke calls each delegate
 * in its list, in list order, with the same two arguments. The inherited combineLists and
 * removeLists helpers fill that list, so each combine or remove builds a fresh composite instead
 * of changing its inputs.
 */
package com.lorvotor.mobile.controls;

abstract class FilterStringErrorsParsingEventHandler extends FunctionDelegate
{
	public FilterStringErrorsParsingEventHandler()
	{
	}

	public FilterStringErrorsParsingEventHandler(Object target, String lambdaName)
	{
		super(target, lambdaName);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	/**
	 * Casts both inputs to this handler type, so any other FunctionDelegate subtype throws
	 * ClassCastException, while null inputs pass the cast unchanged.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		FilterStringErrorsParsingEventHandler a2 = (FilterStringErrorsParsingEventHandler)a;
		FilterStringErrorsParsingEventHandler b2 = (FilterStringErrorsParsingEventHandler)b;
		FilterStringErrorsParsingEventHandler cpp_delegate = new FilterStringErrorsParsingEventHandler()
		{
			@Override
			public void invoke(java.lang.Object arguments, FilterStringErrorsParsingEventArgs args)
			{
				// The list size is read on every pass, and each entry is cast back to this handler
				// type before it is invoked.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((FilterStringErrorsParsingEventHandler)this.getDelegateList().get(i)).invoke(arguments, args);
				}
			}
		};
		combineLists(cpp_delegate, a2, b2);
		return cpp_delegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate source, FunctionDelegate value)
	{
		return staticRemoveCore(source, value);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate source, FunctionDelegate value)
	{
		FilterStringErrorsParsingEventHandler source_cs = (FilterStringErrorsParsingEventHandler)source;
		FilterStringErrorsParsingEventHandler value_cs = (FilterStringErrorsParsingEventHandler)value;
		FilterStringErrorsParsingEventHandler cpp_delegate = new FilterStringErrorsParsingEventHandler()
		{
			@Override
			public void invoke(java.lang.Object arguments, FilterStringErrorsParsingEventArgs args)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((FilterStringErrorsParsingEventHandler)this.getDelegateList().get(i)).invoke(arguments, args);
				}
			}
		};
		// Fills the new composite from source minus value before the emptiness check below.
		removeLists(cpp_delegate, source_cs, value_cs);
		// Returns null when the result's delegate list is empty. Otherwise the newly built handler is
		// returned.
		if (cpp_delegate.getDelegateList().size() < 1)
		{
			return null;
		}
		else
		{
			return cpp_delegate;
		}
	}

	public abstract void invoke(Object arguments, FilterStringErrorsParsingEventArgs args);
}
