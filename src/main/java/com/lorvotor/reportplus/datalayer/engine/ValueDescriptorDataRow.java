/*
 * A two-field data row that keeps one raw value and one display name, and routes each typed setter
 * call by column index. A call at valueIndex stores the argument as is, a call at nameIndex stores
 * a text form of it, and a call at any other index is ignored. When both indices are equal, the
 * value branch is checked first, so the name is never set through the typed setters. Readers get
 * the value at valueIndex and the name at every other index.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;

public class ValueDescriptorDataRow implements IDataRow {
	private String _name;
	private Object _value;
	/**
	 * Column index that is routed to the value, set once in the constructor; nameIndex plays the
	 * same part for the name.
	 */
	private int valueIndex;
	private int nameIndex;

	public Object setValue(Object value) {
		_value = value;
		return value;
	}

	public Object getValue() {
		return _value;
	}

	public String setName(String value) {
		_name = value;
		return value;
	}

	public String getName() {
		return _name;
	}


	public ValueDescriptorDataRow(int valueIndex, int nameIndex) {
		this.valueIndex = valueIndex;
		this.nameIndex = nameIndex;
	}

	public void setDateValue(int index, Calendar argument) {
		if (index == this.valueIndex){
			setValue(argument);
		}
		else if (index == this.nameIndex){
			// At the name index the Calendar is stored as an XML date-time string, while at the
			// value index the Calendar object itself is kept.
			setName(NativeDataLayerUtility.serializeXmlDateTime(argument));
		}
	}

	/// This method must be called if the actual value is null.
	public void setNullValue(int index) {
		if (index == this.valueIndex){
			setValue(null);
		}
		else if (index == this.nameIndex){
			setName(null);
		}
	}

	public void setNumericValue(int index, double argument) {
		if (index == this.valueIndex){
			setValue(argument);
		}
		else if (index == this.nameIndex){
			// At the name index the number is stored as formatted text, using formatDecimal with
			// the arguments 0 and 2.
			setName(NativeDataLayerUtility.formatDecimal(argument, 0, 2));
		}
	}

	public void setStringValue(int index, String argument) {
		if (index == this.valueIndex){
			setValue(argument);
		}
		else if (index == this.nameIndex){
			setName(argument);
		}
	}

	public void setStringValue(int index, char[] argument, int offset, int length) {
		// Builds a String from the given slice of the char array, then routes it like any other
		// string.
		setStringValue(index, NativeDataLayerUtility.createStringFromCharacters(argument, offset, length));
	}

	/// Returns the value for the value index, the name for any other index.
	public Object getObjectValue(int index) {
		// Any index, including one outside both columns, returns the name unless it equals
		// valueIndex.
		return index == this.valueIndex ? getValue() : getName();
	}

	public double getNumericValue(int index) {
		if (index == this.valueIndex){
			return NativeDataLayerUtility.toDouble(getValue());
		}
		else {
			// The name column and every unknown index read as NaN rather than failing.
			return Double.NaN;
		}
	}

	/**
	 * Does nothing, so the value and name stay in place until they are overwritten.
	 */
	public void clear() {
		
	}

	public int getFieldCount() {
		// Always 2, whatever indices were passed to the constructor.
		return 2;
	}

	

}
