/*
 * Abstract six-argument function type with support for combining and removing delegates. A
 * concrete subclass supplies invoke. Combining two instances yields an anonymous Func__7 whose
 * delegate list has the operands' members flattened into it by combineLists. Removing yields one
 * built by removeLists, or null when no member remains. The anonymous invoke calls the members in
 * list order with the same six arguments and returns the last one's result.
 */
package com.lorvotor.mobile.controls;

abstract class Func__7<T1, T2, T3, T4, T5, T6, TResult> extends FunctionDelegate {

	//#region Constructor

	/**
	 * Constructor
	 */
	public Func__7() {
	}

	/**
	 * Constructor
	 */
	public Func__7(Object target, String targetMethod) {
		super(target, targetMethod);
	}

	//#endregion

	//#region Methods

	@Override
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return Func__7.<T1, T2, T3, T4, T5, T6, TResult>staticCombineCore(first, second);
	}

	private static <T1, T2, T3, T4, T5, T6, TResult> FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
		// Operands of any class other than Func__7 fail here with ClassCastException.
		final Func__7<T1, T2, T3, T4, T5, T6, TResult> func1 = (Func__7<T1, T2, T3, T4, T5, T6, TResult>) first;
		Func__7<T1, T2, T3, T4, T5, T6, TResult> func2 = (Func__7<T1, T2, T3, T4, T5, T6, TResult>) second;

		final Func__7<T1, T2, T3, T4, T5, T6, TResult> newDelegate = new Func__7<T1, T2, T3, T4, T5, T6, TResult>() {
			public TResult invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6) {
				TResult iTReturnResult = null;
				// Only the value from the final iteration survives. For example, members returning
				// 1, 2 and 3 make this invoke return 3.
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					iTReturnResult = ((Func__7<T1, T2, T3, T4, T5, T6, TResult>) this.getDelegateList().get(i))
							.invoke(arg1, arg2, arg3, arg4, arg5, arg6);
				}
				return iTReturnResult;
			}
		};
		// An operand with an empty list is added as itself, and one with entries contributes those
		// entries, so chains stay one level deep.
		combineLists(newDelegate, func1, func2);
		return newDelegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second) {
		return Func__7.<T1, T2, T3, T4, T5, T6, TResult>staticRemoveCore(first, second);
	}

	private static <T1, T2, T3, T4, T5, T6, TResult> FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second) {
		final Func__7<T1, T2, T3, T4, T5, T6, TResult> func1 = (Func__7<T1, T2, T3, T4, T5, T6, TResult>) first;
		Func__7<T1, T2, T3, T4, T5, T6, TResult> func2 = (Func__7<T1, T2, T3, T4, T5, T6, TResult>) second;

		final Func__7<T1, T2, T3, T4, T5, T6, TResult> newDelegate = new Func__7<T1, T2, T3, T4, T5, T6, TResult>() {
			public TResult invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6) {
				TResult iTReturnResult = null;
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					iTReturnResult = ((Func__7<T1, T2, T3, T4, T5, T6, TResult>) this.getDelegateList().get(i))
							.invoke(arg1, arg2, arg3, arg4, arg5, arg6);
				}
				return iTReturnResult;
			}
		};
		// Removal compares members with FunctionDelegate.equals, which requires the same target
		// object and the same method name instance.
		removeLists(newDelegate, func1, func2);
		// If removal leaves no member, null is returned so callers are not left holding an empty
		// delegate.
		if (newDelegate.getDelegateList().size() < 1) {
			return null;
		} else {
			return newDelegate;
		}
	}

	//#endregion

	//#region Invoke abstract

	public abstract TResult invoke(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6);

	//#endregion
}
