package com.lorvotor.mobile.controls;

/**
 * Touch gesture delegate whose handlers return a boolean. The combined forms below name that
 * result isCancelled.
 */
abstract class CancelableTouchGestureEventHandler extends FunctionDelegate {

	public CancelableTouchGestureEventHandler() {
		super();
	}

	public CancelableTouchGestureEventHandler(Object obj, String func) {
		super(obj, func);
	}

	/**
	 * Creates a new delegate that is the result of combining two existing
	 * delegates together.
	 * 
	 * @param delegate1
	 *            the first handler to combine.
	 * @param delegate2
	 *            the second handler to combine.
	 * @return the combined Delegate.
	 */
	public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// Both delegates are cast to this type, so a delegate of any other type throws
		// ClassCastException.
		CancelableTouchGestureEventHandler handler1 = (CancelableTouchGestureEventHandler) delegate1;
		CancelableTouchGestureEventHandler handler2 = (CancelableTouchGestureEventHandler) delegate2;

		// The combined delegate calls every handler in list order. Only the last handler's return
		// value survives, because each call overwrites the previous result. An empty list returns
		// false.
		CancelableTouchGestureEventHandler combinedDelegate = new CancelableTouchGestureEventHandler() {
			@Override
			public boolean invoke(Object senderObj, com.lorvotor.mobile.controls.TouchGestureEventArgs arg1) {

				boolean isCancelled = false;
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					isCancelled = ((CancelableTouchGestureEventHandler)this.getDelegateList().get(i)).invoke(senderObj, arg1);
				}
				return isCancelled;
			}
		};
		combineLists(combinedDelegate, handler1, handler2);
		return combinedDelegate;
	}

	/**
	 * Creates a new delegate that is the result of removing one existing handler
	 * from another existing handler.
	 * 
	 * @param delegate1
	 *            the handler to remove from.
	 * @param delegate2
	 *            the handler to remove.
	 * @return the updated Delegate.
	 */
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticRemoveCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		CancelableTouchGestureEventHandler handler1 = (CancelableTouchGestureEventHandler) delegate1;
		CancelableTouchGestureEventHandler handler2 = (CancelableTouchGestureEventHandler) delegate2;

		CancelableTouchGestureEventHandler result = new CancelableTouchGestureEventHandler() {
			@Override
			public boolean invoke(Object senderObj, com.lorvotor.mobile.controls.TouchGestureEventArgs arg1) {
				boolean isCancelled = false;
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					isCancelled = ((CancelableTouchGestureEventHandler)this.getDelegateList().get(i)).invoke(senderObj, arg1);
				}
				return isCancelled;
			}
		};
		removeLists(result, handler1, handler2);
		// Null, not the built delegate, is returned when result's delegate list is empty.
		if (result.getDelegateList().size() < 1) {
			return null;
		}
		return result;
	}

	public abstract boolean invoke(Object sender, TouchGestureEventArgs e);

}
