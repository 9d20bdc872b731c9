/*
 * Holds one row as three parallel arrays sized from the schema, one slot per column: a double, an
 * object and a null flag. Each setter writes all three slots of its column, so a reader can take
 * the number, the object or the flag without knowing which setter ran.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The row a dataset copies into the pivot builder, one value per input column: numbers as
 * doubles, everything else as objects; a value that is not set is null.
 */
public class PivotDataRow implements IDataRow
{
	/**
	 * Parallel arrays indexed by column; a NaN in _numbers marks a column set as a date, a string
	 * or null.
	 */
	private double[] _numbers;
	private Object[] _objects;
	private boolean[] _isNull;

	/**
	 * The constructor calls clear so every column starts as null with NaN, rather than as 0.0 with
	 * a false null flag.
	 */
	public PivotDataRow(ArrayList<TableSchemaColumn> schema)
	{
		int count = schema.size();
		this._numbers = new double[count];
		this._objects = new Object[count];
		this._isNull = new boolean[count];
		clear();
	}

	public boolean isNull(int column)
	{
		return this._isNull[column];
	}

	public double getNumeric(int column)
	{
		return this._numbers[column];
	}

	public Object getObject(int column)
	{
		return this._objects[column];
	}

	public int getFieldCount()
	{
		return this._objects.length;
	}

	public void clear()
	{
		for (int i = 0; i < this._objects.length; i++)
			setNullValue(i);
	}

	public double getNumericValue(int column)
	{
		return this._numbers[column];
	}

	public Object getObjectValue(int column)
	{
		// Unlike getObject, a numeric NaN reads as null here: setNumericValue(0, Double.NaN)
		// stores a boxed NaN but flags the column null.
		return this._isNull[column] ? null : this._objects[column];
	}

	public void setDateValue(int column, Calendar value)
	{
		this._objects[column] = value;
		this._numbers[column] = Double.NaN;
		this._isNull[column] = value == null;
	}

	public void setNullValue(int column)
	{
		this._objects[column] = null;
		this._numbers[column] = Double.NaN;
		this._isNull[column] = true;
	}

	public void setNumericValue(int column, double value)
	{
		this._numbers[column] = value;
		this._objects[column] = value;
		// The value is also boxed into _objects, so getObjectValue returns a Double for a numeric
		// column; NaN counts as null.
		this._isNull[column] = Double.isNaN(value);
	}

	public void setStringValue(int column, String value)
	{
		this._objects[column] = value;
		this._numbers[column] = Double.NaN;
		this._isNull[column] = value == null;
	}

	public void setStringValue(int column, char[] value, int startIndex, int length)
	{
		setStringValue(column, value == null ? null : new String(value, startIndex, length));
	}
}
