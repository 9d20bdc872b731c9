package com.lorvotor.mobilechart;

/**
 * Contains information about a series of data date or time values.
 */
public class DateValueInfo {
    /**
     * The latest of all the date values from the array
     */
    public long max;
    /**
     * The earliest of all the date values from the array
     */
    public long min;
    /**
     * The original array of dates.
     */
    public long[] values;
}
