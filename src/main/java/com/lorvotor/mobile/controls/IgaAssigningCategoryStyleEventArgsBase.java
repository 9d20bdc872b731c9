/*
 * Adds to the category style event args a handler that fetches a range of data items by forwarding
 * each call to the wrapped implementation.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events for category chart series.
 */
public abstract class IgaAssigningCategoryStyleEventArgsBase extends
		IgaAssigningSeriesStyleEventArgsBase {

	protected AssigningCategoryStyleEventArgsBase getAssigningCategoryStyleEventArgsBase_i() {
		return (AssigningCategoryStyleEventArgsBase) _implementation;
	}

	public static interface AssigningCategoryItemsGetItemsHandler {
		Object[] invoke(int index, int count);
	}

	private AssigningCategoryItemsGetItemsHandler _getItems;

	/**
	 * Returns a collection of items.
	 */
	public AssigningCategoryItemsGetItemsHandler getGetItems() {
		// The handler is built on the first call and cached in _getItems, so later calls return
		// the same instance.
		if (_getItems == null) {
			final IgaAssigningCategoryStyleEventArgsBase self = this;
			_getItems = new AssigningCategoryItemsGetItemsHandler() {
				@Override
				public Object[] invoke(int startItemIndex, int count) {
					// The wrapped handler is looked up on every invoke rather than once, and the
					// start index and count pass through unchanged.
					return self.getAssigningCategoryStyleEventArgsBase_i()
							.getGetItems().invoke(startItemIndex, count);
				}
			};
		}
		return _getItems;
	}

}
