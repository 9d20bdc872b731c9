package com.lorvotor.reportplus.datalayer.engine.expressions;

/**
 * Iterates over rows. moveNext must return true before values of a row are read.
 */
public interface IExprDataIterator {
    /**
     * Returns a value from the named column.
     */
    Object getColumnValue(String columnName);

    /**
     * Moves iterator to next row. Returns false if no more rows.
     */
    boolean moveNext();
}
