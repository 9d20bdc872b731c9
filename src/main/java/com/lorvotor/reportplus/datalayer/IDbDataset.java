/*
 * Extends IDataset with a query generator, a file path and three ways to run a query: into a new
 * dataset, into an in-memory table under a limit, or into a loader.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDbDataset extends IDataset
{
	IQueryGenerator getQueryGenerator();

	String getFilePath();

	/**
	 * The three run methods take the same query and differ only in where the results go.
	 */
	void runQuery(IDataLayerContext context, IQuery query, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void runTabularDataQuery(IDataLayerContext context, IQuery query, int limit, DataLayerInMemoryTableSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void runLoaderQuery(IDataLayerContext context, IQuery query, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void keepData();
}
