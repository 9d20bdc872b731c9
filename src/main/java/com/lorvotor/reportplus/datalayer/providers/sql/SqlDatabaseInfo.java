package com.lorvotor.reportplus.datalayer.providers.sql;

/**
 * A database of a server, by name.
 */
public class SqlDatabaseInfo
{
	private String _name;

	public SqlDatabaseInfo()
	{
	}

	public SqlDatabaseInfo(String name)
	{
		this._name = name;
	}

	public String setName(String value) { return this._name = value; }
	public String getName() { return this._name; }
}
