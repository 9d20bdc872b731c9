/*
 * Holds a dataset's schema, its column count and one statistics object per column. The schema is
 * fixed at construction. The column count and column stats start as 0 and null and are filled in
 * later through setters that return the value they assign.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

/**
 * Per-column statistics of a loaded dataset, in schema order.
 */
public class DatasetStats
{
	private ArrayList _schema;
	/**
	 * Not derived from the schema size; it is whatever the last setColumnCount call stored.
	 */
	private int _columnCount;
	private ArrayList<BaseColumnStats> _columnStats;

	public DatasetStats(ArrayList schema)
	{
		this._schema = schema;
	}

	public ArrayList getSchema()
	{
		return this._schema;
	}

	public int setColumnCount(int value)
	{
		return this._columnCount = value;
	}

	public int getColumnCount()
	{
		return this._columnCount;
	}

	public ArrayList<BaseColumnStats> setColumnStats(ArrayList<BaseColumnStats> value)
	{
		return this._columnStats = value;
	}

	public ArrayList<BaseColumnStats> getColumnStats()
	{
		return this._columnStats;
	}
}
