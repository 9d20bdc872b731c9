package com.lorvotor.mobile.controls;

/**
 * Represents a definition of a data record model.
 */
public interface IDataSourceSchema {
	/**
	 * Gets the properties associated with the data record model.
	 */
	String[] getPropertyNames();
	/**
	 * Gets the property types, aligned to the property name array.
	 */
	DataSourceSchemaPropertyType[] getPropertyTypes();
	/**
	 * Gets the collection of subschemas.
	 */
	IDataSourceSchema[] getSubSchemas();
	/**
	 * Gets the property data intents, with an array aligned to
	 *  the property name array.
	 */
	String[][] getPropertyDataIntents();
	/**
	 * Gets the fields used to uniquely identify data records, if applicable.
	 */
	String[] getPrimaryKey();
}
