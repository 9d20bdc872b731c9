/*
 * Caches quick filter value results in an in-memory store named "QuickFilter", created once per
 * service instance. Adding and clearing go straight to the store. Lookups are scheduled on the
 * context's task executor and hand the cached object back as a ValuesResult.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IQuickFilterCacheService;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

import java.util.Calendar;

public class QuickFilterCacheService implements IQuickFilterCacheService {

	private IDataLayerContext context;
	private InMemoryCacheStorage memoryCache;
	
	public QuickFilterCacheService(IDataLayerContext context) {
		super();
		this.context = context;
		
		this.memoryCache = new InMemoryCacheStorage("QuickFilter");
	}

	@Override
	public void addValues(String cacheKey, ValuesResult result, 
			DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {
		
		this.memoryCache.storeObject(cacheKey, result, successBlock, errorBlock);
	}

	@Override
	public void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		this.memoryCache.clearCache(successBlock, errorBlock);
	}

	/**
	 * notOlderThan is passed through to the store unchanged. The lookup runs inside the async
	 * block, so successBlock fires later, from the executor. errorBlock is given both to the
	 * executor and to the store, so it can fire from either a scheduling or a lookup failure.
	 */
	@Override
	public void getCachedValues(final String cacheKey, final Calendar notOlderThan, 
			final DataLayerQuickFilterSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		
		this.context.getTaskExecutor().executeAsync(
				new DataLayerAsyncBlock() {
					public void invoke() {
						QuickFilterCacheService.this.memoryCache.getCachedObject(
								cacheKey, notOlderThan, new DataLayerGetCachedObjectSuccessBlock() {
									public void invoke(Object cached) {
										// This store is private to the service, and only addValues
										// writes to it, with a ValuesResult each time, so the cast
										// holds for anything it returns.
										successBlock.invoke((ValuesResult)cached);
									}
								}, errorBlock);
					}
				}, errorBlock);
	}
	
}
