/*
 * Owns one service per cache category and hands each out through the ICachingService getters;
 * storage for those services comes from DbCacheStorage. start() validates a JSON config file
 * holding cacheVersion at the cache root. If the file is missing, unreadable or from another
 * version, start() closes connections, deletes the whole cache directory, rebuilds the services
 * and writes a fresh file. clearCache rebuilds the services and then clears the categories one
 * after another through chained callbacks. A failed step records its error and moves on to the
 * next step. At the end, the last recorded error goes to the error handler, or the success handler
 * runs.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.datalayer.CacheStorageOptions;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICacheStorage;
import com.lorvotor.reportplus.datalayer.ICachingService;
import com.lorvotor.reportplus.datalayer.IDataCacheService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDatasetCacheService;
import com.lorvotor.reportplus.datalayer.IDownloadCacheService;
import com.lorvotor.reportplus.datalayer.IGlobalFilterCacheService;
import com.lorvotor.reportplus.datalayer.IQuickFilterCacheService;
import com.lorvotor.reportplus.datalayer.ITabularDataCacheService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.db.DbCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.HashMap;

public class CachingService implements ICachingService {

	private IDownloadCacheService downloadCache;

	private IDatasetCacheService datasetCache;

	private IQuickFilterCacheService quickFilterCache;

	/**
	 * The filter services are built in the constructor, and the global one again in clearCache.
	 * recreateAllButFilterCaches leaves both untouched.
	 */
	private IGlobalFilterCacheService globalFilterCache;

	private IDataCacheService dataCache;

	private ITabularDataCacheService tabularDataCache;
	
	public static ILogger logger = LoggerFactory.getInstance().getLogger("CachingService");

	protected IDataLayerContext context;

	/**
	 * Written into the config file and compared with it in start(). When the two values differ,
	 * start() deletes the existing cache directory.
	 */
	private static int cacheVersion = 1;

	/**
	 * Builds every service, but start() still has to be called before the config file is checked.
	 */
	public CachingService(IDataLayerContext context) {
		this.context = context;
		recreateAllButFilterCaches();

		globalFilterCache = new GlobalFilterCacheService(this.context);
		quickFilterCache = new QuickFilterCacheService(this.context);
	}

	/**
	 * Every call replaces the dataset, data, download and tabular services with new instances. The
	 * dataset and tabular services also get a new InMemoryCacheStorage each time.
	 */
	private void recreateAllButFilterCaches() {
		downloadCache = new DownloadCacheService(this.context);
		this.datasetCache = new DatasetCacheService(this.context,
				new InMemoryCacheStorage(EngineConstants.datasetCacheCategory));
		this.dataCache = new DataCacheService(this.context);
		this.tabularDataCache = new TabularDataCacheService(this.context,
				new InMemoryCacheStorage(TabularDataCacheService.tabularDataCacheCategory));
	}
	
	/**
	 * Returns false only when the config file needed rewriting and writing it failed. A valid file
	 * returns true with nothing deleted.
	 */
	@Override
	public boolean start() {
		if (!validateCacheConfigFile()) {
    		deleteCache();
    		if (!generateCacheConfigFile()) {
    			return false;
    		}
		}
		
		return true;
	}
	
	/**
	 * The file system resolves this path from cacheRoot with a json extension. Its parent
	 * directory is the one deleteCache removes.
	 */
	private String getCacheConfigFilePath() {

		return this.context.getFileSystem().getPathForCacheFile(null, EngineConstants.cacheRoot, "json");
	}

	/**
	 * Connections are closed before the directory is removed. The services are rebuilt afterwards,
	 * so later calls use new instances rather than the ones that held connections.
	 */
	private void deleteCache() {

		this.datasetCache.closeAllConnections();
		this.context.getDataset().closeAllDatasetConnections();

		// Removes the whole cache directory that contains the config file
		NativeFileUtility.deleteDirectory(NativeFileUtility.getParentPath(getCacheConfigFilePath()));
		recreateAllButFilterCaches();
	}

	/**
	 * Writes a one-entry map of cacheVersionKey to cacheVersion. A serialization failure is logged
	 * and returns false; otherwise the result of the save is returned.
	 */
	private boolean generateCacheConfigFile() {
		HashMap<String, Object> container = new HashMap<String, Object>();
		container.put(EngineConstants.cacheVersionKey, cacheVersion);
		final String json = NativeDataLayerUtility.serializeToJson(container, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		logger.error("Error when serializing RevealCache.json: {}", error);
        		}
        });
		if (json == null) {
			return false;
		}
		return NativeFileUtility.saveStringToFile(getCacheConfigFilePath(), json);
	}

	/**
	 * Checks if a valid cache config file exists
	 * 
	 * @return true if cache config file exists and version is equal to
	 *         cacheVersion, false otherwise
	 */
	private boolean validateCacheConfigFile() {

		String cacheFileName = getCacheConfigFilePath();
		if (!NativeFileUtility.fileExists(cacheFileName)) {
			return false;
		}

		String data = NativeFileUtility.readStringFromFile(cacheFileName);
		if (data == null) {
			return false;
		}

		// Errors are logged through the block. A null container, or one without the version key,
		// makes the file invalid.
		HashMap container = NativeDataLayerUtility.deserializeFromJson(data, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		logger.error("Error when deserializing RevealCache.json: {}", error);
        		}
        });
		if (container == null || !container.containsKey(EngineConstants.cacheVersionKey)) {
			return false;
		}

		// A value that toInt cannot convert yields the default 0, which differs from cacheVersion
		// (1), so such a file counts as invalid.
		int parsedCacheVersion = NativeDataLayerUtility.toInt(container.get(EngineConstants.cacheVersionKey), 0);
		return (parsedCacheVersion == cacheVersion);
	}

	@Override
	public IDatasetCacheService getDatasetCache() {
		return datasetCache;
	}

	@Override
	public IDownloadCacheService getDownloadCache() {
		return this.downloadCache;
	}

	@Override
	public IDataCacheService getDataCache() {
		return dataCache;
	}

	@Override
	public ITabularDataCacheService getTabularDataCache() {
		return tabularDataCache;
	}

	@Override
	public IGlobalFilterCacheService getGlobalFilterCache() {
		return this.globalFilterCache;
	}

	@Override
	public IQuickFilterCacheService getQuickFilterCache() {
		return this.quickFilterCache;
	}

	/**
	 * This and newCacheStorage both delegate to DbCacheStorage, passing this service's context.
	 */
	@Override
	public boolean getStorageSupportsInMemoryCopy() {
		return DbCacheStorage.storageSupportsInMemoryCopy(this.context);
	}

	@Override
	public ICacheStorage newCacheStorage(String category, CacheStorageOptions options) {
		return DbCacheStorage.getNewInstance(this.context, category, options);
	}

	@Override
	public void clearCache(final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		// The blocks are fields of a holder so that each one can reference the next. They are
		// defined from the last step back to the first, and the chain starts at the bottom of the
		// method.
		final ClearCacheState state = new ClearCacheState();
		state.handler = handler;
		state.errorHandler = errorHandler;

		state.lastError = null;

		// Dataset connections are closed before the services are replaced. The clear calls below
		// run on the new instances.
		this.datasetCache.closeAllConnections();

		this.recreateAllButFilterCaches();

		// Only the global filter service is recreated; the quick filter service is kept as is.
		this.globalFilterCache = new GlobalFilterCacheService(this.context);

		// The final step clears the tabular cache again. An error from this call goes straight to
		// errorHandler instead of being recorded.
		state.tdClear = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		tabularDataCache.clearCache(new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                    		// Holds only the most recent failure; any earlier error is overwritten
                    		// by a later one.
                    		if (state.lastError != null) {
                    			state.errorHandler.invoke(state.lastError);
                			} else {
                    			// Start over with a fresh tabular data cache once it has been cleared
                    			tabularDataCache = new TabularDataCacheService(context,
                    					new InMemoryCacheStorage(TabularDataCacheService.tabularDataCacheCategory));
                    			state.handler.invoke();
                    		}
                    }
        			}, state.errorHandler);
            }
		};

		// Like every error handler in this chain, it records the error and continues, so one
		// failing category does not stop the others from being cleared.
		state.tdErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.tdClear.invoke();
        		}
        };

		state.dataClear = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		dataCache.clearCache(state.tdClear, state.tdErrorHandler);
        		}
		};

		state.dataErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.dataClear.invoke();
        		}
        };

		state.datasetClear = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		context.getDataset().closeAllDatasetConnections();
            		datasetCache.clearCache(state.dataClear, state.dataErrorHandler);
        		}
		};

		state.datasetErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.datasetClear.invoke();
        		}
        };

		state.downloadClear = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		downloadCache.clearCache(state.datasetClear, state.datasetErrorHandler);
        		}
		};

		state.downloadErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.downloadClear.invoke();
        		}
        };

		state.tabularClear = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		tabularDataCache.clearCache(state.downloadClear, state.downloadErrorHandler);
        		}
		};

		state.tabularErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.tabularClear.invoke();
        		}
		};

		final DataLayerSuccessBlock tempClearDone = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
            		context.getFileSystem().clearCacheCategory(EngineConstants.excelCacheCategory, state.tabularClear,
                        state.tabularErrorHandler);
        		}
		};

		final DataLayerErrorBlock tempClearFailed = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
            		state.lastError = error;
            		state.tabularClear.invoke();
        		}
        };

		// The chain starts here with the temp category.
		this.context.getFileSystem().clearCacheCategory(EngineConstants.tempCacheCategory, tempClearDone, tempClearFailed);
	}

	/**
	 * Shared by the chained callbacks. lastError is read only at the final step.
	 */
	class ClearCacheState {
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public ReportPlusError lastError;
		public DataLayerSuccessBlock tdClear;
		public DataLayerErrorBlock tdErrorHandler;
		public DataLayerSuccessBlock dataClear;
		public DataLayerErrorBlock dataErrorHandler;
		public DataLayerSuccessBlock datasetClear;
		public DataLayerErrorBlock datasetErrorHandler;
		public DataLayerSuccessBlock downloadClear;
		public DataLayerErrorBlock downloadErrorHandler;
		public DataLayerSuccessBlock tabularClear;
		public DataLayerErrorBlock tabularErrorHandler;
	}
}
