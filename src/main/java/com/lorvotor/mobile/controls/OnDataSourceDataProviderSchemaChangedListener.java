/*
 * Callback receiving a data provider and arguments about its schema.
 */
package com.lorvotor.mobile.controls;

public interface OnDataSourceDataProviderSchemaChangedListener {

	void onSchemaChanged(IDataSourceDataProvider provider, DataSourceDataProviderSchemaChangedEventArgs args);
}
