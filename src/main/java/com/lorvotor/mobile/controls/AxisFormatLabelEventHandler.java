/*
 * Multicast delegate for formatting axis labels. combine and remove each build an anonymous
 * handler whose delegate list is filled from the two inputs. Invoking that handler calls every
 * listed delegate in order and keeps only the text from the last one.
 */
package com.lorvotor.mobile.controls;

/** 
 Delegate that returns the formatted text of an axis label.
*/
abstract class AxisFormatLabelEventHandler extends FunctionDelegate
{
	@Override
	public FunctionDelegate combineCore(FunctionDelegate dlgt2, FunctionDelegate dlgt3)
	{
		return staticCombineCore(dlgt2, dlgt3);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate dlgt2, FunctionDelegate dlgt3)
	{
		AxisFormatLabelEventHandler comp = (AxisFormatLabelEventHandler)dlgt2;
		AxisFormatLabelEventHandler value = (AxisFormatLabelEventHandler)dlgt3;
		AxisFormatLabelEventHandler handler = new AxisFormatLabelEventHandler()
		{
			@Override
			public String invoke(Object sender, Object item)
			{
				String result = null;
				// With handlers returning "1k" then "1,000", the result is "1,000"; an empty list
				// returns null.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result = ((AxisFormatLabelEventHandler)this.getDelegateList().get(i)).invoke(sender, item);
				}
				return result;
			}
		};
		// combineLists fills the new handler's delegate list from both inputs; the base class's
		// behaviour when an input is null decides what this returns then.
		combineLists(handler, comp, value);
		return handler;
	}

	public AxisFormatLabelEventHandler()
	{
	}

	public AxisFormatLabelEventHandler(Object object, String method)
	{
		super(object, method);
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate dlgt2, FunctionDelegate dlgt3)
	{
		return staticRemoveCore(dlgt2, dlgt3);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate dlgt2, FunctionDelegate dlgt3)
	{
		AxisFormatLabelEventHandler comp = (AxisFormatLabelEventHandler)dlgt2;
		AxisFormatLabelEventHandler value = (AxisFormatLabelEventHandler)dlgt3;
		AxisFormatLabelEventHandler handler = new AxisFormatLabelEventHandler()
		{
			@Override
			public String invoke(Object sender, Object item)
			{
				String result = null;
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result = ((AxisFormatLabelEventHandler)this.getDelegateList().get(i)).invoke(sender, item);
				}
				return result;
			}
		};
		removeLists(handler, comp, value);
		// An empty resulting list gives null instead of a handler that would return null on every call.
		if (handler.getDelegateList().size() < 1)
		{
			return null;
		}
		return handler;
	}

	/**
	 * Receives the sender and the item being labelled and returns that item's label text.
	 */
	public abstract String invoke(Object sender, Object item);
}
