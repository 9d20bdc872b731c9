/*
 * Serves OLAP cube metadata and data over XMLA, using the dimension, hierarchy, set, measure,
 * measure group, level and key hierarchy schema rowsets, and also serves widget data and
 * quick-filter and global-filter values. Each metadata getter resolves an XMLA provider from the
 * context and builds catalog and cube restrictions from the data source item. Unless the request
 * skips the cache, it runs a unique task under a cache key that reads the shared in-memory cache
 * first and queries the provider only on a miss. Results are stored in that cache before the
 * caller's handler is dispatched through the context's task executor. Data and filter requests
 * first fill an XmlaMetadata with dimensions, hierarchies, the levels of the hierarchies they need
 * and the key hierarchies of date dimensions, and only then run the provider query. Every public
 * call returns a TaskHandle whose cancelled flag the callbacks check before they store or deliver
 * results.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasureGroup;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.db.DataLayerGetCachedObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class XmlaDataService implements IXmlaDataService {

    /**
     * Shared by every metadata getter in this class, and emptied by clearCache. Each entry's key
     * is the CacheKeyGenerator base for the source and item plus a suffix such as "_dimensions",
     * "_hierarchies", "_sets", "_allsets", "_measures", "_measureGroups", "_levels" or
     * "_keyHierarchy", so different kinds of metadata for the same item never share an entry. The
     * same key string is passed as both of the first two arguments of storeObject and
     * getCachedObject.
     */
    private IObjectCacheStorage cache = new InMemoryCacheStorage("XMLA Metadata");

    /**
     * Read through getOnPremService only on the branches of getData, getFieldData and
     * getGlobalFilterData taken when the request carries connection info. It must be set before
     * such a request arrives, because those branches call it without a null check.
     */
    private IOnPremDataService _onPremService;

    /**
     * Returns the value it assigns, so a call can sit inside a larger expression.
     */
    public IOnPremDataService setOnPremService(IOnPremDataService value) {
        return this._onPremService = value;
    }

    public IOnPremDataService getOnPremService() {
        return this._onPremService;
    }

    /**
     * Resolves the cube's dimensions from MDSCHEMA_DIMENSIONS. When the request skips the cache,
     * it queries straight away. Otherwise it schedules a unique task that tries the cache first
     * and falls back to the same query on a miss. The result list is cached under the item's
     * "_dimensions" key and then passed to the handler on the task executor. If no XMLA provider
     * is found, the error is reported and an unrelated empty handle is returned, and the handler
     * is never called.
     */
    public TaskHandle getDimensions(final IDataLayerContext context,
                                      final XmlaDataServiceSchemaRequest request,
                                      final DataLayerXmlaDimensionListSuccessBlock handler,
                                      DataLayerErrorBlock errorHandler) {
        // Anonymous callbacks can only capture effectively final locals. The values that are set
        // later, such as the completion block assigned inside the scheduled task, or the result
        // and cached object, therefore live as fields of this one mutable holder that every
        // callback shares.
        final class GetDimensionsState {
            public IDataLayerContext context;
            public IXmlaDataProvider provider;
            public DataLayerXmlaDimensionListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
            public String cacheKey;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public ArrayList<XmlaDimension> result;
        }
        GetDimensionsState state = new GetDimensionsState();

        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // getProvider has already sent the reason to the error handler when it returns null, so
        // the early return only hands back an empty handle.
        state.provider = getProvider(state.context, request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        state.task = new TaskHandle();
        HashMap restrictions = getRestrictions(request.getDataSourceItem());
        // The base key from CacheKeyGenerator gets the "_dimensions" suffix. A base of "K" gives
        // "K_dimensions". The same string is also the unique task key, so the read, the store and
        // the scheduling all agree.
        state.cacheKey = CacheKeyGenerator.getCacheKey(state.context, request.getDataSource(), request.getDataSourceItem(), null) + "_dimensions";
        state.datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
                                request.getDataSource(), "MDSCHEMA_DIMENSIONS", restrictions);
        state.completionBlock = null;
        // Wraps the caller's error handler so that a failure inside a scheduled run still releases
        // the unique task by calling its completion block first. On the skip-cache path, or before
        // the scheduled block runs, the completion block is null and only the caller's handler is
        // called.
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        // The cache-miss and skip-cache work: query the schema rowset, turn the rows into model
        // objects, cache them and deliver them. It is kept as a block because both the skip-cache
        // branch and the miss branch of the scheduled task run it.
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        // A cancelled request drops the rows here, so nothing is cached and the
                        // handler is not called.
                        if (state.task.getIsCancelled())
                            return;

                        int count = results.size();
                        state.result = new ArrayList<XmlaDimension>();
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            // A row without DIMENSION_TYPE counts as type 0 and is kept. Only rows
                            // whose type converts to 2 are left out. Rows typed 1, 2 and missing
                            // give two dimensions.
                            int type = dict.containsKey("DIMENSION_TYPE") ? NativeDataLayerUtility.toInt(dict.get("DIMENSION_TYPE"), 0) : 0;
                            if (type != 2) {
                                state.result.add(XmlaUtils.loadXmlaDimension(dict));
                            }
                        }

                        // The list is stored before the handler is dispatched, so any later
                        // request under this key that finds the entry gets the same list.
                        cache.storeObject(state.cacheKey, state.cacheKey, state.result, new DataLayerSuccessBlock() {
                           @Override
                           public void invoke() {
                               if (state.task.getIsCancelled())
                                   return;

                               // The caller's handler runs later on the executor, with errors from
                               // that run going to the unwrapped handler. The completion block
                               // below is called right after scheduling, so the unique task is
                               // released without waiting for the caller's code.
                               state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                   @Override
                                   public void invoke() {
                                       state.handler.invoke(state.result);
                                   }
                               }, state.errorHandler);

                               if (state.completionBlock != null)
                                   state.completionBlock.invoke();
                           }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        // Skipping the cache bypasses both the cache read and the unique task. The completion
        // block then stays null, and the handle gets no internal task.
        if (request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;

                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;

                            if (state.task.getIsCancelled())
                                return;

                            // On a hit the unique task is completed before the cached list is
                            // dispatched. On a miss, control passes to mainBlock, which completes
                            // the task after it stores the fresh result.
                            if (state.cachedObject != null) {
                                state.completionBlock.invoke();

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        // The only value stored under a "_dimensions" key is the
                                        // ArrayList<XmlaDimension> built in mainBlock, so this
                                        // cast matches it.
                                        state.handler.invoke((ArrayList<XmlaDimension>)state.cachedObject);
                                    }
                                }, state.errorHandler);
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Loads hierarchies from MDSCHEMA_HIERARCHIES, for one dimension when dimensionUniqueName is
     * given or for the whole cube when it is null. Caching and the unique task work as in
     * getDimensions. The difference is that an unfiltered result is also split by dimension and
     * stored under each dimension's own key, so a later request for one dimension can be served
     * from the cache.
     */
    public TaskHandle getHierarchies(final IDataLayerContext context,
                                    final XmlaDataServiceSchemaRequest request,
                                    final String dimensionUniqueName,
                                    final DataLayerXmlaHierarchyListSuccessBlock handler,
                                    DataLayerErrorBlock errorHandler) {
        final class GetHierarchiesState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public String dimensionUniqueName;
            public DataLayerXmlaHierarchyListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public ArrayList<XmlaHierarchy> result;
        }
        GetHierarchiesState state = new GetHierarchiesState();

        state.context = context;
        state.request = request;
        state.dimensionUniqueName = dimensionUniqueName;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, state.request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(state.request.getDataSourceItem());
        // A null dimension adds no restriction, so the rowset covers every dimension of the cube.
        if (state.dimensionUniqueName != null)
            restrictions.put("DIMENSION_UNIQUE_NAME", state.dimensionUniqueName);

        // This uses the same helper as storeHierarchiesResultInCache, so the key looked up here is
        // the key written on a miss.
        state.cacheKey = getHierarchiesCacheKey(state.context, state.request, state.dimensionUniqueName);

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(state.request.getUserContext(),
                                state.request.getDataSource(), "MDSCHEMA_HIERARCHIES", restrictions);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        if (state.task.getIsCancelled())
                            return;

                        int count = results.size();
                        state.result = new ArrayList<XmlaHierarchy>();
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            state.result.add(XmlaUtils.loadXmlaHierarchy(dict));
                        }

                        // Stores the list under the requested key. For an unfiltered request it
                        // then also stores each dimension's subset. The success block runs only
                        // after every one of those writes has finished.
                        storeHierarchiesResultInCache(state.context, state.request, state.dimensionUniqueName,
                                                        state.result, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                // Here the unique task is completed before the handler is
                                // dispatched, and there is no cancellation check after the store,
                                // so a request cancelled during the store still delivers.
                                if (state.completionBlock != null)
                                    state.completionBlock.invoke();

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke(state.result);
                                    }
                                }, state.errorHandler);
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        if (state.request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;

                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;

                            if (state.task.getIsCancelled())
                                return;

                            if (state.cachedObject != null) {
                                state.completionBlock.invoke();

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((ArrayList<XmlaHierarchy>)state.cachedObject);
                                    }
                                }, state.errorHandler);
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Builds the hierarchies key. The dimension name is inserted only when one is given. With a
     * base "K", a null dimension gives "K_hierarchies", and "[Date]" gives
     * "K_dimension:[Date]_hierarchies".
     */
    private static String getHierarchiesCacheKey(IDataLayerContext context,
                                                    XmlaDataServiceSchemaRequest request,
                                                    String dimensionUniqueName) {
        String cacheKey = CacheKeyGenerator.getCacheKey(context, request.getDataSource(),
                            request.getDataSourceItem(), null) + (dimensionUniqueName == null ? "" : "_dimension:" + dimensionUniqueName) + "_hierarchies";

        return cacheKey;
    }

    /**
     * Writes the full list first. A null dimension name means the list covers the whole cube, so
     * the per-dimension fan-out runs next. A named dimension is a single subset and completes at
     * once.
     */
    private void storeHierarchiesResultInCache(final IDataLayerContext context,
                                               final XmlaDataServiceSchemaRequest request,
                                               final String dimensionUniqueName,
                                               final ArrayList<XmlaHierarchy> hierarchies,
                                               final DataLayerSuccessBlock handler,
                                               final DataLayerErrorBlock errorHandler) {
        String cacheKey = getHierarchiesCacheKey(context, request, dimensionUniqueName);
        cache.storeObject(cacheKey, cacheKey, hierarchies, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                if (dimensionUniqueName == null) {
                    storeHierarchiesForAllDimensionsInCache(context, request, hierarchies, handler, errorHandler);
                } else {
                    handler.invoke();
                }
            }
        }, errorHandler);
    }

    /**
     * Groups the hierarchies by dimension and stores each group in turn. An empty or null key list
     * goes straight to the handler. The sequential writer reads the first key without checking, so
     * it must never get an empty list.
     */
    private void storeHierarchiesForAllDimensionsInCache(final IDataLayerContext context,
                                                         final XmlaDataServiceSchemaRequest request,
                                                         final ArrayList<XmlaHierarchy> hierarchies,
                                                         final DataLayerSuccessBlock handler,
                                                         final DataLayerErrorBlock errorHandler) {
        HashMap hierarchiesByDimension = getHierarchiesByDimension(hierarchies);
        ArrayList<String> dimensions = NativeDataLayerUtility.getCPDictionaryKeys(hierarchiesByDimension);
        if (dimensions != null && dimensions.size() > 0) {
            int pos = 0;
            storeHierarchiesForDimensionsInCache(context, request, hierarchiesByDimension,
                                                    dimensions, pos, handler, errorHandler);
        } else {
            handler.invoke();
        }
    }

    /**
     * Stores the group at pos, then calls itself with pos + 1 from the store's success callback,
     * so the writes happen strictly one after another. The first failure goes to errorHandler and
     * ends the chain without calling the handler. For keys [A, B], A is stored at 0, then B at 1,
     * then nextPos 2 reaches the size and the handler runs.
     */
    private void storeHierarchiesForDimensionsInCache(final IDataLayerContext context,
                                                      final XmlaDataServiceSchemaRequest request,
                                                      final HashMap hierarchiesByDimension,
                                                      final ArrayList<String> dimensions,
                                                      final int pos,
                                                      final DataLayerSuccessBlock handler,
                                                      final DataLayerErrorBlock errorHandler) {
        // The holder keeps the parameters for the success callback, which runs after this call has
        // returned.
        final class StoreHierarchiesForDimensionsState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public HashMap hierarchiesByDimension;
            public ArrayList<String> dimensions;
            public int pos;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }
        StoreHierarchiesForDimensionsState state = new StoreHierarchiesForDimensionsState();

        state.context = context;
        state.request = request;
        state.hierarchiesByDimension = hierarchiesByDimension;
        state.dimensions = dimensions;
        state.pos = pos;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // pos is always within range here. The caller starts at 0 only when the list is non-empty,
        // and the recursion advances only while nextPos is below the size.
        String key = state.dimensions.get(state.pos);
        ArrayList dimHierarchies = (ArrayList)state.hierarchiesByDimension.get(key);
        // Each group goes under the same key that getHierarchies builds for that dimension name,
        // so a later filtered request finds it.
        String cacheKey = getHierarchiesCacheKey(state.context, state.request, key);
        cache.storeObject(cacheKey, cacheKey, dimHierarchies, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                int nextPos = state.pos + 1;
                if (nextPos >= state.dimensions.size()) {
                    state.handler.invoke();
                } else {
                    storeHierarchiesForDimensionsInCache(state.context, state.request, state.hierarchiesByDimension,
                                                            state.dimensions, nextPos, state.handler, state.errorHandler);
                }
            }
        }, state.errorHandler);
    }

    /**
     * Builds a map from dimension unique name to that dimension's hierarchies, in the order they
     * appear in the input list. A key seen for the first time gets a new list. Hierarchies of [A],
     * [B] and [A] give A→[h1, h3] and B→[h2]. The map is a HashMap, so the order of its keys is
     * unspecified.
     */
    private static HashMap getHierarchiesByDimension(ArrayList<XmlaHierarchy> hierarchies) {
        HashMap dict = new HashMap();
        for (XmlaHierarchy h : hierarchies) {
            String key = h.getDimensionUniqueName();
            ArrayList<XmlaHierarchy> dimHierarchies = null;
            if (dict.containsKey(key))
                dimHierarchies = (ArrayList<XmlaHierarchy>)dict.get(key);
            if (dimHierarchies == null) {
                dimHierarchies = new ArrayList<XmlaHierarchy>();
                dict.put(key, dimHierarchies);
            }

            dimHierarchies.add(h);
        }
        return dict;
    }

    /**
     * Returns the cube's named sets, optionally limited to one dimension. Each set is matched to a
     * hierarchy through the set's DIMENSIONS field, so the hierarchies are loaded first and the
     * whole-cube set rows second, through getAllSets. The filtered list is cached under a "_sets"
     * key that includes the dimension, and the unique task and skip-cache handling work as in
     * getDimensions.
     */
    public TaskHandle getSets(final IDataLayerContext context,
                             final XmlaDataServiceSchemaRequest request,
                             final String dimensionUniqueName,
                             final DataLayerXmlaSetListSuccessBlock handler,
                             DataLayerErrorBlock errorHandler) {
        final class GetSetsState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public String dimensionUniqueName;
            public DataLayerXmlaSetListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public ArrayList<XmlaHierarchy> hierarchies;
            public ArrayList<XmlaSet> result;
            public Object cachedObject;
        }
        GetSetsState state = new GetSetsState();

        state.context = context;
        state.request = request;
        state.dimensionUniqueName = dimensionUniqueName;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, state.request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        // With a base "K", a null dimension gives "K_sets", and "[Product]" gives
        // "K_dimension:[Product]_sets".
        state.cacheKey = CacheKeyGenerator.getCacheKey(state.context, state.request.getDataSource(),
                            state.request.getDataSourceItem(), null) + (state.dimensionUniqueName == null ? "" : "_dimension:" + state.dimensionUniqueName) + "_sets";

        state.task = new TaskHandle();
        getRestrictions(state.request.getDataSourceItem());
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        // Loading the hierarchies and the set rows inherits the request's skip-cache flag, so a
        // skip-cache call refreshes those entries too.
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                //get the hierarchies for the set.
                TaskHandle hierarchiesTask = getHierarchies(state.context, state.request, state.dimensionUniqueName, new DataLayerXmlaHierarchyListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
                        state.hierarchies = hierarchies;

                        //get all the sets for the cube.
                        getAllSets(state.context, state.provider, state.request, state.hierarchies, new DataLayerListSuccessBlock() {
                            @Override
                            public void invoke(ArrayList results) {
                                if (state.task.getIsCancelled())
                                    return;

                                //keep the sets whose DIMENSIONS field names a known hierarchy
                                //of the requested dimension.
                                int count = results.size();
                                state.result = new ArrayList<XmlaSet>();
                                for (int i = 0; i < count; i++) {
                                    HashMap dict = (HashMap)results.get(i);
                                    // The DIMENSIONS value is split on commas, and the first part
                                    // that names a loaded hierarchy of the wanted dimension tags
                                    // the set with that hierarchy and its dimension. The break
                                    // adds each set at most once. With
                                    // "[Date].[Year],[Product].[Cat]" and [Product] requested, the
                                    // first part fails the dimension test and the second matches.
                                    // Rows without DIMENSIONS are added untagged whatever
                                    // dimension was asked for, and rows with no matching part are
                                    // dropped.
                                    String dimensions = dict.containsKey("DIMENSIONS") ? (String) dict.get("DIMENSIONS") : null;
                                    if (dimensions != null) {
                                        String[] parts = NativeStringUtility.split(dimensions, ",");
                                        int countParts = parts.length;
                                        for (int idx = 0; idx < countParts; idx++) {
                                            String hName = parts[idx];
                                            XmlaHierarchy h = XmlaUtils.getHierarchy(state.hierarchies, hName);
                                            if (h != null && (state.dimensionUniqueName == null || h.getDimensionUniqueName().equals(state.dimensionUniqueName))) {
                                                XmlaSet set = XmlaUtils.loadXmlaSet(dict);
                                                set.setDimensionUniqueName(h.getDimensionUniqueName());
                                                set.setHierarchyUniqueName(h.getUniqueName());
                                                state.result.add(set);
                                                break;
                                            }
                                        }
                                    } else {
                                        state.result.add(XmlaUtils.loadXmlaSet(dict));
                                    }
                                }

                                // Only the filtered list goes into this cache entry. The raw rows
                                // stay under the separate "_allsets" entry that getAllSets writes,
                                // so every dimension filter reuses one server query.
                                cache.storeObject(state.cacheKey, state.cacheKey, state.result, new DataLayerSuccessBlock() {
                                    @Override
                                    public void invoke() {
                                        if (state.task.getIsCancelled())
                                            return;

                                        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                            @Override
                                            public void invoke() {
                                                state.handler.invoke(state.result);
                                            }
                                        }, state.errorHandler);

                                        if (state.completionBlock != null)
                                            state.completionBlock.invoke();
                                    }
                                }, state.wrappedErrorHandler);
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);

                // Registering the hierarchies handle lets cancelling this request reach the inner
                // load.
                state.task.addInternalTask(hierarchiesTask);
            }
        };

        if (state.request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;
                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;
                            if (state.task.getIsCancelled())
                                return;

                            // On a hit the cached list is dispatched before the unique task is
                            // completed, which is the reverse of the order used in getDimensions
                            // and getHierarchies.
                            if (state.cachedObject != null) {
                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((ArrayList<XmlaSet>)state.cachedObject);
                                    }
                                }, state.errorHandler);

                                state.completionBlock.invoke();
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Returns the raw MDSCHEMA_SETS rows for the whole cube, as HashMaps, cached under the item's
     * "_allsets" key. Unlike the public getters, it uses no unique task and no cancellation check.
     * It runs only inside getSets, which filters the rows again on every call.
     */
    private void getAllSets(final IDataLayerContext context,
                            final IXmlaDataProvider provider,
                            final XmlaDataServiceSchemaRequest request,
                            final ArrayList<XmlaHierarchy> hierarchies,
                            final DataLayerListSuccessBlock handler,
                            final DataLayerErrorBlock errorHandler) {
        final String cacheKey = CacheKeyGenerator.getCacheKey(context, request.getDataSource(), request.getDataSourceItem(), null) + "_allsets";
        final DataLayerBlock mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                // Restrictions are built only on a miss, because the cached rows need no request.
                HashMap restrictions = getRestrictions(request.getDataSourceItem());
                XmlaSchemaDatasetRequest datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
                                                            request.getDataSource(), "MDSCHEMA_SETS", restrictions);

                provider.getSchemaDataset(context, datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        // The rows are cached just as the provider returned them. getSets reads
                        // them only after they are filtered, so one entry serves every dimension.
                        cache.storeObject(cacheKey, cacheKey, results, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        handler.invoke(results);
                                    }
                                }, errorHandler);
                            }
                        }, errorHandler);
                    }
                }, errorHandler);
            }
        };

        if (request.getSkipCache()) {
            mainBlock.invoke();
        } else {
            cache.getCachedObject(cacheKey, cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                @Override
                public void invoke(Object cachedObject) {
                    if (cachedObject != null) {
                        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                            @Override
                            public void invoke() {
                                handler.invoke((ArrayList)cachedObject);
                            }
                        }, errorHandler);
                    } else {
                        mainBlock.invoke();
                    }
                }
            }, errorHandler);
        }
    }

    /**
     * Loads measures from MDSCHEMA_MEASURES, restricted to one measure group when measureGroupName
     * is given. The caching and unique task flow is the one described for getDimensions, and on a
     * hit the list is dispatched before the task is completed.
     */
    public TaskHandle getMeasures(final IDataLayerContext context,
                                    final XmlaDataServiceSchemaRequest request,
                                    final String measureGroupName,
                                    final DataLayerXmlaMeasureListSuccessBlock handler,
                                    DataLayerErrorBlock errorHandler) {
        final class GetMeasuresState {
            public IDataLayerContext context;
            public DataLayerXmlaMeasureListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public ArrayList<XmlaMeasure> result;
        }
        GetMeasuresState state = new GetMeasuresState();

        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(request.getDataSourceItem());
        // A null group name leaves the restriction out and returns the measures of every group.
        if (measureGroupName != null)
            restrictions.put("MEASUREGROUP_NAME", measureGroupName);

        // With a base "K", a null group gives "K_measures", and "Sales" gives
        // "K_measureGroup:Sales_measures".
        state.cacheKey = CacheKeyGenerator.getCacheKey(state.context, request.getDataSource(),
                            request.getDataSourceItem(), null) + (measureGroupName == null ? "" : "_measureGroup:" + measureGroupName) + "_measures";

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
                               request.getDataSource(), "MDSCHEMA_MEASURES", restrictions);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        if (state.task.getIsCancelled())
                            return;

                        int count = results.size();
                        state.result = new ArrayList<XmlaMeasure>();
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            state.result.add(XmlaUtils.loadXmlaMeasure(dict));
                        }

                        cache.storeObject(state.cacheKey, state.cacheKey, state.result, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                if (state.task.getIsCancelled())
                                    return;

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke(state.result);
                                    }
                                }, state.errorHandler);

                                if (state.completionBlock != null)
                                    state.completionBlock.invoke();
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        if (request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;

                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;

                            if (state.task.getIsCancelled())
                                return;

                            if (state.cachedObject != null) {
                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((ArrayList<XmlaMeasure>)state.cachedObject);
                                    }
                                }, state.errorHandler);

                                state.completionBlock.invoke();
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Loads the cube's measure groups from MDSCHEMA_MEASUREGROUPS. It has no extra restriction and
     * is cached under the item's "_measureGroups" key. The cancellation checks, unique task and
     * completion order follow getMeasures.
     */
    public TaskHandle getMeasureGroups(final IDataLayerContext context,
                                        final XmlaDataServiceSchemaRequest request,
                                        final DataLayerXmlaMeasureGroupListSuccessBlock handler,
                                        DataLayerErrorBlock errorHandler) {
        final class GetMeasureGroupsState {
            public IDataLayerContext context;
            public DataLayerXmlaMeasureGroupListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public ArrayList<XmlaMeasureGroup> result;
        }
        GetMeasureGroupsState state = new GetMeasureGroupsState();

        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(request.getDataSourceItem());
        state.cacheKey = CacheKeyGenerator.getCacheKey(state.context, request.getDataSource(),
                request.getDataSourceItem(), null) + "_measureGroups";

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
                request.getDataSource(), "MDSCHEMA_MEASUREGROUPS", restrictions);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        if (state.task.getIsCancelled())
                            return;

                        int count = results.size();
                        state.result = new ArrayList<XmlaMeasureGroup>();
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            state.result.add(XmlaUtils.loadXmlaMeasureGroup(dict));
                        }

                        cache.storeObject(state.cacheKey, state.cacheKey, state.result, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                if (state.task.getIsCancelled())
                                    return;

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke(state.result);
                                    }
                                }, state.errorHandler);

                                if (state.completionBlock != null)
                                    state.completionBlock.invoke();
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        if (request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;

                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;

                            if (state.task.getIsCancelled())
                                return;

                            if (state.cachedObject != null) {
                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((ArrayList<XmlaMeasureGroup>)state.cachedObject);
                                    }
                                }, state.errorHandler);

                                state.completionBlock.invoke();
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Loads levels from MDSCHEMA_LEVELS for one hierarchy, or for the whole cube when
     * hierarchyUniqueName is null. Like getHierarchies, an unfiltered result is also split by
     * hierarchy and cached per hierarchy, so loadLevelsForHierarchies can later be served from the
     * cache one hierarchy at a time.
     */
    public TaskHandle getHierarchyLevels(final IDataLayerContext context,
                                            final XmlaDataServiceSchemaRequest request,
                                            final String hierarchyUniqueName,
                                            final DataLayerXmlaLevelListSuccessBlock handler,
                                            DataLayerErrorBlock errorHandler) {
        final class GetHierarchyLevelsState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public String hierarchyUniqueName;
            public DataLayerXmlaLevelListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public ArrayList<XmlaHierarchyLevel> result;
        }
        GetHierarchyLevelsState state = new GetHierarchyLevelsState();

        state.context = context;
        state.request = request;
        state.hierarchyUniqueName = hierarchyUniqueName;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, state.request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(state.request.getDataSourceItem());
        // A null hierarchy adds no restriction, and the rowset then lists the levels of every
        // hierarchy.
        if (state.hierarchyUniqueName != null)
            restrictions.put("HIERARCHY_UNIQUE_NAME", state.hierarchyUniqueName);

        state.cacheKey = getLevelsCacheKey(state.context, state.request, state.hierarchyUniqueName);

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(state.request.getUserContext(),
                               state.request.getDataSource(), "MDSCHEMA_LEVELS", restrictions);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        if (state.task.getIsCancelled())
                            return;

                        int count = results.size();
                        state.result = new ArrayList<XmlaHierarchyLevel>();
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            state.result.add(XmlaUtils.loadXmlaLevel(dict));
                        }

                        // Goes through the same key helper that built the lookup key, so a stored
                        // entry is found again by later requests for the same hierarchy or for the
                        // whole cube.
                        storeLevelsResultInCache(state.context, state.request, state.hierarchyUniqueName,
                                state.result, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                // Unlike getHierarchies, this path checks for cancellation after
                                // the store, so a cancelled request still caches its levels but
                                // does not call the handler or complete the task.
                                if (state.task.getIsCancelled())
                                    return;

                                if (state.completionBlock != null)
                                    state.completionBlock.invoke();

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke(state.result);
                                    }
                                }, state.errorHandler);
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        if (state.request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;

                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;

                            if (state.task.getIsCancelled())
                                return;

                            if (state.cachedObject != null) {
                                state.completionBlock.invoke();

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((ArrayList<XmlaHierarchyLevel>)state.cachedObject);
                                    }
                                }, state.errorHandler);
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Builds the levels key. With a base "K", a null hierarchy gives "K_levels", and
     * "[Date].[Calendar]" gives "K_hierarchy:[Date].[Calendar]_levels".
     */
    private static String getLevelsCacheKey(IDataLayerContext context,
                                             XmlaDataServiceSchemaRequest request,
                                             String hierarchyUniqueName) {
        String cacheKey = CacheKeyGenerator.getCacheKey(context, request.getDataSource(),
            request.getDataSourceItem(), null) + (hierarchyUniqueName == null ? "" : "_hierarchy:" + hierarchyUniqueName) + "_levels";

        return cacheKey;
    }

    /**
     * Writes the full list under the requested key. Only for an unfiltered request does it then
     * fan out per hierarchy, and the handler runs after the last write.
     */
    private void storeLevelsResultInCache(final IDataLayerContext context,
                                          final XmlaDataServiceSchemaRequest request,
                                          final String hierarchyUniqueName,
                                          final ArrayList<XmlaHierarchyLevel> levels,
                                          final DataLayerSuccessBlock handler,
                                          final DataLayerErrorBlock errorHandler) {
        String cacheKey = getLevelsCacheKey(context, request, hierarchyUniqueName);
        cache.storeObject(cacheKey, cacheKey, levels, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                if (hierarchyUniqueName == null) {
                    storeLevelsForAllHierarchiesInCache(context, request, levels, handler, errorHandler);
                } else {
                    handler.invoke();
                }
            }
        }, errorHandler);
    }

    /**
     * Groups the levels by hierarchy name and starts the sequential writes at the first key. No
     * groups means there is nothing to write, so the handler runs at once.
     */
    private void storeLevelsForAllHierarchiesInCache(final IDataLayerContext context,
                                                     final XmlaDataServiceSchemaRequest request,
                                                     final ArrayList<XmlaHierarchyLevel> levels,
                                                     final DataLayerSuccessBlock handler,
                                                     final DataLayerErrorBlock errorHandler) {
        HashMap levelsByHierarchy = getLevelsByHierarchy(levels);
        ArrayList<String> hierarchies = NativeDataLayerUtility.getCPDictionaryKeys(levelsByHierarchy);
        if (hierarchies != null && hierarchies.size() > 0) {
            int pos = 0;
            storeLevelsForHierarchiesInCache(context, request, levelsByHierarchy, hierarchies, pos, handler, errorHandler);
        } else {
            handler.invoke();
        }
    }

    /**
     * Writes one hierarchy's levels, then recurses from the store's success callback. For keys
     * [H1, H2, H3] it writes H1, H2 and H3 in order and calls the handler when nextPos reaches 3.
     * A failed store stops the chain and reports through errorHandler.
     */
    private void storeLevelsForHierarchiesInCache(final IDataLayerContext context,
                                                  final XmlaDataServiceSchemaRequest request,
                                                  final HashMap levelsByHierarchy,
                                                  final ArrayList<String> hierarchies,
                                                  final int pos,
                                                  final DataLayerSuccessBlock handler,
                                                  final DataLayerErrorBlock errorHandler) {
        final class StoreLevelsForHierarchiesState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public HashMap levelsByHierarchy;
            public ArrayList<String> hierarchies;
            public int pos;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }
        StoreLevelsForHierarchiesState state = new StoreLevelsForHierarchiesState();

        state.context = context;
        state.request = request;
        state.levelsByHierarchy = levelsByHierarchy;
        state.hierarchies = hierarchies;
        state.pos = pos;
        state.handler = handler;
        state.errorHandler = errorHandler;

        String key = state.hierarchies.get(state.pos);
        ArrayList hLevels = (ArrayList)state.levelsByHierarchy.get(key);
        // Each group gets the key that getHierarchyLevels builds for that single hierarchy.
        String cacheKey = getLevelsCacheKey(state.context, state.request, key);
        cache.storeObject(cacheKey, cacheKey, hLevels, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                int nextPos = state.pos + 1;
                if (nextPos >= state.hierarchies.size()) {
                    state.handler.invoke();
                } else {
                    storeLevelsForHierarchiesInCache(state.context, state.request, state.levelsByHierarchy,
                        state.hierarchies, nextPos, state.handler, state.errorHandler);
                }
            }
        }, state.errorHandler);
    }

    /**
     * Builds a map from hierarchy unique name to that hierarchy's levels, in input order. Levels
     * of hierarchies [A], [A] and [B] give A→[l1, l2] and B→[l3].
     */
    private static HashMap getLevelsByHierarchy(ArrayList<XmlaHierarchyLevel> levels) {
        HashMap dict = new HashMap();
        for (XmlaHierarchyLevel l : levels) {
            String key = l.getHierarchyUniqueName();
            ArrayList<XmlaHierarchyLevel> hLevels = null;
            if (dict.containsKey(key))
                hLevels = (ArrayList<XmlaHierarchyLevel>)dict.get(key);
            if (hLevels == null) {
                hLevels = new ArrayList<XmlaHierarchyLevel>();
                dict.put(key, hLevels);
            }

            hLevels.add(l);
        }
        return dict;
    }

    /**
     * Builds the path shown above an element: the dimension, the hierarchy and then the element
     * itself for a level, or just the element otherwise. It first loads the dimensions, and loads
     * the dimension's hierarchies only when the element is a level whose dimension was found.
     * There is no cancellation check and no cache of its own. The calls it makes are cached.
     */
    public TaskHandle getDimensionElementPath(final IDataLayerContext context,
                                               final XmlaDataServiceSchemaRequest request,
                                               final XmlaDimensionElement element,
                                               final DataLayerXmlaDimensionElementListSuccessBlock handler,
                                               DataLayerErrorBlock errorHandler) {
        final class GetDimensionElementPathState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public XmlaDimensionElement element;
            public DataLayerXmlaDimensionElementListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
            public ArrayList<XmlaDimensionElement> result;
            public String hierarchyUniqueName;
        }
        GetDimensionElementPathState state = new GetDimensionElementPathState();

        state.context = context;
        state.request = request;
        state.element = element;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.task = new TaskHandle();
        state.result = new ArrayList<XmlaDimensionElement>();

        // Only a level carries a hierarchy name here. Any other element type leaves this null,
        // which sends the request down the single-item path.
        state.hierarchyUniqueName = (state.element instanceof XmlaHierarchyLevel) ? ((XmlaHierarchyLevel)state.element).getHierarchyUniqueName() : null;
        TaskHandle dimensionsTask = getDimensions(state.context, state.request, new DataLayerXmlaDimensionListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaDimension> dimensions) {
                XmlaDimension d = XmlaUtils.getDimension(dimensions, state.element.getDimensionUniqueName());
                // The dimension is added only together with the hierarchy step. For an unknown
                // dimension, or an element that is not a level, the result is just [element].
                if (d != null && state.hierarchyUniqueName != null) {
                    state.result.add(d);

                    TaskHandle hierarchiesTask = getHierarchies(state.context, state.request, state.element.getDimensionUniqueName(), new DataLayerXmlaHierarchyListSuccessBlock() {
                        @Override
                        public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
                            // When the hierarchy is not among those of the dimension, the path is
                            // [dimension, element]. Otherwise it is [dimension, hierarchy,
                            // element].
                            XmlaHierarchy h = XmlaUtils.getHierarchy(hierarchies, state.hierarchyUniqueName);
                            if (h != null)
                                state.result.add(h);

                            state.result.add(state.element);
                            state.handler.invoke(state.result);
                        }
                    }, state.errorHandler);

                    state.task.addInternalTask(hierarchiesTask);
                } else {
                    state.result.add(state.element);
                    state.handler.invoke(state.result);
                }
            }
        }, state.errorHandler);

        state.task.addInternalTask(dimensionsTask);
        return state.task;
    }

    /**
     * A case-insensitive substring test on the caption, with both sides lower-cased in the
     * invariant culture. The caption "Sales" and the term "ALE" give index 1, which is a match.
     */
    private static boolean matchesSearchTerm(XmlaDimensionElement o, String searchTerm) {
        String caption = StringHelper.toLowerCaseInvariant(o.getCaption());
        int index = NativeDataLayerUtility.stringIndexOf(caption, StringHelper.toLowerCaseInvariant(searchTerm));
        return index >= 0;
    }

    /**
     * Used only by the hierarchy step of the search, to decide whether a hierarchy entry added by
     * a matching level survives when the hierarchy's own caption does not match.
     */
    private static boolean canExpand(XmlaHierarchy hierarchy) {
        return DashboardModelUtils.isUserDefinedHierarchy(hierarchy);
    }

    /**
     * Collects into a map the unique names of matching levels, hierarchies, dimensions and sets,
     * together with their parents, so that every branch leading to a match can stay visible. The
     * steps run one after another in a fixed order: levels when requested, then hierarchies, then
     * dimensions, then sets when requested. That order matters, because the hierarchy step can
     * remove hierarchy entries the level step added. The handler receives the map once every step
     * has finished.
     */
    public TaskHandle searchDimensionElements(final IDataLayerContext context,
                                                final XmlaDataServiceSchemaRequest request,
                                                final boolean searchLevels,
                                                final boolean searchSets,
                                                final String searchTerm,
                                                final DataLayerObjectSuccessBlock handler,
                                                DataLayerErrorBlock errorHandler) {
        final class SearchDimensionElementsState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public String searchTerm;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public HashMap result;
            public TaskHandle task;
            public String token;
            public ArrayList requests;
            public DataLayerObjectSuccessBlock requestHandler;
        }
        SearchDimensionElementsState state = new SearchDimensionElementsState();

        state.context = context;
        state.request = request;
        state.searchTerm = searchTerm;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.result = new HashMap();
        state.task = new TaskHandle();
        // Every entry stores this same token, so the keys alone tell which names were found.
        state.token = "";

        // The hierarchies and dimensions steps are always added, so this list never has fewer than
        // two requests when it reaches runAllRequests.
        state.requests = new ArrayList();
        if (searchLevels) {
            state.requests.add(new XmlaSearchRequest(new DataLayerAsyncRequestBlock() {
                @Override
                public void invoke(Object userState, DataLayerObjectSuccessBlock requestHandler, DataLayerErrorBlock requestErrorHandler) {
                    // A single requestHandler field is shared by all the steps. That works only
                    // because runAllRequests starts a step after the previous one has signalled
                    // completion.
                    state.requestHandler = requestHandler;

                    TaskHandle levelTask = getHierarchyLevels(state.context, state.request, null,
                                            new DataLayerXmlaLevelListSuccessBlock() {
                        @Override
                        public void invoke(ArrayList<XmlaHierarchyLevel> list) {
                            int countLevels = list.size();
                            for ( int ii = 0; ii < countLevels; ii++ )
                            {
                                XmlaHierarchyLevel l = list.get( ii );
                                if (matchesSearchTerm(l, state.searchTerm)) {
                                    // A matching level adds its hierarchy, its dimension and
                                    // itself. For the term "mon", the level
                                    // [Date].[Calendar].[Month] adds [Date].[Calendar], [Date] and
                                    // the level's own name.
                                    state.result.put( l.getHierarchyUniqueName(), state.token);
                                    state.result.put( l.getDimensionUniqueName(), state.token);
                                    state.result.put( l.getUniqueName(), state.token);
                                }
                            }

                            // The null payload only signals that this step has finished. The
                            // findings are already in state.result.
                            state.requestHandler.invoke(null);
                        }
                    }, requestErrorHandler);

                    state.task.addInternalTask(levelTask);
                }
            }));
        }

        state.requests.add(new XmlaSearchRequest(new DataLayerAsyncRequestBlock() {
            @Override
            public void invoke(Object userState, DataLayerObjectSuccessBlock requestHandler, DataLayerErrorBlock requestErrorHandler) {
                state.requestHandler = requestHandler;
                TaskHandle hierarchiesTask = getHierarchies(state.context, state.request, null,
                                                            new DataLayerXmlaHierarchyListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList<XmlaHierarchy> list) {
                        int countHiers = list.size();
                        for ( int ii = 0; ii < countHiers; ii++ )
                        {
                            XmlaHierarchy h = list.get( ii );
                            if (matchesSearchTerm( h, state.searchTerm )) {
                                state.result.put( h.getDimensionUniqueName(), state.token);
                                state.result.put( h.getUniqueName(), state.token);
                            }
                            else if ( !canExpand( h ) && NativeDictionaryUtility.containsKey(state.result, h.getUniqueName())) {
                                state.result.remove( h.getUniqueName() );
                            }
                        }

                        state.requestHandler.invoke(null);
                    }
                }, requestErrorHandler);
                state.task.addInternalTask(hierarchiesTask);
            }
        }));

        state.requests.add(new XmlaSearchRequest(new DataLayerAsyncRequestBlock() {
            @Override
            public void invoke(Object userState, DataLayerObjectSuccessBlock requestHandler, DataLayerErrorBlock requestErrorHandler) {
                state.requestHandler = requestHandler;

                TaskHandle dimTask = getDimensions(state.context, state.request,
                                                        new DataLayerXmlaDimensionListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList<XmlaDimension> list) {
                        int countDims = list.size();
                        for ( int ii = 0; ii < countDims; ii++ )
                        {
                            XmlaDimension d = list.get( ii );
                            if (matchesSearchTerm( d, state.searchTerm)) {
                                state.result.put( d.getUniqueName(), state.token);
                            }
                        }

                        state.requestHandler.invoke(null);
                    }
                }, requestErrorHandler);

                state.task.addInternalTask(dimTask);
            }
        }));

        // Set matches add the dimension the set was tagged with in getSets, which is null for
        // untagged sets.
        if (searchSets) {
            state.requests.add(new XmlaSearchRequest(new DataLayerAsyncRequestBlock() {
                @Override
                public void invoke(Object userState, DataLayerObjectSuccessBlock requestHandler, DataLayerErrorBlock requestErrorHandler) {
                    state.requestHandler = requestHandler;

                    TaskHandle setTask = getSets(state.context, state.request, null,
                                                    new DataLayerXmlaSetListSuccessBlock() {
                        @Override
                        public void invoke(ArrayList<XmlaSet> list) {
                            int countSets = list.size();
                            for ( int ii = 0; ii < countSets; ii++ )
                            {
                                XmlaSet s = list.get( ii );
                                if (matchesSearchTerm( s, state.searchTerm)) {
                                    state.result.put( s.getDimensionUniqueName(), state.token);
                                    state.result.put( s.getUniqueName(), state.token);
                                }
                            }

                            state.requestHandler.invoke(null);
                        }
                    }, requestErrorHandler);

                    state.task.addInternalTask(setTask);
                }
            }));
        }

        // The chain starts on the executor, so the handle is returned before the first step runs.
        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                runAllRequests(state.requests, 0, new DataLayerBlock() {
                    @Override
                    public void invoke() {
                        state.handler.invoke(state.result);
                    }
                }, state.errorHandler);
            }
        }, state.errorHandler);
        return state.task;
    }

    /**
     * Runs the requests at pos and after it one at a time. Each step starts the next from its
     * success callback, and the handler runs after the last. The list must not be empty, because
     * the first get is unchecked. A step's failure goes to errorHandler and stops the chain.
     */
    private void runAllRequests(final ArrayList requests,
                                final int pos,
                                final DataLayerBlock handler,
                                final DataLayerErrorBlock errorHandler) {
        XmlaSearchRequest request = (XmlaSearchRequest)requests.get(pos);
        request.execute(null, new DataLayerBlock() {
            @Override
            public void invoke() {
                int nextPos = pos + 1;
                if (nextPos >= requests.size()) {
                    handler.invoke();
                } else {
                    runAllRequests(requests, nextPos, handler, errorHandler);
                }
            }
        }, errorHandler);
    }

    /**
     * Finds the unique name of a dimension's key hierarchy through MDSCHEMA_HIERARCHIES. It
     * restricts the query by dimension and by fixed origin and visibility values, and caches the
     * name, a String, under a "_keyHierarchy" key that includes the dimension. The dimension name
     * is required. A null name is reported at once, after the provider check, and no request is
     * made.
     */
    public TaskHandle getKeyHierarchy(final IDataLayerContext context,
                                       final XmlaDataServiceSchemaRequest request,
                                       final String dimensionUniqueName,
                                       final DataLayerStringSuccessBlock handler,
                                       DataLayerErrorBlock errorHandler) {
        final class GetKeyHierarchyState {
            public IDataLayerContext context;
            public String dimensionUniqueName;
            public DataLayerStringSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public String cacheKey;
            public TaskHandle task;
            public XmlaSchemaDatasetRequest datasetRequest;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public DataLayerBlock mainBlock;
            public Object cachedObject;
            public String keyHierarchy;
        }
        GetKeyHierarchyState state = new GetKeyHierarchyState();

        state.context = context;
        state.dimensionUniqueName = dimensionUniqueName;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(request.getDataSourceItem());
        if (state.dimensionUniqueName == null) {
            state.errorHandler.invoke(new ReportPlusError("DimensionUniqueName is mandatory"));
            return new TaskHandle();
        } else {
            restrictions.put("DIMENSION_UNIQUE_NAME", state.dimensionUniqueName);
        }

        // Add restrictions to see only key hierarchies
        restrictions.put("HIERARCHY_ORIGIN", "4");
        // Both restriction values are sent as strings, next to the catalog, cube and dimension
        // entries.
        restrictions.put("HIERARCHY_VISIBILITY", "3");

        state.cacheKey = CacheKeyGenerator.getCacheKey(state.context, request.getDataSource(),
                    request.getDataSourceItem(), null) + "_dimension:" + state.dimensionUniqueName + "_keyHierarchy";

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
            request.getDataSource(), "MDSCHEMA_HIERARCHIES", restrictions);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };
        state.mainBlock = new DataLayerBlock() {
            @Override
            public void invoke() {
                state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList results) {
                        if (state.task.getIsCancelled())
                            return;

                        // The first row whose HIERARCHY_ORIGIN converts to 6 wins. Without one,
                        // the last row that has a unique name is used. Rows A(1), B(6), C give B.
                        // Rows A(1) and C(2) give C. Rows without a HIERARCHY_UNIQUE_NAME are
                        // ignored.
                        String defaultHierarchy = null;
                        int count = results.size();
                        state.keyHierarchy = null;
                        for (int i = 0; i < count; i++) {
                            HashMap dict = (HashMap)results.get(i);
                            String hierarchyUniqueName = dict.containsKey("HIERARCHY_UNIQUE_NAME") ? (String)dict.get("HIERARCHY_UNIQUE_NAME") : null;
                            if (hierarchyUniqueName != null) {
                                int type = dict.containsKey("HIERARCHY_ORIGIN") ? NativeDataLayerUtility.toInt(dict.get("HIERARCHY_ORIGIN"), 0) : 0;
                                if (type == 6) {
                                    state.keyHierarchy = hierarchyUniqueName;
                                    break;
                                }

                                defaultHierarchy = hierarchyUniqueName;
                            }
                        }

                        if (state.keyHierarchy == null)
                            state.keyHierarchy = defaultHierarchy;

                        // When no row has a name, the error goes straight to the caller and then
                        // the unique task is completed. Nothing is cached, so the next request
                        // queries again.
                        if (state.keyHierarchy == null) {
                            state.errorHandler.invoke(new ReportPlusError("Unable to find key hierarchy for " + state.dimensionUniqueName));
                            if (state.completionBlock != null)
                                state.completionBlock.invoke();

                            return;
                        }

                        // The cached value is the bare name string, which the hit path casts back
                        // to String.
                        cache.storeObject(state.cacheKey, state.cacheKey, state.keyHierarchy, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                if (state.task.getIsCancelled())
                                    return;

                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke(state.keyHierarchy);
                                    }
                                }, state.errorHandler);

                                if (state.completionBlock != null)
                                    state.completionBlock.invoke();
                            }
                        }, state.wrappedErrorHandler);
                    }
                }, state.wrappedErrorHandler);
            }
        };

        if (request.getSkipCache())
            state.mainBlock.invoke();
        else
            state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Metadata", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                @Override
                public void invoke(DataLayerBlock completionBlock) {
                    state.completionBlock = completionBlock;
                    cache.getCachedObject(state.cacheKey, state.cacheKey, null, new DataLayerGetCachedObjectSuccessBlock() {
                        @Override
                        public void invoke(Object cachedObject) {
                            state.cachedObject = cachedObject;
                            if (state.task.getIsCancelled())
                                return;

                            if (state.cachedObject != null) {
                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                    @Override
                                    public void invoke() {
                                        state.handler.invoke((String)state.cachedObject);
                                    }
                                }, state.errorHandler);

                                state.completionBlock.invoke();
                            } else {
                                state.mainBlock.invoke();
                            }
                        }
                    }, state.wrappedErrorHandler);
                }
            }, state.wrappedErrorHandler));
        return state.task;
    }

    /**
     * Produces a widget's data table. It first derives a cache key asynchronously from the request
     * context, source, item, data spec and max cells. Then it serves the table from the context's
     * tabular data cache, or builds it. Building means handing the request to the on-prem service
     * when connection info is present, or else loading metadata, running the provider query,
     * post-processing and truncating the table, caching it and delivering it. Every step after the
     * key is chained inside the key callback, so the returned handle has no internal task until
     * that callback runs.
     */
    public TaskHandle getData(final IDataLayerContext context,
                               final XmlaDataServiceDataRequest request,
                               DataLayerWidgetSuccessBlock handler,
                               DataLayerErrorBlock errorHandler) {
        final class GetDataState {
            public IDataLayerContext context;
            public XmlaDataServiceDataRequest request;
            public DataLayerWidgetSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public XmlaDataRequest xmlaRequest;
            public XmlaMetadata metadata;
            public DataLayerBlock completionBlock;
            public DataLayerErrorBlock wrappedErrorHandler;
            public TaskHandle task;
            public String cacheKey;
            public DataLayerBlock mainBlock;
            public IDataTable data;
        }
        GetDataState state = new GetDataState();

        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // The XMLA request copies the widget id, source, data spec and cache settings. The
        // metadata attached just below is the same instance that loadMetadata fills, so the query
        // must not run before metadata loading succeeds.
        state.xmlaRequest = new XmlaDataRequest(state.request.getRequestContext(), state.request.getWidgetId(),
                                                state.request.getDataSource(), state.request.getDataSpec(),
                                                state.request.getCacheSettings());

        state.metadata = new XmlaMetadata();
        state.xmlaRequest.setMetadata(state.metadata);
        state.completionBlock = null;
        state.wrappedErrorHandler = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.completionBlock != null)
                    state.completionBlock.invoke();

                state.errorHandler.invoke(error);
            }
        };

        state.task = new TaskHandle();
        CacheKeyGenerator.getCacheKey(state.context, state.request.getRequestContext(), state.request.getDataSource(),
                state.request.getDataSpec().getDataSourceItem(), state.request.getDataSpec(), state.request.getMaxCells(),
                true, true, new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String cacheKey) {
                state.cacheKey = cacheKey;
                state.mainBlock = new DataLayerBlock() {
                    @Override
                    public void invoke() {
                        // With connection info, the work goes to the on-prem service together with
                        // the cache key. The handler is not called on this branch, and only errors
                        // come back through the wrapped handler.
                        if (state.request.getConnectionInfo() != null) {
                            getOnPremService().requestWidgetData(state.context,
                                state.request.getWidgetRequest(), state.request.getDataSource(),
                                    state.request.getConnectionInfo(), state.cacheKey, state.wrappedErrorHandler);
                            return;
                        }

                        TaskHandle metadataTask = loadMetadata(state.context, state.request, state.metadata, new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                TaskHandle dataTask = state.request.getDataProvider().executeQuery(state.context, state.xmlaRequest, new DataLayerDataTableSuccessBlock() {
                                    @Override
                                    public void invoke(IDataTable data) {
                                        state.data = data;

                                        // Calculated measures and the removal of hidden columns
                                        // are applied before anything is cached. The cache
                                        // therefore holds the finished table, and the hit path can
                                        // deliver it unchanged. A null result ends the request
                                        // here, with nothing cached or delivered.
                                        state.data = dataPostProcessing(state.context, state.request, state.data, state.wrappedErrorHandler);
                                        if (state.data == null)
                                            return;

                                        int cols = state.data.getColumnCount();
                                        // The cell cap is 0 for a table with no columns, or when
                                        // the request's max cells unwraps to nothing. Otherwise it
                                        // is the request's limit. The cap is then passed to
                                        // truncateIfNeeded.
                                        int maxCells = (cols == 0) ? 0 : NativeDataLayerUtility.unwrapInt(state.request.getMaxCells(), 0);
                                        int maxRows = cols == 0 ? 0 : maxCells / cols;
                                        state.data.truncateIfNeeded(maxCells);

                                        // The table goes into the context's tabular data cache,
                                        // not this class's metadata cache, under the key derived
                                        // above.
                                        state.context.getCache().getTabularDataCache().addData(state.cacheKey, state.data, new DataLayerSuccessBlock() {
                                            @Override
                                            public void invoke() {
                                                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                                                    @Override
                                                    public void invoke() {
                                                        state.handler.invoke(new DataTableResult(state.request.getWidgetId(), state.data, state.request.getMaxCells()));
                                                    }
                                                }, state.errorHandler);
                                                if (state.completionBlock != null)
                                                    state.completionBlock.invoke();
                                            }
                                        }, state.wrappedErrorHandler);
                                    }
                                }, state.wrappedErrorHandler);

                                state.task.addInternalTask(dataTask);
                            }
                        }, state.wrappedErrorHandler);

                        state.task.addInternalTask(metadataTask);
                    }
                };

                // Either skip flag bypasses the tabular cache and the unique task. getSkipCache
                // alone also reaches the metadata requests, through loadMetadata.
                if (state.request.getCacheSettings().getSkipCache() || state.request.getCacheSettings().getSkipDataCache()) {
                    state.mainBlock.invoke();
                } else {
                    state.task.setInternalTask(state.context.getTaskExecutor().executeUniqueTask("XMLA Data", state.cacheKey, new DataLayerScheduledAsyncBlock() {
                        @Override
                        public void invoke(DataLayerBlock completionBlock) {
                            state.completionBlock = completionBlock;

                            state.context.getCache().getTabularDataCache().getCachedTabularData(state.cacheKey, state.request.getCacheSettings().getNotOlderThan(),
                                new DataLayerCachedTabularDataSuccessBlock() {
                                @Override
                                public void invoke(IDataTable result) {
                                    if (state.task.getIsCancelled())
                                        return;

                                    // On a hit the request is marked as a data-cache hit, and the
                                    // handler is called directly on this thread. On the miss path
                                    // it runs through the executor instead.
                                    if (result != null) {
                                        state.request.getRequestContext().getExecutionInfo().setDataCacheHit(true);
                                        state.handler.invoke(new DataTableResult(state.request.getWidgetId(), result, state.request.getMaxCells()));
                                        state.completionBlock.invoke();
                                    } else {
                                        state.mainBlock.invoke();
                                    }
                                }
                            }, state.wrappedErrorHandler);
                        }
                    }, state.wrappedErrorHandler));
                }
            }
        }, state.errorHandler);
        return state.task;
    }

    /**
     * Applies up to two steps in a fixed order. Calculated measures come first, and only when the
     * spec has any. The removal of hidden columns comes second, and only when grand totals are off
     * or the spec hides columns, with !showGrandTotals passed as its flag. If the measure step
     * returns null, the method returns null without the removal step.
     */
    private IDataTable dataPostProcessing(final IDataLayerContext context, XmlaDataServiceDataRequest request,
                                          IDataTable data, DataLayerErrorBlock errorHandler) {
        if (DashboardModelUtils.hasPostCalculatedMeasures(request.getDataSpec())) {
            data = XmlaUtils.calculateMeasures(context, request.getDataSpec(), data, errorHandler);
            if (data == null) return null;
        }

        if (!request.getDataSpec().getShowGrandTotals() || XmlaUtils.hasHiddenColumns(request.getDataSpec())) {
            data = XmlaUtils.removeHiddenColumns(context, data, !request.getDataSpec().getShowGrandTotals());
        }

        return data;
    }

    /**
     * Returns quick-filter values for a field. Skipping the cache runs the query directly.
     * Otherwise it derives a quick-filter cache key, returns cached values on a hit, and on a miss
     * either delegates to the on-prem service or queries, caches and then delivers. The returned
     * handle gets an internal task only on the direct miss path.
     */
    public TaskHandle getFieldData(final IDataLayerContext context,
                                    final XmlaDataServiceFieldDataRequest request,
                                    final DataLayerQuickFilterSuccessBlock handler,
                                    DataLayerErrorBlock errorHandler) {
        if (request.getCacheSettings().getSkipCache())
            return getFieldDataInternal(context, request, handler, errorHandler);

        TaskHandle task = new TaskHandle();
        CacheKeyGenerator.getXmlaQuickFilterCacheKey(context, request, new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(final String cacheKey) {
                context.getCache().getQuickFilterCache().getCachedValues(cacheKey,
                                request.getCacheSettings().getNotOlderThan(),
                                new DataLayerQuickFilterSuccessBlock() {
                    @Override
                    public void invoke(final ValuesResult result) {
                        if (result == null) {
                            // This branch hands off to the on-prem service with the cache key. The
                            // handler is not called here, and the handle stays without an internal
                            // task.
                            if (request.getConnectionInfo() != null) {
                                // remote
                                getOnPremService().requestQuickFilterData(context,
                                    request.getOriginalRequest(),
                                    request.getDataSource(),
                                    request.getConnectionInfo(),
                                    cacheKey,
                                    errorHandler);
                            } else {
                                // direct
                                TaskHandle t = getFieldDataInternal(context, request, new DataLayerQuickFilterSuccessBlock() {
                                    @Override
                                    public void invoke(final ValuesResult result) {
                                        // The values are cached before the handler runs, so the
                                        // handler sees them only after the write has succeeded.
                                        context.getCache().getQuickFilterCache().addValues(cacheKey, result, new DataLayerSuccessBlock() {
                                            @Override
                                            public void invoke() {
                                                handler.invoke(result);
                                            }
                                        }, errorHandler);
                                    }
                                }, errorHandler);
                                task.setInternalTask(t);
                            }
                        } else {
                            handler.invoke(result);
                        }
                    }
                }, errorHandler);
            }
        }, errorHandler);

        return task;
    }

    /**
     * Copies the search term, the element to expand, the field element and the selected-values
     * flag onto an XMLA filter request. It loads metadata into that request's metadata, then runs
     * the filter query. The rows become hierarchical values, resolved against the hierarchy
     * derived from the field element.
     */
    private TaskHandle getFieldDataInternal(final IDataLayerContext context,
                                             final XmlaDataServiceFieldDataRequest request,
                                             final DataLayerQuickFilterSuccessBlock handler,
                                             DataLayerErrorBlock errorHandler) {
        final XmlaFieldDataRequest xmlaRequest = new XmlaFieldDataRequest(request.getRequestContext(),
                request.getWidgetId(),
                request.getDataSource(),
                request.getDataSpec(),
                request.getCacheSettings());

        xmlaRequest.setSearchTerm( request.getSearchTerm() );
        xmlaRequest.setUniqueNameToExpand(request.getUniqueNameToExpand());
        xmlaRequest.setXmlaElement(request.getXmlaElement());
        xmlaRequest.setReturnSelectedValues(request.getReturnSelectedValues());

        XmlaMetadata metadata = new XmlaMetadata();
        xmlaRequest.setMetadata(metadata);

        final TaskHandle task = new TaskHandle();
        DataLayerSuccessBlock successHandler = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                TaskHandle t = request.getDataProvider().executeFilterQuery(context, xmlaRequest, new DataLayerDataTableSuccessBlock() {
                    @Override
                    public void invoke(IDataTable data) {
                        handler.invoke(getQuickFilterValuesResult(data, xmlaRequest.getMetadata(),
                                XmlaUtils.getHierarchyForDimensionElement(xmlaRequest.getXmlaElement())));
                    }
                }, errorHandler);
                task.addInternalTask(t);
            }
        };

        // The metadata load is registered first, and the filter query's handle is added only after
        // metadata succeeds, so cancelling the handle can reach whichever step is running.
        task.addInternalTask(loadMetadata(context, request, metadata, successHandler, errorHandler));
        return task;
    }

    /**
     * Global-filter counterpart of getFieldData. It uses the global filter cache and key, takes
     * the same skip-cache, hit, remote and direct branches, and caches before delivering on the
     * direct miss path.
     */
    public TaskHandle getGlobalFilterData(final IDataLayerContext context,
                                             final XmlaDataServiceGlobalFilterDataRequest request,
                                             final DataLayerGlobalFilterSuccessBlock handler,
                                             DataLayerErrorBlock errorHandler) {
        if (request.getCacheSettings().getSkipCache())
            return getGlobalFilterDataInternal(context, request, handler, errorHandler);

        TaskHandle task = new TaskHandle();
        CacheKeyGenerator.getXmlaGlobalFilterCacheKey(context, request, new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(final String cacheKey) {
                context.getCache().getGlobalFilterCache().getCachedValues(cacheKey,
                        request.getCacheSettings().getNotOlderThan(),
                        new DataLayerGlobalFilterSuccessBlock() {
                            @Override
                            public void invoke(final GlobalFilterValuesResult result) {
                                if (result == null) {
                                    if (request.getConnectionInfo() != null) {
                                        // remote
                                        getOnPremService().requestGlobalFilterData(context,
                                                request.getOriginalRequest(),
                                                request.getDataSource(),
                                                request.getConnectionInfo(),
                                                cacheKey,
                                                errorHandler);
                                    } else {
                                        // direct
                                        TaskHandle t = getGlobalFilterDataInternal(context, request, new DataLayerGlobalFilterSuccessBlock() {
                                            @Override
                                            public void invoke(final GlobalFilterValuesResult result) {
                                                context.getCache().getGlobalFilterCache().addValues(cacheKey, result, new DataLayerSuccessBlock() {
                                                    @Override
                                                    public void invoke() {
                                                        handler.invoke(result);
                                                    }
                                                }, errorHandler);
                                            }
                                        }, errorHandler);
                                        task.setInternalTask(t);
                                    }
                                } else {
                                    handler.invoke(result);
                                }
                            }
                        }, errorHandler);
            }
        }, errorHandler);

        return task;
    }

    /**
     * Builds an XMLA global filter request from the filter, its data source item, the search and
     * expand settings, the dashboard's global filters and the selected-values flag. It loads
     * metadata for the filter, runs the query, then turns the rows into quick-filter values and
     * those into global-filter values.
     */
    private TaskHandle getGlobalFilterDataInternal(final IDataLayerContext context,
                                                    final XmlaDataServiceGlobalFilterDataRequest request,
                                                    final DataLayerGlobalFilterSuccessBlock handler,
                                                    DataLayerErrorBlock errorHandler) {
        final XmlaGlobalFilterDataRequest xmlaRequest = new XmlaGlobalFilterDataRequest(request.getRequestContext(),
                request.getGlobalFilter(),
                request.getDataSource(),
                request.getGlobalFilter().getDataSourceItem(),
                request.getCacheSettings());

        xmlaRequest.setSearchTerm(request.getSearchTerm());
        xmlaRequest.setUniqueNameToExpand(request.getUniqueNameToExpand());
        xmlaRequest.setGlobalFilters(request.getGlobalFilterContext().getGlobalFilters());
        xmlaRequest.setReturnSelectedValues(request.getReturnSelectedValues());

        final XmlaMetadata metadata = new XmlaMetadata();
        xmlaRequest.setMetadata(metadata);

        final TaskHandle task = new TaskHandle();
        DataLayerSuccessBlock successHandler = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                TaskHandle t = request.getDataProvider().executeGlobalFilterQuery(context, xmlaRequest, new DataLayerDataTableSuccessBlock() {
                    @Override
                    public void invoke(IDataTable data) {
                        // The hierarchy comes from the filter itself. When the filter names only a
                        // dimension, its default hierarchy is looked up in the metadata that
                        // loadMetadata filled, and an unknown dimension leaves it null.
                        String hierarchyUniqueName = xmlaRequest.getGlobalFilter().getHierarchyUniqueName();
                        if (hierarchyUniqueName == null && xmlaRequest.getGlobalFilter().getDimensionUniqueName() != null) {
                            XmlaDimension d = metadata.getDimension(xmlaRequest.getGlobalFilter().getDimensionUniqueName());
                            hierarchyUniqueName = d == null ? null : d.getDefaultHierarchy();
                        }

                        handler.invoke(getGlobalFilterValuesResult(getQuickFilterValuesResult(data, xmlaRequest.getMetadata(), hierarchyUniqueName)));
                    }
                }, errorHandler);
                task.addInternalTask(t);
            }
        };

        task.addInternalTask(loadMetadata(context, request, metadata, successHandler, errorHandler));
        return task;
    }

    /**
     * Turns filter query rows into hierarchical filter values. Column 0 holds the member cell,
     * column 2 the level name and column 3 the packed ancestor path. Rows whose first cell is not
     * a HierarchyCell are skipped. The hierarchy's all member, or its default member when the all
     * member is empty, is passed to parsePath to drop that entry from paths. A null hierarchy name
     * leaves both the hierarchy and the levels null.
     */
    private static ValuesResult getQuickFilterValuesResult(IDataTable data, XmlaMetadata metadata,
                                                                  String hierarchyUniqueName) {
        XmlaHierarchy hierarchy = hierarchyUniqueName == null ? null : metadata.getHierarchy(hierarchyUniqueName);
        ArrayList<XmlaHierarchyLevel> levels = hierarchyUniqueName == null ? null : metadata.getHierarchyLevels(hierarchyUniqueName);

        String allMember = hierarchy == null ? null : hierarchy.getAllMember();
        if (StringHelper.isNullOrEmpty(allMember) && hierarchy != null) {
            allMember = hierarchy.getDefaultMember();
        }

        ValuesResult result = new ValuesResult();

        result.setItemType(DashboardDataType.STRING1);

        ArrayList<FilterValue> values = new ArrayList<FilterValue>();
        result.setValues(values);
        result.setIsHierarchical(true);

        int rowCount = data.getRowCount();
        boolean isLastLevel = false;
        for (int i = 0; i < rowCount; i++) {
            TableCell cell = data.getCell(i, 0);
            if (cell instanceof HierarchyCell) {
                HierarchyCell hierarchyCell = (HierarchyCell)cell;
                String label = hierarchyCell.getUniqueName();
                String name = data.getFormattedValue(i, 0);

                HierarchicalFilterValue hierarchicalFilterValue = new HierarchicalFilterValue();
                hierarchicalFilterValue.setValue(label);
                hierarchicalFilterValue.setName(name);

                TableCell levelNameCell = data.getCell(i, 2);
                TableCell pathCell = data.getCell(i, 3);
                String levelName = levelNameCell.getFormattedValue();
                hierarchicalFilterValue.setLevelName(levelName);
                String path = pathCell.getFormattedValue();
                hierarchicalFilterValue.setPath(parsePath(path, allMember));

                values.add(hierarchicalFilterValue);

                // Whether the values sit on the hierarchy's last level is decided from the first
                // row alone, and only if that row is a HierarchyCell. Otherwise the flag stays
                // false.
                if (i == 0) {
                    isLastLevel = isLastHierarchyLevel(hierarchyCell.getLevelUniqueName(), data);
                }
            }
        }

        result.setIsHierarchyLastLevel(isLastLevel);

        return result;
    }

    /**
     * Returns true only when the level is found at the last index of the first column's level
     * list. For levels [Year, Quarter, Month], a row on Month matches at index 2 out of 3 and
     * returns true, and a row on Quarter returns false. A column that is not an
     * XmlaHierarchyColumn, an empty list or a level that is not found also returns false.
     */
    private static boolean isLastHierarchyLevel(final String levelUniqueName, final IDataTable data) {
        TableColumn column = data.getColumn(0);
        if (column instanceof XmlaHierarchyColumn) {
            ArrayList<XmlaHierarchyLevel> levelList = ((XmlaHierarchyColumn)column).getLevels();
            int count = levelList == null ? 0 : levelList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    XmlaHierarchyLevel l = levelList.get(i);
                    if (l.getUniqueName() != null && l.getUniqueName().equals(levelUniqueName)) {
                        return i == count - 1;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Builds a full XmlaMetadata for a source item by chaining four loads one after another: all
     * measures, then dimensions, then all hierarchies, then all levels. Each load starts from the
     * previous one's success, so a failure anywhere goes to errorHandler and stops the chain. The
     * handler receives the finished metadata object. Each inner handle is added to the returned
     * task as it is created.
     */
    public TaskHandle loadMetadata(final IDataLayerContext context,
                                    final IDataLayerUserContext userContext,
                                    final BaseDataSource dataSource,
                                    final BaseDataSourceItem dataSourceItem,
                                    final boolean skipCache,
                                    final ArrayList<String> dimensions,
                                    final ArrayList<String> measures,
                                    final DataLayerObjectSuccessBlock handler,
                                    DataLayerErrorBlock errorHandler) {
        final XmlaMetadata metadata = new XmlaMetadata();
        final XmlaDataServiceSchemaRequest request = new XmlaDataServiceSchemaRequest(userContext, dataSource, dataSourceItem, skipCache);
        final TaskHandle task = new TaskHandle();
        TaskHandle measureTask = getMeasures(context, request, null, new DataLayerXmlaMeasureListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaMeasure> measures) {
                metadata.setMeasures(measures);
                TaskHandle dimTask = getDimensions(context, request, new DataLayerXmlaDimensionListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList<XmlaDimension> dimensions) {
                        metadata.setDimensions(dimensions);
                        TaskHandle hierTask = getHierarchies(context, request, null, new DataLayerXmlaHierarchyListSuccessBlock() {
                            @Override
                            public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
                                metadata.setHierarchies(hierarchies);

                                TaskHandle levelTask = getHierarchyLevels(context, request, null, new DataLayerXmlaLevelListSuccessBlock() {
                                    @Override
                                    public void invoke(ArrayList<XmlaHierarchyLevel> levels) {
                                        int countLevels = levels.size();
                                        for ( int i = 0; i < countLevels; i++ )
                                        {
                                            XmlaHierarchyLevel l = levels.get( i );
                                            // A level needs its hierarchy from the metadata.
                                            // Levels whose hierarchy is not loaded keep their own
                                            // dimension type.
                                            XmlaHierarchy h = metadata.getHierarchy( l.getHierarchyUniqueName() );
                                            if (h == null )
                                            {
                                                continue;
                                            }

                                            // A level already marked DATE keeps that type. Every
                                            // other level takes its hierarchy's dimension type, so
                                            // a level of a date hierarchy becomes DATE here too.
                                            if ( l.getDimensionType() != DashboardXmlaDimensionEnumType.DATE )
                                            {
                                                l.setDimensionType(h.getDimensionType());
                                            }
                                        }

                                        metadata.setAllLevels(levels);
                                        handler.invoke(metadata);
                                    }
                                }, errorHandler);

                                task.addInternalTask(levelTask);
                            }
                        }, errorHandler);
                        task.addInternalTask(hierTask);
                    }
                }, errorHandler);
                task.addInternalTask(dimTask);
            }
        }, errorHandler);
        task.addInternalTask(measureTask);

        return task;
    }

    /**
     * Looks up levels by level unique name directly from MDSCHEMA_LEVELS, with no cache and no
     * unique task. A null name returns every level of the cube. The returned handle only carries
     * the cancelled flag checked in the callback, and no internal task is attached.
     */
    public TaskHandle getLevel(final IDataLayerContext context,
                               final XmlaDataServiceSchemaRequest request,
                               final String levelUniqueName,
                               final DataLayerXmlaLevelListSuccessBlock handler,
                               DataLayerErrorBlock errorHandler) {
        final class State {
            public IDataLayerContext context;
            public DataLayerXmlaLevelListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IXmlaDataProvider provider;
            public XmlaSchemaDatasetRequest datasetRequest;
            public TaskHandle task;
        }
        State state = new State();

        state.context = context;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.provider = getProvider(state.context, request.getDataSource(), state.errorHandler);
        if (state.provider == null) return new TaskHandle();

        HashMap restrictions = getRestrictions(request.getDataSourceItem());
        if (levelUniqueName != null)
            restrictions.put("LEVEL_UNIQUE_NAME", levelUniqueName);

        state.task = new TaskHandle();
        state.datasetRequest = new XmlaSchemaDatasetRequest(request.getUserContext(),
                request.getDataSource(), "MDSCHEMA_LEVELS", restrictions);

        state.provider.getSchemaDataset(state.context, state.datasetRequest, new DataLayerListSuccessBlock() {
            @Override
            public void invoke(ArrayList results) {
                if (state.task.getIsCancelled())
                    return;

                int count = results.size();
                ArrayList<XmlaHierarchyLevel> levels = new ArrayList<XmlaHierarchyLevel>();
                for (int i = 0; i < count; i++) {
                    HashMap dict = (HashMap)results.get(i);
                    XmlaHierarchyLevel l = XmlaUtils.loadXmlaLevel(dict);
                    levels.add(l);
                }

                state.handler.invoke(levels);
            }
        }, errorHandler);
        return state.task;
    }

    /**
     * Empties the metadata cache. A failure is logged and the handler is still called, so callers
     * continue either way.
     */
    public void clearCache(final DataLayerSuccessBlock handler) {
        cache.clearCache(handler,
            new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    LoggerFactory.getInstance().getLogger().error("Failed to clear XmlaDataService cache: {}", error);
                    handler.invoke();
                }
        });
    }

    // The path is a list of 4-part entries (member unique name, level unique name, all-level flag, caption);
    // the first entry is skipped.
    private static ArrayList<FilterValue> parsePath(String quickFilterPath, String allMember) {
        // The result stays null for a null or empty path, and the method returns null for a part
        // count that is not a multiple of 4.
        ArrayList<FilterValue> dashboardFilterPath = null;
        if (!StringHelper.isNullOrEmpty(quickFilterPath)) {
            String[] parts = NativeStringUtility.split(quickFilterPath, "_rp_");
            int count = parts.length;
            if (count % 4 > 0) {
                return null;
            }

            dashboardFilterPath = new ArrayList<FilterValue>();
            // endPos is the number of entries, and the loop starts at entry 1. Twelve parts give
            // endPos 3, so the entries made of parts 4–7 and 8–11 are read.
            int endPos = parts.length / 4;
            for (int pos = 1; pos < endPos; pos++) {
                String memberUniqueName = parts[pos * 4];
                String levelUniqueName = parts[pos * 4 + 1];
                String allLevel = parts[pos * 4 + 2];
                String memberCaption = parts[pos * 4 + 3];

                boolean includePart = true;
                // An entry is left out when its third field equals "2", or when its level unique
                // name equals the all member. With a null all member, only the first test can drop
                // it.
                if (allLevel.equals("2") || levelUniqueName.equals(allMember)) {
                    includePart = false;
                }

                if (includePart) {
                    FilterValue v = DashboardModelUtils.createHierarchicalFilterValue(memberUniqueName, levelUniqueName, memberCaption);
                    // Inserting at index 0 reverses the entries. Entries read as E1 then E2 come
                    // out as [E2, E1].
                    dashboardFilterPath.add(0, v);
                }
            }
        }
        return dashboardFilterPath;
    }

    /**
     * Wraps quick-filter values as hierarchical global-filter values. Each value's unique name and
     * caption are stored under the MEMBER_UNIQUE_NAME and MEMBER_CAPTION fields, and those two
     * names are listed as the included fields. The last-level flag and the string item type carry
     * over.
     */
    private static GlobalFilterValuesResult getGlobalFilterValuesResult(ValuesResult result) {
        GlobalFilterValuesResult globalFilterResult = new GlobalFilterValuesResult();

        globalFilterResult.setItemType(DashboardDataType.STRING1);
        globalFilterResult.setIsHierarchical(true);
        globalFilterResult.setIsHierarchyLastLevel(result.getIsHierarchyLastLevel());

        ArrayList<GlobalFilterValue> globalValues = new ArrayList<GlobalFilterValue>();
        globalFilterResult.setValues(globalValues);

        ArrayList<String> includedFields = new ArrayList<String>();
        globalFilterResult.setIncludedFields(includedFields);
        globalFilterResult.getIncludedFields().add("MEMBER_UNIQUE_NAME");
        globalFilterResult.getIncludedFields().add("MEMBER_CAPTION");

        ArrayList<FilterValue> values = result.getValues();
        int count = values.size();
        for (int i = 0; i < count; i++) {
            // The cast holds because getQuickFilterValuesResult, the only producer shown, adds
            // nothing but HierarchicalFilterValue entries.
            HierarchicalFilterValue value = (HierarchicalFilterValue)values.get(i);

            HierarchicalGlobalFilterValue globalValue = new HierarchicalGlobalFilterValue();
            globalValue.setLabel(value.getName());
            globalValue.getValues().setObjectValue("MEMBER_UNIQUE_NAME", (String)value.getValue());
            globalValue.getValues().setObjectValue("MEMBER_CAPTION", value.getName());
            globalValue.setLevelName(value.getLevelName());
            globalValue.setPath(convertQuickFilterPath(value.getPath()));

            globalValues.add(globalValue);
        }

        return globalFilterResult;
    }

    /**
     * Converts a parsed path entry by entry, keeping level names for hierarchical entries. A null
     * path, which parsePath returns for empty or malformed input, stays null.
     */
    private static ArrayList<GlobalFilterValue> convertQuickFilterPath(ArrayList<FilterValue> path) {
        if (path == null) return null;

        ArrayList<GlobalFilterValue> result = new ArrayList<GlobalFilterValue>();
        for (FilterValue filterValue : path) {
            GlobalFilterValue globalValue;
            if (filterValue instanceof HierarchicalFilterValue) {
                globalValue = new HierarchicalGlobalFilterValue();
                ((HierarchicalGlobalFilterValue) globalValue).setLevelName(((HierarchicalFilterValue) filterValue).getLevelName());
            } else {
                globalValue = new GlobalFilterValue();
            }

            globalValue.setLabel(filterValue.getName());
            globalValue.getValues().setObjectValue("MEMBER_UNIQUE_NAME", (String)filterValue.getValue());
            globalValue.getValues().setObjectValue("MEMBER_CAPTION", filterValue.getName());

            result.add(globalValue);
        }
        return result;
    }

    /**
     * Fills the given metadata with dimensions and hierarchies in that order, then loads the extra
     * elements the request type needs. Data requests go to loadRequiredDimensionElements and
     * global filter requests to loadRequiredDimensionElementsForGlobalFilter. Any other request
     * type is reported as an error. The required-element step needs the hierarchy list and, for
     * global filters, the dimensions' default hierarchies, so it cannot start earlier.
     */
    private TaskHandle loadMetadata(final IDataLayerContext context,
                                    final XmlaDataServiceBaseRequest request,
                                    final XmlaMetadata metadata,
                                    final DataLayerSuccessBlock handler,
                                    final DataLayerErrorBlock errorHandler) {
        // The schema requests reuse the data request's user context, source and item, and take
        // skip-cache from the request's cache settings.
        final XmlaDataServiceSchemaRequest schemaRequest = new XmlaDataServiceSchemaRequest(request.getRequestContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), request.getCacheSettings().getSkipCache());

        final TaskHandle task = new TaskHandle();
        getDimensions(context, schemaRequest, new DataLayerXmlaDimensionListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaDimension> dimensions) {
                metadata.setDimensions(dimensions);

                getHierarchies(context, schemaRequest, null, new DataLayerXmlaHierarchyListSuccessBlock() {
                    @Override
                    public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
                        metadata.setHierarchies(hierarchies);

                        if (request instanceof XmlaDataServiceDataRequest) {
                            TaskHandle levelsTask = loadRequiredDimensionElements(context, (XmlaDataServiceDataRequest)request, metadata, new DataLayerSuccessBlock() {
                                @Override
                                public void invoke() {
                                    handler.invoke();
                                }
                            }, errorHandler);
                            // Only the handle of this last step is attached to the returned task.
                            // The dimension and hierarchy handles are not kept.
                            task.setInternalTask(levelsTask);
                        } else if (request instanceof XmlaDataServiceGlobalFilterDataRequest) {
                            TaskHandle levelsTask = loadRequiredDimensionElementsForGlobalFilter(context, (XmlaDataServiceGlobalFilterDataRequest)request, metadata, new DataLayerSuccessBlock() {
                                @Override
                                public void invoke() {
                                    handler.invoke();
                                }
                            }, errorHandler);
                            task.setInternalTask(levelsTask);
                        } else {
                            errorHandler.invoke(new ReportPlusError("XmlaDataService request type not supported"));
                        }
                    }
                }, errorHandler);
            }
        }, errorHandler);

        return task;
    }

    /**
     * Works out which hierarchies need their levels and which date dimensions need their key
     * hierarchy, then loads the levels first and the key hierarchies second, one after another.
     * Hierarchies come from the row and column fields, plus the field element for field data
     * requests. Date dimensions come from rows, columns and filters, and from field bindings that
     * point outside those.
     */
    private TaskHandle loadRequiredDimensionElements(final IDataLayerContext context,
                                                     final XmlaDataServiceDataRequest request,
                                                     final XmlaMetadata metadata,
                                                     final DataLayerSuccessBlock handler,
                                                     final DataLayerErrorBlock errorHandler) {
        final class LoadRequiredDimensionElementsState {
            public IDataLayerContext context;
            public XmlaMetadata metadata;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle levelsTask;
            public TaskHandle keyHierarchiesTask;
            public ArrayList<String> requiredDateDimensions;
            public XmlaDataServiceSchemaRequest schemaRequest;
        }
        LoadRequiredDimensionElementsState state = new LoadRequiredDimensionElementsState();

        state.context = context;
        state.metadata = metadata;
        state.handler = handler;
        state.errorHandler = errorHandler;

        XmlaDataSpec dataSpec = request.getDataSpec();
        ArrayList<XmlaDimensionElement> allElements = new ArrayList<XmlaDimensionElement>();

        // Add the elements on the widget rows and columns.
        XmlaUtils.addAllFields(allElements, dataSpec.getRows());
        XmlaUtils.addAllFields(allElements, dataSpec.getColumns());

        // For field data requests, we also need the element specified on the request
        if (request instanceof XmlaDataServiceFieldDataRequest) {
            XmlaDataServiceFieldDataRequest r2 = (XmlaDataServiceFieldDataRequest)request;
            if (r2.getXmlaElement() != null)
                allElements.add(r2.getXmlaElement());
        }

        // This set only prevents duplicates. The list next to it keeps the first-seen order of
        // hierarchy names, which is the order the levels are loaded in.
        HashSet requiredLevels = new HashSet();
        ArrayList<String> requiredHierarchies = new ArrayList<String>();

        // Make a list of all the hierarchies of the dimension elements that need to be loaded
        int count = allElements.size();
        for (int i = 0; i < count; i++) {
            XmlaDimensionElement el = allElements.get(i);
            String hierarchyUniqueName = XmlaUtils.getHierarchyForDimensionElement(el);
            // Elements with no derivable hierarchy are skipped rather than loaded.
            if (hierarchyUniqueName == null) continue;
            if (requiredLevels.contains(hierarchyUniqueName)) {
                continue;
            }

            requiredHierarchies.add(hierarchyUniqueName);
            requiredLevels.add(hierarchyUniqueName);
        }

        // The second pass adds filters. A hierarchy used only in a filter therefore gets no level
        // load, but a filter on a date dimension still adds that dimension's key hierarchy.
        allElements.clear();
        XmlaUtils.addAllFields(allElements, dataSpec.getRows());
        XmlaUtils.addAllFields(allElements, dataSpec.getColumns());
        XmlaUtils.addAllFields(allElements, dataSpec.getFilters());

        // Get the dimensions for all the DateDimension elements
        state.requiredDateDimensions = new ArrayList<String>();
        HashSet tmpDims = new HashSet();
        count = allElements.size();
        for (int i = 0; i < count; i++ ) {
            XmlaDimensionElement el = allElements.get(i);
            if (el.getDimensionType() != DashboardXmlaDimensionEnumType.DATE) continue;

            String dimensionUniqueName = el.getDimensionUniqueName();
            if (tmpDims.contains(dimensionUniqueName)) continue;
            tmpDims.add(dimensionUniqueName);
            state.requiredDateDimensions.add(dimensionUniqueName);
        }

        // Field bindings to date dimensions or hierarchies that are not in the axes or filters
        // also need their dimension's key hierarchy
        ArrayList<Binding> bindings = dataSpec.getBindings() == null ? null : dataSpec.getBindings().getBindings();
        if (bindings != null) {
            count = bindings.size();
            for (int idx = 0; idx < count; idx++) {
                Binding binding = bindings.get(idx);
                // Only field bindings are considered. A field already covered by the axes or
                // filters was handled by the passes above.
                if (!(binding.getSource() instanceof FieldBindingSource)) continue;
                String fieldName = ((FieldBindingSource)binding.getSource()).getFieldName();

                if (XmlaUtils.isDimensionInAxes(dataSpec, fieldName) ||
                    XmlaUtils.isDimensionInFilters(dataSpec, fieldName) ||
                    XmlaUtils.isHierarchyInAxes(dataSpec, fieldName) ||
                    XmlaUtils.isHierarchyInFilters(dataSpec, fieldName)) {
                    continue;
                }

                XmlaDimension dim = state.metadata.getDimension(fieldName);
                XmlaHierarchy h = state.metadata.getHierarchy(fieldName);
                if (dim == null && h == null) {
                    continue;
                }

                // When the field names both a dimension and a hierarchy, the dimension is used for
                // both the name and the date test.
                String dimName = dim == null ? h.getDimensionUniqueName() : dim.getUniqueName();
                boolean isDateDimension = dim == null ? (h.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) : (dim.getDimensionType() == DashboardXmlaDimensionEnumType.DATE);

                if (isDateDimension && !tmpDims.contains(dimName)) {
                    state.requiredDateDimensions.add(dimName);
                    tmpDims.add(dimName);
                }
            }
        }

        // With nothing to load, the handler runs synchronously and an empty handle is returned.
        if (requiredHierarchies.size() == 0 && state.requiredDateDimensions.size() == 0) {
            state.handler.invoke();
            return new TaskHandle();
        }

        state.schemaRequest = new XmlaDataServiceSchemaRequest(request.getRequestContext().getUserContext(), request.getDataSource(),
                request.getDataSpec().getDataSourceItem(), request.getCacheSettings().getSkipCache());

        state.keyHierarchiesTask = null;
        // The key hierarchy load starts only from the level load's success. It reuses the caller's
        // handler, which runs once after the last key hierarchy is found.
        state.levelsTask = loadLevelsForHierarchies(state.context, state.schemaRequest, requiredHierarchies, 0, state.metadata,
                new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                state.keyHierarchiesTask = loadKeyHierarchyForDimensions(state.context, state.schemaRequest,
                                            state.requiredDateDimensions, 0, state.metadata,
                                            state.handler, state.errorHandler);
            }
        }, state.errorHandler);

        // The returned handle cancels the level chain and, once it has started, the key hierarchy
        // chain. Until then that field is null.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.levelsTask.cancel();
                if (state.keyHierarchiesTask != null)
                    state.keyHierarchiesTask.cancel();
            }
        });
    }

    /**
     * Collects the hierarchies whose levels a global filter needs. That is the filter's own
     * hierarchy, plus, for a dynamic filter, those of the earlier compatible global filters.
     * Measures are loaded into the metadata first when the filter names a measure. The levels are
     * then loaded one hierarchy at a time.
     */
    private TaskHandle loadRequiredDimensionElementsForGlobalFilter(final IDataLayerContext context,
                                                                    final XmlaDataServiceGlobalFilterDataRequest request,
                                                                    final XmlaMetadata metadata,
                                                                    final DataLayerSuccessBlock handler,
                                                                    final DataLayerErrorBlock errorHandler) {


        ArrayList<String> requiredHierarchies = new ArrayList<String>();
        XmlaGlobalFilter globalFilter = request.getGlobalFilter();

        addRequiredHierarchyForGlobalFilter(requiredHierarchies, globalFilter, metadata);
        if (globalFilter.getIsDynamic()) {
            ArrayList<GlobalFilter> compatibleFilters = DashboardModelUtils.getPreviousCompatibleGlobalFilters(request.getGlobalFilterContext().getGlobalFilters(), globalFilter);
            for (GlobalFilter f : compatibleFilters) {
                // The cast assumes every compatible filter returned for this XMLA filter is itself
                // an XmlaGlobalFilter.
                XmlaGlobalFilter xmlaFilter = (XmlaGlobalFilter)f;
                addRequiredHierarchyForGlobalFilter(requiredHierarchies, xmlaFilter, metadata);
            }
        }

        final XmlaDataServiceSchemaRequest schemaRequest = new XmlaDataServiceSchemaRequest(request.getRequestContext().getUserContext(), request.getDataSource(),
                request.getDataSourceItem(), request.getCacheSettings().getSkipCache());
        if (globalFilter.getMeasureUniqueName() != null) {
            final TaskHandle task = new TaskHandle();
            // Loading the measures first and the levels after means both are in the metadata when
            // the handler runs.
            TaskHandle measuresTask = getMeasures(context, schemaRequest, null, new DataLayerXmlaMeasureListSuccessBlock() {
                @Override
                public void invoke(ArrayList<XmlaMeasure> measures) {
                    metadata.setMeasures(measures);
                    TaskHandle levelsTask = loadLevelsForHierarchies(context, schemaRequest, requiredHierarchies, 0, metadata, handler, errorHandler);
                    task.addInternalTask(levelsTask);
                }
            }, errorHandler);
            task.addInternalTask(measuresTask);

            return task;
        } else {
            TaskHandle levelsTask = loadLevelsForHierarchies(context, schemaRequest, requiredHierarchies, 0, metadata, handler, errorHandler);
            return levelsTask;
        }
    }

    /**
     * Adds one name without duplicates. An explicit hierarchy wins. Otherwise the dimension's
     * default hierarchy from the metadata is used, which needs the dimensions loaded. An unknown
     * dimension, or one without a default, adds nothing.
     */
    private void addRequiredHierarchyForGlobalFilter(ArrayList<String> requiredHierarchies, XmlaGlobalFilter globalFilter, XmlaMetadata metadata) {
        if (globalFilter.getHierarchyUniqueName() != null) {
            if (!inStringList(requiredHierarchies, globalFilter.getHierarchyUniqueName()))
                requiredHierarchies.add(globalFilter.getHierarchyUniqueName());
        } else if (globalFilter.getDimensionUniqueName() != null) {
            XmlaDimension d = metadata.getDimension(globalFilter.getDimensionUniqueName());
            String hierarchyUniqueName = d == null ? null : d.getDefaultHierarchy();
            if (hierarchyUniqueName != null && !inStringList(requiredHierarchies, hierarchyUniqueName)) {
                requiredHierarchies.add(hierarchyUniqueName);
            }
        }
    }

    /**
     * A linear scan with equals. A null s never matches, because equals on a non-null item returns
     * false.
     */
    private static boolean inStringList(ArrayList<String> list, String s) {
        for (String item : list) {
            if (item.equals(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the levels of hierarchies[index] and stores them in the metadata, then recurses for
     * the next index from the success callback. An index equal to the size calls the handler at
     * once. For [H1, H2], H1 is loaded, 1 is not 2 so H2 is loaded, and then 2 equals 2 so the
     * handler runs.
     */
    private TaskHandle loadLevelsForHierarchies(final IDataLayerContext context,
                                           final XmlaDataServiceSchemaRequest request,
                                           final ArrayList<String> hierarchies,
                                           final int index,
                                           final XmlaMetadata metadata,
                                           final DataLayerSuccessBlock handler,
                                           final DataLayerErrorBlock errorHandler) {
        final class LoadLevelsForHierarchiesState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public ArrayList<String> hierarchies;
            public int index;
            public XmlaMetadata metadata;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle innerTask;
            public TaskHandle task;
        }
        LoadLevelsForHierarchiesState state = new LoadLevelsForHierarchiesState();

        state.context = context;
        state.request = request;
        state.hierarchies = hierarchies;
        state.index = index;
        state.metadata = metadata;
        state.handler = handler;
        state.errorHandler = errorHandler;

        if (state.index == state.hierarchies.size()) {
            state.handler.invoke();
            return new TaskHandle();
        }

        state.innerTask = null;
        // Cancelling this handle cascades into the next step's handle through innerTask. The
        // getHierarchyLevels handle itself is not kept, so this step sees cancellation through the
        // check in its callback.
        state.task = new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (state.innerTask != null)
                    state.innerTask.cancel();
            }
        });

        getHierarchyLevels(state.context, state.request, state.hierarchies.get(state.index),
                new DataLayerXmlaLevelListSuccessBlock() {
            @Override
            public void invoke(ArrayList<XmlaHierarchyLevel> levels) {
                if (state.task.getIsCancelled())
                    return;

                // The levels are stored under the requested hierarchy name, not a name read from
                // the rows.
                state.metadata.setHierarchyLevels(state.hierarchies.get(state.index), levels);
                if ((state.index + 1) == state.hierarchies.size()) {
                    state.handler.invoke();
                } else {
                    state.innerTask = loadLevelsForHierarchies(state.context, state.request, state.hierarchies, state.index + 1, state.metadata, state.handler, state.errorHandler);
                }
            }
        }, state.errorHandler);

        return state.task;
    }

    /**
     * Same chaining pattern as loadLevelsForHierarchies, but it resolves each date dimension's key
     * hierarchy in order and records it in the metadata under that dimension. An empty list calls
     * the handler immediately, and a failure in getKeyHierarchy stops the chain.
     */
    private TaskHandle loadKeyHierarchyForDimensions(final IDataLayerContext context,
                                                final XmlaDataServiceSchemaRequest request,
                                                final ArrayList<String> dimensions,
                                                final int index,
                                                final XmlaMetadata metadata,
                                                final DataLayerSuccessBlock handler,
                                                final DataLayerErrorBlock errorHandler) {

        final class LoadKeyHierarchyForDimensionsState {
            public IDataLayerContext context;
            public XmlaDataServiceSchemaRequest request;
            public ArrayList<String> dimensions;
            public int index;
            public XmlaMetadata metadata;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle innerTask;
            public TaskHandle task;
        }
        LoadKeyHierarchyForDimensionsState state = new LoadKeyHierarchyForDimensionsState();

        state.context = context;
        state.request = request;
        state.dimensions = dimensions;
        state.index = index;
        state.metadata = metadata;
        state.handler = handler;
        state.errorHandler = errorHandler;

        if (state.index == state.dimensions.size()) {
            state.handler.invoke();
            return new TaskHandle();
        }

        state.innerTask = null;
        state.task = new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (state.innerTask != null)
                    state.innerTask.cancel();
            }
        });

        getKeyHierarchy(state.context, state.request, state.dimensions.get(state.index), new DataLayerStringSuccessBlock() {
            @Override
            public void invoke(String keyHierarchyUniqueName) {
                if (state.task.getIsCancelled())
                    return;

                state.metadata.setKeyHierarchy(state.dimensions.get(state.index), keyHierarchyUniqueName);
                if ((state.index + 1) == state.dimensions.size()) {
                    state.handler.invoke();
                } else {
                    state.innerTask = loadKeyHierarchyForDimensions(state.context, state.request,
                            state.dimensions, state.index + 1, state.metadata, state.handler, state.errorHandler);
                }
            }
        }, state.errorHandler);

        return state.task;
    }

    /**
     * Three checks, each reporting its own error and returning null: a missing data source, no
     * registered provider for its name, or a provider that is not an XMLA provider. Callers return
     * as soon as they get null, without a second report.
     */
    private IXmlaDataProvider getProvider(IDataLayerContext context, BaseDataSource dataSource, DataLayerErrorBlock errorHandler) {
        if (dataSource == null) {
            errorHandler.invoke(new ReportPlusError("No data source specified"));
            return null;
        }

        String providerName = dataSource.getProvider();
        IDataProvider provider = context.getDataProvider(providerName);
        if (provider == null) {
            errorHandler.invoke(new ReportPlusError("No data provider found: " + providerName));
            return null;
        }

        if (!(provider instanceof IXmlaDataProvider)) {
            errorHandler.invoke(new ReportPlusError("DataProvider is not a xmla provider"));
            return null;
        }

        return (IXmlaDataProvider)provider;
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without affecting one
     * another. The item's Catalog and Cube properties become CATALOG_NAME and CUBE_NAME when
     * present. The item must not be null, because its properties are read without a check.
     */
    private HashMap getRestrictions(BaseDataSourceItem dataSourceItem) {
        HashMap restrictions = new HashMap();
        if (dataSourceItem.getProperties().containsKey("Catalog"))
            restrictions.put("CATALOG_NAME", (String)dataSourceItem.getProperties().getObjectValue("Catalog"));
        if (dataSourceItem.getProperties().containsKey("Cube"))
            restrictions.put("CUBE_NAME", (String)dataSourceItem.getProperties().getObjectValue("Cube"));

        return restrictions;
    }
}
