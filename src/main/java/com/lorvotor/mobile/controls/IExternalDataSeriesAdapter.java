package com.lorvotor.mobile.controls;

/**
 * Interface allowing for coordinated invalidation with data
 *  sources.
 */
public interface IExternalDataSeriesAdapter {
	/**
	 * Returns the local data source represented by this series, if such a collection
	 *  can be handled.
	 */
	IDataSource getLocalDataSource(Object series);
	/**
	 * Returns the data provider represented by this series, if such a collection
	 *  can be handled.
	 */
	IDataSourceLocalDataProvider getDataProvider(Object series);
}
