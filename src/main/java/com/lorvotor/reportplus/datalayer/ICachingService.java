/*
 * Groups the caches for datasets, downloads, raw data, tabular data, global filters and quick
 * filters behind one object, and creates cache storages by category and options.
 */
package com.lorvotor.reportplus.datalayer;

public interface ICachingService
{
	/**
	 * Start reports its outcome as a boolean, not through callbacks.
	 */
	boolean start();

	IDatasetCacheService getDatasetCache();

	IDownloadCacheService getDownloadCache();

	IDataCacheService getDataCache();

	ITabularDataCacheService getTabularDataCache();

	IGlobalFilterCacheService getGlobalFilterCache();

	IQuickFilterCacheService getQuickFilterCache();

	boolean getStorageSupportsInMemoryCopy();

	ICacheStorage newCacheStorage(String category, CacheStorageOptions options);

	/**
	 * Clearing reports through callbacks.
	 */
	void clearCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
