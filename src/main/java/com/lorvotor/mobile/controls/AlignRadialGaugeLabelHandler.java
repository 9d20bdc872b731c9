/*
 * Multicast handler type for label-alignment callbacks on a radial gauge. Both combining and
 * removing produce a fresh anonymous handler whose invoke calls each entry of its own delegate
 * list in list order. Every entry receives the same sender and arguments object, so a later entry
 * sees whatever an earlier one wrote into it. FunctionDelegate.combineLists or removeLists builds
 * that list from the two inputs.
 */
package com.lorvotor.mobile.controls;

abstract class AlignRadialGaugeLabelHandler extends FunctionDelegate {
	public AlignRadialGaugeLabelHandler() {
	}
	public AlignRadialGaugeLabelHandler(Object target, String method) {
		super(target, method);
	}
	@Override
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return staticCombineCore(first, second);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
		// Null arguments pass these casts, but a delegate of another handler type makes them throw
		// ClassCastException.
		AlignRadialGaugeLabelHandler firstHandler = (AlignRadialGaugeLabelHandler) first;
		AlignRadialGaugeLabelHandler secondHandler = (AlignRadialGaugeLabelHandler) second;
		AlignRadialGaugeLabelHandler result = new AlignRadialGaugeLabelHandler() {
			@Override
			public void invoke(Object sender, AlignRadialGaugeLabelEventArgs e) {
				// Each entry must be an AlignRadialGaugeLabelHandler, or the cast inside this loop
				// throws when the event is raised.
				for (int i = 0; i < getDelegateList().size(); ++i) {
					((AlignRadialGaugeLabelHandler) getDelegateList().get(i)).invoke(sender, e);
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
		AlignRadialGaugeLabelHandler firstHandler = (AlignRadialGaugeLabelHandler) first;
		AlignRadialGaugeLabelHandler secondHandler = (AlignRadialGaugeLabelHandler) second;
		AlignRadialGaugeLabelHandler result = new AlignRadialGaugeLabelHandler() {
			@Override
			public void invoke(Object sender, AlignRadialGaugeLabelEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); ++i) {
					((AlignRadialGaugeLabelHandler) getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		// The result is built the same way as in staticCombineCore; which entries survive is left
		// entirely to removeLists.
		FunctionDelegate.removeLists(result, firstHandler, secondHandler);
		// Null means no handlers are left. The test reads the result's list, not the
		// first handler's.
		return result.getDelegateList().size() < 1 ? null : result;
	}

	public abstract void invoke(Object sender, AlignRadialGaugeLabelEventArgs e);
}
