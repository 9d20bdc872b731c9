package com.lorvotor.mobile.controls;

class DataSourceGroupDescription extends DataSourceSortDescription
{

// #region Fields

private boolean _hasResolvedSchema;
/**
 * OBJECT_VALUE is a placeholder until a schema has been resolved. Read it only when
 * getHasResolvedSchema is true.
 */
private DataSourceSchemaPropertyType _resolvedPropertySchema;

// #endregion

// #region .ctor

/** Initializes a new instance of the DataSourceGroupDescription class.
*/
public DataSourceGroupDescription()
{
	// Every constructor resets both fields the same way, so a new description always starts
	// unresolved.
	this.setHasResolvedSchema(false);
	this.setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
}

/** Initializes a new instance of the DataSourceGroupDescription class with the specified PropertyName.
* 
*  @param propertyName Group property name.
*/
public DataSourceGroupDescription(String propertyName)
{
	super(propertyName);
	this.setHasResolvedSchema(false);
	this.setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
}

/** Initializes a new instance of the DataSourceGroupDescription class with the specified PropertyName and Direction.
* 
*  @param propertyName Group property name.
*  @param direction Group direction.
*/
public DataSourceGroupDescription(String propertyName, ListSortDirection direction)
{
	super(propertyName, direction);
	this.setHasResolvedSchema(false);
	this.setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
}

// #endregion

public boolean setHasResolvedSchema(boolean value)
{
	// Nothing here ties this flag to the property type. Callers that set one must keep the other
	// consistent.
	this._hasResolvedSchema = value;
	return this._hasResolvedSchema;
}

public boolean getHasResolvedSchema()
{
	return this._hasResolvedSchema;
}

public DataSourceSchemaPropertyType setResolvedPropertySchema(DataSourceSchemaPropertyType value)
{
	this._resolvedPropertySchema = value;
	return this._resolvedPropertySchema;
}

public DataSourceSchemaPropertyType getResolvedPropertySchema()
{
	return this._resolvedPropertySchema;
}


/**
 * Overridden so a group description produces its own external wrapper type. Each call returns a
 * new instance.
 */
@Override
Object _createExternal()
{
	return new IgaDataSourceGroupDescription();
}
}
