/*
 * Declares a dataset cache addressed by cache key and suffix. It supports lookup bounded by a
 * date, storage under a widget id, full or memory-only clearing, initialization and closing
 * connections.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface IDatasetCacheService
{
	/**
	 * Returns nothing directly; a hit or a miss comes back through the handler.
	 */
	void getCachedDataset(TabularDataServiceRequest request, String suffix, String cacheKey, Calendar notOlderThan, DataLayerCachedTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void addDataset(String widgetId, String suffix, String cacheKey, IDataset dataset, DataLayerCachedTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void clearCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	/**
	 * Separate from clearCache, which covers the whole cache.
	 */
	void clearMemoryCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void initialize();

	void closeAllConnections();
}
