/*
 * Callbacks for changes at a path: clearing a collection, setting, inserting, removing or updating
 * an indexed item, or replacing the whole value.
 */
package com.lorvotor.mobile;

public interface RefSink {
	void onRefNotifyClearItems(String path, Object collection);

	void onRefNotifySetItem(String path, int index, Object oldItem,
			Object newItem);

	void onRefNotifyInsertItem(String path, int index, Object newItem);

	void onRefNotifyRemoveItem(String path, int index, Object oldItem);

	void onRefNotifyUpdateItem(String path, int index, Object item);

	void onRefChanged(String path, Object newValue);
}
