/*
 * Carries a schema and a count that are set once in the constructor, plus an external object that
 * can be set.
 */
package com.lorvotor.mobile.controls;

public class DataSourceDataProviderSchemaChangedEventArgs
{
private IDataSourceSchema _schema;
private int _count;
private Object _externalObject = null;

public DataSourceDataProviderSchemaChangedEventArgs(IDataSourceSchema schema, int count)
{
	this._schema = schema;
	this._count = count;
}

public IDataSourceSchema getSchema()
{
	return this._schema;
}

public int getCount()
{
	return this._count;
}

public Object setExternalObject(Object externalObject)
{
	this._externalObject = externalObject;
	return this._externalObject;
}

public Object getExternalObject()
{
	return this._externalObject;
}

/**
 * Creates a new IgaDataSourceDataProviderSchemaChangedEventArgs on each call and does not store it
 * in _externalObject.
 */
Object _createExternal()
{
	return new IgaDataSourceDataProviderSchemaChangedEventArgs();
}
}
