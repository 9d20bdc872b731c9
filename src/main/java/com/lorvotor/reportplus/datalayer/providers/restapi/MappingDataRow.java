/*
 * Wraps another data row so a writer can address columns by its own positions while only some of
 * them reach the inner row. Each setter looks the outer column up in the index map. A non-negative
 * entry forwards the value to that inner column, and a negative one keeps the value in a
 * name-keyed map of unmapped values. getObjectValue reads back from the same two places.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.IDataRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MappingDataRow implements IDataRow {
	private ArrayList<String> _fieldNames;
	/**
	 * Aligned with _fieldNames by position: entry i holds the inner-row column for outer column i,
	 * or a negative number for a column the inner row lacks. Entries are unboxed with an int cast,
	 * so each must be an Integer.
	 */
	private ArrayList _index2Index;
	private IDataRow _innerRow;
	private HashMap _unmappedValues;
	private ArrayList setIndex2Index(ArrayList value) {
		return _index2Index = value;
	}

	private ArrayList getIndex2Index() {
		return _index2Index;
	}

	private ArrayList<String> setFieldNames(ArrayList<String> value) {
		return _fieldNames = value;
	}

	private ArrayList<String> getFieldNames() {
		return _fieldNames;
	}

	private IDataRow setInnerRow(IDataRow value) {
		return _innerRow = value;
	}

	public IDataRow getInnerRow() {
		return _innerRow;
	}

	public HashMap setUnmappedValues(HashMap value) {
		return _unmappedValues = value;
	}

	public HashMap getUnmappedValues() {
		return _unmappedValues;
	}

	public MappingDataRow(ArrayList<String> fieldNames, IDataRow innerRow, ArrayList index2Index) {
		this.setFieldNames(fieldNames);
		this.setInnerRow(innerRow);
		this.setIndex2Index(index2Index);
		this.setUnmappedValues(new HashMap());
	}

	/**
	 * Returns the inner column to write to, or -1 after storing the value. Example: with field
	 * names [id, note] and map [2, -1], index 0 returns 2 and stores nothing, while index 1 stores
	 * note mapped to the wrapped value and returns -1.
	 */
	private int handleUnmapped(int index, Object value) {
		int indexValue = (int)(this.getIndex2Index().get(index));
		if (indexValue >= 0) {
			return indexValue;
		}
		String fieldName = this.getFieldNames().get(index);
		this.getUnmappedValues().put(fieldName, NativeNullableUtility.wrapNull(value));
		return -1;
	}

	public double getNumericValue(int columnIndex) {
		return 0.0;
	}

	public void setNumericValue(int columnIndex, double value) {
		int destIndex = this.handleUnmapped(columnIndex, value);
		if (destIndex > -1) {
			this.getInnerRow().setNumericValue(destIndex, value);
		}

	}

	public void setDateValue(int columnIndex, Calendar value) {
		int destIndex = this.handleUnmapped(columnIndex, value);
		if (destIndex > -1) {
			this.getInnerRow().setDateValue(destIndex, value);
		}

	}

	public void setStringValue(int columnIndex, char[] charArray, int start, int length) {
		return;
	}

	public void setStringValue(int columnIndex, String value) {
		int destIndex = this.handleUnmapped(columnIndex, value);
		if (destIndex > -1) {
			this.getInnerRow().setStringValue(destIndex, value);
		}

	}

	public void setNullValue(int columnIndex) {
		int destIndex = this.handleUnmapped(columnIndex, null);
		if (destIndex > -1) {
			this.getInnerRow().setNullValue(destIndex);
		}

	}

	/**
	 * Empties both stores, so no unmapped value written for an earlier row remains readable
	 * through getObjectValue.
	 */
	public void clear() {
		this.getUnmappedValues().clear();
		this.getInnerRow().clear();
	}

	public int getFieldCount() {
		return this.getIndex2Index().size();
	}

	public Object getObjectValue(int index) {
		int indexValue = (int)(this.getIndex2Index().get(index));
		if (indexValue < 0) {
			return this.getUnmappedValues().get(this.getFieldNames().get(index));
		}

		return this.getInnerRow().getObjectValue(indexValue);
	}

}
