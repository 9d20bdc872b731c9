/*
 * Multicast delegate type for funnel slice click events. Subclasses supply invoke. combineCore and
 * removeCore each build a fresh anonymous handler whose delegate list is filled by
 * FunctionDelegate helpers. That handler's invoke calls every listed handler in order with the
 * same sender and arguments.
 */
package com.lorvotor.mobile.controls;

abstract class FunnelSliceClickedEventHandler extends FunctionDelegate {

	public FunnelSliceClickedEventHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunnelSliceClickedEventHandler() {
	}

	public abstract void invoke(Object sender, FunnelSliceClickedEventArgs e);

	public FunctionDelegate combineCore(FunctionDelegate a,
			FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate a, FunctionDelegate b) {
		// These casts throw ClassCastException when either argument is a delegate of another type;
		// a null argument passes through the cast unchanged.
		FunnelSliceClickedEventHandler aDel = (FunnelSliceClickedEventHandler) a;
		FunnelSliceClickedEventHandler bDel = (FunnelSliceClickedEventHandler) b;
		FunnelSliceClickedEventHandler retVal = new FunnelSliceClickedEventHandler() {
			public void invoke(Object sender, FunnelSliceClickedEventArgs e) {
				// Calls the handlers in list order; an exception from one stops the handlers after
				// it.
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					((FunnelSliceClickedEventHandler) this.getDelegateList()
							.get(i)).invoke(sender, e);
				}
			}
		};
		// retVal's list is filled from both operands after retVal is created, so its invoke sees
		// the combined handlers.
		FunctionDelegate.combineLists(retVal, aDel, bDel);
		return retVal;
	}

	public FunctionDelegate removeCore(FunctionDelegate a,
			FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(
			FunctionDelegate a, FunctionDelegate b) {
		FunnelSliceClickedEventHandler aDel = (FunnelSliceClickedEventHandler) a;
		FunnelSliceClickedEventHandler bDel = (FunnelSliceClickedEventHandler) b;
		// Built the same way as the combined handler, so a partly removed list still dispatches to
		// every remaining entry.
		FunnelSliceClickedEventHandler retVal = new FunnelSliceClickedEventHandler() {
			public void invoke(Object sender, FunnelSliceClickedEventArgs e) {
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					((FunnelSliceClickedEventHandler) this.getDelegateList()
							.get(i)).invoke(sender, e);
				}
			}
		};
		FunctionDelegate.removeLists(retVal, aDel, bDel);
		// Returns null instead of a delegate when the result's list has no entries.
		if (retVal.getDelegateList().size() < 1) {
			retVal = null;
		}
		return retVal;
	}
}
