/*
 * Defines a typed multicast delegate for selection-changed callbacks. Subclasses implement
 * invoke(sender, args). combineCore and removeCore build a new anonymous handler and pass it, with
 * both operands, to FunctionDelegate.combineLists or removeLists. The new handler's invoke walks
 * its delegate list in order and forwards the same sender and args to each entry. Removal returns
 * null rather than a handler with an empty list.
 */
package com.lorvotor.mobile.controls;

abstract class SelectedItemsChangedEventHandler extends FunctionDelegate {
	@SuppressWarnings("unchecked")
	public SelectedItemsChangedEventHandler() {
		super();
	}

@SuppressWarnings("unchecked")
	public SelectedItemsChangedEventHandler(Object target, String method) {
		super(target, method);
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate combineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SelectedItemsChangedEventHandler.staticCombineCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		// The casts throw ClassCastException if either non-null operand is a different delegate
		// type, so only handlers of this type can be combined.
		SelectedItemsChangedEventHandler a = (SelectedItemsChangedEventHandler)delegateA;
		SelectedItemsChangedEventHandler b = (SelectedItemsChangedEventHandler)delegateB;
		SelectedItemsChangedEventHandler newDelegate = new SelectedItemsChangedEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Object sender, SelectedItemsChangedEventArgs __arg) {
				// The size is read again on each pass, so the loop follows the list as it stands
				// at every step.
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SelectedItemsChangedEventHandler)getDelegateList().get(i)).invoke(sender, __arg);
				}
			}
		};
		// invoke depends on the list this call builds, so the handler is returned only after the
		// call.
		FunctionDelegate.combineLists(newDelegate, a, b);
		return newDelegate;
	}

	@SuppressWarnings("unchecked")
	public FunctionDelegate removeCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		return SelectedItemsChangedEventHandler.staticRemoveCore(delegateA, delegateB);
	}
	@SuppressWarnings("unchecked")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegateA, FunctionDelegate delegateB) {
		SelectedItemsChangedEventHandler a = (SelectedItemsChangedEventHandler)delegateA;
		SelectedItemsChangedEventHandler b = (SelectedItemsChangedEventHandler)delegateB;
		SelectedItemsChangedEventHandler newDelegate = new SelectedItemsChangedEventHandler() {
@SuppressWarnings("unchecked")
			public void invoke(Object sender, SelectedItemsChangedEventArgs __arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
				((SelectedItemsChangedEventHandler)getDelegateList().get(i)).invoke(sender, __arg);
				}
			}
		};
		// The new handler's list is built from a minus b before its size is checked below.
		FunctionDelegate.removeLists(newDelegate, a, b);
		// A null result means no handlers remain, judged by the size of the result's list after removal.
		if (newDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return newDelegate;
	}

		public abstract void invoke(Object sender, SelectedItemsChangedEventArgs __arg);

}
