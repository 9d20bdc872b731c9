/*
 * Orders elements by the string the converter returns for them, ignoring case and treating null as
 * smaller than any string.
 */
package com.lorvotor.controls;

import java.util.Comparator;

public class NativeStringSortComparer implements Comparator<Object> {
    boolean _ascending;
    CPSortConverter _converter;

    public NativeStringSortComparer(boolean ascending, CPSortConverter converter) {
        super();
        this._ascending = ascending;
        this._converter = converter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Descending order comes from swapping the operands, so nulls come first when ascending
        // and last when descending; ascending, [“b”, null] sorts to [null, “b”].
        Object val1 = this._ascending ? o1 : o2;
        Object val2 = this._ascending ? o2 : o1;
        String s1 = _converter.getStringValue(val1);
        String s2 = _converter.getStringValue(val2);
        if (s1 == null) {
            if (s2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (s2 == null) {
                return 1;
            } else {
                return s1.compareToIgnoreCase(s2);
            }
        }
    }
}
