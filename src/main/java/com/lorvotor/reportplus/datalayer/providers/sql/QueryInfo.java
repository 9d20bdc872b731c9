/*
 * Pairs a SQL query string with its SqlElementType; both values are set only through the
 * constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

public class QueryInfo {
	private SqlElementType _elementType;
	private String _query;
	
	public QueryInfo(String query, SqlElementType elementType) {
		setQuery(query);
		setElementType(elementType);
	}
	
	/**
	 * The private setters return the value they assign.
	 */
	private SqlElementType setElementType(SqlElementType type) {return _elementType = type;}
	public SqlElementType getElementType() {return _elementType;}
	
	private String setQuery(String query) {return _query = query;}
	public String getQuery() {return _query;}
	
}
