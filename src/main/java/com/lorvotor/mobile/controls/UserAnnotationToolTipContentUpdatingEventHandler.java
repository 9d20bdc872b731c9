/*
 * Builds multicast delegates for the tooltip content updating event on top of FunctionDelegate.
 * Combining or removing builds a new anonymous handler, and combineLists or removeLists fills its
 * delegate list. Its invoke calls each entry in list order with the same sender and argument
 * object. A later handler therefore sees any content an earlier one set.
 */
package com.lorvotor.mobile.controls;

abstract class UserAnnotationToolTipContentUpdatingEventHandler extends FunctionDelegate
{
	/**
	 * Used by the multicast instances built below, which wrap a list of handlers instead of naming
	 * a target method.
	 */
	public UserAnnotationToolTipContentUpdatingEventHandler()
	{
		
	}
	
	/**
	 * Binds the handler to a target object and method name through FunctionDelegate.
	 */
	public UserAnnotationToolTipContentUpdatingEventHandler(Object instance, String methodName)
	{
		super(instance, methodName);
	}
	
	@Override
	public FunctionDelegate combineCore(FunctionDelegate a,
			FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate a,
			FunctionDelegate b)
	{
		// Each cast throws ClassCastException unless the delegate is a handler for this event, so
		// only handlers of this type can be combined.
		UserAnnotationToolTipContentUpdatingEventHandler castA = (UserAnnotationToolTipContentUpdatingEventHandler)a;
		UserAnnotationToolTipContentUpdatingEventHandler castB = (UserAnnotationToolTipContentUpdatingEventHandler)b;
		
		UserAnnotationToolTipContentUpdatingEventHandler multicast = new UserAnnotationToolTipContentUpdatingEventHandler()
		{
			public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
			{
				// Reads the list size on every pass and invokes the entries in stored order.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((UserAnnotationToolTipContentUpdatingEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		combineLists(multicast, castA, castB);
		
		return multicast;
	}
	@Override
	public FunctionDelegate removeCore(FunctionDelegate source,
			FunctionDelegate value)
	{
		return staticRemoveCore(source, value);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate source,
			FunctionDelegate value)
	{
		// Casts in the same way as combining does, so source and value must both be handlers of
		// this type.
		UserAnnotationToolTipContentUpdatingEventHandler castA = (UserAnnotationToolTipContentUpdatingEventHandler)source;
		UserAnnotationToolTipContentUpdatingEventHandler castB = (UserAnnotationToolTipContentUpdatingEventHandler)value;
		
		UserAnnotationToolTipContentUpdatingEventHandler result = new UserAnnotationToolTipContentUpdatingEventHandler()
		{
			public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((UserAnnotationToolTipContentUpdatingEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		
		removeLists(result, castA, castB);
		
		// Returns null rather than an empty multicast when removal leaves no entries.
		if (result.getDelegateList().size() < 1)
		{
			return null;
		}

		return result;
	}
	
	/**
	 * Each concrete handler supplies the work done when the event is raised.
	 */
	public abstract void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e);
}
