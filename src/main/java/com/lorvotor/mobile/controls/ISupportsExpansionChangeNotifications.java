package com.lorvotor.mobile.controls;

/**
 * Represents an object that can be notified of row expansion changes.
 */
public interface ISupportsExpansionChangeNotifications {
	/**
	 * Notifies that the expansion state of the row at the given index changed.
	 */
	void notifyRowExpansionChanged(int index, boolean isExpanded, boolean animated);
}
