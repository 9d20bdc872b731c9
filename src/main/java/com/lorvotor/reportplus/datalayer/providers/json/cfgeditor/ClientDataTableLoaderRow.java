/*
 * Collects row values column by column, into one list per field. start and next advance the row
 * index and append a wrapped null to every column. Setters overwrite the slot at the current
 * index, and finish drops the last slot of each column. Only the date, numeric and string setters
 * store anything; the other IDataRow members do nothing or return NaN or null.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class ClientDataTableLoaderRow implements IDataRow 
{
    private int _index;
    private ArrayList _columns;
    private int _fieldCount;

    public ClientDataTableLoaderRow(int fieldCount)
    {
        // Starts at -1 so the first next, via start, makes row 0 and its slot exist.
        this._index = -1;
        this._columns = new ArrayList();
        this._fieldCount = fieldCount;
        for(int i = 0; i < _fieldCount; i++)
        {
            this._columns.add(new ArrayList());
        }
    }

    public ArrayList getColumns()
    {
        return this._columns;
    }

    public int getIndex()
    {
        return this._index;
    }

    public void next()
    {
        this._index++;
        for(int i = 0; i < _fieldCount; i++)
        {
            ((ArrayList)this._columns.get(i)).add(NativeDataLayerUtility.wrapNull(null));
        }
    }

    public int getFieldCount()
    {
        return this._fieldCount;
    }

    public void setDateValue(int column, Calendar value)
    {
        ((ArrayList)this._columns.get(column)).set(this._index, value);
    }

    public double getNumericValue(int column)
    {
        return Double.NaN;
    }

    public void setNumericValue(int column, double value)
    {
        ((ArrayList)this._columns.get(column)).set(this._index, NativeDataLayerUtility.wrapDouble(value));
    }

    public void setStringValue(int column, String value)
    {
        ((ArrayList)this._columns.get(column)).set(this._index, value);
    }

    public void setStringValue(int column, char[] value, int startIndex, int length)
    {
    }

    public Object getObjectValue(int column)
    {
        return null;
    }

    public void setNullValue(int column)
    {
    }

    public void clear()
    {
    }

    public void start()
    {
        this.next();
    }

    public void finish()
    {
        for(int i = 0; i < this._columns.size(); i++)
        {
            ArrayList cvs = (ArrayList)this._columns.get(i);
            // Removes the trailing placeholder left by the last next; e.g. start, then two rows
            // each followed by next, leave three slots per column, and finish trims them to two.
            cvs.remove(cvs.size() - 1);
        }
    }
}
