/*
 * Declares a string cache addressed by key, with reads bounded by an expiration date, additions
 * and clearing, each reporting through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface IDataCacheService
{
	void getCachedData(String key, Calendar expirationDate, DataLayerCachedDataSuccessBlock handler, DataLayerErrorBlock errorBlock);

	void addData(String key, String value, DataLayerSuccessBlock handler, DataLayerErrorBlock errorBlock);

	void clearCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorBlock);
}
