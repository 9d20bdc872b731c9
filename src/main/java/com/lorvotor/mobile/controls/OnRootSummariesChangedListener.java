/*
 * Package-private callback receiving a data source and root-summaries arguments.
 */
package com.lorvotor.mobile.controls;

interface OnRootSummariesChangedListener {

	void onRootSummariesChanged(IDataSource source, DataSourceRootSummariesChangedEventArgs args);
}
