/*
 * Orders objects by the long value a CPSortConverter gives them. Zero values are placed according
 * to the prioritizeDate flag.
 */
package com.lorvotor.controls;

import java.util.Comparator;

public class NativeDateSortComparer
implements Comparator<Object> {
    boolean _ascending;
    CPSortConverter _converter;
    boolean _prioritizeDate;

    public NativeDateSortComparer(boolean ascending, CPSortConverter converter, boolean prioritizeDate) {
        this._ascending = ascending;
        this._converter = converter;
        this._prioritizeDate = prioritizeDate;
    }

    @Override
    public int compare(Object left, Object right) {
        // Swapping the operands for descending order lets one ascending comparison serve both
        // directions.
        Object first = this._ascending ? left : right;
        Long firstValue = this._converter.getNumericLongValue(first);
        Object second = this._ascending ? right : left;
        Long secondValue = this._converter.getNumericLongValue(second);
        if (firstValue.longValue() == 0L && secondValue.longValue() == 0L) {
            return 0;
        }
        // A value of 0 stands for a missing date
        if (this._prioritizeDate) {
            // With prioritizeDate, a zero value sorts after non-zero ones in both directions. In
            // descending order, first is the right operand, so the checks look at the other
            // variable.
            if (this._ascending && firstValue.longValue() == 0L || !this._ascending && secondValue.longValue() == 0L) {
                return 1;
            }
            if (this._ascending && secondValue.longValue() == 0L || !this._ascending && firstValue.longValue() == 0L) {
                return -1;
            }
        } else if (firstValue.longValue() == 0L) {
            // Without prioritizeDate, only a zero first value is special-cased. In ascending order
            // it puts a zero left first, and in descending order it puts a zero right last.
            return -1;
        }
        return firstValue.compareTo(secondValue);
    }
}
