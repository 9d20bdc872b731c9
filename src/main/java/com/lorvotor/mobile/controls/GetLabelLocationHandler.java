/*
 * Multicast delegate for callbacks that take axis rendering parameters and a value and return a
 * label position. Combining and removing each build a fresh anonymous handler that forwards both
 * arguments to every entry of its delegate list in order; only the last entry's position is
 * returned.
 */
package com.lorvotor.mobile.controls;

abstract class GetLabelLocationHandler extends FunctionDelegate {

	// Constructors
	public GetLabelLocationHandler() {
		super();
	}

	public GetLabelLocationHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GetLabelLocationHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// Each cast throws ClassCastException if an operand is a delegate of another type; null
		// passes the cast and reaches the base class list helper.
		final GetLabelLocationHandler origin_3 = (GetLabelLocationHandler)origin;
		final GetLabelLocationHandler addition_3 = (GetLabelLocationHandler)addition;

		GetLabelLocationHandler newDelegate = new GetLabelLocationHandler() {
					public LabelPosition invoke(AxisRenderingParametersBase arg, double value) {
						// Null when the list is empty; otherwise each later handler overwrites the
						// earlier result, so with positions P1 then P2 the caller gets P2.
						LabelPosition lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetLabelLocationHandler current = (GetLabelLocationHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(arg,value);
						}

						return lastResult;
					}
				};

		GetLabelLocationHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GetLabelLocationHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GetLabelLocationHandler origin_3 = (GetLabelLocationHandler)origin;
		final GetLabelLocationHandler removal_3 = (GetLabelLocationHandler)removal;

		// Same loop as the combine wrapper, so the remaining entries all still run and the last
		// one left decides the position.
		GetLabelLocationHandler newDelegate = new GetLabelLocationHandler() {
					public LabelPosition invoke(AxisRenderingParametersBase arg, double value) {
						LabelPosition lastResult = null;
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GetLabelLocationHandler current = (GetLabelLocationHandler)this.getDelegateList().get(i);
							lastResult = current.invoke(arg,value);
						}

						return lastResult;
					}
				};

		GetLabelLocationHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract LabelPosition invoke(AxisRenderingParametersBase arg, double value);

}
