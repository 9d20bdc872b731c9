package com.lorvotor.mobile.controls;

/**
 * For internal use only.
 * Interface for resolving the virtual data provider of a data source.
 */
interface IExternalVirtualDataSource {
	/**
	 * Resolves the virtual data provider behind this data source.
	 */
	IDataSourceVirtualDataProvider resolveDataProvider();
	/**
	 * Resets the cached state held by this data source.
	 */
	void resetCache();
}
