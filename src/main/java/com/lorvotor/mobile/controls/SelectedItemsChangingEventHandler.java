/*
 * Defines a typed multicast delegate for selection-changing callbacks, which take a sender and a
 * SelectedItemsChangingEventArgs. combineCore and removeCore create a fresh anonymous handler and
 * pass it, with both operands, to FunctionDelegate.combineLists or removeLists. When invoked, that
 * handler calls every entry in its delegate list in order with the same args object. All handlers
 * therefore share one args instance and any cancel flag one of them sets on it. Removal yields
 * null once no entries remain.
 */
package com.lorvotor.mobile.controls;

abstract class SelectedItemsChangingEventHandler extends FunctionDelegate {
	@SuppressWarnings("unchecked")
	public SelectedItemsChangingEventHandler() {
		super();
	}

@SuppressWarnings("unchecked")
	public SelectedItemsChangingEventHandler(Object target, String method) {
		super(target, method);
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate combineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SelectedItemsChangingEventHandler.staticCombineCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		// Casting null succeeds, but a non-null operand of another delegate type throws
		// ClassCastException.
		SelectedItemsChangingEventHandler a = (SelectedItemsChangingEventHandler)delegateA;
		SelectedItemsChangingEventHandler b = (SelectedItemsChangingEventHandler)delegateB;
		SelectedItemsChangingEventHandler newDelegate = new SelectedItemsChangingEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Object sender, SelectedItemsChangingEventArgs __arg) {
				// Entries run in list order, so a later handler sees any change an earlier one
				// made to __arg.
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SelectedItemsChangingEventHandler)getDelegateList().get(i)).invoke(sender, __arg);
				}
			}
		};
		// The returned handler's invoke loop reads the list that this call fills.
		FunctionDelegate.combineLists(newDelegate, a, b);
		return newDelegate;
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate removeCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SelectedItemsChangingEventHandler.staticRemoveCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		SelectedItemsChangingEventHandler a = (SelectedItemsChangingEventHandler)delegateA;
		SelectedItemsChangingEventHandler b = (SelectedItemsChangingEventHandler)delegateB;
		SelectedItemsChangingEventHandler newDelegate = new SelectedItemsChangingEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Object sender, SelectedItemsChangingEventArgs __arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SelectedItemsChangingEventHandler)getDelegateList().get(i)).invoke(sender, __arg);
				}
			}
		};
		// The handler's list holds what is left of a after b is taken out, and the size check
		// below depends on it.
		FunctionDelegate.removeLists(newDelegate, a, b);
		// A null result means no handlers remain, judged by the size of the result's list after removal.
		if (newDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return newDelegate;
	}

		public abstract void invoke(Object sender, SelectedItemsChangingEventArgs __arg);

}
