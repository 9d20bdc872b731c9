/*
 * Sorts cells by text only: getStringValue delegates to the block given at construction, and both
 * numeric conversions return 0 for every cell.
 */
package com.lorvotor.controls;

public class CPStringSortConverter extends CPSortConverter {

    StringForObjectBlock _method;

    public CPStringSortConverter(StringForObjectBlock method) {
        this._method = method;
    }

    @Override
    public String getStringValue(Object cellValue) {
        return this._method.invoke(cellValue);
    }

    @Override
    public double getNumericDoubleValue(Object cellValue) {
        return 0;
    }

    @Override
    public long getNumericLongValue(Object cellValue) {
        return 0;
    }
}
