/*
 * Multicast handler for a double value change: combining or removing handlers yields a new
 * anonymous handler whose invoke calls every handler in its delegate list, in order, with the same
 * sender and arguments. That list is filled by combineLists or removeLists from the
 * FunctionDelegate base, and invoke re-reads its size on each pass.
 */
package com.lorvotor.mobile.controls;

/**
 * Delegate for DoubleValueChangedEvent, combinable as the other handlers beside it.
 */
abstract class DoubleValueChangedEventHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// Both inputs are cast to this type, so any other FunctionDelegate throws
		// ClassCastException before anything is combined.
		DoubleValueChangedEventHandler del1 = (DoubleValueChangedEventHandler) delegate1;
		DoubleValueChangedEventHandler del2 = (DoubleValueChangedEventHandler) delegate2;
		DoubleValueChangedEventHandler del = new DoubleValueChangedEventHandler() {
			public void invoke(Object sender, DoubleValueChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DoubleValueChangedEventHandler) getDelegateList().get(i))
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
		DoubleValueChangedEventHandler del1 = (DoubleValueChangedEventHandler) delegate1;
		DoubleValueChangedEventHandler del2 = (DoubleValueChangedEventHandler) delegate2;
		DoubleValueChangedEventHandler del = new DoubleValueChangedEventHandler() {
			public void invoke(Object sender, DoubleValueChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DoubleValueChangedEventHandler) getDelegateList().get(i))
							.invoke(sender, e);
				}
			}
		};
		removeLists(del, del1, del2);
		// When removal leaves the list empty the result is null rather than a handler that calls
		// nothing, so an event whose last handler is removed holds null.
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public DoubleValueChangedEventHandler() {
	}

	public DoubleValueChangedEventHandler(Object source, String method) {
		super(source, method);
	}

	public abstract void invoke(Object sender, DoubleValueChangedEventArgs e);
}
