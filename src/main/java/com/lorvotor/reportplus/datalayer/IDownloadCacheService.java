/*
 * Declares a cache of downloaded resources: storing a stream with its resource info, fetching an
 * entry not older than a date, reading an entry's date, and clearing.
 */
package com.lorvotor.reportplus.datalayer;

import java.io.InputStream;
import java.util.Calendar;

public interface IDownloadCacheService
{
	/**
	 * Takes the stream together with the request, key and resource info, and answers with the
	 * resource success block.
	 */
	void addResource(ProviderResourceRequest request, String cacheKey, ResourceInfo resourceInfo, InputStream stream, DataLayerResourceSuccessBlock handler, DataLayerErrorBlock errorHandler);

	/**
	 * notOlderThan bounds the age of an entry that may be returned.
	 */
	void getCachedResource(ProviderResourceRequest request, String cacheKey, Calendar notOlderThan, DataLayerCachedResourceSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	void getCachedResourceDate(String cacheKey, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
