package com.lorvotor.controls;

/**
 * Callback that returns a row height for the given row and section indexes.
 */
public abstract class CPGridViewRowHeightBlock {

    public abstract int invoke(int rowIndex, int sectionIndex);
}
