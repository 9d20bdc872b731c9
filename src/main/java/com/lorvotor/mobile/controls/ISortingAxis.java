/*
 * Declares an axis that keeps item order in getSortedIndices, finds its visible index range from
 * four rectangles, and converts between unscaled values and indices.
 */
package com.lorvotor.mobile.controls;

abstract interface ISortingAxis
{
	void notifyDataChanged();

	int getFirstVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport);

	int getLastVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport);

	IntList getSortedIndices();

	double getUnscaledValueAt(int index);

	void ensureActualMinimumAndMaximum();

	boolean getIsDateTime();

	/**
	 * Returns double, so the unsorted index can be fractional, unlike
	 * getIndexClosestToUnscaledValue.
	 */
	double getExactUnsortedIndexClosestToUnscaledValue(double unscaledValue);

	int getIndexClosestToUnscaledValue(double unscaledValue);
}
