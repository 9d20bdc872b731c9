/*
 * Plain holder for one row's bullet value and target, their text forms, and the row index.
 */
package com.lorvotor.controls;

public class BulletGraphData
{
    //region fields

    public String displayValue;
    public double value;
    public String formattedValue;
    public double targetValue;
    public String targetFormattedValue;
    public int rowIndex;

    //endregion
}
