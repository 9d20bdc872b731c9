package com.lorvotor.controls;

/**
 * Callbacks from grid cells and headers to their owner.
 */
public interface GridVisualizationCellDelegate 
{
	public void rowExpansionChanged(boolean expand, int sectionIndex, int rowIndex);
	
	public void columnSortingChanged(String name, int index);
	
	public void cellClicked(String identifier, CPCellPath indexPath, boolean isCollapsed);
}
