/*
 * Defines the delegate type for collection change callbacks, which are combined and removed as
 * other delegates are. Combining and removing both build a new anonymous handler and leave its
 * delegate list to combineLists or removeLists. That handler's invoke calls each handler in its
 * own delegate list, in list order, with the same sender and arguments. Removal returns null when
 * no handler is left, so an event whose last handler is removed holds none.
 */
package com.lorvotor.mobile.controls;

/**
 * Delegate for NotifyCollectionChangedEvent, combinable as the other handlers beside it.
 */
abstract class NotifyCollectionChangedEventHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		NotifyCollectionChangedEventHandler del1 = (NotifyCollectionChangedEventHandler) delegate1;
		NotifyCollectionChangedEventHandler del2 = (NotifyCollectionChangedEventHandler) delegate2;
		NotifyCollectionChangedEventHandler del = new NotifyCollectionChangedEventHandler() {
			// The delegate list is read again on every pass of the loop, so the call uses whatever
			// list the combined handler holds at that moment.
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((NotifyCollectionChangedEventHandler) getDelegateList().get(i))
							.invoke(sender, e);
				}
			}
		};
		combineLists(del, del1, del2);
		return del;
	}

	public FunctionDelegate removeCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticRemoveCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticRemoveCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		NotifyCollectionChangedEventHandler del1 = (NotifyCollectionChangedEventHandler) delegate1;
		NotifyCollectionChangedEventHandler del2 = (NotifyCollectionChangedEventHandler) delegate2;
		NotifyCollectionChangedEventHandler del = new NotifyCollectionChangedEventHandler() {
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((NotifyCollectionChangedEventHandler) getDelegateList().get(i))
							.invoke(sender, e);
				}
			}
		};
		removeLists(del, del1, del2);
		// An empty result is returned as null rather than as a handler that would call nothing.
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public NotifyCollectionChangedEventHandler() {
	}

	public NotifyCollectionChangedEventHandler(Object source, String method) {
		super(source, method);
	}

	/**
	 * Subclasses supply the actual callback; combined handlers implement it by forwarding to their
	 * list.
	 */
	public abstract void invoke(Object sender, NotifyCollectionChangedEventArgs e);
}
