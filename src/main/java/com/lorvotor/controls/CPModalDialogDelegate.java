/*
 * Declares one callback that returns the height a dialog needs for a given width.
 */
package com.lorvotor.controls;

/**
 * @hide
 *
 */
public interface CPModalDialogDelegate {
	int calculateHeightForDialog(int width);
}
