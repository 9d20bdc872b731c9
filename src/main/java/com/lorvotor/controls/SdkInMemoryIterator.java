/*
 * Adapts a column schema and an iterable of rows to the data layer's in-memory iterator, handing
 * back the schema unchanged and each row as a fresh list.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

public class SdkInMemoryIterator implements com.lorvotor.reportplus.datalayer.IInMemoryDataIterator
{
    private java.util.ArrayList<TableSchemaColumn> _schema;
    private java.util.Iterator<Iterable<Object>> _iterator;

    public SdkInMemoryIterator(java.util.ArrayList<TableSchemaColumn> schema, Iterable<Iterable<Object>> rows)
    {
        this._schema = schema;
        this._iterator = rows.iterator();
    }

    public java.util.ArrayList getCurrent()
    {
        // the row comes as an Iterable<Object>, so copy it into the ArrayList this interface returns

        java.util.ArrayList<Object> arrayList = new java.util.ArrayList<Object>();

        for (Object entry : this._iterator.next())
            arrayList.add(entry);

        return arrayList;
    }

    /**
     * Only peeks with hasNext; getCurrent does the advancing, so call getCurrent exactly once
     * after each true result.
     */
    public boolean moveNext()
    {
        return this._iterator.hasNext();
    }

    public java.util.ArrayList<TableSchemaColumn> getSchema()
    {
        return this._schema;
    }
}
