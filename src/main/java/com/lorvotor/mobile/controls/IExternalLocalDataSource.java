package com.lorvotor.mobile.controls;

/**
 * For internal use only.
 * Interface for resolving the local data provider of a data source.
 */
interface IExternalLocalDataSource {
	/**
	 * Resolves the local data provider behind this data source.
	 */
	IDataSourceLocalDataProvider resolveDataProvider();
}
