/*
 * Growable list of primitive doubles that avoids boxing, doubles its array when full and exposes
 * that array directly for bulk reads and writes.
 */
package com.lorvotor.reportplus.datalayer.engine;

import java.util.Arrays;

/// Used to store array of numbers.
///
public class DoubleArrayBackedList {
    private static final int DEFAULT_CAPACITY = 20;
    private double[] array;
    private int arraySize;
    private int count;

    public DoubleArrayBackedList() {
        this(DEFAULT_CAPACITY);
    }

    public DoubleArrayBackedList(int capacity) {
        // A zero or negative capacity falls back to 20, so the doubling in add never starts from
        // zero.
        if (capacity <= 0) {
            capacity = DEFAULT_CAPACITY;
        }
        this.array = new double[capacity];
        this.arraySize = capacity;
        this.count = 0;
    }

    public void add(double value) {
        // When full the array doubles, e.g. 20 slots become 40 on the 21st add.
        if (this.count == arraySize) {
            int newSize = this.arraySize * 2;
            double[] newArray = new double[newSize];
            System.arraycopy(array, 0, newArray, 0, this.arraySize);
            array = newArray;
            this.arraySize = newSize;
        }
        this.array[this.count++] = value;
    }

    public int getSize() {
        return count;
    }

    /**
     * Returns the live array, unused slots past getSize included; writes through it change the
     * list.
     */
    public double[] getInternalBackingArray() {
        return array;
    }

    public double[] getBackingArray() {
        // Gives the live array when it is exactly full and a trimmed copy otherwise, so callers
        // can rely neither on aliasing nor on copying.
        if (this.count == this.arraySize) {
            return this.array;
        }

        double[] newArray = new double[this.count];
        System.arraycopy(array, 0, newArray, 0, this.count);
        return newArray;
    }

    public double get(int index) {
        // Only the array bounds limit index, not count.
        return this.array[index];
    }

    public void set(int index, double value) {
        this.array[index] = value;
    }

    public void enlarge(int size) {
        // Raises count to size without adding values; capacity grows to exactly size rather than
        // doubling, and slots past the old capacity start at zero.
        if (size <= count) {
            return;
        }

        if (this.arraySize < size) {
            double[] newArray = new double[size];
            System.arraycopy(array, 0, newArray, 0, this.arraySize);
            array = newArray;
            this.arraySize = size;
        }
        count = size;
    }

    public void clear() {
        // Zeroes every slot and empties the list, keeping the capacity.
        Arrays.fill(array, 0d);
        count = 0;
    }
}
