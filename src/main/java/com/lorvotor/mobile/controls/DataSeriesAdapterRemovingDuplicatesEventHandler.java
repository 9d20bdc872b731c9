/*
 * Delegate type for removing-duplicates events, with multicast built on FunctionDelegate.
 * Combining builds a new anonymous handler whose invoke calls each delegate in its list in order,
 * with the same sender and event data. Removing builds a similar handler from the remaining list
 * and returns null when none are left.
 */
package com.lorvotor.mobile.controls;

abstract class DataSeriesAdapterRemovingDuplicatesEventHandler extends FunctionDelegate {
	/**
	 * The combine and remove helpers use this no-argument constructor to create their wrapper
	 * handlers.
	 */
	public DataSeriesAdapterRemovingDuplicatesEventHandler() {
	}

	public DataSeriesAdapterRemovingDuplicatesEventHandler(Object target, String methodName) {
		super(target, methodName);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return staticCombineCore(first, second);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
		// These casts throw ClassCastException if either operand is a different delegate type.
		DataSeriesAdapterRemovingDuplicatesEventHandler firstHandler = (DataSeriesAdapterRemovingDuplicatesEventHandler) first;
		DataSeriesAdapterRemovingDuplicatesEventHandler secondHandler = (DataSeriesAdapterRemovingDuplicatesEventHandler) second;
		DataSeriesAdapterRemovingDuplicatesEventHandler combined = new DataSeriesAdapterRemovingDuplicatesEventHandler() {
			@Override
			public void invoke(Object sender,
					DataSeriesAdapterRemovingDuplicatesEventArgs e) {
				// The size is read on each pass, so the loop follows the list's current length.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSeriesAdapterRemovingDuplicatesEventHandler) getDelegateList()
							.get(i)).invoke(sender, e);
				}
			}
		};
		// combineLists merges the two handlers' lists into the wrapper.
		combineLists(combined, firstHandler, secondHandler);
		return combined;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second) {
		return staticRemoveCore(first, second);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second) {
		DataSeriesAdapterRemovingDuplicatesEventHandler firstHandler = (DataSeriesAdapterRemovingDuplicatesEventHandler) first;
		DataSeriesAdapterRemovingDuplicatesEventHandler secondHandler = (DataSeriesAdapterRemovingDuplicatesEventHandler) second;
		DataSeriesAdapterRemovingDuplicatesEventHandler remaining = new DataSeriesAdapterRemovingDuplicatesEventHandler() {
			@Override
			public void invoke(Object sender,
					DataSeriesAdapterRemovingDuplicatesEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSeriesAdapterRemovingDuplicatesEventHandler) getDelegateList()
							.get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(remaining, firstHandler, secondHandler);
		// An empty result becomes null; for example, removing the only subscribed handler yields
		// null.
		if (remaining.getDelegateList().size() < 1) {
			return null;
		}
		return remaining;
	}

	public abstract void invoke(Object sender,
			DataSeriesAdapterRemovingDuplicatesEventArgs e);
}
