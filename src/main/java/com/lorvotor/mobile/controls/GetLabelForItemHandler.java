/*
 * Multicast delegate for callbacks that map one item object to a label object. Combining and
 * removing each create a fresh anonymous handler that hands the item to every entry of its
 * delegate list in order and returns what the last entry returned.
 */
package com.lorvotor.mobile.controls;

abstract class GetLabelForItemHandler extends FunctionDelegate {

	// Constructors
	public GetLabelForItemHandler() {
		super();
	}

	public GetLabelForItemHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GetLabelForItemHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// The casts throw ClassCastException when an operand is another delegate type; null
		// operands are passed on unchanged.
		final GetLabelForItemHandler origin_3 = (GetLabelForItemHandler)origin;
		final GetLabelForItemHandler addition_3 = (GetLabelForItemHandler)addition;

		GetLabelForItemHandler newDelegate = new GetLabelForItemHandler() {
					public Object invoke(Object item) {
						// Null until a handler runs, so an empty list returns null; with handlers
						// returning "A" then "B" the caller gets "B".
						Object lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetLabelForItemHandler current = (GetLabelForItemHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(item);
						}

						return lastResult;
					}
				};

		GetLabelForItemHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GetLabelForItemHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GetLabelForItemHandler origin_3 = (GetLabelForItemHandler)origin;
		final GetLabelForItemHandler removal_3 = (GetLabelForItemHandler)removal;

		// Same loop as the combine wrapper, so after a removal the label still comes from
		// whichever entry is last in the remaining list.
		GetLabelForItemHandler newDelegate = new GetLabelForItemHandler() {
					public Object invoke(Object item) {
						Object lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetLabelForItemHandler current = (GetLabelForItemHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(item);
						}

						return lastResult;
					}
				};

		GetLabelForItemHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract Object invoke(Object item);

}
