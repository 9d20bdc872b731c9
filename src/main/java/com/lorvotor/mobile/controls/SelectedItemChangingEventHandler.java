/*
 * Multicast delegate for selected-item-changing events, built the same way as the changed handler.
 * combineCore and removeCore each create a new dispatcher whose delegate list comes from the
 * FunctionDelegate helpers. Every stored handler receives the same SelectedItemChangingEventArgs
 * object, so a cancel flag set by one handler can be seen by the handlers after it.
 */
package com.lorvotor.mobile.controls;

abstract class SelectedItemChangingEventHandler extends FunctionDelegate
{
	public SelectedItemChangingEventHandler()
	{
		super();
	}
	public SelectedItemChangingEventHandler(Object target, String name)
	{
		super(target, name);
	}
	public abstract void invoke(Object sender, SelectedItemChangingEventArgs e);
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return staticCombineCore(d1, d2);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		SelectedItemChangingEventHandler a = (SelectedItemChangingEventHandler)d1;
		SelectedItemChangingEventHandler b = (SelectedItemChangingEventHandler)d2;
		// the dispatcher calls all stored methods
		SelectedItemChangingEventHandler dispatcher = new SelectedItemChangingEventHandler                          ()
		{

			public void invoke(Object sender, SelectedItemChangingEventArgs param1)
			{
				// The loop never checks the cancel flag, so every handler still runs after one of
				// them cancels, and the caller reads the final flag once the loop ends.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((SelectedItemChangingEventHandler)this.getDelegateList().get(i)).invoke(sender, param1);
				}
			}
		};
		combineLists(dispatcher, a, b);
		return dispatcher;
	}

	public FunctionDelegate removeCore(FunctionDelegate dd1, FunctionDelegate dd2)
	{
		return staticRemoveCore(dd1, dd2);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		// Non-null arguments of another delegate type fail these casts with ClassCastException.
		SelectedItemChangingEventHandler del = (SelectedItemChangingEventHandler)d1;
		SelectedItemChangingEventHandler del1 = (SelectedItemChangingEventHandler)d2;
		SelectedItemChangingEventHandler dispatcher = new SelectedItemChangingEventHandler                          ()
		{

			public void invoke(Object sender, SelectedItemChangingEventArgs param1)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((SelectedItemChangingEventHandler)this.getDelegateList().get(i)).invoke(sender, param1);
				}
			}
		};
		// removeLists fills the new dispatcher's delegate list, and the size check below relies on
		// that list.
		removeLists(dispatcher, del, del1);
		// Returns null instead of a dispatcher when the dispatcher's delegate list is empty.
		if (dispatcher.getDelegateList().size() < 1) {
			return null;
		}

		return dispatcher;
	}
}
