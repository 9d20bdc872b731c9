/*
 * Callback that receives a cache key string along with a Calendar time.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public interface DataLayerCacheKeySuccessBlock {
	void invoke(String cacheKey, Calendar time);
}
