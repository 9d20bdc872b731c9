/*
 * Multicast delegate for formatting radial gauge labels. combineCore and removeCore each return a
 * new anonymous handler whose invoke calls every entry of its delegate list in list order with the
 * same sender and args, so a label set by one handler is passed on to the next.
 * FunctionDelegate.combineLists and removeLists fill that list, and a removal that leaves no
 * entries returns null.
 */
package com.lorvotor.mobile.controls;

abstract class FormatRadialGaugeLabelHandler
extends FunctionDelegate
{
	public FormatRadialGaugeLabelHandler()
	{
	}

	public FormatRadialGaugeLabelHandler(Object object, String method)
	{
		super(object, method);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return FormatRadialGaugeLabelHandler.staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(final FunctionDelegate a, final FunctionDelegate b)
	{
		// Operands that are not null must be FormatRadialGaugeLabelHandler instances, or these
		// casts throw ClassCastException.
		final FormatRadialGaugeLabelHandler realA = (FormatRadialGaugeLabelHandler)a;
		final FormatRadialGaugeLabelHandler realB = (FormatRadialGaugeLabelHandler)b;
		FormatRadialGaugeLabelHandler result = new FormatRadialGaugeLabelHandler() {
			@Override
			public void invoke(Object sender, FormatRadialGaugeLabelEventArgs e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
					((FormatRadialGaugeLabelHandler)this.getDelegateList().get(i)).invoke(sender, e);
			}
		};
		FunctionDelegate.combineLists(result, realA, realB);
		return result;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return FormatRadialGaugeLabelHandler.staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(final FunctionDelegate a, final FunctionDelegate b)
	{
		final FormatRadialGaugeLabelHandler realA = (FormatRadialGaugeLabelHandler)a;
		final FormatRadialGaugeLabelHandler realB = (FormatRadialGaugeLabelHandler)b;
		FormatRadialGaugeLabelHandler result = new FormatRadialGaugeLabelHandler() {
			@Override
			public void invoke(Object sender, FormatRadialGaugeLabelEventArgs e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
					((FormatRadialGaugeLabelHandler)this.getDelegateList().get(i)).invoke(sender, e);
			}
		};
		FunctionDelegate.removeLists(result, realA, realB);
		// An empty list is returned as null rather than as a handler that would call nothing.
		return (result.getDelegateList().size() < 1) ? null : result;
	}

	public abstract void invoke(Object sender, FormatRadialGaugeLabelEventArgs e);
}
