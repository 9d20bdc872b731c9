/*
 * Declares a row-by-row loader. Prepare takes a schema and returns a row to fill, appendRow adds
 * the prepared row, finished ends the load with a success flag, and the dataset, row count and
 * stats are read back afterwards. Loaders that support it create secondary loaders whose results
 * are merged back in.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface IDataLoader
{
	IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext context, DataLayerErrorBlock errorBlock);

	IDataRow getPreparedRow();

	boolean appendRow(DataLayerErrorBlock errorBlock);

	boolean finished(boolean success, DataLayerErrorBlock errorBlock);

	void flush();

	int getRowCount();

	IDataset getDataset();

	DatasetStats getDatasetStats();

	boolean supportsSecondaryLoaders();

	IDataLoader createSecondaryLoader();

	void mergeSecondaryLoaders(ArrayList secondaryLoaders);
}
