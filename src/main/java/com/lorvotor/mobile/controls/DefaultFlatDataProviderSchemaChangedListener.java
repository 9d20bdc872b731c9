/*
 * Passes schema-changed events from a source data provider to the owning FlatDataProvider's
 * providerSchemaChanged, with the provider and event arguments unchanged.
 */
package com.lorvotor.mobile.controls;

class DefaultFlatDataProviderSchemaChangedListener implements
		OnDataSourceDataProviderSchemaChangedListener {

	private FlatDataProvider _owner;
	
	public DefaultFlatDataProviderSchemaChangedListener(FlatDataProvider owner) {
		this._owner = owner;
	}

	public void onSchemaChanged(IDataSourceDataProvider sourceDP,
			
			DataSourceDataProviderSchemaChangedEventArgs e) {

		this._owner.providerSchemaChanged(sourceDP, e);

	}

}
