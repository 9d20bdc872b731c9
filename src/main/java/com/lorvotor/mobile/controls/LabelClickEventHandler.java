/*
 * Multicast delegate type for label click callbacks. Subclasses implement invoke. Combining or
 * removing handlers builds a new handler whose invoke walks its delegate list in order and calls
 * each entry with the same sender and args.
 */
package com.lorvotor.mobile.controls;

abstract class LabelClickEventHandler extends FunctionDelegate {
	public LabelClickEventHandler() {
		super();
	}

	public LabelClickEventHandler(Object target, String method) {
		super(target, method);
	}

	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b){
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate aDel, FunctionDelegate bDel){
		// Both arguments are cast to this type, so a non-null FunctionDelegate of another kind
		// throws ClassCastException here.
		final LabelClickEventHandler a = (LabelClickEventHandler) aDel;
		final LabelClickEventHandler b = (LabelClickEventHandler) bDel;

		LabelClickEventHandler result = new LabelClickEventHandler() {
			public void invoke(Object sender, LabelClickEventArgs args) {
				// The delegate list is read on every call, so the handler invokes whatever entries
				// the list holds at that moment.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((LabelClickEventHandler) getDelegateList().get(i)).invoke(sender, args);
				}				
			}
		};
		combineLists(result, a, b);
		return result;
	}

	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b){
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate aDel, FunctionDelegate bDel){
		final LabelClickEventHandler a = (LabelClickEventHandler) aDel;
		final LabelClickEventHandler b = (LabelClickEventHandler) bDel;

		LabelClickEventHandler result = new LabelClickEventHandler() {
			public void invoke(Object sender, LabelClickEventArgs args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((LabelClickEventHandler) getDelegateList().get(i)).invoke(sender, args);
				}				
			}
		};

		removeLists(result, a, b);
		// When removal leaves no delegates the result is null rather than an empty handler, so
		// callers must check for null before invoking.
		if(result.getDelegateList().size() < 1){
			return null;
		}else{
			return result;
		}
	}

	public abstract void invoke(Object sender, LabelClickEventArgs args);
}
