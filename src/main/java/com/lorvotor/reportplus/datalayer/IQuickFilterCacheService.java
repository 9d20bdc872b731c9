/*
 * Cache of quick filter ValuesResult entries keyed by string, with a notOlderThan Calendar on
 * lookups, an add and a full clear; every call answers through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import java.util.Calendar;

public interface IQuickFilterCacheService
{
	void getCachedValues(String cacheKey, Calendar notOlderThan, DataLayerQuickFilterSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void addValues(String cacheKey, ValuesResult result, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
