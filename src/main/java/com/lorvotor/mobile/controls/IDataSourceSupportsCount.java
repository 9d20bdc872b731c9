package com.lorvotor.mobile.controls;

/**
 * Represents a data source featuring a record count.
 */
public interface IDataSourceSupportsCount {
	/**
	 * Gets the number of records in the data source.
	 */
	int getActualCount();
}
