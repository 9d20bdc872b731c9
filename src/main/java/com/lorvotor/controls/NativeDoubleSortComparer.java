/*
 * Orders values by the number the converter derives from each, with nulls as the smallest value.
 * Descending order comes from swapping the two arguments before converting them, not from negating
 * the result.
 */
package com.lorvotor.controls;

import java.util.Comparator;

public class NativeDoubleSortComparer implements Comparator<Object>
{
    boolean _ascending;
    CPSortConverter _converter;

    public NativeDoubleSortComparer(boolean isAscending, CPSortConverter converter)
    {
        _ascending = isAscending;
        _converter = converter;
    }

    @Override
    public int compare(Object objectOne, Object objectTwo)
    {
        // The swap also reverses where nulls land, so in descending order a null value sorts after
        // every number.
        Double d1 = _converter.getNumericDoubleValue(_ascending ? objectOne : objectTwo);
        Double d2 = _converter.getNumericDoubleValue(_ascending ? objectTwo : objectOne);

        if (d1 == null)
        {
            if (d2 == null)
                return 0;
            return -1;
        }
        if (d2 == null)
            return 1;
        return d1.compareTo(d2);
    }

}
