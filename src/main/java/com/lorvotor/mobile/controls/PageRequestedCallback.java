/*
 * A multicast callback type for page requests: combining or removing two callbacks yields a new
 * instance whose invoke forwards the same data source id, page index, page size and completion
 * source to each entry of its delegate list, in list order. The combine and remove cores differ
 * only in which list helper fills that list, and removal can yield null.
 */
package com.lorvotor.mobile.controls;

abstract class PageRequestedCallback extends FunctionDelegate {
	public PageRequestedCallback() {}
	public PageRequestedCallback(Object object, String method) {
		super(object, method);
	}
	
	public FunctionDelegate combineCore(FunctionDelegate val1, FunctionDelegate val2) {
		return staticCombineCore(val1, val2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate val1, FunctionDelegate val2) {
		// Both arguments are cast here, so passing a delegate of another type fails with a
		// ClassCastException before any list is built.
		final PageRequestedCallback obj1 = (PageRequestedCallback)val1;
		final PageRequestedCallback obj2 = (PageRequestedCallback)val2;
		PageRequestedCallback retval = new PageRequestedCallback() {
			
			public void invoke(int dataSourceId, int pageIndex, int pageSize, AsyncVirtualDataTaskCompletionSource<Object> pageFetchedCallback) {
				// The list size is read on each pass, and each entry is invoked in order with the
				// same completion source, so every entry sees one shared result object.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((PageRequestedCallback)getDelegateList().get(i)).invoke(dataSourceId, pageIndex, pageSize, pageFetchedCallback);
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
		final PageRequestedCallback obj1 = (PageRequestedCallback)val1;
		final PageRequestedCallback obj2 = (PageRequestedCallback)val2;
		PageRequestedCallback retval = new PageRequestedCallback() {
			
			public void invoke(int dataSourceId, int pageIndex, int pageSize, AsyncVirtualDataTaskCompletionSource<Object> pageFetchedCallback) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((PageRequestedCallback)getDelegateList().get(i)).invoke(dataSourceId, pageIndex, pageSize, pageFetchedCallback);
				}
			}
		};
		removeLists(retval, obj1, obj2);
		// Returns null when retval's delegate list is empty. Otherwise it returns the delegate built
		// by removeLists.
		if(retval.getDelegateList().size() < 1)return null;
		return retval;
	}
	
	public abstract void invoke(int dataSourceId, int pageIndex, int pageSize, AsyncVirtualDataTaskCompletionSource<Object> pageFetchedCallback);
}
