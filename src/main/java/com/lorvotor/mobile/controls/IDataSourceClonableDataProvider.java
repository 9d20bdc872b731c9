package com.lorvotor.mobile.controls;

/**
 * Provides an interface for data providers that can be cloned.
 */
public interface IDataSourceClonableDataProvider {
	/**
	 * Creates a clone of the data provider.
	 */
	IDataSourceDataProvider clone();
}
