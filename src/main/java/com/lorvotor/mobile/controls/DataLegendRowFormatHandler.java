/*
 * Row-format event delegate type: subclasses supply invoke, and combineCore and removeCore each
 * build a new anonymous handler whose delegate list is filled from the two operands and whose
 * invoke calls every listed handler in order with the same sender and args.
 */
package com.lorvotor.mobile.controls;

abstract class DataLegendRowFormatHandler extends FunctionDelegate {
	public DataLegendRowFormatHandler() { }
	public DataLegendRowFormatHandler(Object target, String methodName) {
		super(target, methodName);
	}
	public abstract void invoke(Object sender, DataLegendRowFormatEventArgs e);
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Both operands are cast to this type, so passing another FunctionDelegate subclass throws
		// ClassCastException.
		final DataLegendRowFormatHandler result = (DataLegendRowFormatHandler)a;
		final DataLegendRowFormatHandler d = (DataLegendRowFormatHandler)b;
		final DataLegendRowFormatHandler newDelegate = new DataLegendRowFormatHandler() {
			@Override
			public void invoke(Object sender, DataLegendRowFormatEventArgs e) {
				// Size and entries are re-read from the list on each pass, and all handlers share
				// one args object, so later handlers see earlier handlers' changes to it.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataLegendRowFormatHandler)getDelegateList().get(i)).invoke(sender, e);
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
		final DataLegendRowFormatHandler result = (DataLegendRowFormatHandler)a;
		final DataLegendRowFormatHandler d = (DataLegendRowFormatHandler)b;
		final DataLegendRowFormatHandler newDelegate = new DataLegendRowFormatHandler() {
			@Override
			public void invoke(Object sender, DataLegendRowFormatEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataLegendRowFormatHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(newDelegate, result, d);
		// When removal leaves no handlers, null is returned instead of an empty delegate, so
		// callers must null-check before invoking.
		if (newDelegate.getDelegateList().size() < 1) return null;
		return newDelegate;
	}
}
