/*
 * Multicast delegate type for funnel slice events. Concrete handlers implement invoke. combineCore
 * and removeCore return a new anonymous handler whose list the FunctionDelegate helpers fill. Its
 * invoke forwards the same sender and arguments to each listed handler in turn.
 */
package com.lorvotor.mobile.controls;

abstract class FunnelSliceEventHandler extends FunctionDelegate {

	public FunnelSliceEventHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunnelSliceEventHandler() {
	}

	public abstract void invoke(Object sender, FunnelSliceEventArgs e);

	public FunctionDelegate combineCore(FunctionDelegate a,
			FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate a, FunctionDelegate b) {
		// Arguments of any other delegate type make these casts throw ClassCastException; null
		// values cast without error.
		FunnelSliceEventHandler aDel = (FunnelSliceEventHandler) a;
		FunnelSliceEventHandler bDel = (FunnelSliceEventHandler) b;
		FunnelSliceEventHandler retVal = new FunnelSliceEventHandler() {
			public void invoke(Object sender, FunnelSliceEventArgs e) {
				// The size is read again on each pass, and handlers run in list order; one that
				// throws skips the rest.
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					((FunnelSliceEventHandler) this.getDelegateList().get(i))
							.invoke(sender, e);
				}
			}
		};
		// The helper fills retVal's list from both operands, so the returned handler dispatches to
		// all of them.
		FunctionDelegate.combineLists(retVal, aDel, bDel);
		return retVal;
	}

	public FunctionDelegate removeCore(FunctionDelegate a,
			FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(
			FunctionDelegate a, FunctionDelegate b) {
		FunnelSliceEventHandler aDel = (FunnelSliceEventHandler) a;
		FunnelSliceEventHandler bDel = (FunnelSliceEventHandler) b;
		// Same dispatch loop as the combined handler, applied to whatever entries remain after
		// removal.
		FunnelSliceEventHandler retVal = new FunnelSliceEventHandler() {
			public void invoke(Object sender, FunnelSliceEventArgs e) {
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					((FunnelSliceEventHandler) this.getDelegateList().get(i))
							.invoke(sender, e);
				}
			}
		};
		FunctionDelegate.removeLists(retVal, aDel, bDel);
		// Returns null when the result's list has no entries.
		if (retVal.getDelegateList().size() < 1) {
			retVal = null;
		}
		return retVal;
	}
}
