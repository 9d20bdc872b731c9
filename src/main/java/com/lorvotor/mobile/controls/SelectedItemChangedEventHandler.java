/*
 * Multicast delegate for selected-item-changed events. Combining or removing handlers never edits
 * an existing delegate; it builds a fresh dispatcher, and the FunctionDelegate helpers fill that
 * dispatcher's delegate list. Invoking the dispatcher passes the same sender and arguments to each
 * stored handler in list order. The instance methods only forward to static versions.
 */
package com.lorvotor.mobile.controls;

abstract class SelectedItemChangedEventHandler extends FunctionDelegate
{
	public SelectedItemChangedEventHandler()
	{
		super();
	}
	public SelectedItemChangedEventHandler(Object target, String name)
	{
		super(target, name);
	}
	public abstract void invoke(Object sender, SelectedItemChangedEventArgs e);
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return staticCombineCore(d1, d2);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		// Both arguments are cast to this handler type, so a non-null delegate of any other type
		// throws ClassCastException before anything is combined.
		SelectedItemChangedEventHandler a = (SelectedItemChangedEventHandler)d1;
		SelectedItemChangedEventHandler b = (SelectedItemChangedEventHandler)d2;
		// the dispatcher calls all stored methods
		SelectedItemChangedEventHandler dispatcher = new SelectedItemChangedEventHandler                          ()
		{

			public void invoke(Object sender, SelectedItemChangedEventArgs param1)
			{
				// Handlers run in list order, and an exception from one prevents the handlers
				// after it from running.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((SelectedItemChangedEventHandler)this.getDelegateList().get(i)).invoke(sender, param1);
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
		SelectedItemChangedEventHandler del = (SelectedItemChangedEventHandler)d1;
		SelectedItemChangedEventHandler del1 = (SelectedItemChangedEventHandler)d2;
		// The dispatcher is created before removeLists because that helper fills its delegate
		// list, and the size check below then reads that list.
		SelectedItemChangedEventHandler dispatcher = new SelectedItemChangedEventHandler                          ()
		{

			public void invoke(Object sender, SelectedItemChangedEventArgs param1)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					((SelectedItemChangedEventHandler)this.getDelegateList().get(i)).invoke(sender, param1);
				}
			}
		};
		removeLists(dispatcher, del, del1);
		// Returns null instead of a dispatcher when the dispatcher's delegate list is empty.
		if (dispatcher.getDelegateList().size() < 1) {
			return null;
		}

		return dispatcher;
	}
}
