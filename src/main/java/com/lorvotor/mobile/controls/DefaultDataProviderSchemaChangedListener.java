/*
 * Forwards a data provider's schema-changed callback, with its provider and arguments unchanged,
 * to onDataProviderSchemaChanged of the owning BaseDataSource.
 */
package com.lorvotor.mobile.controls;

class DefaultDataProviderSchemaChangedListener implements
		OnDataSourceDataProviderSchemaChangedListener {

	private BaseDataSource _owner;
	
	public DefaultDataProviderSchemaChangedListener(BaseDataSource owner) {
		this._owner = owner;
	}

	public void onSchemaChanged(IDataSourceDataProvider provider,
			DataSourceDataProviderSchemaChangedEventArgs e) {

		this._owner.onDataProviderSchemaChanged(provider, e);

	}

}
