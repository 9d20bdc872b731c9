/*
 * Multicast delegate for rectangle-change events: combining or removing produces a new handler
 * whose invoke calls each delegate in its list in order with the same source and args. The list
 * itself is filled by the base class's combineLists and removeLists.
 */
package com.lorvotor.mobile.controls;

abstract class RectChangedEventHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// Both casts throw ClassCastException if either delegate is a non-null handler of another
		// type.
		RectChangedEventHandler del1 = (RectChangedEventHandler) delegate1;
		RectChangedEventHandler del2 = (RectChangedEventHandler) delegate2;
		RectChangedEventHandler del = new RectChangedEventHandler() {
			public void invoke(Object source, RectChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RectChangedEventHandler) getDelegateList().get(i))
							.invoke(source, e);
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
		RectChangedEventHandler del1 = (RectChangedEventHandler) delegate1;
		RectChangedEventHandler del2 = (RectChangedEventHandler) delegate2;
		RectChangedEventHandler del = new RectChangedEventHandler() {
			public void invoke(Object source, RectChangedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RectChangedEventHandler) getDelegateList().get(i))
							.invoke(source, e);
				}
			}
		};
		removeLists(del, del1, del2);
		// An empty list after removal yields null, so callers receive null rather than a handler
		// that does nothing.
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public RectChangedEventHandler() {
	}

	public RectChangedEventHandler(Object source, String method) {
		super(source, method);
	}

	public abstract void invoke(Object source, RectChangedEventArgs e);
}
