/*
 * Wraps a group description; the inherited constructor calls this overridden createImplementation,
 * so the shared field holds a DataSourceGroupDescription.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceGroupDescription extends  IgaDataSourceSortDescription
{
	@Override protected DataSourceGroupDescription createImplementation()
	{
		return new DataSourceGroupDescription();
	}
	/**
	 * The cast holds because createImplementation above filled the inherited field with a
	 * DataSourceGroupDescription.
	 */
	protected DataSourceGroupDescription getDataSourceGroupDescription_i() { return (DataSourceGroupDescription)_implementation; }
}
