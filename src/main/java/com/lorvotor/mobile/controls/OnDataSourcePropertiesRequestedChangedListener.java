/*
 * Package-private callback receiving a data source and properties-requested arguments.
 */
package com.lorvotor.mobile.controls;

interface OnDataSourcePropertiesRequestedChangedListener {

	void onPropertiesRequestedChanged(IDataSource source, DataSourcePropertiesRequestedChangedEventArgs args);
}
