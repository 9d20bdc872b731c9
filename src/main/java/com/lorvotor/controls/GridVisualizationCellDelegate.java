/*
 * Callbacks from grid cells to their owner for row expansion, sort changes and cell clicks.
 */
package com.lorvotor.controls;

public interface GridVisualizationCellDelegate 
{
	public void rowExpansionChanged(boolean expand, int columnIndex, int rowIndex);
	
	public void columnSortingChanged(String option, int columnIndex);
	
	public void cellClicked(String labelPath, CPCellPath cellPath, boolean shouldDrill);
}
