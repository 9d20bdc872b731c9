/*
 * Declares a dataset with a cache key and metadata. It can produce an in-memory table under a row
 * limit, produce a field's distinct values, copy itself into a loader or give an iterator.
 * Asynchronous results come through success and error blocks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import java.util.ArrayList;

public interface IDataset
{
	String getCacheKey();

	String setCacheKey(String cacheKey);

	DatasetMetadata getMetadata();

	boolean isMemoryDataset();

	void getTabularData(IDataLayerContext context, int rowLimit, DataLayerInMemoryTableSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * maxRows is a Number and so can be null, unlike the int rowLimit above.
	 */
	void getFieldDistinctValues(IDataLayerContext context, String fieldName, DashboardDataType fieldType, ArrayList<String> excludedFields, boolean filterIfEmpty, Number maxRows, DataLayerInMemoryTableSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	void copyToLoader(IDataLayerContext context, IDataLoader dataLoader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	IDatasetIterator iterator(DataLayerErrorBlock errorHandler);
}
