/*
 * A multicast event handler for page-request events, built the same way as the page request
 * callback: each combine or remove produces a fresh handler whose invoke passes the same sender
 * and event args to every entry of its delegate list, in order.
 */
package com.lorvotor.mobile.controls;

abstract class PageRequestedEventHandler extends FunctionDelegate {
	public PageRequestedEventHandler(){}

	public PageRequestedEventHandler(Object object, String method) {
		super(object, method);
	}

	public FunctionDelegate combineCore(FunctionDelegate val1, FunctionDelegate val2) {
		return staticCombineCore(val1, val2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate val1, FunctionDelegate val2) {
		final PageRequestedEventHandler obj1 = (PageRequestedEventHandler)val1;
		final PageRequestedEventHandler obj2 = (PageRequestedEventHandler)val2;
		// The anonymous subclass holds no state of its own; its behaviour depends only on the
		// delegate list handed to combineLists along with both inputs.
		PageRequestedEventHandler retval = new PageRequestedEventHandler() {
			
			public void invoke(Object sender, PageRequestedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((PageRequestedEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		combineLists(retval, obj1, obj2);
		return retval;
	}

	public FunctionDelegate removeCore(FunctionDelegate val1, FunctionDelegate val2) {
		return staticRemoveCore(val1, val2);
	}
	
	private static FunctionDelegate staticRemoveCore(FunctionDelegate val1, FunctionDelegate val2) {
		final PageRequestedEventHandler obj1 = (PageRequestedEventHandler)val1;
		final PageRequestedEventHandler obj2 = (PageRequestedEventHandler)val2;
		PageRequestedEventHandler retval = new PageRequestedEventHandler() {
			
			public void invoke (Object sender, PageRequestedEventArgs e) {
				// Because one event args object is passed to each entry, any value an earlier
				// handler sets on it is visible to later ones.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((PageRequestedEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(retval, obj1, obj2);
		// Returns null when retval's delegate list is empty. Otherwise it returns the delegate built
		// by removeLists.
		if(retval.getDelegateList().size() < 1)return null;
		return retval;
	}
	
	public abstract void invoke (Object sender, PageRequestedEventArgs e);
}
