/*
 * Loads a resource through the provider named by the request's data source, with a download cache
 * in front of it. The steps run as a chain of callbacks. First a cache key is generated
 * asynchronously. Then the work is scheduled on the task executor under the download cache
 * category and that key. Inside, the resource is either loaded straight from the provider, or
 * looked up in the cache and downloaded on a miss. Every callback shares one LoadResourceState per
 * call. A separate method checks a provider connection with given authentication info.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.InputStream;

/**
 * Provides streaming access to the resources stored within a resource provider
 */
public class ResourceManager {

    /**
     * Carries everything one loadResource call needs across its callbacks, which run later and
     * read and fill these fields in turn. A new instance is made for each call, so two loads never
     * share state.
     */
    class LoadResourceState {
        public String cacheKey;
        public ProviderResourceRequest request;
        public IDataLayerContext context;
        public IResourceProvider provider;
        public TaskHandle task;
        public DataLayerBlock completionBlock;
        public DataLayerResourceSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        /**
         * These wrap handler and errorHandler. Each wrapper first invokes completionBlock, then
         * forwards only if the task has not been cancelled.
         */
        public DataLayerErrorBlock wrappedErrorHandler;
        public DataLayerResourceSuccessBlock wrappedHandler;
        /**
         * Taken just before a provider download starts, and used to compute the download time
         * reported on success.
         */
        public long startTime;
    }

    /**
     * Loads the resource
     * @param context Data Layer context
     * @param request Resource request
     * @param handler Result handler
     * @param errorHandler Error handler
     * @returns Task handle
     */
    public TaskHandle loadResource(IDataLayerContext context, ProviderResourceRequest request, DataLayerResourceSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        LoadResourceState state = new LoadResourceState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;

	    // The provider is resolved by the data source's provider name. If no provider is found,
	    // the error is reported at once and a new TaskHandle with no work attached is returned, so
	    // the caller still gets a non-null handle.
	    state.provider = state.context.getResourceProvider(state.request.getDataSource().getProvider());
	    if (state.provider == null) {
		    state.errorHandler.invoke(new ReportPlusError("Provider not found: " + state.request.getDataSource().getProvider()));
		    return new TaskHandle();
	    }

        // The handle is created before the asynchronous key generation so it can be returned
        // immediately. The internal task is attached later, once the key arrives.
        state.task = new TaskHandle();
        CacheKeyGenerator.getDownloadCacheKey(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.request.getDataSourceItem(), new DataLayerStringSuccessBlock()
        {
	        @Override
	        public void invoke(String cacheKey)
	        {
		        state.cacheKey = cacheKey;
		        // Failures from key generation or scheduling go to the caller's original
		        // errorHandler, not the wrapped one, because no completionBlock exists yet at that
		        // point.
		        state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask(EngineConstants.downloadCacheCategory, state.cacheKey, new DataLayerScheduledAsyncBlock()
		        {
			        @Override
			        public void invoke(DataLayerBlock completionBlock)
			        {
				        // Each path through this block invokes completionBlock: the two wrappers
				        // do it before forwarding, and the cancelled-lookup branch does it
				        // directly.
				        state.completionBlock = completionBlock;
                        state.wrappedHandler = new DataLayerResourceSuccessBlock()
                        {
                            @Override
                            public void invoke(ResourceInfo resourceInfo, InputStream stream)
                            {
                                // Completion is signalled before the cancellation check, so the
                                // executor is told the work ended even when the result is dropped.
                                state.completionBlock.invoke();
                                if (!state.task.getIsCancelled())
                                {
                                    // The key used for this load is stamped on the result handed
                                    // to the caller.
                                    resourceInfo.setCacheKey(state.cacheKey);
                                    state.handler.invoke(resourceInfo, stream);
                                }
                            }
                        };
                        state.wrappedErrorHandler = new DataLayerErrorBlock() {
                            @Override
                            public void invoke(ReportPlusError err) {
                                logger.debug("Failed to load resource: {}. Cache key: {}", err, state.cacheKey);
                                state.completionBlock.invoke();
                                if (!state.task.getIsCancelled()) {
                                    state.errorHandler.invoke(err);
                                }
                            }
                        };
                        // If either skip flag is set, the download cache is bypassed completely.
                        // The provider loads directly, nothing is looked up, and nothing is
                        // stored.
                        if (state.request.getCacheSettings().getSkipCache() || state.request.getCacheSettings().getSkipResourceCache())
                        {
                            // The provider's task is added to the handle already returned to the
                            // caller.
                            state.task.addInternalTask(state.provider.loadResource(state.context, state.request, new DataLayerResourceSuccessBlock()
                            {
                                @Override
                                public void invoke(ResourceInfo info, InputStream stream)
                                {
                                    state.wrappedHandler.invoke(info, stream);
                                }
                            }, state.wrappedErrorHandler));
                        }
				        else
				        {
                            // The lookup is limited by the notOlderThan setting. A null stream
                            // counts as a miss and starts a download.
                            state.context.getCache().getDownloadCache().getCachedResource(state.request, state.cacheKey, state.request.getCacheSettings().getNotOlderThan(), new DataLayerCachedResourceSuccessBlock()
                            {
                                @Override
                                public void invoke(ResourceInfo info, InputStream stream)
                                {
                                    // If the task was cancelled while the lookup ran, only
                                    // completion is signalled. The caller then receives neither a
                                    // result nor an error.
                                    if (state.task.getIsCancelled())
                                    {
                                        state.completionBlock.invoke();
                                        return;
                                    }

                                    // On a cache hit, the stats mark a hit with zero download time
                                    // and size before the result is passed on.
                                    if (stream != null)
                                    {
                                        state.request.getRequestContext().getExecutionInfo().setDownloadCacheHit(true);
                                        // served from cache: nothing was downloaded
                                        state.request.getRequestContext().getExecutionInfo().setDownloadTime(0);
                                        state.request.getRequestContext().getExecutionInfo().setDownloadSize(0);
                                        state.wrappedHandler.invoke(info, stream);
                                    }
                                    else
                                    {
                                        logger.debug("Downloading resource with cacheKey: {}", state.cacheKey);
                                        state.request.getRequestContext().getExecutionInfo().setDownloadCacheHit(false);
                                        // The start time is recorded before the provider call, so
                                        // the measured download time includes the provider's whole
                                        // load.
                                        state.startTime = NativeDataLayerUtility.getCurrentTime();
                                        state.task.addInternalTask(state.provider.loadResource(state.context, state.request, new DataLayerResourceSuccessBlock() {
                                            @Override
                                            public void invoke(ResourceInfo info, InputStream stream) {
                                                state.request.getRequestContext().getExecutionInfo().setResourceDownloaded(true);
                                                state.request.getRequestContext().getExecutionInfo().setDownloadTime(NativeDataLayerUtility.getElapsedMilliseconds(state.startTime));
                                                logger.info("Downloaded resource with cacheKey: {}, time: {} ms.", state.cacheKey, state.request.getRequestContext().getExecutionInfo().getDownloadTime());
                                                // The downloaded stream goes to the cache's
                                                // addResource together with the wrapped handlers.
                                                // The caller is therefore answered by the
                                                // cache-store step, not directly by this provider
                                                // callback.
                                                state.context.getCache().getDownloadCache().addResource(state.request, state.cacheKey, info, stream, state.wrappedHandler, state.wrappedErrorHandler);
                                            }
                                        }, state.wrappedErrorHandler));
                                    }

                                }
                            }, state.wrappedErrorHandler);
				        }
			        }
		        }, state.errorHandler));
	        }
        }, state.errorHandler);

        // This may return before any callback has run. Internal tasks are attached to the handle
        // as the chain progresses.
        return state.task;
    }

    /**
     * Tests the connection
     * @param context Data Layer context
     * @param request Resource request
     * @param info Authentication info
     * @param successBlock Result handler
     * @param errorBlock Error handler
     */
    public void verifyResourceConnection(IDataLayerContext context, ProviderResourceRequest request, AuthenticationInfo info, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
	    // The provider is looked up as in loadResource. If it is missing, errorBlock is invoked
	    // and nothing else runs.
	    IResourceProvider provider = context.getResourceProvider(request.getDataSource().getProvider());
	    if (provider == null) {
		    errorBlock.invoke(new ReportPlusError("Provider not found: " + request.getDataSource().getProvider()));
		    return;
	    }
        // The verify request carries the data source and the given authentication info, plus the
        // user context copied from the resource request.
        ProviderVerifyConnectionRequest verifyConnectionRequest = new ProviderVerifyConnectionRequest(request.getDataSource(), info);
        verifyConnectionRequest.getContext().setUserContext(request.getRequestContext().getUserContext());
	    provider.verifyConnection(context, verifyConnectionRequest, successBlock, errorBlock);
    }

    /**
     * One logger is shared by all instances.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("ResourceManager");
}
