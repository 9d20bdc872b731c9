/*
 * Returns an object from an IObjectCacheStorage or, on a miss, produces it through a
 * caller-supplied refresh operation and stores it. A first lookup runs directly; a hit goes
 * straight to successBlock. On a miss, the key and an operation go to the task executor together
 * with successBlock and an error adapter. The operation looks up the key again, runs the refresh
 * only if the object is still missing, and stores a successful result before completing. Every
 * lookup goes through the private overload, which honours the skip-cache setting.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;

public class CacheUtility {
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static CacheUtility _instance = new CacheUtility();
	
	public static CacheUtility getInstance() { return _instance; }

	
	public void getCachedObject(
			final IObjectCacheStorage cache, final ITaskExecutionService taskExecutor,
			final RequestCacheSettings cacheSettings, final String key,
			final TEUniqueOperationBlock refreshOperationBlock,
			final ObjectBlock successBlock, final DataLayerErrorBlock errorHandler) {
		// A null object means either a miss or that the settings skip the cache. Both cases fall
		// through to the executor path.
		getCachedObject(cache, key, cacheSettings, new DataLayerGetCachedObjectSuccessBlock() {
            @Override
            public void invoke(Object object) {
            		if (object != null) {
            			successBlock.invoke(object);
            		} else {
            			// From here on, results travel as (success, value) pairs on the
            			// operation's completion block. The executor receives successBlock, plus
            			// an ObjectBlock that casts whatever error object it is handed to
            			// ReportPlusError.
            			taskExecutor.execute(key, new TEUniqueOperationBlock() {
                            @Override
                            public void invoke(final TEUniqueOperationCompletionBlock block) {
                            		// The second lookup means a value stored since the first
                            		// lookup is returned without running the refresh again.
                            		getCachedObject(cache, key, cacheSettings, 
                    				new DataLayerGetCachedObjectSuccessBlock() {
                                        @Override
                                        public void invoke(Object object) {
                                        		if (object != null) {
                                        			block.invoke(true, object);
                                    			} else {
                                    				// After a successful refresh, the record is stored
                                    				// before completion, so a later lookup can find it.
                                    				// If storing fails, the operation completes as
                                    				// failed with the store error, and the record is not
                                    				// passed on. A failed refresh passes its own record
                                    				// through unchanged.
                                    				refreshOperationBlock.invoke(new TEUniqueOperationCompletionBlock() {
                                                        public void invoke(final boolean success, final Object record) {
                                                        		if (success) {
                                                        			// Add to cache
                                                        			cache.storeObject(key, record, new DataLayerSuccessBlock() {
                                                                    @Override
                                                                    public void invoke() {
                                                                    		block.invoke(success, record);
                                                        			}
                                                        			}, new DataLayerErrorBlock() {
                                                                    public void invoke(ReportPlusError error) {
                                                                    		block.invoke(false, error);
                                                        				}
                                                        			});
                                                    			} else {
                                                    				block.invoke(success, record);
                                                			}
                                                    		}
                                        			});
                                    			}
                                        }
                            		}, new DataLayerErrorBlock() {
                                        // A lookup error inside the operation completes it as
                                        // failed, carrying that ReportPlusError.
                                        public void invoke(ReportPlusError error) {
                                        		block.invoke(false, error);
                                        }
                            		});
                            }
                			}, successBlock, new ObjectBlock() {
                                @Override
                                public void invoke(Object error) {
                                		errorHandler.invoke((ReportPlusError)error);
                        			}
                			});
                		}
            }
		}, errorHandler);
	}
	
	/**
	 * With skipCache set, storage is never touched and a miss is reported immediately. Otherwise
	 * notOlderThan bounds the age of an entry that counts as a hit.
	 */
	private void getCachedObject(IObjectCacheStorage storage, 
			String key, RequestCacheSettings settings,
			DataLayerGetCachedObjectSuccessBlock block, DataLayerErrorBlock errorBlock) {
		if (settings.getSkipCache()) {
			block.invoke(null);
		} else {
			storage.getCachedObject(key, settings.getNotOlderThan(), block, errorBlock);
		}
	}

}
