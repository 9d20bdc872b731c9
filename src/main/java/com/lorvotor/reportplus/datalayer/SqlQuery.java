/*
 * IQuery pairing a SQL string with the fields of its result set. Both are given to the constructor
 * and cannot be replaced afterwards, because the setters are private.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.engine.DatasetField;

import java.util.ArrayList;

public class SqlQuery implements IQuery
{
	/**
	 * Query string
	 */
	private String _query;

	private String setQuery(String query) {
		_query = query;
		return query;
	}

    public String getQuery() {
        return _query;
    }

	/**
	 * Constructor
	 */
	public SqlQuery(String query, ArrayList<DatasetField> resultFields)
	{
		setQuery(query);
		setResultFields(resultFields);
	}

	/**
	 * Columns of the query result set
	 */
	private ArrayList<DatasetField> _resultFields;

	private ArrayList<DatasetField> setResultFields(ArrayList<DatasetField> resultFields)
	{
		_resultFields = resultFields;
		return resultFields;
	}

	@Override
	public ArrayList<DatasetField> getResultFields()
	{
		// Returns the same list object passed to the constructor, so any changes a caller makes to
		// that list show up here.
		return _resultFields;
	}

}
