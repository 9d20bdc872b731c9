/*
 * Multicast delegate for callbacks that take a level and an index and return an object array.
 * Combining and removing each build a fresh anonymous handler that calls every entry of its
 * delegate list in order and returns only the array from the last call, so earlier results are
 * discarded.
 */
package com.lorvotor.mobile.controls;

abstract class GetCategoryItemsHandler extends FunctionDelegate {

	// Constructors
	public GetCategoryItemsHandler() {
		super();
	}

	public GetCategoryItemsHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GetCategoryItemsHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// The casts throw ClassCastException if an operand is a different delegate type; null
		// operands pass through to the base class list helper.
		final GetCategoryItemsHandler origin_3 = (GetCategoryItemsHandler)origin;
		final GetCategoryItemsHandler addition_3 = (GetCategoryItemsHandler)addition;

		GetCategoryItemsHandler newDelegate = new GetCategoryItemsHandler() {
					public Object[] invoke(int level, int index) {
						// Starts as null, so a wrapper with no entries returns null; with entries
						// returning arrays A then B, the caller gets B.
						Object[] lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetCategoryItemsHandler current = (GetCategoryItemsHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(level,index);
						}

						return lastResult;
					}
				};

		GetCategoryItemsHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GetCategoryItemsHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GetCategoryItemsHandler origin_3 = (GetCategoryItemsHandler)origin;
		final GetCategoryItemsHandler removal_3 = (GetCategoryItemsHandler)removal;

		// Same calling loop as the combine wrapper, so removal changes only which entries are
		// called, never how their results are merged.
		GetCategoryItemsHandler newDelegate = new GetCategoryItemsHandler() {
					public Object[] invoke(int level, int index) {
						Object[] lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetCategoryItemsHandler current = (GetCategoryItemsHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(level,index);
						}

						return lastResult;
					}
				};

		GetCategoryItemsHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract Object[] invoke(int level, int index);

}
