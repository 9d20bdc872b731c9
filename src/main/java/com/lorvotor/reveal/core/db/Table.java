/*
 * Describes one database table or view by id, name, display name, schema and a view flag, plus raw
 * lists for its columns and relationships. Each setter stores its value and returns it.
 */
package com.lorvotor.reveal.core.db;

import java.util.ArrayList;

public class Table
{
	/**
	 * The list is untyped, so nothing here checks its element type, and callers must cast what
	 * they read.
	 */
	private ArrayList _columns;

	private String _displayName;

	private String _id;

	private boolean _isView;

	private String _name;

	private ArrayList _relationships;

	private String _schema;

	/**
	 * Both lists start null, so getColumns and getRelationships return null until their setters
	 * run.
	 */
	public Table()
	{

	}

	public String setId(String value)
	{
		this._id = value;
		return value;
	}
	public String getId()
	{
		return _id;
	}
	public String setName(String value)
	{
		this._name = value;
		return value;
	}
	public String getName()
	{
		return _name;
	}
	public String setDisplayName(String value)
	{
		this._displayName = value;
		return value;
	}
	public String getDisplayName()
	{
		return _displayName;
	}
	public ArrayList setColumns(ArrayList value)
	{
		this._columns = value;
		return value;
	}
	public ArrayList getColumns()
	{
		return _columns;
	}
	public ArrayList setRelationships(ArrayList value)
	{
		this._relationships = value;
		return value;
	}
	public ArrayList getRelationships()
	{
		return _relationships;
	}
	public boolean setIsView(boolean value)
	{
		this._isView = value;
		return value;
	}
	public boolean getIsView()
	{
		return _isView;
	}
	public String setSchema(String value)
	{
		this._schema = value;
		return value;
	}
	public String getSchema()
	{
		return _schema;
	}
}
