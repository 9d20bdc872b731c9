/*
 * Callbacks to edit a column's field or toggle its visibility by index.
 */
package com.lorvotor.controls;

public interface RVMetadataGridColumnDelegate {

	void editColumnSelected(CPViewBase anchorView, int fieldIndex);
	void toggleColumnVisibility(int fieldIndex);
}
