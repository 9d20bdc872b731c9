package com.lorvotor.mobile.controls;

/**
 * Represents an object that can be notified of changes to the
 *  underlying data collection.
 */
public interface ISupportsDataChangeNotifications {
	/**
	 * Notifies that an item in the original list was replaced.
	 */
	void notifySetItem(int index, Object oldItem, Object newItem);
	/**
	 * Notifies that the original list was cleared.
	 */
	void notifyClearItems();
	/**
	 * Notifies that an item was inserted into the original list.
	 */
	void notifyInsertItem(int index, Object newItem);
	/**
	 * Notifies that an item was removed from the original list.
	 */
	void notifyRemoveItem(int index, Object oldItem);
}
