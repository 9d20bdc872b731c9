/*
 * Declares callback-based storage of string data under cache keys, with namespaces for reads and
 * writes, plus stale marking, size-based eviction, clearing and closing connections. Results and
 * errors come back through the passed blocks; evictLRU is the only call that also returns a value.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface ICacheStorage
{
	void getCachedData(String namespace, String cacheKey, Calendar createdAfter, DataLayerGetCachedDataSuccessBlock handler, DataLayerErrorBlock errorBlock);

	void getLastUpdateCachedData(String cacheKey, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorBlock);

	void storeData(String namespace, String cacheKey, String data, DataLayerSuccessBlock callback, DataLayerErrorBlock errorBlock);

	/**
	 * Takes only an error block, so callers get no success callback.
	 */
	void setStale(String cacheKey, DataLayerErrorBlock errorBlock);

	boolean evictLRU(long bytes, DataLayerObjectContinueBlock continueBlock);

	void clearCache(DataLayerSuccessBlock callback, DataLayerErrorBlock errorBlock);

	void closeAllConnections();
}
