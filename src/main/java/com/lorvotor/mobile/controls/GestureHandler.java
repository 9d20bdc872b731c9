/*
 * Multicast delegate for callbacks that take a point and a degree value and return nothing.
 * Combining and removing each build a fresh anonymous handler whose invoke calls every entry of
 * its own delegate list in order, after the base class list helpers fill that list from the two
 * operands.
 */
package com.lorvotor.mobile.controls;

abstract class GestureHandler extends FunctionDelegate {

	// Constructors
	public GestureHandler() {
		super();
	}

	public GestureHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public FunctionDelegate combineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		return GestureHandler.staticCombineCore(origin, addition);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticCombineCore(FunctionDelegate origin, FunctionDelegate addition)
	{
		// Both casts throw ClassCastException when an operand is a delegate of another type; a
		// null operand passes them.
		final GestureHandler origin_3 = (GestureHandler)origin;
		final GestureHandler addition_3 = (GestureHandler)addition;

		GestureHandler newDelegate = new GestureHandler() {
					public void invoke(Point fromPoint, double degree) {
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GestureHandler current = (GestureHandler)this.getDelegateList().get(i);
							current.invoke(fromPoint,degree);
						}
					}
				};

		// Unlike removal, combining returns the new handler without checking how many entries its
		// list holds.
		GestureHandler.combineLists(newDelegate, origin_3, addition_3);
		return newDelegate;

	}

	public FunctionDelegate removeCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		return GestureHandler.staticRemoveCore(origin, removal);
	}

	@SuppressWarnings("unused")
	private static FunctionDelegate staticRemoveCore(FunctionDelegate origin, FunctionDelegate removal)
	{
		final GestureHandler origin_3 = (GestureHandler)origin;
		final GestureHandler removal_3 = (GestureHandler)removal;

		// Uses the same calling loop as the combine wrapper; only the list that removeLists leaves
		// in it differs.
		GestureHandler newDelegate = new GestureHandler() {
					public void invoke(Point fromPoint, double degree) {
						for (int i = 0; i < this.getDelegateList().size(); i++) {
							GestureHandler current = (GestureHandler)this.getDelegateList().get(i);
							current.invoke(fromPoint,degree);
						}
					}
				};

		GestureHandler.removeLists(newDelegate, origin_3, removal_3);

		// Null is returned only when newDelegate's delegate list is empty. Otherwise the new
		// delegate is returned.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract void invoke(Point fromPoint, double degree);

}
