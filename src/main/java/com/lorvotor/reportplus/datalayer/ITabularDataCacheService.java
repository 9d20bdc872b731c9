/*
 * Cache of IDataTable results keyed by string: lookups take a notOlderThan Calendar, and adds,
 * lookups and clears all answer through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface ITabularDataCacheService
{
	void getCachedTabularData(String cacheKey, Calendar notOlderThan, DataLayerCachedTabularDataSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void addData(String cacheKey, IDataTable tabularData, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void clearCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
