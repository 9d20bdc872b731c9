/*
 * Stores cache entries through a lazily created ICacheStorage and keeps the files behind them
 * under a size limit, both set by a subclass. Each storeData call first queues an asynchronous
 * maintenance pass and then, under _dbLock, marks the key stale and stores the data before
 * reporting to the caller. A maintenance pass holds _evictionLock and measures the directory from
 * getFileDir(). While that size is over getCacheSizeLimit(), it asks storage to evict
 * least-recently-used entries older than getCacheMinAge() and deletes each entry's file.
 * Subclasses map entries to file paths and get a willRemoveFile hook before each deletion.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.datalayer.CacheStorageOptions;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICacheStorage;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

public abstract class CacheServiceBase {
	
	/**
	 * Null until the first getDbStorage call, which is why closeAllConnections checks it before
	 * use.
	 */
	private ICacheStorage storage;
	
	/**
	 * Taken around a whole maintenance pass, so only one pass at a time scans the directory and
	 * evicts. Inside it, _dbLock is taken per eviction round, so in this class _evictionLock is
	 * always acquired before _dbLock.
	 */
	private Object _evictionLock = new Object();
	protected Object _dbLock = new Object();
	protected IDataLayerContext context;
	protected String _cacheCategory;
	
	protected ILogger logger;
	
	protected CacheServiceBase(IDataLayerContext context, String cacheCategory) {
		this.context = context;
		_cacheCategory = cacheCategory;
		logger = LoggerFactory.getInstance().getLogger(cacheCategory + "CacheService");
	}
	
	/**
	 * Lazy creation is not guarded here. Every caller in this class invokes it while holding
	 * _dbLock. An in-memory copy is requested only when the cache reports that its storage
	 * supports one.
	 */
	protected ICacheStorage getDbStorage() {
		if (this.storage == null) {
			CacheStorageOptions options = new CacheStorageOptions();
			if (context.getCache().getStorageSupportsInMemoryCopy()) {
				options.setInMemoryCopy(true);
			}
			this.storage = context.getCache().newCacheStorage(_cacheCategory, options);
		}
		
		return this.storage;
	}
	
	/**
	 * Runs cacheMaintenance on the context's task executor so that storeData does not wait for the
	 * directory scan or the evictions.
	 */
	private void startCacheMaintenance() {
		
		this.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
            	cacheMaintenance();
            }
		}, null);
	}
	
	private void cacheMaintenance() {
		// The counters live in a holder object because the anonymous blocks below can only capture
		// effectively final locals, yet they must update these values.
		final CacheMaintenanceState state = new CacheMaintenanceState();
		/*
		 * If the cache directory is larger than the size limit,
		 * evict least recently used entries until it fits.
		 */
		
		NativeDataLayerUtility.lock(_evictionLock, new DataLayerLockBlock() {
                @Override
                public void invoke() {
                		long startTime = NativeDateUtility.getCurrentTime();
                		long scanStartTime = NativeDateUtility.getCurrentTime();
                		// The directory is measured once per pass; after that, progress is tracked
                		// by adjusting delta rather than by rescanning.
                		long size = NativeFileUtility.getDirectorySize(getFileDir());
                		long scanTime = NativeDateUtility.getElapsedMilliseconds(scanStartTime);
                		logger.debug("Cache size is {}. Took {}. ", size, scanTime);
                		
                		// delta is the limit minus the size. Example: with a limit of 100 MB and
                		// 130 MB on disk, delta is -30 MB. Deleting files that total 30 MB or more
                		// raises it to 0 or above, which ends the loop.
                		state.delta  = getCacheSizeLimit() - size;
                		if (state.delta < 0) {
                			state.deletedTotal = 0;
                			state.didRemove = false;
                			do {
                          		// Each round holds _dbLock for only one evictLRU call, so
                          		// storeData calls can run between rounds. The loop stops once a
                          		// round reports nothing removed or once delta is no longer
                          		// negative.
                          		NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
                                @Override
                                public void invoke() {
                                		// The callback returns true when the entry's file is
                                		// already gone or was just deleted, and false when
                                		// deletion fails. evictLRU's result lands in didRemove and
                                		// decides whether another round runs.
                                		state.didRemove = getDbStorage().evictLRU(getCacheMinAge(), new DataLayerObjectContinueBlock() {
                                            @Override
                                            public boolean invoke(Object item) {
                                            		String filePath = filePathFromCacheEntry(item);
                                            		if (!NativeFileUtility.fileExists(filePath)) {
                                            			return true;
                                        			}
                                            		// The size is read before deleting because it cannot
                                            		// be read afterwards. It is counted only if the
                                            		// delete succeeds.
                                            		long size = NativeFileUtility.getFileSize(filePath);
                                            		// The hook fires before the delete is attempted, so
                                            		// it also runs for files whose deletion then fails.
                                            		willRemoveFile(filePath);
                                            		if (NativeFileUtility.deleteFile(filePath)) {
                                            			state.deletedTotal += size;
                                            			state.delta += size;
                                            			return true;
                                        			} else {
                                        				return false;
                                            		}
                                            }
                                		});
                                }
							});
						} while(state.didRemove && state.delta < 0);
                			if (!state.didRemove) {
                				// This can happen if exception happens during removing of files.
                				logger.info("Could not remove any more files to remove and make necessary room. There may be errors (check previous log entries)");
							}

                			logger.info("Cleaned up {} bytes for cache in {} millis", state.deletedTotal, NativeDateUtility.getElapsedMilliseconds(startTime));
                		}
                }
			
		});
		
	}
	
	/**
	 * Maintenance is queued before the write, so that pass may measure the directory before this
	 * data lands. Once the lock returns, state.error decides the outcome: exactly one of
	 * successBlock or errorBlock is invoked. The block passed to the storage is empty on purpose,
	 * because storage errors reach the caller only through errorCapture.
	 */
	protected void storeData(final String widgetId, final String cacheKey,
			final String data, DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {

		final StoreDataState state = new StoreDataState();
		state.widgetId = widgetId;
		state.cacheKey = cacheKey;
		state.data = data;
		
		startCacheMaintenance();
		state.error = null;
		NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
        		DataLayerErrorBlock errorCapture = new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                    		state.error = error;
					}
        		};

        		ICacheStorage dbStorage = getDbStorage();
        		// If marking the key stale reports an error, the store is skipped and that error
        		// is what the caller receives.
        		dbStorage.setStale(state.cacheKey, errorCapture);
        		if (state.error != null) {
        			return;
				}
        		dbStorage.storeData(state.widgetId, state.cacheKey, state.data, new DataLayerSuccessBlock() {
                        @Override
                        public void invoke() {
                        }
        			}, errorCapture);
            }
		});

		// This line is logged whether or not an error was captured.
		logger.debug("Stored data for {}", state.cacheKey);
		if (state.error == null) {
			successBlock.invoke();
		} else {
			errorBlock.invoke(state.error);
		}
	}

	// Returns true if the storage is not encrypted or the password change succeeded
	public boolean changeEncryptionPassword(final String currentPassword, final String newPassword) {
		final ChangeEncryptionPasswordState state = new ChangeEncryptionPasswordState();
		state.currentPassword = currentPassword;
		state.newPassword = newPassword;
		// Defaults to true, so storage that does not implement ICryptedStorage reports success
		// without doing anything.
		state.result = true;
		
		NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
            		ICacheStorage db = getDbStorage();
            		if (db instanceof ICryptedStorage) {
            			state.result = ((ICryptedStorage)db).changeEncryptionPassword(state.currentPassword, state.newPassword);
            		}
            }
		});
		return state.result;
	}
	
	/**
	 * Runs under _dbLock so it cannot interleave with a store or an eviction round. It does
	 * nothing if storage was never created. The field is kept, so a later getDbStorage returns the
	 * same instance.
	 */
	public void closeAllConnections() {
		
		NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
            	if (storage != null) {
            		storage.closeAllConnections();
				}
            }
		});

	}
	
	
	/**
	 * Receives the path just before deletion is attempted, whether or not that deletion then
	 * succeeds.
	 */
	protected abstract void willRemoveFile(String fileName);

	/**
	 * Maps each entry handed to the evictLRU callback to the file path that is checked, sized and
	 * deleted.
	 */
	protected abstract String filePathFromCacheEntry(Object cacheEntry);

	/**
	 * Compared directly with NativeFileUtility.getDirectorySize(getFileDir()), so it must use the
	 * same unit.
	 */
	protected abstract long getCacheSizeLimit();

	protected abstract String getFileDir();

	/**
	 * Passed unchanged to evictLRU on every eviction round.
	 */
	protected abstract long getCacheMinAge();
	
	
	class StoreDataState {
		public ReportPlusError error;
		public String widgetId;
		public String cacheKey;
		public String data;
	}
	

	/**
	 * deletedTotal counts only bytes whose files were actually deleted. delta rises by the same
	 * amounts toward zero.
	 */
	class CacheMaintenanceState{
		public long deletedTotal;
		public long delta;
		public boolean didRemove;
	}

	class ChangeEncryptionPasswordState {
		public String currentPassword;
		public String newPassword;
		public boolean result;
	}
}
