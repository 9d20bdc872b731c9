/*
 * Multicast delegate for callbacks that take a slot number and three rectangles for group bounds,
 * pie and viewport, and return a double. Combining and removing each build a fresh anonymous
 * handler that passes the same arguments to every entry of its delegate list in order and keeps
 * only the last value.
 */
package com.lorvotor.mobile.controls;

abstract class GetGroupCenterHandler extends FunctionDelegate {

	// Constructors
	public GetGroupCenterHandler() {
		super();
	}

	public GetGroupCenterHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GetGroupCenterHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// Both casts throw ClassCastException for a delegate of another type; a null operand is
		// handed on to the base class helper as is.
		final GetGroupCenterHandler origin_3 = (GetGroupCenterHandler)origin;
		final GetGroupCenterHandler addition_3 = (GetGroupCenterHandler)addition;

		GetGroupCenterHandler newDelegate = new GetGroupCenterHandler() {
					public double invoke(int slot, Rect groupBounds, Rect pie, Rect viewport) {
						// A primitive default, so an empty list returns 0 rather than null;
						// handlers returning 3.0 then 7.0 give 7.0.
						double lastResult = 0;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetGroupCenterHandler current = (GetGroupCenterHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(slot,groupBounds,pie,viewport);
						}

						return lastResult;
					}
				};

		GetGroupCenterHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GetGroupCenterHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GetGroupCenterHandler origin_3 = (GetGroupCenterHandler)origin;
		final GetGroupCenterHandler removal_3 = (GetGroupCenterHandler)removal;

		// Same calling loop as the combine wrapper; the removal result differs only in the entries
		// that removeLists leaves in its list.
		GetGroupCenterHandler newDelegate = new GetGroupCenterHandler() {
					public double invoke(int slot, Rect groupBounds, Rect pie, Rect viewport) {
						double lastResult = 0;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetGroupCenterHandler current = (GetGroupCenterHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(slot,groupBounds,pie,viewport);
						}

						return lastResult;
					}
				};

		GetGroupCenterHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract double invoke(int slot, Rect groupBounds, Rect pie, Rect viewport);

}
