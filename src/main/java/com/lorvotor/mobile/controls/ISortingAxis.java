package com.lorvotor.mobile.controls;

abstract interface ISortingAxis
{
	void notifyDataChanged();

	int getFirstVisibleIndex(Rect totalWindowRect, Rect windowRect, Rect viewport, Rect visibleWindowRect);

	int getLastVisibleIndex(Rect totalWindowRect, Rect windowRect, Rect viewport, Rect visibleWindowRect);

	IntList getSortedIndices();

	double getUnscaledValueAt(int index);

	void ensureActualMinimumAndMaximum();

	boolean getIsDateTime();

	/**
	 * Returns a double, so the position can lie between two unsorted indices;
	 * getIndexClosestToUnscaledValue returns an int instead.
	 */
	double getExactUnsortedIndexClosestToUnscaledValue(double unscaledValue);

	int getIndexClosestToUnscaledValue(double unscaledValue);
}
