/*
 * Declares creation of data loaders and dataset storages, loading a dataset from a path, and
 * closing one path or all connections.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import java.util.ArrayList;

public interface IDatasetService
{
	/**
	 * The cached and export flags and the user context together pick the loader returned.
	 */
	IDataLoader getNewDataLoader(boolean cached, boolean exportMode, IDataLayerUserContext userContext);

	IDataset loadDataset(String path, DataLayerErrorBlock error);

	IDbDatasetStorage getNewDatasetStorage(ArrayList<TableSchemaColumn> columns, boolean forCache, IDataLayerUserContext userContext, DataLayerErrorBlock error);

	void closeAllDatasetConnections();

	void close(String path);
}
