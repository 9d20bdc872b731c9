package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.IInMemoryDataIterator;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

/**
 * An interface to be used to provide data and optional table schema for a custom in memory datasource
 */
public interface IRVInMemoryDataProvider {
	/**
	 * Returns an {@link IInMemoryDataIterator}, through which the back end after inserting the data items in the {@link RVDataViewer} into the {@link IgInMemoryDatabase}
	 * @return the data iterator
	 */
	public IInMemoryDataIterator getDataIterator();

	/**
	 * Returns an array of {@link TableSchemaColumn} containing optional column schema definition (name, type, and whether the column can be null
	 * @return the table schema columns
	 */
	public ArrayList<TableSchemaColumn> getTableSchema();
}
