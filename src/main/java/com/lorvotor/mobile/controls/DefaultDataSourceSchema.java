package com.lorvotor.mobile.controls;

/**
* A default implementation of a data source schema.
*/
public class DefaultDataSourceSchema implements IDataSourceSchema
{
	private String[] _valueNames;
	private DataSourceSchemaPropertyType[] _valueTypes;
	private String[] _primaryKey;
	private String[][] _propertyDataIntents;
	private IDataSourceSchema[] _subSchemas;
	
	/**
	* A default implementation of a data source schema.
	* @param value_names
	* @param value_types
	* @param primary_key
	* @param property_data_intents
	* @param sub_schemas
	*/
	public DefaultDataSourceSchema(String[] value_names, DataSourceSchemaPropertyType[] value_types, String[] primary_key, String[][] property_data_intents, IDataSourceSchema[] sub_schemas)
	{
		// The arrays are kept by reference, not copied, so later changes the caller makes to them
		// show through every getter of this schema.
		_valueNames = value_names;
		_valueTypes = value_types;
		_primaryKey = primary_key;
		_propertyDataIntents = property_data_intents;
		_subSchemas = sub_schemas;
	}
	
	/**
	* Returns the key property to use in this schema.
	*/
	public String[] getPrimaryKey()
	{
		return _primaryKey;
	}
	
	/**
	* Returns the names of the properties in this schema.
	*/
	public String[] getPropertyNames()
	{
		return _valueNames;
	}
	
	/**
	* Returns the types of the properties in this schema.
	*/
	public DataSourceSchemaPropertyType[] getPropertyTypes()
	{
		return _valueTypes;
	}

    /**
     * Returns the property data intents array exactly as passed to the constructor, possibly null.
     */
    public String[][] getPropertyDataIntents(){
        return _propertyDataIntents;
    }
    /**
    * Returns the schemas of the unbound sub properties in this schema.
    * This gives access to subschemas of values directly bound from the data source.
    */
    public IDataSourceSchema[] getSubSchemas()
    {
        return _subSchemas;
    }
}
