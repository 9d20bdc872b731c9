/*
 * Holds the metadata of one database column: its name, display name, description and data type.
 * Each setter stores its value and returns that same value.
 */
package com.lorvotor.reveal.core.db;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class DbTableColumn
{
	private DashboardDataType _dataType;

	private String _description;

	private String _displayName;

	private String _name;

	public DbTableColumn()
	{
		// The data type starts as DashboardDataType.__DEFAULT rather than null, so getDataType
		// never returns null before a setter runs. The strings stay null until set.
		_dataType = DashboardDataType.__DEFAULT;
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
	public DashboardDataType setDataType(DashboardDataType value)
	{
		this._dataType = value;
		return value;
	}
	public DashboardDataType getDataType()
	{
		return _dataType;
	}
	public String setDescription(String value)
	{
		this._description = value;
		return value;
	}
	public String getDescription()
	{
		return _description;
	}
}
