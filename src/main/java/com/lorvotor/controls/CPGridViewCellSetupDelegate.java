/*
 * Callbacks handed to each cell a column sets up, for data set, click and overflow items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface CPGridViewCellSetupDelegate 
{
	void cellDataSet(CPGridViewCellBase cell);
	
	void cellClicked(CPGridViewCellBase cell);
	
	ArrayList cellResolveOverflowItems(CPGridViewCellBase cell);
}
