/*
 * Typed multicast handler for AssigningRadialStyleEventArgs events. Subclasses provide invoke for
 * a single callback. combineCore and removeCore each create an anonymous composite whose invoke
 * calls every entry in its delegate list in index order, with the same sender and arguments.
 * Combining always returns that composite; removal may return null instead.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningRadialStyleEventHandler extends FunctionDelegate
{
	public abstract void invoke(Object sender, AssigningRadialStyleEventArgs eventArgs);
	public AssigningRadialStyleEventHandler(){}
	public AssigningRadialStyleEventHandler(Object owner, String functionName)
	{
		super(owner, functionName);
	}
	public FunctionDelegate combineCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		return staticCombineCore(del1, del2);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		// Null operands survive these casts; handlers of another event type raise
		// ClassCastException.
		final AssigningRadialStyleEventHandler d1 = (AssigningRadialStyleEventHandler)del1;
		final AssigningRadialStyleEventHandler d2 = (AssigningRadialStyleEventHandler)del2;
		AssigningRadialStyleEventHandler newDel = new AssigningRadialStyleEventHandler(){
			public void invoke(Object sender, AssigningRadialStyleEventArgs eventArgs)
			{
				for (int i = 0; i < ((FunctionDelegate)this).getDelegateList().size(); ++i)
					 ((AssigningRadialStyleEventHandler)this.getDelegateList().get(i)).invoke(sender, eventArgs);
					 
			}
		};
		combineLists(newDel, d1, d2);
		return newDel;
	}
	public FunctionDelegate removeCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		return staticRemoveCore(del1, del2);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		final AssigningRadialStyleEventHandler d1 = (AssigningRadialStyleEventHandler)del1;
		final AssigningRadialStyleEventHandler d2 = (AssigningRadialStyleEventHandler)del2;
		AssigningRadialStyleEventHandler newDel = new AssigningRadialStyleEventHandler(){
			public void invoke(Object sender, AssigningRadialStyleEventArgs eventArgs)
			{
				// Entries run in list order, and an exception from any one of them stops the rest.
				for (int i = 0; i < ((FunctionDelegate)this).getDelegateList().size(); ++i)
					 ((AssigningRadialStyleEventHandler)this.getDelegateList().get(i)).invoke(sender, eventArgs);
					 
			}
		};
		removeLists(newDel, d1, d2);
		// When no handlers remain the result is null, not an empty composite, so callers must
		// check for null after removing.
		if (newDel.getDelegateList().size() < 1)
			 return null;
			 
		return newDel;
	}
}
