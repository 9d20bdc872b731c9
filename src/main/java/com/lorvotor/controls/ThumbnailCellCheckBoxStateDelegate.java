/*
 * Callback that receives a thumbnail cell's new checked state together with that cell.
 */
package com.lorvotor.controls;

public interface ThumbnailCellCheckBoxStateDelegate {
    
	void cellCheckedStateChanged(boolean checked, ThumbnailCell cell);
}
