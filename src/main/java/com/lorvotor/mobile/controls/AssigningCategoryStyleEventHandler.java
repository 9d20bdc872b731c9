/*
 * A multicast delegate for the category style event. Combining or removing builds a new handler
 * whose invoke passes the same sender and arguments to each delegate in its list, in order. The
 * base class's combineLists and removeLists build that list; this class supplies only the
 * forwarding shell. Both operands are cast to this type, so a non-null operand of another delegate
 * type throws ClassCastException.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningCategoryStyleEventHandler extends FunctionDelegate {
	/**
	 * The combined shells use this form, since they have no target object of their own.
	 */
	public AssigningCategoryStyleEventHandler() {
	}

	public AssigningCategoryStyleEventHandler(Object object, String method) {
		super(object, method);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		AssigningCategoryStyleEventHandler mcA = (AssigningCategoryStyleEventHandler) a;
		AssigningCategoryStyleEventHandler mcB = (AssigningCategoryStyleEventHandler) b;

		AssigningCategoryStyleEventHandler mcC = new AssigningCategoryStyleEventHandler() {
			@Override
			public void invoke(Object sender, AssigningCategoryStyleEventArgs args) {
				// Handlers run in list order; an exception from one stops the rest from running.
				for (int i = 0; i < getDelegateList().size(); i++) {
					AssigningCategoryStyleEventHandler pd = (AssigningCategoryStyleEventHandler) getDelegateList()
							.get(i);
					pd.invoke(sender, args);
				}
			}
		};
		combineLists(mcC, mcA, mcB);

		return mcC;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		AssigningCategoryStyleEventHandler mcA = (AssigningCategoryStyleEventHandler) a;
		AssigningCategoryStyleEventHandler mcB = (AssigningCategoryStyleEventHandler) b;

		AssigningCategoryStyleEventHandler mcC = new AssigningCategoryStyleEventHandler() {
			@Override
			public void invoke(Object sender, AssigningCategoryStyleEventArgs args) {
				// This shell forwards calls in the same way as the combined one.
				for (int i = 0; i < getDelegateList().size(); i++) {
					AssigningCategoryStyleEventHandler pd = (AssigningCategoryStyleEventHandler) getDelegateList()
							.get(i);
					pd.invoke(sender, args);
				}
			}
		};
		removeLists(mcC, mcA, mcB);

		// A null result means mcC's delegate list is empty after removal, so callers must accept a
		// null handler.
		if (mcC.getDelegateList().size() < 1) {
			return null;
		}

		return mcC;
	}

	/**
	 * Concrete handlers supply the call; the combined shells forward it to each listed handler.
	 */
	public abstract void invoke(Object sender, AssigningCategoryStyleEventArgs args);
}
