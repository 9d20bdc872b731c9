/*
 * Acts as a multicast delegate type for pie chart label formatting events. Combining or removing
 * handlers builds a new anonymous handler whose invoke walks its delegate list in order. It passes
 * the same sender and event args object to each entry, so a label set by one handler is visible to
 * the handlers after it.
 */
package com.lorvotor.mobile.controls;

abstract class PieChartFormatLabelEventHandler extends FunctionDelegate 
{		
	public PieChartFormatLabelEventHandler() 
	{
		super();
	}

	public PieChartFormatLabelEventHandler(Object object, String objectName) 
	{
		super(object, objectName);
	}

	public FunctionDelegate combineCore(FunctionDelegate root, FunctionDelegate add) 
	{
		return staticCombineCore(root, add);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate root, FunctionDelegate add) 
	{
		PieChartFormatLabelEventHandler result = null;
		PieChartFormatLabelEventHandler rootCasted; 
		PieChartFormatLabelEventHandler addCasted; 

		// Casts throw ClassCastException if either argument is a different delegate type; a null
		// argument passes the cast unchanged.
		rootCasted = (PieChartFormatLabelEventHandler)root;
		addCasted = (PieChartFormatLabelEventHandler)add;

		result = new PieChartFormatLabelEventHandler() 
		{
				public void invoke(Object sender, PieChartFormatLabelEventArgs e) 
				{
					// The list size is re-read on each pass, and every entry is cast back to this
					// handler type before it is invoked.
					for(int i = 0; i < this.getDelegateList().size(); i++) 
					{
						((PieChartFormatLabelEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
					}
				}
		};

		combineLists(result, rootCasted, addCasted);

		return result;
	}

	public FunctionDelegate removeCore(FunctionDelegate root, FunctionDelegate remove) 
	{
		return staticRemoveCore(root, remove);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate root, FunctionDelegate remove) 
	{
		PieChartFormatLabelEventHandler result = null;
		PieChartFormatLabelEventHandler rootCasted; 
		PieChartFormatLabelEventHandler removeCasted; 

		// The same cast rules as in staticCombineCore apply to the handler being removed.
		rootCasted = (PieChartFormatLabelEventHandler)root;
		removeCasted = (PieChartFormatLabelEventHandler)remove;

		result = new PieChartFormatLabelEventHandler() 
		{
				public void invoke(Object sender, PieChartFormatLabelEventArgs e) 
				{
					for(int i = 0; i < this.getDelegateList().size(); i++) 
					{
						((PieChartFormatLabelEventHandler)this.getDelegateList().get(i)).invoke(sender, e);
					}
				}
		};

		removeLists(result, rootCasted, removeCasted);

		// When result's delegate list is empty at this point, null is returned instead of the new
		// handler.
		if(result.getDelegateList().size() < 1) 
		{
			result = null;
		}

		return result;
	}

	public abstract void invoke(Object sender, PieChartFormatLabelEventArgs e);
}
