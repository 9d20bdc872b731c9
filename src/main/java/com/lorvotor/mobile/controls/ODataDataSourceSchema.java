/*
 * Holds a data source schema as fixed arrays of property names, property types and primary key
 * fields, all given to the constructor and returned through the interface getters. The arrays are
 * stored and returned as passed, so changes made by a caller show through.
 */
package com.lorvotor.mobile.controls;

public class ODataDataSourceSchema implements IDataSourceSchema
{
	private String[] _valueNames;
	@Override
	public String[] getPropertyNames(){
		return _valueNames;		
	}
	
	private DataSourceSchemaPropertyType[] _valueTypes;
	@Override
	public DataSourceSchemaPropertyType[] getPropertyTypes(){
		return _valueTypes;		
	}
	
	
	
	/**
	 * This field and _subSchemas are never assigned here, so their getters return null.
	 */
	private String[][] _propertyDataIntents;
	@Override
	public String[][] getPropertyDataIntents()    {
		return _propertyDataIntents;		
	}
	
	
	
	private IDataSourceSchema[] _subSchemas;
	@Override
	public IDataSourceSchema[] getSubSchemas(){
		return _subSchemas;		
	}
	
	private String[] _primaryKey;
	@Override
	public String[] getPrimaryKey(){
		return _primaryKey;		
	}
	
	public ODataDataSourceSchema(String[] valueNames,
			DataSourceSchemaPropertyType[] valueTypes, String[] primaryKey)
	{
		_valueNames = valueNames;
		_valueTypes = valueTypes;
		_primaryKey = primaryKey;
	}
	
}
