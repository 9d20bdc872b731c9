/*
 * Holds a row index and section index pair and compares two of them by value.
 */
package com.lorvotor.controls;

/**
 * class to represent a row location
 */
public class CPRowPath {
    public CPRowPath(int rowIndex, int sectionIndex) {
        this.rowIndex = rowIndex;
        this.sectionIndex = sectionIndex;
    }

    public int rowIndex;
    public int sectionIndex;

    /**
     * other must not be null, since its fields are read directly.
     */
    public boolean isRowEqual(CPRowPath other) {
        return rowIndex == other.rowIndex && sectionIndex == other.sectionIndex;
    }
}
