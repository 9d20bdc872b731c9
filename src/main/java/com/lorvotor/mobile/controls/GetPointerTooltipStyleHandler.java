/*
 * Multicast delegate for parameterless callbacks that return a pointer tooltip style. Combining
 * and removing each build a fresh anonymous handler that calls every entry of its delegate list in
 * order and returns the style from the last call, dropping the rest.
 */
package com.lorvotor.mobile.controls;

abstract class GetPointerTooltipStyleHandler extends FunctionDelegate {

	// Constructors
	public GetPointerTooltipStyleHandler() {
		super();
	}

	public GetPointerTooltipStyleHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GetPointerTooltipStyleHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// Both casts throw ClassCastException on a delegate of another type; a null operand is
		// passed on to the base class helper.
		final GetPointerTooltipStyleHandler origin_3 = (GetPointerTooltipStyleHandler)origin;
		final GetPointerTooltipStyleHandler addition_3 = (GetPointerTooltipStyleHandler)addition;

		GetPointerTooltipStyleHandler newDelegate = new GetPointerTooltipStyleHandler() {
					public PointerTooltipStyle invoke() {
						// Stays null when there are no entries; with handlers returning styles S1
						// then S2 the caller receives S2.
						PointerTooltipStyle lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetPointerTooltipStyleHandler current = (GetPointerTooltipStyleHandler)this.getDelegateList().get(i);
							lastResult = current.invoke();
						}

						return lastResult;
					}
				};

		GetPointerTooltipStyleHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GetPointerTooltipStyleHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GetPointerTooltipStyleHandler origin_3 = (GetPointerTooltipStyleHandler)origin;
		final GetPointerTooltipStyleHandler removal_3 = (GetPointerTooltipStyleHandler)removal;

		GetPointerTooltipStyleHandler newDelegate = new GetPointerTooltipStyleHandler() {
					public PointerTooltipStyle invoke() {
						PointerTooltipStyle lastResult = null;
						// The list size is read again on each pass, and entries are called
						// strictly in list order, so the last entry's style wins.
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetPointerTooltipStyleHandler current = (GetPointerTooltipStyleHandler)this.getDelegateList().get(i);
							lastResult = current.invoke();
						}

						return lastResult;
					}
				};

		GetPointerTooltipStyleHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	/**
	 * Each concrete handler supplies this; the wrappers built above call it on every entry of
	 * their list.
	 */
	public abstract PointerTooltipStyle invoke();

}
