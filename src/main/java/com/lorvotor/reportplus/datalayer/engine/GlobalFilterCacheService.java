/*
 * Caches global filter value lists, keyed by string, in an in-memory store named GlobalFilter.
 * Storing and clearing go straight to the store. Reads are scheduled on the context's task
 * executor, and the stored object is cast back to GlobalFilterValuesResult before the caller's
 * handler receives it.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IGlobalFilterCacheService;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

import java.util.Calendar;

public class GlobalFilterCacheService
  implements IGlobalFilterCacheService
{
  private InMemoryCacheStorage memoryCache;
  private IDataLayerContext context;
  
  public GlobalFilterCacheService(IDataLayerContext context)
  {
    this.context = context;
    this.memoryCache = new InMemoryCacheStorage("GlobalFilter");
  }
  
  public void addValues(String key, GlobalFilterValuesResult values, DataLayerSuccessBlock success, DataLayerErrorBlock error)
  {
    this.memoryCache.storeObject(key, values, success, error);
  }
  
  public void clearCache(DataLayerSuccessBlock success, DataLayerErrorBlock error)
  {
    this.memoryCache.clearCache(success, error);
  }
  
  /**
   * Returns at once, and the handler or errorHandler runs later on the executor. The same
   * errorHandler receives failures from scheduling and from the cache lookup. notOlderThan is
   * passed unchanged to the store.
   */
  public void getCachedValues(final String cacheKey, final Calendar notOlderThan, final DataLayerGlobalFilterSuccessBlock handler, final DataLayerErrorBlock errorHandler)
  {
    this.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
    {
      public void invoke()
      {
        GlobalFilterCacheService.this.memoryCache.getCachedObject(cacheKey, notOlderThan, new DataLayerGetCachedObjectSuccessBlock()
        {
          public void invoke(Object value)
          {
            // Anything stored under this key must be a GlobalFilterValuesResult for this cast to
            // succeed.
            GlobalFilterValuesResult typedValue = (GlobalFilterValuesResult)value;
            handler.invoke(typedValue);
          }
        }, errorHandler);
      }
    }, errorHandler);
  }
}
