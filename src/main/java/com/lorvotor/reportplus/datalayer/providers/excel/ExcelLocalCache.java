/*
 * Process-wide cache of values that actions produce, keyed by string. ensureCachedElement passes
 * the work to the context's executeUniqueTask, using the group "ExcelLocalCache" and the key. It
 * reuses the stored value when the action accepts it, and otherwise reruns the action and stores
 * the result. The map is synchronized, and entries are only removed by clear.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Handles generic caching of elements and/or actions
public class ExcelLocalCache {
    
    /**
     * isValid decides whether a cached value can still be used. runAction produces a fresh value
     * and may throw.
     */
    public interface ExcelAction {
        boolean isValid(Object element);
        Object runAction() throws IOException;
    }
    
    public interface ExcelLocalCacheSuccessBlock {
        void invoke(Object element);
    }
    
    private static class ExcelLocalCacheEntry {
        public Object value;
        public long created;
        
        public ExcelLocalCacheEntry(Object value)
        {
            this.value = value;
            this.created = System.currentTimeMillis();
        }
        
        public boolean wasJustCreated()
        {
            // Stays true for 30 seconds. An entry created at 1000 ms gives true at 30999 ms and
            // false at 31000 ms.
            return System.currentTimeMillis() - this.created < 30 * 1000;
        }
    }

    private Map<String, ExcelLocalCacheEntry> dictionary;
    
    /**
     * Created eagerly. The public constructor still allows separate instances, each with its own
     * map.
     */
    private static ExcelLocalCache instance = new ExcelLocalCache();
    
    public static ExcelLocalCache getInstance()
    {
        return instance;
    }
    
    public ExcelLocalCache()
    {
        super();
        
        dictionary = Collections.synchronizedMap(new HashMap<String, ExcelLocalCacheEntry>());
    }
    
    public void ensureCachedElement(final IDataLayerContext context, final String key, final ExcelAction action, final ExcelLocalCacheSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // completionHandler is called on both the failure path and the success path so that the
        // executor can finish the task.
        context.getTaskExecutor().executeUniqueTask("ExcelLocalCache", key, new DataLayerScheduledAsyncBlock() {
            @Override
            public void invoke(DataLayerBlock completionHandler) {
                Object element;
                
                ExcelLocalCacheEntry entry = dictionary.get(key);
                
                // Only a non-null check is made, so entry age plays no part here. Whether a value
                // is fresh is decided by action.isValid.
                if (ExcelLocalCache.this.isValidCacheEntry(entry))
                {
                    element = entry.value;
                }
                else
                {
                    element = null;
                }
                
                // A stored null value counts as a miss, so the action runs again.
                if (element == null ||
                    action.isValid(element) == false)
                {
                    try
                    {
                        element = action.runAction();
                    }
                    catch (Exception ex)
                    {                      
                        // On failure nothing is stored, any old entry stays, and the success
                        // handler is not called. The error is reported before completion.
                        errorHandler.invoke(ReportPlusError.createError(ex));
                        completionHandler.invoke();
                        
                        return;
                    }
                    
                    // This replaces any older entry under the key and stores whatever the action
                    // returned, including null.
                    dictionary.put(key, new ExcelLocalCacheEntry(element));
                }
                
                // The handler runs before completion, whether the value came from the cache or was
                // freshly computed.
                handler.invoke(element);
                
                completionHandler.invoke();
            }
        }, errorHandler);
    }
    
    public void clear()
    {
        dictionary.clear();
    }
    
    private boolean isValidCacheEntry(ExcelLocalCacheEntry entry)
    {
        return (entry != null);
    }
}
