/*
 * Typed multicast handler for AssigningScatterMarkerStyleEventArgs events. A subclass writes
 * invoke for one callback, and combineCore and removeCore produce composite handlers from two
 * operands. Each composite is an anonymous subclass whose invoke steps through its inherited
 * delegate list by index, handing every entry the same sender and event arguments. Combining gives
 * back a fresh composite each time; removal gives back a fresh composite or null.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningScatterMarkerStyleEventHandler extends FunctionDelegate
{
	public abstract void invoke(Object sender, AssigningScatterMarkerStyleEventArgs eventArgs);
	public AssigningScatterMarkerStyleEventHandler(){}
	public AssigningScatterMarkerStyleEventHandler(Object owner, String functionName)
	{
		super(owner, functionName);
	}
	public FunctionDelegate combineCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		return staticCombineCore(del1, del2);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate del1, FunctionDelegate del2)
	{
		// Either cast lets null through, but fails with ClassCastException when the operand is a
		// handler for some other event type.
		final AssigningScatterMarkerStyleEventHandler d1 = (AssigningScatterMarkerStyleEventHandler)del1;
		final AssigningScatterMarkerStyleEventHandler d2 = (AssigningScatterMarkerStyleEventHandler)del2;
		AssigningScatterMarkerStyleEventHandler newDel = new AssigningScatterMarkerStyleEventHandler(){
			public void invoke(Object sender, AssigningScatterMarkerStyleEventArgs eventArgs)
			{
				// Because the size is re-read each pass and the calls run in order, an exception
				// thrown by one entry prevents every later entry from running.
				for (int i = 0; i < ((FunctionDelegate)this).getDelegateList().size(); ++i)
					 ((AssigningScatterMarkerStyleEventHandler)this.getDelegateList().get(i)).invoke(sender, eventArgs);
					 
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
		final AssigningScatterMarkerStyleEventHandler d1 = (AssigningScatterMarkerStyleEventHandler)del1;
		final AssigningScatterMarkerStyleEventHandler d2 = (AssigningScatterMarkerStyleEventHandler)del2;
		AssigningScatterMarkerStyleEventHandler newDel = new AssigningScatterMarkerStyleEventHandler(){
			public void invoke(Object sender, AssigningScatterMarkerStyleEventArgs eventArgs)
			{
				for (int i = 0; i < ((FunctionDelegate)this).getDelegateList().size(); ++i)
					 ((AssigningScatterMarkerStyleEventHandler)this.getDelegateList().get(i)).invoke(sender, eventArgs);
					 
			}
		};
		removeLists(newDel, d1, d2);
		// Null, not an empty delegate, means no handlers remain; d1 must be non-null or removeLists
		// throws.
		if (newDel.getDelegateList().size() < 1)
			 return null;
			 
		return newDel;
	}
}
