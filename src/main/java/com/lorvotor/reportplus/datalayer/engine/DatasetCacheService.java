/*
 * Keeps the datasets behind widget requests in two tiers: an in-memory object store for memory
 * datasets, and SQLite files on disk indexed by widget id and cache key through the base class's
 * database storage. Lookups check memory first and fall back to the on-disk index under the base
 * class's database lock, then load the file as a dataset. Adding a memory dataset writes it to a
 * fresh file as well, so it can still be found after the memory tier is cleared. Clearing runs
 * memory, then files, then the index, in that order.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.StringBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCachedTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGetCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDatasetCacheService;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class DatasetCacheService
    extends CacheServiceBase
    implements IDatasetCacheService, ICryptedStorage
{

    /**
     * Memory tier, injected by the caller; only memory datasets are stored here, while file-backed
     * datasets go straight to the on-disk index.
     */
    private IObjectCacheStorage inMemoryStorage;

    public DatasetCacheService(IDataLayerContext context, IObjectCacheStorage inMemoryStorage)
    {
        super(context, EngineConstants.datasetCacheCategory);
        this.inMemoryStorage = inMemoryStorage;
    }

    @Override
    public void initialize() {
        // Collected first and deleted afterwards, so files are not removed while the enumeration
        // is still walking the directory.
        final ArrayList<String> filesToDelete = new ArrayList<String>();
        //get all files that have .tmp extension -> these files are here because the system may have quit unexpectedly
        NativeFileUtility.enumerateFiles(this.getFileDir(), "tmp", new StringBlock() {
            @Override
            public void invoke(String path) {
                // add tmp file
                filesToDelete.add(path);

                // add the underlying data file (note that this will also remove the underlying data file of datasets that are still in use)
                String filePath = CPStringUtility.substring(path, 0, path.length() -4); // remove .tmp extension to get the dataset file
                if (NativeFileUtility.fileExists(filePath)) {
                    filesToDelete.add(filePath);
                }
            }
        });

        if (filesToDelete.size() > 0) {
            logger.info("[cache] will remove {} leftover files (system may have quit unexpectedly)", filesToDelete.size());
            // A failed delete is logged and the loop goes on, so one locked file does not stop the
            // startup cleanup.
            for (int i = 0; i < filesToDelete.size(); i++) {
                String path = filesToDelete.get(i);
                boolean success = NativeFileUtility.deleteFile(path);
                if (!success) {
                    logger.error("[cache] could not delete leftover file {}", path);
                }
            }
        }
    }

    @Override
    protected String getFileDir() {
        // Asks for the dataset cache path with no id and no extension; this is the directory that
        // initialize scans for leftovers.
        return this.context.getFileSystem().getPathForDatasetCacheFile(this._cacheCategory, null, null);
    }

    @Override
    protected long getCacheSizeLimit() {
        return this.context.getSettings().getGeneral().getDatasetCacheSizeLimit();
    }

    @Override
    protected long getCacheMinAge() {
        return this.context.getSettings().getGeneral().getDatasetCacheMinAge();
    }

    @Override
    public void addDataset(String widgetId, String suffix, final String cacheKey, final IDataset dataset, final DataLayerCachedTransformDatasetSuccessBlock handler, 
            final DataLayerErrorBlock errorHandler) {
        // The suffix splits one widget's entries, so "w1" with suffix "pivot" is stored as
        // "w1_pivot"; getCachedDataset builds the key the same way or it will never find the
        // entry.
        final String storedWidgetId;
        if(suffix != null)
        {
            storedWidgetId = widgetId + "_" + suffix;
        }
        else
        {
            storedWidgetId = widgetId;
        }

        dataset.setCacheKey(cacheKey);
        // Memory datasets take three chained steps, each only on the previous step's success: keep
        // the object in memory, write it to a new SQLite file named by a fresh UUID, then record
        // that path in the index. Any failure goes to errorHandler and the later steps do not run.
        if(dataset.isMemoryDataset()){
            this.inMemoryStorage.storeObject(storedWidgetId, cacheKey, dataset, new DataLayerSuccessBlock() {

                @Override
                public void invoke() {
                    String path = DatasetCacheService.this.context.getFileSystem().getPathForDatasetCacheFile(EngineConstants.datasetCacheCategory, NativeDataLayerUtility.newUuid(), "sqlite");
                    ((IInMemoryDataset)dataset).saveInFile(DatasetCacheService.this.context, path, new DataLayerSuccessBlock() {
						@Override
                        public void invoke() {
							DatasetCacheService.this.storeData(storedWidgetId, cacheKey, path, new DataLayerSuccessBlock(){
								@Override
                                public void invoke() {
									handler.invoke(new TransformDataset(dataset, null));
		                        	}
							}, errorHandler);
		                }
					}, errorHandler);		            
	            }
			}, errorHandler);
        }else{
        	// A file-backed dataset already has its file, so only its path is recorded; keepData
        	// is called only after the index accepts it.
        	final IDbDataset dbDataset = (IDbDataset)dataset;
			this.storeData(storedWidgetId, cacheKey, dbDataset.getFilePath(), new DataLayerSuccessBlock(){
				@Override
                public void invoke() {
					dbDataset.keepData();
					handler.invoke(new TransformDataset(dataset, null));
            	}
			}, errorHandler);
        }
    }

    /**
     * Shared holder for the nested callbacks, which write error and cachedData back here for the
     * outer code to read once the lock call returns.
     */
    class GetCachedDatasetState
    {
        public TabularDataServiceRequest request;
        public String widgetId;
        public String cacheKey;
        public Calendar notOlderThan;
        public DataLayerCachedTransformDatasetSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        public ReportPlusError error;
        public Object cachedData;
    }

    @Override
    public void getCachedDataset(TabularDataServiceRequest request, String suffix, final String cacheKey, final Calendar notOlderThan, 
            final DataLayerCachedTransformDatasetSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final GetCachedDatasetState state = new GetCachedDatasetState();
        state.request = request;
        state.cacheKey = cacheKey;
        state.notOlderThan = notOlderThan;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.widgetId = null;
        if(suffix != null)
        {
            state.widgetId = state.request.getWidgetId() + "_" + suffix;
        }
        else
        {
            state.widgetId = state.request.getWidgetId();
        }

        // A memory hit is reported at once and the disk is never touched; both execution flags are
        // set so the request shows a hit loaded from memory.
        this.inMemoryStorage.getCachedObject(state.widgetId, state.cacheKey, state.notOlderThan, new DataLayerGetCachedObjectSuccessBlock() {

            @Override
            public void invoke(Object cached) {
                if(cached != null){
                    state.request.getRequestContext().getExecutionInfo().setDatasetCacheHit(true);
                    state.request.getRequestContext().getExecutionInfo().setDatasetLoadedFromMemory(true);
                    IDataset d = (IDataset)cached;
                    d.setCacheKey(state.cacheKey);
                    state.handler.invoke(new TransformDataset(d, null));
                }else{
                    // Reset before the lookup so a miss leaves both null and the handler is then
                    // called with null.
                    state.error = null;
                    state.cachedData = null;

                    // The index is read under the base class's lock; state is read as soon as lock
                    // returns, so the storage callbacks must have run by then.
                    NativeDataLayerUtility.lock(DatasetCacheService.this._dbLock, new DataLayerLockBlock() {

                        @Override
                        public void invoke() {
                            DatasetCacheService.this.getDbStorage().getCachedData(state.widgetId, state.cacheKey, state.notOlderThan, new DataLayerGetCachedDataSuccessBlock() {
                                @Override
                                public void invoke(String cachePath) {
                                    if (cachePath == null)
                                    {
                                        // No entry for this widget and key, or none newer than
                                        // notOlderThan; cachedData stays null, which reports a
                                        // miss.
                                        return;
                                    }

                                    //try to create dataset
                                    IDataset loaded = DatasetCacheService.this.context.getDataset().loadDataset(cachePath, new DataLayerErrorBlock() {

                                        @Override
                                        public void invoke(ReportPlusError error) {
                                            DatasetCacheService.this.logger.error("Failed to load cache dataset: {}", error);
                                        }
                                    });

                                    if (loaded == null)
                                    {
                                        return;
                                    }
                                    DatasetCacheService.this.logger.debug("Loaded cached dataset with path: {}", cachePath);
                                    state.request.getRequestContext().getExecutionInfo().setDatasetCacheHit(true);  
                                    state.request.getRequestContext().getExecutionInfo().setDatasetLoadedFromMemory(false);
                                    loaded.setCacheKey(state.cacheKey);
                                    state.cachedData = new TransformDataset(loaded, null);
                                }
                            }, new DataLayerErrorBlock() {

                                @Override
                                public void invoke(ReportPlusError error) {
                                    state.error = error;
                                }
                            });
                        }
                    });
                    // An index error wins over any result; otherwise the handler receives the
                    // loaded dataset, or null on a miss.
                    if (state.error != null)
                    {
                        state.errorHandler.invoke(state.error);
                    }
                    else
                    {
                        state.handler.invoke(state.cachedData);
                    }
                }
            }
        }, state.errorHandler);
    };

    /**
     * Holds the callbacks of the clear chain so each stage can hand on to the next, and the last
     * error recorded by any stage.
     */
    class ClearCacheState
    {
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public ReportPlusError lastError;
        public DataLayerSuccessBlock dbClear;
        public DataLayerErrorBlock dbErrorHandler;
        public DataLayerSuccessBlock fsClear;
    };

    @Override
    public void clearCache(final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        final ClearCacheState state = new ClearCacheState();
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.lastError = null;

        // Last stage: clears the index under the lock, then reports. Any error kept from an
        // earlier stage is still in lastError, so if memory clearing failed and the rest
        // succeeded, errorHandler gets the memory error.
        state.dbClear = new DataLayerSuccessBlock()
        {
            @Override
            public void invoke()
            {
                NativeDataLayerUtility.lock(DatasetCacheService.this._dbLock, new DataLayerLockBlock()
                {
                    @Override
                    public void invoke()
                    {
                        DatasetCacheService.this.getDbStorage().clearCache(new DataLayerSuccessBlock()
                        {
                            @Override
                            public void invoke() { }
                        },
                        new DataLayerErrorBlock()
                        {
                            @Override
                            public void invoke(ReportPlusError lastError) 
                            {
                                state.lastError = lastError;
                            }
                        });
                    }
                });
                if (state.lastError != null)
                {
                    state.errorHandler.invoke(state.lastError);
                }
                else
                {
                    state.handler.invoke();
                }
            }
        };
        // A file clearing error is recorded and the chain still goes on to clear the index.
        state.dbErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError lastError) 
            {
                state.lastError = lastError;
                state.dbClear.invoke();
            }
        };

        state.fsClear = new DataLayerSuccessBlock()
        {
            @Override
            public void invoke()
            {
                // Dataset connections are closed before the cache files are deleted.
                DatasetCacheService.this.context.getDataset().closeAllDatasetConnections();               
                DatasetCacheService.this.context.getFileSystem().clearCacheCategory(EngineConstants.datasetCacheCategory,state.dbClear, state.dbErrorHandler);
            }
        };


        // A memory clearing error is recorded and does not stop the chain; file clearing still
        // runs.
        DataLayerErrorBlock memoryErrorHandler = new DataLayerErrorBlock()
        {
            @Override
            public void invoke(ReportPlusError lastError)
            {
                state.lastError = lastError;
                state.fsClear.invoke();
            }
        };
        this.inMemoryStorage.clearCache(state.fsClear, memoryErrorHandler);
    }

    
    @Override
    public void clearMemoryCache(final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler){
    	// Clears only the memory tier; files on disk and their index entries stay and can still be
    	// loaded.
    	this.inMemoryStorage.clearCache(handler, errorHandler);
    }
    
    @Override
	protected void willRemoveFile(String filePath)
    {
        // Hook override: closes the dataset opened at this path through the context's dataset
        // service.
        this.context.getDataset().close(filePath);
    }
    
    @Override
	protected String filePathFromCacheEntry(Object cacheEntry)
    {
        // Entries in this cache are the file path strings passed to storeData; any other object
        // type throws ClassCastException here.
        return (String)cacheEntry;
    }
}
