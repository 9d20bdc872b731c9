/*
 * Abstract two-argument function type whose instances can be merged into, and split out of, a flat
 * invocation list. FunctionDelegate.combine and remove reach combineCore and removeCore here, and
 * each builds a new anonymous Func__3 whose list is filled by combineLists or removeLists. Its
 * invoke runs each listed delegate in order with the same two arguments and returns the last
 * result.
 */
package com.lorvotor.mobile.controls;

public abstract class Func__3<T1, T2, TResult> extends FunctionDelegate {

	//#region Constructor

	/**
	 * Constructor
	 */
	public Func__3() {
	}

	/**
	 * Constructor
	 */
	public Func__3(Object target, String targetMethod) {
		super(target, targetMethod);
	}

	//#endregion

	//#region Methods

	@Override
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return Func__3.<T1, T2, TResult>staticCombineCore(first, second);
	}

	private static <T1, T2, TResult> FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
		// Both operands must be Func__3 instances or this cast throws ClassCastException. The type
		// arguments are erased and not checked.
		final Func__3<T1, T2, TResult> func1 = (Func__3<T1, T2, TResult>) first;
		Func__3<T1, T2, TResult> func2 = (Func__3<T1, T2, TResult>) second;

		final Func__3<T1, T2, TResult> newDelegate = new Func__3<T1, T2, TResult>() {
			public TResult invoke(T1 arg1, T2 arg2) {
				TResult iTReturnResult = null;
				// The list is read on every call, so the result is the last delegate's value, or
				// null when the list is empty.
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					iTReturnResult = ((Func__3<T1, T2, TResult>) this.getDelegateList().get(i))
							.invoke(arg1, arg2);
				}
				return iTReturnResult;
			}
		};
		combineLists(newDelegate, func1, func2);
		return newDelegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second) {
		return Func__3.<T1, T2, TResult>staticRemoveCore(first, second);
	}

	private static <T1, T2, TResult> FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second) {
		final Func__3<T1, T2, TResult> func1 = (Func__3<T1, T2, TResult>) first;
		Func__3<T1, T2, TResult> func2 = (Func__3<T1, T2, TResult>) second;

		final Func__3<T1, T2, TResult> newDelegate = new Func__3<T1, T2, TResult>() {
			public TResult invoke(T1 arg1, T2 arg2) {
				TResult iTReturnResult = null;
				for (int i = 0; i < this.getDelegateList().size(); i++) {
					iTReturnResult = ((Func__3<T1, T2, TResult>) this.getDelegateList().get(i))
							.invoke(arg1, arg2);
				}
				return iTReturnResult;
			}
		};
		removeLists(newDelegate, func1, func2);
		// When nothing is left, as when a lone delegate is removed from itself, the result is null
		// rather than an empty delegate.
		if (newDelegate.getDelegateList().size() < 1) {
			return null;
		} else {
			return newDelegate;
		}
	}

	//#endregion

	//#region Invoke abstract

	public abstract TResult invoke(T1 p1, T2 p2);

	//#endregion
}
