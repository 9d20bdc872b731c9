/*
 * Relays index-based insert, replace, remove and clear notifications, and reports a range as a
 * start index and count.
 */
package com.lorvotor.mobile.controls;

/**
 * Used to abstract out various notification relays.
 */
public interface IDataSourceUpdateNotifier {
	void notifyInsertItem(int index, Object item);
	void notifySetItem(int index, Object oldValue, Object newValue);
	void notifyRemoveItem(int index, Object oldValue);
	void notifyClearItems();
	void rangeActualized(int actualizedRangeStartIndex, int actualizedRangeCount);
}
