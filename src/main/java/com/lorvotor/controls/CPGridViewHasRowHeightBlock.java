package com.lorvotor.controls;

/**
 * Per-row callback telling the grid whether a row deviates from its standard row height.
 */
public abstract class CPGridViewHasRowHeightBlock {
	/**
	 * This delegate will be called to determine if a particular row has a varied height.
	 * Typically you will return false if its a normal row at the grid's row height or
	 * true if its a row who's cell will varied in its height.
	 * @param rowIndex
	 * @param sectionIndex
	 * @return
	 */
	public abstract boolean invoke(int rowIndex, int sectionIndex);
}
