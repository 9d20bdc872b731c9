/*
 * Holds one row of loader output as two parallel buffers indexed by column, one for objects and
 * one for doubles. The loader writes values through the setters.
 * LoaderToQueryResultAdapterBase.appendRow reads them back through objectValue or doubleValue,
 * depending on each column's list type.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;

import java.util.ArrayList;
import java.util.Calendar;

public class LoaderToQueryResultAdapter extends LoaderToQueryResultAdapterBase implements IDataRow {

    private ObjectArrayBackedList rowObjectValues = new ObjectArrayBackedList();
    private DoubleArrayBackedList rowDoubleValues = new DoubleArrayBackedList();

    @Override
    public Object objectValue(int i) {
        return rowObjectValues.get(i);
    }

    @Override
    public double doubleValue(int i) {
        return rowDoubleValues.get(i);
    }

    /**
     * Adds one slot per schema column to each buffer, a wrapped null and 0, and returns this same
     * object as the row; the slots are appended, so each call grows the buffers.
     */
    @Override
    public IDataRow doPrepare(ArrayList<TableSchemaColumn> schemaColumns){
        for (int i = 0; i < schemaColumns.size(); i++) {
            rowObjectValues.add(NativeDataLayerUtility.wrapNull(null));
            rowDoubleValues.add(0);
        }
        return this;
    }
    @Override
    public int getFieldCount() {
        return rowObjectValues.getSize() ;
    }

    /**
     * Resets every slot to a wrapped null and 0, so values set for one row do not remain in the
     * next.
     */
    @Override
    public void clear() {
        int cnt = getFieldCount();
        for (int i = 0; i < cnt; i++) {
            rowObjectValues.set(i, NativeDataLayerUtility.wrapNull(null));
            rowDoubleValues.set(i, 0);
        }
    }

    @Override
    public void setStringValue(int i, String value) {
        setObject(i, value);
    }

    @Override
    public void setStringValue(int i, char[] buffer, int offset, int length) {

    }

    @Override
    public void setDateValue(int i, Calendar value) {
        setObject(i, value);
    }

    private void setObject(int i, Object value) {
        rowObjectValues.set(i, value);
    }

    @Override
    public void setNullValue(int i) {
        setObject(i, NativeDataLayerUtility.wrapNull(null));
    }

    @Override
    public double getNumericValue(int i) {
        return 0;
    }

    /**
     * Writes only the double buffer. The base copies NUMBER columns through doubleValue, so number
     * columns must be set here and not through setStringValue.
     */
    @Override
    public void setNumericValue(int i, double value) {
        rowDoubleValues.set(i, value);
    }

    @Override
    public Object getObjectValue(int i) {
        return null;
    }
}
