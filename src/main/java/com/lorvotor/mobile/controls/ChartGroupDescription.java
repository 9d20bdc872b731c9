package com.lorvotor.mobile.controls;

/**
 * Provides details about how to group the data.
 */
class ChartGroupDescription extends ChartSortDescription 
{
	/**
	 * Every constructor starts unresolved with OBJECT_VALUE as the property schema, whatever the
	 * base constructor sets.
	 */
	public ChartGroupDescription()
	{
		setHasResolvedSchema(false);
		setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
	}
	
	public ChartGroupDescription(String field)
	{
		super(field);
		setHasResolvedSchema(false);
		setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
	}
	
	public ChartGroupDescription(String field, ListSortDirection sortDirection)
	{
		super(field, sortDirection);
		setHasResolvedSchema(false);
		setResolvedPropertySchema(DataSourceSchemaPropertyType.OBJECT_VALUE);
	}
	
	/**
	 * Indicates if this ChartGroupDescription is part of a resolved schema.
	 */
	public boolean setHasResolvedSchema(boolean newValue)
	{
		_hasResolvedSchema = newValue;
		return newValue;
	}
	
	/**
	 * Indicates if this ChartGroupDescription is part of a resolved schema.
	 */
	public boolean getHasResolvedSchema()
	{
		return _hasResolvedSchema;
	}
	private boolean _hasResolvedSchema;
	
	/**
	 * Indicates the resolved property schema to use to get data from the field name.
	 */
	public DataSourceSchemaPropertyType setResolvedPropertySchema(DataSourceSchemaPropertyType newValue)
	{
		_resolvedPropertySchema = newValue;
		return newValue;
	}
	
	public DataSourceSchemaPropertyType getResolvedPropertySchema()
	{
		return _resolvedPropertySchema;
	}
	private DataSourceSchemaPropertyType _resolvedPropertySchema;

	/**
	 * Returns a new group description wrapper on every call, not the sort description wrapper.
	 */
	@Override
	Object _createExternal()
	{
		return new IgaChartGroupDescription();
	}

}
