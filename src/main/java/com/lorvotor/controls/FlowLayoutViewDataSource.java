/*
 * Flow layout data source that also supplies the item view for each index.
 */
package com.lorvotor.controls;

public interface FlowLayoutViewDataSource extends FlowLayoutDataSource {
	
	public FlowLayoutItemView getCell (FlowLayoutView view, int index);
}
