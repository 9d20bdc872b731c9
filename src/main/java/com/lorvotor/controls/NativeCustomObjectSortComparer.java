/*
 * Adapts a CustomSortComparisonBlock to a Comparator, passing the stored property list along with
 * each pair.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Comparator;

public class NativeCustomObjectSortComparer
implements Comparator<Object> {
    ArrayList _properties;
    CustomSortComparisonBlock _comparer;

    public NativeCustomObjectSortComparer(ArrayList properties, CustomSortComparisonBlock comparer) {
        this._properties = properties;
        this._comparer = comparer;
    }

    @Override
    public int compare(Object left, Object right) {
        return this._comparer.invoke(left, right, this._properties);
    }
}
