/*
 * Sorts a list in place with a comparer chosen by value kind (string, double, long, date or a
 * caller-supplied block), and returns the same list object rather than a copy.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Collections;

public class NativeSortUtility {

    /**
     * The converter supplies each element's string; the order ignores case, and null strings come
     * first when ascending.
     */
    public static ArrayList sortListAlpha(CPSortConverter converter, ArrayList array, boolean ascending) {
        NativeStringSortComparer comparer = new NativeStringSortComparer(ascending, converter);
        Collections.sort(array, comparer);
        return array;
    }

    public static ArrayList sortListNumericDouble(CPSortConverter converter, ArrayList array, boolean ascending) {
        NativeDoubleSortComparer comparer = new NativeDoubleSortComparer(ascending, converter);
        Collections.sort(array, comparer);
        return array;
    }

    public static ArrayList sortListNumericLong(CPSortConverter converter, ArrayList array, boolean ascending) {
        NativeLongSortComparer comparer = new NativeLongSortComparer(ascending, converter);
        Collections.sort(array, comparer);
        return array;
    }

    public static ArrayList sortListDate(CPSortConverter converter, ArrayList array, boolean ascending, boolean ignoreTime) {
        NativeDateSortComparer comparer = new NativeDateSortComparer(ascending, converter, ignoreTime);
        Collections.sort(array, comparer);
        return array;
    }

    /**
     * Unlike the other methods, no direction flag is passed; arrayNames and the block go to the
     * comparer unchanged.
     */
    public static ArrayList sortListCustom(ArrayList array, ArrayList arrayNames, CustomSortComparisonBlock comparer) {
        NativeCustomObjectSortComparer sorter = new NativeCustomObjectSortComparer(arrayNames, comparer);
        Collections.sort(array, sorter);
        return array;
    }

}
