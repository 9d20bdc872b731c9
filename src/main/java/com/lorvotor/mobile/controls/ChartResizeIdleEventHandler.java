/*
 * Defines a multicast handler for resize-idle events on top of FunctionDelegate. Combining or
 * removing delegates builds a fresh anonymous handler whose invoke walks its delegate list and
 * calls each entry with the same sender and args. Subclasses supply invoke, and the base class's
 * combineLists and removeLists fill the new handler's list from the two inputs.
 */
package com.lorvotor.mobile.controls;

abstract class ChartResizeIdleEventHandler extends FunctionDelegate
{
	public ChartResizeIdleEventHandler()
	{
	
	}
	
	public ChartResizeIdleEventHandler(Object target, String methodName)
	{
		super(target, methodName);
	}
	
	@Override
	public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) 
	{
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) 
	{
		// Both inputs are cast without checks, so a delegate of any other handler type makes this
		// throw ClassCastException.
		ChartResizeIdleEventHandler a0 = (ChartResizeIdleEventHandler)delegate1;
		ChartResizeIdleEventHandler b0 = (ChartResizeIdleEventHandler)delegate2;
		// invokes every handler in the combined delegate list
		ChartResizeIdleEventHandler output = new ChartResizeIdleEventHandler()
		{
			@Override
			public void invoke(Object sender, ChartResizeIdleEventArgs args)
			{
				// Handlers run in list order, and an exception from one skips those after it.
				for (int ii = 0; ii < this.getDelegateList().size(); ii++)
				{
					ChartResizeIdleEventHandler a = (ChartResizeIdleEventHandler)this.getDelegateList().get(ii);
					a.invoke(sender, args);
				}
			}			
		};
		
		combineLists(output, a0, b0);
		return output;
	}
		
	@Override
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2) 
	{
		return staticRemoveCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2) 
	{
		// The same unchecked casts apply here, and the emptiness check below turns a fully emptied
		// handler into null.
		ChartResizeIdleEventHandler a0 = (ChartResizeIdleEventHandler)delegate1;
		ChartResizeIdleEventHandler b0 = (ChartResizeIdleEventHandler)delegate2;
		// invokes every handler remaining in the delegate list
		ChartResizeIdleEventHandler output = new ChartResizeIdleEventHandler()
		{
			@Override
			public void invoke(Object sender, ChartResizeIdleEventArgs args)
			{
				for (int ii = 0; ii < this.getDelegateList().size(); ii++)
				{
					ChartResizeIdleEventHandler a = (ChartResizeIdleEventHandler)this.getDelegateList().get(ii);
					a.invoke(sender, args);
				}
			}			
		};
		
		removeLists(output, a0, b0);
		
		// The result is null when output's list has no entries, so no handler remains.
		if (output.getDelegateList().size() < 1) return null;
		return output;
	}

	public abstract void invoke(Object sender, ChartResizeIdleEventArgs args);
}
