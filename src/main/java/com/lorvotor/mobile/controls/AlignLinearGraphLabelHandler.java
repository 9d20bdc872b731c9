/*
 * Multicast handler type for label-alignment callbacks on a linear graph. Combining or removing
 * handlers builds a new anonymous handler whose invoke walks that handler's own delegate list in
 * order. It passes every entry the same sender and arguments object, so values one entry writes
 * into the arguments are visible to the entries after it. FunctionDelegate.combineLists or
 * removeLists fills that list from the two inputs.
 */
package com.lorvotor.mobile.controls;

abstract class AlignLinearGraphLabelHandler extends FunctionDelegate {
	public AlignLinearGraphLabelHandler() {
	}
	public AlignLinearGraphLabelHandler(Object target, String method) {
		super(target, method);
	}
	@Override
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return staticCombineCore(first, second);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
		// A null argument passes these casts; a delegate of another handler type makes them throw
		// ClassCastException.
		AlignLinearGraphLabelHandler firstHandler = (AlignLinearGraphLabelHandler) first;
		AlignLinearGraphLabelHandler secondHandler = (AlignLinearGraphLabelHandler) second;
		AlignLinearGraphLabelHandler result = new AlignLinearGraphLabelHandler() {
			@Override
			public void invoke(Object sender, AlignLinearGraphLabelEventArgs e) {
				// Each entry must itself be an AlignLinearGraphLabelHandler, or the cast in this
				// loop throws when the event fires.
				for (int i = 0; i < getDelegateList().size(); ++i) {
					((AlignLinearGraphLabelHandler) getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		FunctionDelegate.combineLists(result, firstHandler, secondHandler);
		return result;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second) {
		return staticRemoveCore(first, second);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second) {
		AlignLinearGraphLabelHandler firstHandler = (AlignLinearGraphLabelHandler) first;
		AlignLinearGraphLabelHandler secondHandler = (AlignLinearGraphLabelHandler) second;
		AlignLinearGraphLabelHandler result = new AlignLinearGraphLabelHandler() {
			@Override
			public void invoke(Object sender, AlignLinearGraphLabelEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); ++i) {
					((AlignLinearGraphLabelHandler) getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		// The result is built the same way as in staticCombineCore; removeLists alone decides
		// which entries it keeps.
		FunctionDelegate.removeLists(result, firstHandler, secondHandler);
		// Null means no handlers are left. The test reads the result's list, not the
		// first handler's.
		return result.getDelegateList().size() < 1 ? null : result;
	}

	public abstract void invoke(Object sender, AlignLinearGraphLabelEventArgs e);
}
