/*
 * Holds a database element's name, schema and element type. Each setter returns the value it
 * stores. With the no-argument constructor the type stays at SqlElementType.__DEFAULT, while name
 * and schema stay null.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

/**
 * A table, view, procedure, function or synonym of a database, by name and schema.
 */
public class SqlElementInfo
{
	private String _name;
	private String _schema;
	private SqlElementType _elementType = SqlElementType.__DEFAULT;

	public SqlElementInfo()
	{
	}

	public SqlElementInfo(String name, String schema, SqlElementType elementType)
	{
		this._name = name;
		this._schema = schema;
		// The type is stored as given, so passing null here replaces the default.
		this._elementType = elementType;
	}

	public String setName(String value) { return this._name = value; }
	public String getName() { return this._name; }

	public String setSchema(String value) { return this._schema = value; }
	public String getSchema() { return this._schema; }

	public SqlElementType setElementType(SqlElementType value) { return this._elementType = value; }
	public SqlElementType getElementType() { return this._elementType; }
}
