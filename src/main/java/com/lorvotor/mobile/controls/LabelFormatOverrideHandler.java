/*
 * Callback type for label-format overrides that can be merged into, and removed from, multicast
 * handlers through the FunctionDelegate combine and remove hooks.
 */
package com.lorvotor.mobile.controls;

abstract class LabelFormatOverrideHandler extends FunctionDelegate
{
	//region Constructor

	public LabelFormatOverrideHandler() { }

	public LabelFormatOverrideHandler(Object object, String method) { super(object, method); }

	//endregion

	public abstract void invoke(Object sender, LabelFormatOverrideEventArgs e);

	//region Methods

	@Override
	public FunctionDelegate combineCore(FunctionDelegate left, FunctionDelegate right) { return staticCombineCore(left, right); }

	private static FunctionDelegate staticCombineCore(FunctionDelegate left, FunctionDelegate right)
	{
		LabelFormatOverrideHandler leftInstance = (LabelFormatOverrideHandler)left;
		LabelFormatOverrideHandler rightInstance = (LabelFormatOverrideHandler)right;
		// The merged handler's invoke calls each entry of its delegate list in order with the same
		// sender and args object, so later callbacks see any label an earlier one set.
		LabelFormatOverrideHandler res = new LabelFormatOverrideHandler()
		{
			@Override
			public void invoke(Object sender, LabelFormatOverrideEventArgs args)
			{
				for (int i = 0;
					i < getDelegateList().size();
					i++)
				{
					((LabelFormatOverrideHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		};
		// The list is filled only after the anonymous handler exists, which works because invoke
		// reads the list at call time, not at construction.
		combineLists(res, leftInstance, rightInstance);
		return res;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate left, FunctionDelegate right) { return staticRemoveCore(left, right); }

	private static FunctionDelegate staticRemoveCore(FunctionDelegate left, FunctionDelegate right)
	{
		LabelFormatOverrideHandler leftInstance = (LabelFormatOverrideHandler)left;
		LabelFormatOverrideHandler rightInstance = (LabelFormatOverrideHandler)right;
		// Same multicast shape as in combining; removeLists then sets up the list from the two
		// operands before its size is checked.
		LabelFormatOverrideHandler res = new LabelFormatOverrideHandler()
		{
			@Override
			public void invoke(Object sender, LabelFormatOverrideEventArgs args)
			{
				for (int i = 0;
					i < getDelegateList().size();
					i++)
				{
					((LabelFormatOverrideHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		};
		removeLists(res, leftInstance, rightInstance);
		// Returns null instead of an empty handler when res's delegate list has no
		// entries.
		if (res.getDelegateList().size() < 1) { return null; }
		return res;
	}

//endregion
}
