package com.lorvotor.mobilechart;

/**
 * Contains information about a series of data values.
 */
public class DataValueInfo {
    /**
     * The minimum value from the array
     */
    public double min;
    /**
     * The maximum value from the array
     */
    public double max;
    /**
     * The sum of all values from the array
     */
    public double total;
    /**
     * The original array of values
     */
    public double[] values;
}
