/*
 * Describes one column of a dataset: name and type are fixed when it is built, while label, date
 * format, expression and primary key flag can be set later. Each setter returns the value it
 * assigned.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class DatasetField {
	private String _name;
	private String _label;
	private DashboardDataType _type;
	private String _dateFormat;
	private String _expression;
	private boolean _primaryKey;
	
	/**
	 * Private, so the type can only be set by the constructor.
	 */
	private DashboardDataType setType(DashboardDataType value) { return _type = value; }
	public DashboardDataType getType() { return _type; }
	/**
	 * Private, so the name stays as given at construction; DatasetMetadata looks fields up by it.
	 */
	private String setName(String value) { return _name = value; }
	public String getName() { return _name; }
	public String setLabel(String value) { return _label = value; }
	public String getLabel() { return _label; }
	public String setDateFormat(String value) { return _dateFormat = value; }
	public String getDateFormat() { return _dateFormat; }
	public String setExpression(String value) { return _expression = value; }
	public String getExpression() { return _expression; }
	public boolean setPrimaryKey(boolean value) { return _primaryKey = value; }
	public boolean getPrimaryKey() { return _primaryKey; }
	
	public DatasetField(String name, DashboardDataType type)
	{
		this.setName(name);
		this.setType(type);
	}
}
