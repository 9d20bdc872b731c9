/*
 * Implements IDataRow with a single slot: every setter overwrites it whatever field index is
 * given, every getter reads it, and the field count is always 1.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;

// data row holding a single value, whatever field index is given
public class SingleFieldDataRow implements IDataRow {

	private Object _value;
	
	/**
	 * Returns the stored value so callers can chain on it.
	 */
	public Object setValue(Object value) {
		this._value = value;
		return value;
	}
	
	public Object getValue() {
		return this._value;
	}
	
	public void setDateValue(int fieldIndex, Calendar datePart) {
		setValue(datePart);
	}
	
	public void setNullValue(int fieldIndex) {		
		setValue(null);
	}
	
	public void setNumericValue(int fieldIndex, double value) {
		setValue(value);
	}
	
	public void setStringValue(int fieldIndex, String value) {
		setValue(value);
	}
	
	/**
	 * Characters are turned into a String first, so a char-buffer write stores the same kind of
	 * value as the String setter.
	 */
	public void setStringValue(int fieldIndex, char[] chars, int offset, int count) {
		// TODO: extend from IDataRow class to include non-string API for chars buffer
		String value = NativeDataLayerUtility.createStringFromCharacters(chars, offset, count);
		setValue(value);
	}

	public Object getObjectValue(int fieldIndex) {
		return getValue();
	}
	
	public double getNumericValue(int fieldIndex) {
		return NativeDataLayerUtility.toDouble(getValue());
	}
	
	public int getFieldCount() {
		return 1;
	}

	/**
	 * Does nothing, so the last value stays until the next setter call.
	 */
	public void clear() {		
	}
	
}
