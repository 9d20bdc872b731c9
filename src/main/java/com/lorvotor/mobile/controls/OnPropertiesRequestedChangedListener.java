/*
 * Package-private callback for properties-requested arguments, shaped like the data-source
 * variant.
 */
package com.lorvotor.mobile.controls;

interface OnPropertiesRequestedChangedListener {

	void onPropertiesRequestedChanged(IDataSource source, DataSourcePropertiesRequestedChangedEventArgs args);
}
