/*
 * Defines an abstract delegate type for handlers that take a sender and a DataAnnotationInfo.
 * Subclasses supply invoke. Combining or removing handlers builds a new anonymous handler whose
 * invoke walks its delegate list in order, calling each entry with the same arguments.
 */
package com.lorvotor.mobile.controls;

abstract class DataAnnotationLabelStyleEventHandler extends FunctionDelegate
{
	
	
	
	public DataAnnotationLabelStyleEventHandler() { super(); }

	public DataAnnotationLabelStyleEventHandler(Object obj, String function) 
	{
		super(obj, function);
	}
	
	public abstract void invoke(Object sender, DataAnnotationInfo e);


	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both casts throw ClassCastException if either argument is some other FunctionDelegate
		// type, while a null argument casts without error.
		final DataAnnotationLabelStyleEventHandler handler1 = (DataAnnotationLabelStyleEventHandler)a;
		final DataAnnotationLabelStyleEventHandler handler2 = (DataAnnotationLabelStyleEventHandler)b;

		DataAnnotationLabelStyleEventHandler result = new DataAnnotationLabelStyleEventHandler()
		{
			@Override
			public void invoke(Object sender, DataAnnotationInfo e)
			{
				// The list size is read again on every pass, and each entry is cast back to this
				// handler type before it is called with the unchanged sender and e.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					DataAnnotationLabelStyleEventHandler handler = (DataAnnotationLabelStyleEventHandler)this.getDelegateList().get(i);	
					handler.invoke(sender, e);
				}
			}
		};
		// The returned handler's invoke depends entirely on the delegate list left on it after
		// this call.
		FunctionDelegate.combineLists(result, handler1, handler2);
		return result;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		final DataAnnotationLabelStyleEventHandler handler1 = (DataAnnotationLabelStyleEventHandler)a;
		final DataAnnotationLabelStyleEventHandler handler2 = (DataAnnotationLabelStyleEventHandler)b;

		// Built the same way as in staticCombineCore, so the handler returned after a removal
		// calls whatever entries remain in its list.
		DataAnnotationLabelStyleEventHandler result = new DataAnnotationLabelStyleEventHandler()
		{
			@Override
			public void invoke(Object sender, DataAnnotationInfo e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					DataAnnotationLabelStyleEventHandler handler = (DataAnnotationLabelStyleEventHandler)this.getDelegateList().get(i);	
					handler.invoke(sender, e);
				}
			}
		};

		FunctionDelegate.removeLists(result, handler1, handler2);

		// Returns null when the result's delegate list is empty, so callers must treat null
		// as no handler at all. Otherwise the rebuilt handler is returned.
		if (result.getDelegateList().size() < 1)
			return null;

		return result;
	}
}
