/*
 * Declares a reusable row with typed setters per column index, numeric and object getters, and a
 * clear.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface IDataRow
{
	int getFieldCount();

	void clear();

	double getNumericValue(int column);

	Object getObjectValue(int column);

	void setDateValue(int column, Calendar value);

	void setNullValue(int column);

	void setNumericValue(int column, double value);

	void setStringValue(int column, String value);

	/**
	 * Takes the string as a slice of a char array: length characters from startIndex.
	 */
	void setStringValue(int column, char[] value, int startIndex, int length);
}
