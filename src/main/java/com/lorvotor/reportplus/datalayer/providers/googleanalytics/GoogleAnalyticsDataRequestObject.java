/*
 * Carries per-request state for a Google Analytics query: a distinct flag and a distinct-values
 * map, the dimension column names, schema columns, a data row, two segment flags and a next-page
 * token. buildDataObject reads getDimensionColumns and, for a field request on a dimension, adds
 * that field when the list is still empty, so the list must not be null before that call.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAnalyticsDataRequestObject
{
	private boolean _isDistinct;

	/**
	 * Each setter stores and returns the value it was given, so a call can sit inside an
	 * assignment or expression; each getter hands back the stored reference itself.
	 */
	public boolean setIsDistinct (boolean value)
	{
		this._isDistinct = value;return value;
	}

	public boolean getIsDistinct ()
	{
		return this._isDistinct;
	}

	private HashMap _distinctValues = null;

	public HashMap setDistinctValues (HashMap value)
	{
		this._distinctValues = value;return value;
	}

	public HashMap getDistinctValues ()
	{
		return this._distinctValues;
	}

	private ArrayList<String> _dimensionColumns = null;

	public ArrayList<String> setDimensionColumns (ArrayList<String> value)
	{
		this._dimensionColumns = value;return value;
	}

	public ArrayList<String> getDimensionColumns ()
	{
		return this._dimensionColumns;
	}

	private ArrayList<TableSchemaColumn> _schema = null;

	public ArrayList<TableSchemaColumn> setSchema (ArrayList<TableSchemaColumn> value)
	{
		this._schema = value;return value;
	}

	public ArrayList<TableSchemaColumn> getSchema ()
	{
		return this._schema;
	}

	private IDataRow _row = null;

	public IDataRow setRow (IDataRow value)
	{
		this._row = value;return value;
	}

	public IDataRow getRow ()
	{
		return this._row;
	}

	private boolean _isSegmentInQuery;

	public boolean setIsSegmentInQuery (boolean value)
	{
		this._isSegmentInQuery = value;return value;
	}

	public boolean getIsSegmentInQuery ()
	{
		return this._isSegmentInQuery;
	}

	private boolean _shouldExcludeSegmentColumn;

	public boolean setShouldExcludeSegmentColumn (boolean value)
	{
		this._shouldExcludeSegmentColumn = value;return value;
	}

	public boolean getShouldExcludeSegmentColumn ()
	{
		return this._shouldExcludeSegmentColumn;
	}

	private String _nextPageToken;

	public String setNextPageToken (String value)
	{
		this._nextPageToken = value;return value;
	}

	public String getNextPageToken ()
	{
		return this._nextPageToken;
	}

	/**
	 * Distinct values and dimension columns start as empty collections so callers can add to them
	 * at once; schema, row and next-page token stay null until set.
	 */
	public GoogleAnalyticsDataRequestObject ()
	{
		this.setIsDistinct (false);
		this.setIsSegmentInQuery (false);
		this.setShouldExcludeSegmentColumn (false);
		this.setDistinctValues (new HashMap ());
		this.setDimensionColumns (new ArrayList<String> ());
	}
}
