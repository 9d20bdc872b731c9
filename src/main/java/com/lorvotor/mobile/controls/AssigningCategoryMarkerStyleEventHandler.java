/*
 * A multicast delegate for the category marker style event. Combining or removing builds a new
 * handler whose invoke calls each delegate in its list, in order, with the same sender and
 * arguments. The base class's combineLists and removeLists fill that list; this class supplies
 * only the forwarding shell. Both operands are cast to this type, so a non-null operand of another
 * delegate type throws ClassCastException.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningCategoryMarkerStyleEventHandler extends FunctionDelegate {
	/**
	 * The combined shells use this form, since they have no target object of their own.
	 */
	public AssigningCategoryMarkerStyleEventHandler() {
	}

	public AssigningCategoryMarkerStyleEventHandler(Object object, String method) {
		super(object, method);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		AssigningCategoryMarkerStyleEventHandler mcA = (AssigningCategoryMarkerStyleEventHandler) a;
		AssigningCategoryMarkerStyleEventHandler mcB = (AssigningCategoryMarkerStyleEventHandler) b;

		AssigningCategoryMarkerStyleEventHandler mcC = new AssigningCategoryMarkerStyleEventHandler() {
			@Override
			public void invoke(Object sender, AssigningCategoryMarkerStyleEventArgs args) {
				// Handlers run in list order; an exception from one stops the rest from running.
				for (int i = 0; i < getDelegateList().size(); i++) {
					AssigningCategoryMarkerStyleEventHandler pd = (AssigningCategoryMarkerStyleEventHandler) getDelegateList()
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
		AssigningCategoryMarkerStyleEventHandler mcA = (AssigningCategoryMarkerStyleEventHandler) a;
		AssigningCategoryMarkerStyleEventHandler mcB = (AssigningCategoryMarkerStyleEventHandler) b;

		AssigningCategoryMarkerStyleEventHandler mcC = new AssigningCategoryMarkerStyleEventHandler() {
			@Override
			public void invoke(Object sender, AssigningCategoryMarkerStyleEventArgs args) {
				// This shell forwards calls in the same way as the combined one.
				for (int i = 0; i < getDelegateList().size(); i++) {
					AssigningCategoryMarkerStyleEventHandler pd = (AssigningCategoryMarkerStyleEventHandler) getDelegateList()
							.get(i);
					pd.invoke(sender, args);
				}
			}
		};
		removeLists(mcC, mcA, mcB);

		// Returns null once mcC's delegate list is empty after removeLists, so callers must accept
		// a null handler after removal.
		if (mcC.getDelegateList().size() < 1) {
			return null;
		}

		return mcC;
	}

	/**
	 * Concrete handlers supply the call; the combined shells forward it to each listed handler.
	 */
	public abstract void invoke(Object sender, AssigningCategoryMarkerStyleEventArgs args);
}
