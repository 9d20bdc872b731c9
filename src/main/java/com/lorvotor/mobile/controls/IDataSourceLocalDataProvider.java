package com.lorvotor.mobile.controls;

/**
 * Represents a common interface for user-supplied data providers
 *  wrapping local data.
 */
public interface IDataSourceLocalDataProvider extends IDataSourceDataProvider, IDataSourceSupportsIndexedAccess, IDataSourceClonableDataProvider {
	/**
	 * Gets the local collection that this wrapper wraps.
	 */
	Object getDataSource();

	/**
	 * Sets the local collection that this wrapper wraps.
	 */
	Object setDataSource(Object value);
}
