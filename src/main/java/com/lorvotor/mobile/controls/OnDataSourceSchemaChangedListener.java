/*
 * Callback receiving a data source and arguments about its schema.
 */
package com.lorvotor.mobile.controls;

public interface OnDataSourceSchemaChangedListener {
	void onSchemaChanged(IDataSource source, DataSourceSchemaChangedEventArgs args);
}
