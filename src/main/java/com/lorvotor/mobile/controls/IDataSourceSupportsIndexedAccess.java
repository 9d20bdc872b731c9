package com.lorvotor.mobile.controls;

/**
 * Represents a data source featuring indexed access.
 */
public interface IDataSourceSupportsIndexedAccess extends IDataSourceSupportsCount {
	/**
	 * Gets the item at the given index.
	 */
	Object getItemAtIndex(int index);
}
