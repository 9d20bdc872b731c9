/*
 * Declares how a cell value converts to a string, double or long sort key.
 */
package com.lorvotor.controls;

public abstract class CPSortConverter {
    public abstract String getStringValue(Object cellValue);
    public abstract double getNumericDoubleValue(Object cellValue);
    public abstract long getNumericLongValue(Object cellValue);
}
