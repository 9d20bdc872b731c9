/*
 * Describes a column for one position in a JSON array, named "Col" plus that position.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public class ArrayColumnInfo extends ColumnInfo
{
    public ArrayColumnInfo(int index)
    {
        super("Col " + index);
        this.index = index;
    }

    public int index;
}
