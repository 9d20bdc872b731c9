/*
 * Defines a typed multicast delegate whose callbacks take a single Series. combineCore and
 * removeCore make a new anonymous handler and pass it with both operands to
 * FunctionDelegate.combineLists or removeLists. The new handler's invoke forwards the Series to
 * each list entry in order. Removal returns null when the resulting list is empty, so a null field
 * means no subscribers.
 */
package com.lorvotor.mobile.controls;

abstract class SeriesAnimatingEventHandler extends FunctionDelegate {
	@SuppressWarnings("unchecked")
	public SeriesAnimatingEventHandler() {
		super();
	}

@SuppressWarnings("unchecked")
	public SeriesAnimatingEventHandler(Object target, String method) {
		super(target, method);
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate combineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SeriesAnimatingEventHandler.staticCombineCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		// A non-null operand of any other delegate type throws ClassCastException here.
		SeriesAnimatingEventHandler a = (SeriesAnimatingEventHandler)delegateA;
		SeriesAnimatingEventHandler b = (SeriesAnimatingEventHandler)delegateB;
		SeriesAnimatingEventHandler newDelegate = new SeriesAnimatingEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Series __arg) {
				// The size is re-read each pass, so each step uses the list's current length.
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SeriesAnimatingEventHandler)getDelegateList().get(i)).invoke(__arg);
				}
			}
		};
		// invoke uses the delegate list that this call builds.
		FunctionDelegate.combineLists(newDelegate, a, b);
		return newDelegate;
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate removeCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SeriesAnimatingEventHandler.staticRemoveCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		SeriesAnimatingEventHandler a = (SeriesAnimatingEventHandler)delegateA;
		SeriesAnimatingEventHandler b = (SeriesAnimatingEventHandler)delegateB;
		SeriesAnimatingEventHandler newDelegate = new SeriesAnimatingEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Series __arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SeriesAnimatingEventHandler)getDelegateList().get(i)).invoke(__arg);
				}
			}
		};
		// The list becomes a's entries minus b's, and it decides between null and the handler
		// below.
		FunctionDelegate.removeLists(newDelegate, a, b);
		// A null result means no handlers remain, judged by the size of the result's list after removal.
		if (newDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return newDelegate;
	}

		public abstract void invoke(Series __arg);

}
