/*
 * Hands a data source's schema-changed event to the owning FlatDataProvider's
 * targetDataSourceSchemaChanged, along with the source and arguments.
 */
package com.lorvotor.mobile.controls;

class DefaultFlatDataSourceSchemaChangedListener implements
		OnDataSourceSchemaChangedListener {

	private FlatDataProvider _owner;
	
	public DefaultFlatDataSourceSchemaChangedListener(FlatDataProvider owner) {
		this._owner = owner;
	}

	
	public void onSchemaChanged(IDataSource ds,

			DataSourceSchemaChangedEventArgs e) {
		this._owner.targetDataSourceSchemaChanged(ds, e);

	}

}
