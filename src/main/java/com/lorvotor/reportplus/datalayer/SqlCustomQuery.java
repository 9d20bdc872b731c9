/*
 * Custom query variant that carries a raw SQL string in a settable field.
 */
package com.lorvotor.reportplus.datalayer;

/**
 * Custom SQL query
 */
public class SqlCustomQuery extends CustomQuery
{
	/**
	 * Query string
	 */
	private String _query;

	public String setQuery(String query)
	{
		_query = query;
		return query;
	}

	public String getQuery()
	{
		return _query;
	}

}
