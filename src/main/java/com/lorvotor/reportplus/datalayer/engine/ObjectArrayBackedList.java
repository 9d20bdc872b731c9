/*
 * A growable object list over a plain array that doubles when full, with count tracking the used
 * slots apart from the capacity. enlarge can raise count beyond the added items so that set can
 * fill the new null slots. getBackingArray returns either the live array or a trimmed copy.
 */
package com.lorvotor.reportplus.datalayer.engine;

import java.util.Arrays;

public class ObjectArrayBackedList {

    private static final int DEFAULT_CAPACITY = 20;
    private Object[]                                array;
    private int                                     arraySize;
    private int                                     count;

    public ObjectArrayBackedList() {
        this(DEFAULT_CAPACITY);
    }

    public ObjectArrayBackedList(int size) {
        // A zero or negative size falls back to a capacity of 20.
        int initialCapacity = size > 0 ? size : DEFAULT_CAPACITY;
        array = new Object[initialCapacity];
        arraySize = initialCapacity;
        count = 0;
    }

    public void add(Object item) {
        // Doubling keeps appends cheap on average: with capacity 20, the 21st add grows the array
        // to 40.
        if (count == arraySize) {
            int newSize = arraySize*2;
            Object[] newArr = new Object[newSize];
            System.arraycopy (array,0,newArr,0,arraySize);
            array = newArr;
            arraySize = newSize;
        }
        array[count++] = item;
    }

    public int getSize() {
        return count;
    }

    /**
     * When the list is exactly full, the internal array itself is returned, so writes to it change
     * the list; otherwise a copy of the first count slots is returned.
     */
    public Object[] getBackingArray() {
        if (count == arraySize)
            return array;

        Object[] retArr = new Object[count];
        System.arraycopy(array, 0, retArr, 0, count);
        return retArr;
    }

    /**
     * The index is bounded only by capacity, so indices between count and capacity return null
     * instead of throwing.
     */
    public Object get(int index) {
        return array[index];
    }

    public void set(int index, Object value) {
        array[index] = value;
    }

    /**
     * Example: with count 3 and capacity 20, enlarge(25) grows the array to 25 and sets count to
     * 25, leaving slots 3 to 24 null. A dimension at or below count changes nothing, so the list
     * never shrinks.
     */
    public void enlarge(int dimension){
        if(dimension<=count){
            return;
        }
        if(arraySize<dimension){
            Object[] newArr = new Object[dimension];
            System.arraycopy(array, 0, newArr, 0, arraySize);
            array = newArr;
            arraySize = dimension;
        }
        count = dimension;
    }

    public void clear() {
        // Nulls every slot so stored objects can be collected; the capacity is kept.
        Arrays.fill(array, null);
        count = 0;
    }
}
