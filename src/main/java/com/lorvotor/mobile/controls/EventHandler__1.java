/*
 * Multicast event handler for event data of type T. Combining or removing creates a new anonymous
 * handler, whose delegate list is filled by FunctionDelegate.combineLists or removeLists. Its
 * invoke calls each listed handler in list order with the same sender and argument.
 */
package com.lorvotor.mobile.controls;

abstract class EventHandler__1<T> extends FunctionDelegate
{

	public EventHandler__1()
	{
	}

	public EventHandler__1(Object instance, String methodName)
	{
		super(instance, methodName);
	}


	/**
	 * Subclasses supply a single handler's body; combined handlers implement it by walking their
	 * delegate list.
	 */
	public abstract void invoke(Object sender, T e);

	public FunctionDelegate combineCore(FunctionDelegate existing, FunctionDelegate toAdd)
	{
		return staticCombineCore(existing, toAdd);
	}
	
	// generic interface method dispatches to a generic static method
	private static<T> FunctionDelegate staticCombineCore(FunctionDelegate existingf, FunctionDelegate newDelegatef)
	{
		// These casts are unchecked: T is erased at runtime, so only the EventHandler__1 class
		// itself is checked here, not the event data type.
		EventHandler__1<T> existing = (EventHandler__1<T>)existingf;
		EventHandler__1<T> newDelegate = (EventHandler__1<T>)newDelegatef;
		EventHandler__1<T> combined = new EventHandler__1<T>()
		{
			public void invoke(Object sender, T e)
			{
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					EventHandler__1<T> handler = (EventHandler__1<T>)getDelegateList().get(i);
					handler.invoke(sender, e);
				}
			}
		};
		FunctionDelegate.combineLists(combined, existing, newDelegate);
		return combined;
	}


	public FunctionDelegate removeCore(FunctionDelegate existing, FunctionDelegate newDelegate)
	{
		return staticRemoveCore(existing, newDelegate);
	}
	
	private static<T> FunctionDelegate staticRemoveCore(FunctionDelegate existingf, FunctionDelegate newDelegatef)
	{
		EventHandler__1<T> existing = (EventHandler__1<T>)existingf;
		EventHandler__1<T> newDelegate = (EventHandler__1<T>)newDelegatef;
		EventHandler__1<T> combined = new EventHandler__1<T>()
		{
			public void invoke(Object sender, T e)
			{
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					EventHandler__1<T> handler = (EventHandler__1<T>)getDelegateList().get(i);
					handler.invoke(sender, e);
				}
			}
		};
		FunctionDelegate.removeLists(combined, existing, newDelegate);

		// if combined list is empty
		int existingDelegateCount = combined.getDelegateList().size();
		// Null signals that no handlers remain. The check reads combined's list after removeLists
		// has run.
		if (existingDelegateCount < 1)
		{
			return null;
		}

		return combined;
	}

}
