/*
 * Multicast handler type for custom summary calculations: invoke is abstract, and both combining
 * and removing return a new anonymous handler whose delegate list is assembled from the two
 * operands and whose invoke runs each entry in list order. Every entry receives the same args
 * object, so the summary text and value left by the last handler are what
 * DataLegendSummaryCalculationCustom reads afterwards.
 */
package com.lorvotor.mobile.controls;

abstract class DataLegendSummaryCalculationHandler extends FunctionDelegate {
	public DataLegendSummaryCalculationHandler() { }
	public DataLegendSummaryCalculationHandler(Object target, String methodName) {
		super(target, methodName);
	}
	public abstract void invoke(Object sender, DataLegendSummaryCalculationEventArgs e);
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// The casts require both operands to be summary-calculation handlers; a null operand
		// passes the cast unchanged.
		final DataLegendSummaryCalculationHandler result = (DataLegendSummaryCalculationHandler)a;
		final DataLegendSummaryCalculationHandler d = (DataLegendSummaryCalculationHandler)b;
		final DataLegendSummaryCalculationHandler newDelegate = new DataLegendSummaryCalculationHandler() {
			@Override
			public void invoke(Object sender, DataLegendSummaryCalculationEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataLegendSummaryCalculationHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		combineLists(newDelegate, result, d);
		return newDelegate;
	}
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final DataLegendSummaryCalculationHandler result = (DataLegendSummaryCalculationHandler)a;
		final DataLegendSummaryCalculationHandler d = (DataLegendSummaryCalculationHandler)b;
		final DataLegendSummaryCalculationHandler newDelegate = new DataLegendSummaryCalculationHandler() {
			@Override
			public void invoke(Object sender, DataLegendSummaryCalculationEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataLegendSummaryCalculationHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(newDelegate, result, d);
		// An empty list after removal yields null, not a handler with no entries.
		if (newDelegate.getDelegateList().size() < 1) return null;
		return newDelegate;
	}
}
