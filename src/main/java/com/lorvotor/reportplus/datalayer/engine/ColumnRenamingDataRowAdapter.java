/*
 * Presents a row under a different schema without copying any values. Field count, clear and every
 * read and write go to the wrapped row with the same index, and only getSchema answers from the
 * schema given here, so the two schemas are matched by position, not by name.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wraps an IDataRow and returns a given schema. Therefore the schemaSOURCE != schemaTARGET is allowed.
 */
class ColumnRenamingDataRowAdapter implements IDataRow {

	private IDataRow wrapped;
	private ArrayList<TableSchemaColumn> ownSchema;

	public ColumnRenamingDataRowAdapter(IDataRow wrapped, ArrayList<TableSchemaColumn> ownSchema) {
		this.wrapped = wrapped;
		this.ownSchema = ownSchema;
	}

	@Override
	public int getFieldCount() {
		return wrapped.getFieldCount();
	}

	/**
	 * Returns the schema given to the constructor rather than the wrapped row's; this is the only
	 * point where the two rows differ.
	 */
	public ArrayList<TableSchemaColumn> getSchema() {
		return ownSchema;
	}

	@Override
	public void clear() {
		wrapped.clear();
	}

	@Override
	public double getNumericValue(int i) {
		return wrapped.getNumericValue(i);
	}

	@Override
	public Object getObjectValue(int i) {
		return wrapped.getObjectValue(i);
	}

	@Override
	public void setDateValue(int i, Calendar c) {
		wrapped.setDateValue(i, c);
	}

	@Override
	public void setNullValue(int i) {
		wrapped.setNullValue(i);
	}

	@Override
	public void setNumericValue(int i, double num) {
		wrapped.setNumericValue(i, num);
	}

	@Override
	public void setStringValue(int i, String s) {
		wrapped.setStringValue(i, s);
	}

	@Override
	public void setStringValue(int i, char[] value, int start, int length) {
		wrapped.setStringValue(i, value, start, length);
	}
}
