/*
 * Pairs a fast item column with a reference count that starts at 0 and changes only through its
 * setter.
 */
package com.lorvotor.mobile.controls;

class ColumnReference {
    private int _references;

    public ColumnReference(IFastItemColumnInternal column) {
        this.fastItemColumn = column;
        setReferences(0);
    }

    public IFastItemColumnInternal fastItemColumn;
    public int setReferences(int value) {
        _references = value;
        return value;
    }

    public int getReferences() {
        return _references;
    }
}
