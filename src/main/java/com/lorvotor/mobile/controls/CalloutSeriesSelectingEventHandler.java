/*
 * Typed multicast delegate for series-selection events. Combining or removing builds a new
 * anonymous handler whose invoke walks its own delegate list in index order, passing every entry
 * the same sender and args. The inherited combineLists or removeLists fills that list from the two
 * operands.
 */
package com.lorvotor.mobile.controls;

abstract class CalloutSeriesSelectingEventHandler extends FunctionDelegate {
	public CalloutSeriesSelectingEventHandler() {
	}

	public CalloutSeriesSelectingEventHandler(Object object, String methodName) {
		super(object, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	} //combineCore

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// These casts throw ClassCastException when an operand is some other FunctionDelegate
		// subtype; null passes through the cast.
		CalloutSeriesSelectingEventHandler ad = (CalloutSeriesSelectingEventHandler)a;
		CalloutSeriesSelectingEventHandler bd = (CalloutSeriesSelectingEventHandler)b;

		CalloutSeriesSelectingEventHandler fd = new CalloutSeriesSelectingEventHandler() {
			public void invoke(Object sender, CalloutSeriesSelectingEventArgs e) {
				// All entries share e, so a value an earlier handler sets on it is visible to the
				// later ones.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutSeriesSelectingEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		combineLists(fd, ad, bd);

		return fd;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return staticRemoveCore(a, b);
	} //removeCore

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		CalloutSeriesSelectingEventHandler ad = (CalloutSeriesSelectingEventHandler)a;
		CalloutSeriesSelectingEventHandler bd = (CalloutSeriesSelectingEventHandler)b;

		CalloutSeriesSelectingEventHandler fd = new CalloutSeriesSelectingEventHandler() {
			public void invoke(Object sender, CalloutSeriesSelectingEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutSeriesSelectingEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		// fd is new and empty here, so its final list is exactly what removeLists puts in it.
		removeLists(fd, ad, bd);

		// Null is returned when fd's delegate list is empty; otherwise the new fd is returned.
		if (fd.getDelegateList().size() < 1) {
			return null;
		} else {
			return fd;
		}
	}

	public abstract void invoke(Object sender, CalloutSeriesSelectingEventArgs e);
}
