/*
 * Cache of global filter value results keyed by string; lookups pass a notOlderThan Calendar, and
 * lookups and adds answer only through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import java.util.Calendar;

public interface IGlobalFilterCacheService
{
	void getCachedValues(String cacheKey, Calendar notOlderThan, DataLayerGlobalFilterSuccessBlock handler, DataLayerErrorBlock errorHandler);

	void addValues(String cacheKey, GlobalFilterValuesResult values, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
