/*
 * Exposes an others category's value and index, the item count, sum preparation and per-index
 * normalizing values.
 */
package com.lorvotor.mobile.controls;

interface ICoalescingModerator
{
	double getOthersValue();
	int getOthersIndex();
	boolean getHasOthersCategory();

	int getItemsCount();

	void ensureSum();
	boolean isOthersValue(int index);

	boolean getNormalizationMayContainUnknowns();
	double getNormalizingValueAtIndex(int index, double value);
}
