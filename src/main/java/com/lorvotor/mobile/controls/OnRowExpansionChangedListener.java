/*
 * Package-private callback receiving a data source and row-expansion arguments.
 */
package com.lorvotor.mobile.controls;

interface OnRowExpansionChangedListener {
	void onRowExpansionChanged(IDataSource source, DataSourceRowExpansionChangedEventArgs args);
}
