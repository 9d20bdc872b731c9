/*
 * Two-tier cache for data tables: an in-memory object store, backed by a persistent string store
 * that holds each table as JSON when storeJsonData is set. Reads check memory first. On a miss
 * they query the persistent store, rebuild the table from JSON and put it back in memory before
 * handing it to the caller. Writes go to memory first and then, from the memory store's success
 * callback, to the persistent store. The persistent store is created on first use, and every
 * result is delivered through callbacks rather than return values.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.CacheStorageOptions;
import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.DataLayerCachedTabularDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGetCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICacheStorage;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ITabularDataCacheService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

import java.util.Calendar;
import java.util.HashMap;

public class TabularDataCacheService implements ITabularDataCacheService {

    /**
     * Category name used to create the persistent cache storage through the context's cache.
     */
    public static String tabularDataCacheCategory = "tabulardata";
    private static ILogger _logger = LoggerFactory.getInstance().getLogger(TabularDataCacheService.class.getSimpleName());
    private IObjectCacheStorage inMemoryStorage;
    private IDataLayerContext context;
    private ICacheStorage storage;
    /**
     * When false, the persistent tier is skipped entirely: getStorage is never called, so its
     * storage is never created.
     */
    private boolean storeJsonData;
    
    public TabularDataCacheService(IDataLayerContext context, IObjectCacheStorage inMemoryStorage) {
        // Persistent JSON storage is enabled by default.
        this(context, inMemoryStorage, true);
    }
    
    public TabularDataCacheService(IDataLayerContext context, IObjectCacheStorage inMemoryStorage, boolean storeJsonData) {
        this.storeJsonData = storeJsonData;
        this.context = context;
        this.inMemoryStorage = inMemoryStorage;
    }

    /**
     * Creates the persistent storage the first time it is needed and reuses it afterwards. The
     * null check and the creation run together inside NativeDataLayerUtility.lock on this
     * instance.
     */
    private ICacheStorage getStorage()
    {
        // ensure the storage
        NativeDataLayerUtility.lock(this, new DataLayerLockBlock() {
            
            @Override
            public void invoke()
            {
                if (storage == null) {
                    storage = context.getCache().newCacheStorage(tabularDataCacheCategory, new CacheStorageOptions());
                }
            }
        });
        
        return storage;
        
    }
    
    /**
     * Result is delivered through handler: the cached table, or null when neither tier has an
     * entry for the key within notOlderThan. cacheKey is passed as both key arguments to each
     * tier. For example, a memory miss followed by a persistent hit rebuilds the table and calls
     * handler only after the table is back in memory.
     */
    public void getCachedTabularData(final String cacheKey, final Calendar notOlderThan, final DataLayerCachedTabularDataSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // first, try in memory storage
        
        inMemoryStorage.getCachedObject(cacheKey, cacheKey, notOlderThan, new DataLayerGetCachedObjectSuccessBlock() {
            
            @Override
            public void invoke(Object object)
            {
                // A null object from the in-memory store means a miss there.
                IDataTable cachedResult = (IDataTable) object;
                if (cachedResult != null) {
                    handler.invoke(cachedResult);
                } else {
                    // try to see if we have anything in the persistent storage
                    if (storeJsonData) {
                        // Persistent lookup with the same key pair and age limit as the memory
                        // lookup.
                        getStorage().getCachedData(cacheKey, cacheKey, notOlderThan, new DataLayerGetCachedDataSuccessBlock() {
                            
                            @Override
                            public void invoke(String cachedData)
                            {
                                if (cachedData == null) {
                                    handler.invoke((IDataTable) null);
                                } else {
                                    _logger.debug("Data recovered from database, will reinsert in memory. {}", cacheKey);
                                    // errorHandler goes to the deserializer so parse failures are
                                    // reported through the caller's error path.
                                    HashMap dataTableJson = NativeDataLayerUtility.deserializeFromJson(cachedData, errorHandler);
                                    if (dataTableJson != null) {
                                        // rebuild the table from its JSON form
                                        final IDataTable cachedTabularData = ClientDataTable.fromJSON(dataTableJson);
                                        
                                        // add it again to the in-memory storage
                                        inMemoryStorage.storeObject(cacheKey, cacheKey, cachedTabularData, new DataLayerSuccessBlock() {
                                            
                                            @Override
                                            public void invoke()
                                            {
                                                // Called only after the reinsert succeeds, so the
                                                // next read for this key is served from memory.
                                                handler.invoke(cachedTabularData);
                                            }
                                        }, errorHandler);
                                        
                                    }
                                    
                                }
                            }
                        }, errorHandler);
                    } else {
                        handler.invoke((IDataTable) null);
                    }
                }
            }
        }, errorHandler);
    }
    
    /**
     * Stores the table in memory, then serialises it to JSON for the persistent tier. handler
     * fires when the persistent write completes, or right after the memory store when
     * storeJsonData is false.
     */
    public void addData(final String cacheKey, final IDataTable tabularData, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        inMemoryStorage.storeObject(cacheKey, cacheKey, tabularData, new DataLayerSuccessBlock() {
            
            @Override
            public void invoke()
            {
                if (!storeJsonData) {
                    _logger.debug("Saving json data to persistent storage cache is disabled.");
                    handler.invoke();
                } else {
                    String dataJson = NativeDataLayerUtility.serializeToJson(tabularData.toJson(), errorHandler);
                    if (dataJson != null) {
                        // handler is passed straight through, so the caller is notified by the
                        // persistent store itself.
                        getStorage().storeData(null, cacheKey, dataJson, handler, errorHandler);
                    }
                }
            }
        }, errorHandler);
    }
    
    /**
     * Clears the persistent tier before the in-memory one, and calls handler only after both have
     * been cleared; with storeJsonData false only memory is cleared.
     */
    public void clearCache(final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        if (storeJsonData) {
            // clear storage as well
            getStorage().clearCache(new DataLayerSuccessBlock() {
                
                @Override
                public void invoke()
                {
                    inMemoryStorage.clearCache(handler, errorHandler);
                }
            }, errorHandler);
        } else {
            inMemoryStorage.clearCache(handler, errorHandler);
        }
    }
    
}
