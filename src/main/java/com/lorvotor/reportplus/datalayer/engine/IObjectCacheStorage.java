/*
 * Contract for an object cache addressed by widget id, optionally with a separate cache key that
 * several widgets may share. Every operation answers through its success or error block rather
 * than a return value.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

import java.util.Calendar;

/// <summary>
/// Interface for caching objects
/// </summary>
public interface IObjectCacheStorage
{
    /**
     * The one-id overloads take a single identifier; InMemoryCacheStorage uses it as both the
     * widget id and the cache key.
     */
    void getCachedObject(String sourceId, Calendar lastCachedDate, DataLayerGetCachedObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    void getCachedObject(String widgetId, String cacheKey, Calendar lastCachedDate, DataLayerGetCachedObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

    void storeObject(String widgetId, Object data, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    void storeObject(String widgetId, String cacheKey, Object data, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

    void removeCachedObjectForWidget(String widgetId, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
    void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
