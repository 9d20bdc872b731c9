/*
 * Typed multicast delegate for callout style updates. Both combine and remove make a new anonymous
 * handler whose invoke forwards the same sender and args to each entry of its delegate list, in
 * index order. The inherited combineLists or removeLists decides the entries from operands a and
 * b.
 */
package com.lorvotor.mobile.controls;

abstract class CalloutStyleUpdatingEventHandler extends FunctionDelegate {
	public CalloutStyleUpdatingEventHandler() {
	}

	public CalloutStyleUpdatingEventHandler(Object object, String methodName) {
		super(object, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	} //combineCore

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// A ClassCastException is thrown here if either operand is another FunctionDelegate
		// subtype; null operands cast fine.
		CalloutStyleUpdatingEventHandler ad = (CalloutStyleUpdatingEventHandler)a;
		CalloutStyleUpdatingEventHandler bd = (CalloutStyleUpdatingEventHandler)b;

		CalloutStyleUpdatingEventHandler fd = new CalloutStyleUpdatingEventHandler() {
			public void invoke(Object sender, CalloutStyleUpdatingEventArgs e) {
				// The size is read again on each pass. Because e is shared, later handlers see
				// what earlier ones set on it.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutStyleUpdatingEventHandler)getDelegateList().get(i)).invoke(sender, e);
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
		CalloutStyleUpdatingEventHandler ad = (CalloutStyleUpdatingEventHandler)a;
		CalloutStyleUpdatingEventHandler bd = (CalloutStyleUpdatingEventHandler)b;

		CalloutStyleUpdatingEventHandler fd = new CalloutStyleUpdatingEventHandler() {
			public void invoke(Object sender, CalloutStyleUpdatingEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutStyleUpdatingEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		// fd begins empty, so only what removeLists copies into it remains.
		removeLists(fd, ad, bd);

		// Emptiness is checked on fd's list; an empty list yields null, not fd.
		if (fd.getDelegateList().size() < 1) {
			return null;
		} else {
			return fd;
		}
	}

	public abstract void invoke(Object sender, CalloutStyleUpdatingEventArgs e);
}
