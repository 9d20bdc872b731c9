/*
 * Stores downloaded resources as files in the download cache category and indexes them in the
 * cache database. addResource writes the stream to a file with a fresh UUID name. It records the
 * path plus file name, content type and modification date as JSON under the widget id and cache
 * key, then reopens the file for the caller. Lookups and clearing run their storage calls inside
 * the database lock and collect results in small state objects, read and reported once the lock
 * returns. Size limit, minimum age and directory come from the context's settings and file system.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.DataLayerCachedResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGetCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSaveFileSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStreamSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDownloadCacheService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

public class DownloadCacheService extends CacheServiceBase implements IDownloadCacheService, ICryptedStorage {

    /**
     * JSON key for the cached file's path; addResource writes it, and getCachedResource and
     * filePathFromCacheEntry read it back.
     */
    private static String CACHE_ENTRY_PATH = "Path";

    public DownloadCacheService(IDataLayerContext context) {
        super(context, EngineConstants.downloadCacheCategory);
    }

    //region Abstract/Virtual Methods
    @Override
    protected String getFileDir() {
        // Directory of this cache category, asked of the file system with no further path parts.
        return context.getFileSystem().getPathForCacheFile(_cacheCategory, null, null);
    }

    @Override
    protected long getCacheSizeLimit() {
        // Read from the general settings on every call, so a changed setting applies without
        // rebuilding the service.
        return context.getSettings().getGeneral().getDownloadCacheSizeLimit();
    }

    @Override
    protected long getCacheMinAge() {
        return context.getSettings().getGeneral().getDownloadCacheMinAge();
    }
    //endregion

    @Override
    public void addResource(final ProviderResourceRequest request, final String cacheKey,
                            final ResourceInfo resourceInfo, InputStream stream,
                            final DataLayerResourceSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        // Start time for the save-file metric reported once the file is written.
        final long startTime = NativeDateUtility.getCurrentTime();
        final String extension = getExtensionForFile(resourceInfo);

        // Every call gets a new UUID file name, so adding the same cache key again writes a new
        // file instead of overwriting the earlier one.
        context.getFileSystem().getCacheFileStorage().saveFile(
                EngineConstants.downloadCacheCategory,
                NativeDataLayerUtility.newUuid(),
                extension,
                stream,
                new DataLayerSaveFileSuccessBlock() {
                    @Override
                    public void invoke(final String uuidPath) {
                        long elapsedTime = NativeDateUtility.getElapsedMilliseconds(startTime);
                        request.getRequestContext().getExecutionInfo().addMetric("FileCacheSaveFileTime", elapsedTime);
                        // The index entry holds the path under "Path" plus whichever resource info
                        // fields are set.
                        final HashMap infoDictionary = new HashMap();
                        infoDictionary.put(CACHE_ENTRY_PATH, uuidPath);
                        saveResourceInfo(resourceInfo, infoDictionary);
                        String serializedResourceInfo = JsonEngineUtility.serialize(infoDictionary, errorHandler);
                        // If serialization returns null nothing is stored and no handler is called
                        // here; the error handler was handed to serialize.
                        if (serializedResourceInfo == null) {
                            return;
                        }
                        // The entry is stored under the request's widget id and the cache key, and
                        // only after that succeeds is the saved file opened again.
                        storeData(request.getWidgetId(),
                                cacheKey,
                                serializedResourceInfo,
                                new DataLayerSuccessBlock() {
                                    @Override
                                    public void invoke() {
                                        final long startTime = NativeDateUtility.getCurrentTime();
                                        // The caller receives a new stream over the saved file
                                        // rather than the input stream that was handed to
                                        // saveFile.
                                        context.getFileSystem().getCacheFileStorage().openFile(
                                                uuidPath,
                                                new DataLayerStreamSuccessBlock() {
                                                    @Override
                                                    public void invoke(InputStream inputStream) {
                                                        long elapsedTime = NativeDateUtility.getElapsedMilliseconds(startTime);
                                                        request.getRequestContext().getExecutionInfo().addMetric("OpenFileTime", elapsedTime);
                                                        handler.invoke(resourceInfo, inputStream);
                                                    }
                                                },
                                                errorHandler);
                                    }
                                }, errorHandler);
                    }
                }, errorHandler);
    }


    @Override
    public void getCachedResource(ProviderResourceRequest request, String cacheKey, Calendar notOlderThan, DataLayerCachedResourceSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        // Callbacks write into this holder and the method reads it right after lock returns, so a
        // result counts only if its storage callback ran before lock returned.
        final CachedResourceState state = new CachedResourceState();
        state.request = request;
        state.cacheKey = cacheKey;
        state.notOlderThan = notOlderThan;
        state.cachedResInfo = null;
        state.cachedIS = null;
        state.error = null;

        NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
                DownloadCacheService.this.getDbStorage().getCachedData(
                        state.request.getWidgetId(),
                        state.cacheKey,
                        state.notOlderThan,
                        new DataLayerGetCachedDataSuccessBlock() {
                            @Override
                            public void invoke(String json) {
                                state.path = null;
                                state.resourceInfo = null;
                                // A null json means no entry, which ends as a success call with
                                // null resource info and a null stream.
                                if (json != null) {
                                    HashMap entry = JsonEngineUtility.deserialize(json, new DataLayerErrorBlock() {
                                        @Override
                                        public void invoke(ReportPlusError reportPlusError) {
                                            state.error = reportPlusError;
                                        }
                                    });
                                    // A parse failure ends the callback; the caller then sees an
                                    // error only if deserialize reported one through the block
                                    // above, and otherwise a success with nulls.
                                    if (entry == null) {
                                        // already logged/issued
                                        return;
                                    } else {
                                        state.path = (String)entry.get(CACHE_ENTRY_PATH);
                                        state.resourceInfo = DownloadCacheService.this.loadResourceInfo(entry);
                                    }
                                }
                                // The resource info is handed out only once the file opens, so the
                                // caller gets both info and stream or neither.
                                if (state.path != null) {
                                    context.getFileSystem().getCacheFileStorage().openFile(
                                            state.path,
                                            new DataLayerStreamSuccessBlock() {
                                                @Override
                                                public void invoke(InputStream inputStream) {
                                                    state.cachedResInfo = state.resourceInfo;
                                                    state.cachedIS = inputStream;
                                                }
                                            },
                                            new DataLayerErrorBlock() {
                                                @Override
                                                public void invoke(ReportPlusError reportPlusError) {
                                                    // already reported, just ignore
                                                    DownloadCacheService.this.logger.debug("Couldn't open the cached resource {}", state.path);
                                                }
                                            });
                                }
                            }
                        },
                        new DataLayerErrorBlock() {
                            @Override
                            public void invoke(ReportPlusError reportPlusError) {
                                state.error = reportPlusError;
                            }
                        });
            }
        });
        // An error from the lookup or from parsing takes precedence; otherwise success is
        // reported, possibly with nulls.
        if (state.error == null) {
            successHandler.invoke(state.cachedResInfo, state.cachedIS);
        } else {
            errorHandler.invoke(state.error);
        }
    }

    @Override
    public void getCachedResourceDate(String cacheKey, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // Same holder pattern as getCachedResource; the last update value is passed through
        // untyped.
        final CachedResourceDateState state = new CachedResourceDateState();
        state.cacheKey = cacheKey;
        state.result = null;
        state.error = null;

        NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
                // This lookup uses the cache key alone, without a widget id.
                DownloadCacheService.this.getDbStorage().getLastUpdateCachedData(
                        state.cacheKey,
                        new DataLayerObjectSuccessBlock() {
                            @Override
                            public void invoke(Object res) {
                                state.result = res;
                            }
                        },
                        new DataLayerErrorBlock() {
                            @Override
                            public void invoke(ReportPlusError reportPlusError) {
                                state.error = reportPlusError;
                            }
                        }
                );
            }
        });
        if (state.error == null) {
            successBlock.invoke(state.result);
        } else {
            errorBlock.invoke(state.error);
        }
    }

    @Override
    public void clearCache(DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        final ClearCacheState state = new ClearCacheState();
        state.error = null;

        NativeDataLayerUtility.lock(_dbLock, new DataLayerLockBlock() {
            @Override
            public void invoke() {
                // Database entries are cleared first and the download category's files only after
                // that succeeds; a failure in either step reaches errorBlock once the lock
                // returns.
                DownloadCacheService.this.getDbStorage().clearCache(
                        new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                context.getFileSystem().getCacheFileStorage().clearCategory(
                                        EngineConstants.downloadCacheCategory,
                                        new DataLayerSuccessBlock() {
                                            // Nothing to do on file clearing success, because the
                                            // outer method reports success after the lock.
                                            @Override
                                            public void invoke() {
                                            }
                                        },
                                        new DataLayerErrorBlock() {
                                            @Override
                                            public void invoke(ReportPlusError reportPlusError) {
                                                state.error = reportPlusError;
                                            }
                                        });
                            }
                        },
                        new DataLayerErrorBlock() {
                            @Override
                            public void invoke(ReportPlusError reportPlusError) {
                                state.error = reportPlusError;
                            }
                        });
            }
        });
        if (state.error == null) {
            successBlock.invoke();
        } else {
            errorBlock.invoke(state.error);
        }
    }

    //region Helpers
    private String getExtensionForFile(ResourceInfo resourceInfo) {
        // The extension comes from the content type, then from the file name, and finally defaults
        // to "data".
        String extension = getFileExtension(resourceInfo.getContentType());
        if (extension == null) {
            extension = NativeDataLayerUtility.getFileExtension(resourceInfo.getFileName());
        }
        if (extension == null) {
            extension = "data";
        }
        return extension;
    }

    private static String getFileExtension(String mimeType) {
        return null;
    }

    private static void saveResourceInfo(ResourceInfo resourceInfo, HashMap map) {

        // Only fields that are set are written; a null value or null date leaves its key out,
        // which loadResourceInfo treats as unset.
        if (resourceInfo.getFileName() != null) {
            map.put("FileName", resourceInfo.getFileName());
        }
        if (resourceInfo.getContentType() != null) {
            map.put("ContentType", resourceInfo.getContentType());
        }
        if (NativeNullableUtility.isNullDateTime(resourceInfo.getLastModifiedOn()) == false) {
            map.put("LastModifiedOn", resourceInfo.getLastModifiedOn());
        }
    }

    private static ResourceInfo loadResourceInfo(HashMap map) {
        ResourceInfo info = new ResourceInfo();

        // Reads back the same three keys saveResourceInfo writes; an absent key leaves that
        // ResourceInfo field as constructed.
        if (map.containsKey("FileName")) {
            info.setFileName((String) map.get("FileName"));
        }
        if (map.containsKey("ContentType")) {
            info.setContentType((String) map.get("ContentType"));
        }
        if (map.containsKey("LastModifiedOn")) {
            info.setLastModifiedOn((Calendar) map.get("LastModifiedOn"));
        }
        return info;
    }
    //endregion

    @Override
    protected void willRemoveFile(String path) {

    }

    @Override
    protected String filePathFromCacheEntry(Object jsonObj) {
        // The entry object is taken as the JSON string stored by addResource; a parse failure is
        // logged and gives null, and so does an entry without a path.
        String data = (String) jsonObj;
        HashMap map = JsonEngineUtility.deserialize(data, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError reportPlusError) {
                logger.error("Could not deserialize json {}", data);
            }
        });
        if (map == null)
            return null;
        String path = (String) map.get(CACHE_ENTRY_PATH);
        return path;
    }


    //region Callback state classes
    class CachedResourceState {
        public ProviderResourceRequest request;
        public String cacheKey;
        public Calendar notOlderThan;
        /**
         * Decoded from the entry before the file is opened, so it is set even if opening later
         * fails.
         */
        public ResourceInfo resourceInfo;
        public String path;
        /**
         * Filled only after the file opens; these two, not resourceInfo, are what the caller
         * receives.
         */
        public ResourceInfo cachedResInfo;
        public InputStream cachedIS;
        /**
         * Set by a failing lookup or parse; when non-null the outcome goes to the error handler.
         */
        public ReportPlusError error;
    }

    class ClearCacheState {
        /**
         * Set by whichever clear step failed; the file step runs only after the database step
         * succeeded.
         */
        public ReportPlusError error;
    }


    class CachedResourceDateState {
        public String cacheKey;
        /**
         * Whatever the storage returns as the key's last update, passed unchanged to the caller.
         */
        public Object result;
        public ReportPlusError error;
    }

    //endregion

}
