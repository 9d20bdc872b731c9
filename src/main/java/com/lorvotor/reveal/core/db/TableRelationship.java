/*
 * Holds two table names, two column names and a cardinality that together describe a relationship
 * between tables. Each setter returns the value it stored.
 */
package com.lorvotor.reveal.core.db;

public class TableRelationship
{
	private RelationshipCardinality _cardinality;
	
	private String _column1;
	private String _column2;
	private String _table1;
	private String _table2;

	public TableRelationship()
	{
		// The cardinality starts as RelationshipCardinality.__DEFAULT, which is UNKNOWN, so a
		// relationship whose cardinality is never set reads as UNKNOWN rather than null.
		_cardinality = RelationshipCardinality.__DEFAULT;
	}

	public String setTable1(String value)
	{
		this._table1 = value;
		return value;
	}
	public String getTable1()
	{
		return _table1;
	}
	public String setTable2(String value)
	{
		this._table2 = value;
		return value;
	}
	public String getTable2()
	{
		return _table2;
	}
	public String setColumn1(String value)
	{
		this._column1 = value;
		return value;
	}
	public String getColumn1()
	{
		return _column1;
	}
	public String setColumn2(String value)
	{
		this._column2 = value;
		return value;
	}
	public String getColumn2()
	{
		return _column2;
	}
	public RelationshipCardinality setCardinality(RelationshipCardinality value)
	{
		this._cardinality = value;
		return value;
	}
	public RelationshipCardinality getCardinality()
	{
		return _cardinality;
	}
}
