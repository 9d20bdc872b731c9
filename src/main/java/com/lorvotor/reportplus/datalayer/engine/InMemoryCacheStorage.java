/*
 * Holds cached objects in a map keyed by cache key, plus two maps linking widget ids to keys so
 * several widgets can share one entry. Stores and successful lookups register the widget under its
 * key; stale or missing lookups and removals unregister it. An entry is deleted only by clearCache
 * or when its last widget is removed. All map access happens inside synchronized(this), and
 * callbacks run after the lock is released.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Simple in-memory cache implementation.
 */
public class InMemoryCacheStorage implements IObjectCacheStorage
{
    public InMemoryCacheStorage(String configString)
    {
    }

    private Map<String, InMemoryCacheEntry> cache = new HashMap<String, InMemoryCacheEntry>();

    /// WidgetId to cacheKey mapping.
    private Map<String, String> widgetIdMapping = new HashMap<String, String>();

    /// CacheKey to Widget id mapping. Several widgets can share one cache key.
    private Map<String, Set<String>> cacheKeyWidgetMapping = new HashMap<String, Set<String>>();

    public void getCachedObject(String widgetId, Calendar lastCachedDate, DataLayerGetCachedObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // Uses widgetId as the cache key, which is how the one-id form is kept apart from the
        // shared-key form.
        getCachedObject(widgetId, widgetId, lastCachedDate, successBlock, errorBlock);
    }

    public void getCachedObject(String widgetId, String cacheKey, Calendar lastCachedDate, DataLayerGetCachedObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        Object data = null;
        synchronized (this)
        {
            InMemoryCacheEntry entry = cache.get(cacheKey);
            Set<String> mapping = cacheKeyWidgetMapping.get(cacheKey);

            // An entry counts as a hit only if it was created strictly after lastCachedDate, while
            // a null date accepts any entry; for example, an entry created at 1000 ms and a date
            // of 1000 ms is a miss.
            if (entry != null && (lastCachedDate == null || entry.createdDate > lastCachedDate.getTime().getTime()))
            {
                data = entry.data;

                // Normalize mapping/ We can get different widgetId but same cache key
                widgetIdMapping.put(widgetId, cacheKey);

                if (mapping == null)
                {
                    mapping = new HashSet<String>();
                    cacheKeyWidgetMapping.put(cacheKey, mapping);
                }

                mapping.add(widgetId);
            }
            else
            {
                // On a miss the widget is unlinked, and the key's widget set is dropped once
                // empty, but the cached entry itself is kept.
                widgetIdMapping.remove(widgetId);
                if (mapping != null)
                {
                    mapping.remove(widgetId);
                    if (mapping.isEmpty())
                        cacheKeyWidgetMapping.remove(cacheKey);
                }
            }
        }

        // Called outside the lock, with null on a miss.
        successBlock.invoke(data);
    }

    public void storeObject(String widgetId, Object data, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        storeObject(widgetId, widgetId, data, successBlock, errorBlock);
    }


    public void storeObject(String widgetId, String cacheKey, Object data, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        synchronized (this)
        {
            // Replaces any existing entry for the key and restarts its creation time, so older
            // lastCachedDate checks will now hit.
            cache.put(cacheKey, new InMemoryCacheEntry(data));

            widgetIdMapping.put(widgetId, cacheKey);

            Set<String> mapping = cacheKeyWidgetMapping.get(cacheKey);
            if (mapping == null)
            {
                mapping = new HashSet<String>();
                cacheKeyWidgetMapping.put(cacheKey, mapping);
            }

            mapping.add(widgetId);
        }

        successBlock.invoke();
    }

    public void removeCachedObjectForWidget(String widgetId, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        synchronized (this)
        {
            String mappedCacheKey = widgetIdMapping.remove(widgetId);
            if (mappedCacheKey != null)
            {
                Set<String> mapping = cacheKeyWidgetMapping.get(mappedCacheKey);
                if (mapping != null)
                {
                    mapping.remove(widgetId);
                    if (mapping.isEmpty())
                    {
                        cacheKeyWidgetMapping.remove(mappedCacheKey);
                        // The entry goes away only when the last widget linked to its key is
                        // removed.
                        cache.remove(mappedCacheKey);
                    }
                }
            }
        }

        successBlock.invoke();
    }

    public void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        synchronized (this)
        {
            cache.clear();
            widgetIdMapping.clear();
            cacheKeyWidgetMapping.clear();
        }

        successBlock.invoke();
    }

    private static class InMemoryCacheEntry
    {
        Object data;
        /**
         * Milliseconds since the epoch at construction, compared against lastCachedDate in
         * getCachedObject.
         */
        long createdDate;

        public InMemoryCacheEntry(Object data)
        {
            this.data = data;
            this.createdDate = System.currentTimeMillis();
        }
    }
}
