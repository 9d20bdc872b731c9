package com.lorvotor.controls;

/**
 * Callback that returns a row height for the given section and row indexes.
 */
public abstract class CPGridViewRowHeightBlock {

    public abstract int invoke(int sectionIndex, int rowIndex);
}
