/*
 * Typed multicast delegate for render-style updates. combineCore and removeCore cast both operands
 * and build a new anonymous handler. That handler's invoke calls each entry of its own delegate
 * list in index order, passing the same sender and args. The inherited combineLists or removeLists
 * then fills the list. Each call makes a new delegate object.
 */
package com.lorvotor.mobile.controls;

abstract class CalloutRenderStyleUpdatingEventHandler extends FunctionDelegate {
	public CalloutRenderStyleUpdatingEventHandler() {
	}

	public CalloutRenderStyleUpdatingEventHandler(Object object, String methodName) {
		super(object, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	} //combineCore

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Either cast throws ClassCastException if its operand is a different FunctionDelegate
		// subtype; a null operand casts without error.
		CalloutRenderStyleUpdatingEventHandler ad = (CalloutRenderStyleUpdatingEventHandler)a;
		CalloutRenderStyleUpdatingEventHandler bd = (CalloutRenderStyleUpdatingEventHandler)b;

		CalloutRenderStyleUpdatingEventHandler fd = new CalloutRenderStyleUpdatingEventHandler() {
			public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e) {
				// The size is re-read on every pass. Since every handler receives the same e, a
				// later handler sees any field an earlier one wrote.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutRenderStyleUpdatingEventHandler)getDelegateList().get(i)).invoke(sender, e);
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
		CalloutRenderStyleUpdatingEventHandler ad = (CalloutRenderStyleUpdatingEventHandler)a;
		CalloutRenderStyleUpdatingEventHandler bd = (CalloutRenderStyleUpdatingEventHandler)b;

		CalloutRenderStyleUpdatingEventHandler fd = new CalloutRenderStyleUpdatingEventHandler() {
			public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((CalloutRenderStyleUpdatingEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		// fd starts with an empty list; removeLists decides which entries of a and b end up in it.
		removeLists(fd, ad, bd);

		// The test is on fd's list, not a's. If fd has no entries, null is returned instead of fd.
		if (fd.getDelegateList().size() < 1) {
			return null;
		} else {
			return fd;
		}
	}

	public abstract void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e);
}
