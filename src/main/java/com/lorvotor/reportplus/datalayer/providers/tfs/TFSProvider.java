/*
 * Reads the results of a stored work-item query from a TFS server and exposes them as schema and
 * rows. It takes the collection, project, query id and base Url from a data source and its item,
 * then obtains credentials through ProvidersHelper. getSchema and loadData both start by loading
 * the collection's field definitions through loadAllFields, which checks an in-memory map shared
 * by this instance, then the context's data cache, then the network. getSchema then fetches the
 * query's column list, while loadData runs the query and gives a TFSClient the schema, work item
 * ids and as-of time to load rows. Each asynchronous chain keeps its values in a per-call state
 * object that its callbacks capture, and every sub-request is attached to the returned TaskHandle
 * together with a block that cancels it.
 */
package com.lorvotor.reportplus.datalayer.providers.tfs;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TFSProvider extends BaseDataProvider
{
    
    /**
     * Creates one metadata provider per provider instance. getMetadataProvider returns it, and
     * verifyConnection uses it to list collections as a connection probe.
     */
    public TFSProvider()
    {
        metadataProvider = new TFSMetadataProvider();
    }
    
    /**
     * Maps a fields-endpoint cache key (base Url plus path) to a HashMap from field reference name
     * to TableSchemaColumn. It is read and written only inside NativeDataLayerUtility.lock on the
     * map itself, and nothing in this class removes entries, so parsed field lists stay for the
     * life of the provider.
     */
    private HashMap fieldsCache = new HashMap();
    
    
    private TFSMetadataProvider metadataProvider;
    
    
    /**
     * Returns the shared key from ProviderKeys, which is separate from the plain "TFS" returned by
     * getProviderId.
     */
    @Override
    public String getProviderKey()
    {
        return ProviderKeys.tFSProviderKey;
    }
    
    
    @Override
    public IMetadataProvider getMetadataProvider()
    {
        return metadataProvider;
    }
    
    
    /**
     * Runs the chain: check properties, authenticate, load all fields, then fetch the query
     * definition and turn its columns into a schema for the handler. Every failure goes to
     * errorHandler, and the returned TaskHandle stays empty on those early failures.
     */
    @Override
    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // The anonymous callbacks below can only capture final locals, so values that are set
        // later (task, authenticationInfo) live in this mutable holder.
        final GetSchemaState state = new GetSchemaState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        BaseDataSourceItem dataSourceItem = state.request.getDataSourceItem();
        // The data source is looked up in the request's list by the item's data source id. A miss
        // is reported with that id and ends the call with an empty handle.
        state.ds = DashboardModelUtils.getDataSourceFromList(dataSourceItem, state.request.getDataSources());
        if (state.ds == null)
        {
            state.errorHandler.invoke(new ReportPlusError("DataSource not found: " + dataSourceItem.getDataSourceId()));
            return new TaskHandle();
        }
        
        // verifyProperties already reports the specific missing property, so this only needs to
        // stop.
        if (!verifyProperties(state.ds, dataSourceItem, state.errorHandler))
        {
            return new TaskHandle();
        }
        
        // These casts are only reached after verifyProperties has confirmed all four values are
        // non-null.
        state.collection = (String)dataSourceItem.getProperties().getObjectValue("Collection");
        state.project = (String)dataSourceItem.getProperties().getObjectValue("Project");
        state.queryId = (String)dataSourceItem.getProperties().getObjectValue("QueryId");
        state.url = (String)state.ds.getProperties().getObjectValue("Url");
        
        return ProvidersHelper.runWithAuthenticationInfo(state.context, state.request.getRequestContext().getUserContext(), state.ds, true, new DataLayerAuthenticatedSuccessBlock()
        {
            
            @Override
            public TaskHandle invoke(AuthenticationInfo authenticationInfo)
            {
                state.authenticationInfo = authenticationInfo;
                // Only AuthenticationCredentials can build TFS requests here, so any other
                // authentication kind, or null, fails before any network call.
                if (!(state.authenticationInfo instanceof AuthenticationCredentials))
                {
                    state.errorHandler.invoke(new ReportPlusError("Invalid credentials type for TFS provider"));
                    return new TaskHandle();
                }
                
                RequestCacheSettings cacheSettings = state.request.getCacheSettings();
                
                // The handle is created before loadAllFields starts so that the nested success
                // callback can attach the getQuerySchema request to the same handle that this
                // block returns.
                state.task = new TaskHandle();
                
                state.task.addInternalTask(TFSProvider.this.loadAllFields(state.context, cacheSettings, state.url, (AuthenticationCredentials)state.authenticationInfo, state.collection, new DataLayerObjectSuccessBlock()
                {
                    
                    @Override
                    public void invoke(Object obj)
                    {
                        HashMap allFieldsMap = (HashMap)obj;
                        
                        // The caller's schema handler and error handler are passed straight
                        // through, so getQuerySchema's result reaches the caller without going
                        // through another block.
                        state.task.addInternalTask(TFSProvider.this.getQuerySchema(state.context, state.url, state.ds.getId(), (AuthenticationCredentials)state.authenticationInfo, allFieldsMap, state.collection, state.project, state.queryId, state.handler, state.errorHandler));
                    }
                    
                }, state.errorHandler));
                
                return state.task;
            }
            
        }, state.errorHandler);
    }
    
    
    /**
     * Same front half as getSchema, but after loading all fields it runs the query to get schema,
     * work item ids and an as-of time, then configures a TFSClient to fetch the work items and
     * feed rows to the loader.
     */
    @Override
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        // The data source comes directly from the request here instead of being looked up in a
        // list as getSchema does.
        state.ds = state.request.getDataSource();
        state.dsItem = state.request.getDataSourceItem();
        
        if (!verifyProperties(state.ds, state.dsItem, state.errorHandler))
        {
            return new TaskHandle();
        }
        
        state.collection = (String)state.dsItem.getProperties().getObjectValue("Collection");
        state.project = (String)state.dsItem.getProperties().getObjectValue("Project");
        state.queryId = (String)state.dsItem.getProperties().getObjectValue("QueryId");
        state.url = (String)state.ds.getProperties().getObjectValue("Url");
        
        return ProvidersHelper.runWithAuthenticationInfo(state.context, state.request.getRequestContext().getUserContext(), state.ds, true, new DataLayerAuthenticatedSuccessBlock()
        {
            
            @Override
            public TaskHandle invoke(AuthenticationInfo credentials)
            {
                if (!(credentials instanceof AuthenticationCredentials))
                {
                    state.errorHandler.invoke(new ReportPlusError("Invalid credentials type for TFS provider"));
                    return new TaskHandle();
                }
                
                state.task = new TaskHandle();
                
                // The cast credentials are kept in state because runQuery and the TFSClient
                // constructor both need them later inside nested callbacks.
                state.credentials = (AuthenticationCredentials)credentials;
                
                state.task.addInternalTask(TFSProvider.this.loadAllFields(state.context, state.request.getCacheSettings(), state.url, state.credentials, state.collection, new DataLayerObjectSuccessBlock()
                {
                    
                    @Override
                    public void invoke(Object obj)
                    {
                        HashMap allFieldsMap = (HashMap)obj;
                        
                        state.task.addInternalTask(TFSProvider.this.runQuery(state.context, state.url, state.ds.getId(), state.credentials, allFieldsMap, state.collection, state.project, state.queryId, new DataLayerObjectSuccessBlock()
                        {
                            
                            @Override
                            public void invoke(Object obj)
                            {
                                // The map keys "Schema", "WorkItems" and "AsOf" are the ones
                                // runQuery puts into its result.
                                HashMap result = (HashMap)obj;
                                
                                ArrayList<TableSchemaColumn> schema = (ArrayList<TableSchemaColumn>)result.get("Schema");
                                ArrayList<String> workItems = (ArrayList<String>)result.get("WorkItems");
                                String asOfString = (String)result.get("AsOf");
                                
                                // Falls back to -1 when the request carries no max rows value, and
                                // that value is passed unchanged to loadDataForEntity.
                                int maxRowsCount = NativeDataLayerUtility.unwrapInt(state.request.getMaxRows(), -1);
                                
                                state.client = new TFSClient(state.url, state.credentials);
                                
                                // Each schema column is read from the path fields then column name
                                // inside each work item's JSON, with the column's type and label.
                                state.client.setPropertiesMapping(TFSProvider.getPropertiesMapping(schema));
                                
                                state.client.setWorkItemIds(workItems);
                                
                                state.client.setAsOfParameter(asOfString);
                                
                                // The client gets the field names in schema order, which follows
                                // the order of the query's columns.
                                ArrayList<String> fieldNames = TFSProvider.getFieldNames(schema);
                                
                                state.client.setFieldNames(fieldNames);
                                
                                // Builds the work-items path relative to the base Url with exactly
                                // one separating slash: with Url "srv/tfs" and collection "C" the
                                // path is "/C/_apis/wit/WorkItems", while with Url "srv/tfs/" it
                                // is "C/_apis/wit/WorkItems".
                                String path = state.collection + "/_apis/wit/WorkItems";
                                if (!state.url.endsWith("/"))
                                {
                                    path = "/" + path;
                                }
                                
                                state.client.setPath(path);
                                
                                // The retainer keeps the client referenced while its asynchronous
                                // load runs. Both completion blocks below release it before
                                // calling the caller's handler.
                                state.retainer = AsyncObjectRetainer.createRetainer();
                                state.retainer.retainObject(state.client);
                                
                                // The item's parameters and the names of the request's selected
                                // fields are passed to the client, which works with column
                                // selection being reported as supported.
                                state.client.loadDataForEntity(state.context, state.dsItem.getParameters(), WebBasedProvidersUtility.getFieldNames(state.request.getSelectedFields()), state.loader, maxRowsCount, new DataLayerSuccessBlock()
                                {
                                    
                                    @Override
                                    public void invoke()
                                    {
                                        state.retainer.stopRetainingObject(state.client);
                                        
                                        state.handler.invoke();
                                    }
                                    
                                }, new DataLayerErrorBlock()
                                {
                                    
                                    @Override
                                    public void invoke(ReportPlusError error)
                                    {
                                        state.retainer.stopRetainingObject(state.client);
                                        
                                        state.errorHandler.invoke(error);
                                    }
                                });
                            }
                            
                        }, state.errorHandler));
                    }
                    
                }, state.errorHandler));
                
                return state.task;
            }
            
        }, state.errorHandler);
    }
    
    
    /**
     * Reports an error at once and returns an empty handle, which matches isDistinctSupported
     * returning false.
     */
    @Override
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("TFS.LoadDistinctValues Not implemented"));
        return new TaskHandle();
    }
    
    
    /**
     * Checks the four required properties in a fixed order (Collection, Project, QueryId on the
     * item, then Url on the data source). The first missing one is reported through errorHandler
     * and the method returns false without checking the rest. Only null is rejected.
     */
    private boolean verifyProperties(BaseDataSource ds, BaseDataSourceItem dsItem, final DataLayerErrorBlock errorHandler)
    {
        String collection = (String)dsItem.getProperties().getObjectValue("Collection");
        if (collection == null)
        {
            errorHandler.invoke(new ReportPlusError("TFS collection not specified"));
            return false;
        }
        
        String project = (String)dsItem.getProperties().getObjectValue("Project");
        if (project == null)
        {
            errorHandler.invoke(new ReportPlusError("TFS project not specified"));
            return false;
        }
        
        String queryId = (String)dsItem.getProperties().getObjectValue("QueryId");
        if (queryId == null)
        {
            errorHandler.invoke(new ReportPlusError("TFS query id not specified"));
            return false;
        }
        
        String url = (String)ds.getProperties().getObjectValue("Url");
        if (url == null)
        {
            errorHandler.invoke(new ReportPlusError("No TFS Url specified in Data Source"));
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Tests the connection by listing collections with getCollections and discarding the list. Any
     * successful listing counts as a working connection.
     */
    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final VerifyConnectionState state = new VerifyConnectionState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        // Credentials carried on the request are used directly, without the stored authentication
        // lookup. Otherwise the call falls through to runWithAuthenticationInfo below.
        AuthenticationInfo authenticationInfo = state.request.getAuthenticationInfo();
        if (authenticationInfo != null && authenticationInfo instanceof AuthenticationCredentials)
        {
            return metadataProvider.getCollections(state.context, state.request.getDataSource(), (AuthenticationCredentials)authenticationInfo, null, new DataLayerMetadataItemListSuccessBlock()
            {
                
                @Override
                public void invoke(ArrayList<MetadataItem> metadataItems)
                {
                    state.handler.invoke();
                }
                
            }, state.errorHandler);
        }
        
        return ProvidersHelper.runWithAuthenticationInfo(state.context, state.request.getContext().getUserContext(), state.request.getDataSource(), true, new DataLayerAuthenticatedSuccessBlock()
        {
            
            @Override
            public TaskHandle invoke(AuthenticationInfo credentials)
            {
                // A null result also fails this instanceof test, so missing credentials are
                // reported as invalid.
                if (!(credentials instanceof AuthenticationCredentials))
                {
                    state.errorHandler.invoke(new ReportPlusError("Invalid credentials for TFS"));
                    return new TaskHandle();
                }
                
                return TFSProvider.this.metadataProvider.getCollections(state.context, state.request.getDataSource(), (AuthenticationCredentials)credentials, null, new DataLayerMetadataItemListSuccessBlock()
                {
                    
                    @Override
                    public void invoke(ArrayList<MetadataItem> metadataItems)
                    {
                        state.handler.invoke();
                    }
                    
                }, state.errorHandler);
            }
            
        }, state.errorHandler);
    }
    
    
    /**
     * Holds the verifyConnection arguments so that the anonymous success blocks can reach the
     * handler and error handler.
     */
    class VerifyConnectionState
    {
        
        public IDataLayerContext context;
        
        public ProviderVerifyConnectionRequest request;
        
        public DataLayerSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
    }
    
    
    /**
     * Loads the collection's field definitions as a map from reference name to TableSchemaColumn.
     * It tries fieldsCache, then the context's data cache (raw JSON no older than the cache
     * settings allow), then an HTTP request. A network result is stored in the data cache, and a
     * data-cache hit is promoted into fieldsCache.
     */
    private TaskHandle loadAllFields(IDataLayerContext context, RequestCacheSettings cacheSettings, String baseUrl, AuthenticationCredentials credentials, String collection, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final LoadAllFieldsState state = new LoadAllFieldsState();
        state.context = context;
        state.cacheSettings = cacheSettings;
        state.baseUrl = baseUrl;
        state.credentials = credentials;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        // For example, collection "C" with base Url "srv/tfs" gives path "/C/_apis/wit/fields" and
        // cache key "srv/tfs/C/_apis/wit/fields". A base Url that ends in "/" gets no leading
        // slash.
        state.path = collection + "/_apis/wit/fields";
        if (!state.baseUrl.endsWith("/"))
        {
            state.path = "/" + state.path;
        }
        
        state.cacheKey = state.baseUrl + state.path;
        
        state.task = new TaskHandle();
        
        // The work runs as a scheduled task under group "TFS" and the cache key. The block
        // receives a completion callback, and each success path below calls it after the handler,
        // while failures call it through wrappedErrorHandler.
        state.task.addInternalTask(state.context.getTaskExecutor().executeUniqueTask("TFS", state.cacheKey, new DataLayerScheduledAsyncBlock()
        {
            
            @Override
            public void invoke(DataLayerBlock completion)
            {
                state.completionBlock = completion;
                
                // Calls the completion callback before passing the error on, so the scheduled task
                // is ended on failures as well as on successes.
                state.wrappedErrorHandler = new DataLayerErrorBlock()
                    {
                        
                        @Override
                        public void invoke(ReportPlusError error)
                        {
                            state.completionBlock.invoke();
                            
                            state.errorHandler.invoke(error);
                        }
                        
                    };
                
                // Reset before the lookup so that a value left by an earlier run of this block
                // cannot be mistaken for a cache hit.
                state.cachedMap = null;
                
                // The lookup is done under the map's lock because several loads can touch
                // fieldsCache at the same time. The found map is copied out to state so it can be
                // used after the lock is released.
                NativeDataLayerUtility.lock(fieldsCache, new DataLayerLockBlock()
                {
                    
                    @Override
                    public void invoke()
                    {
                        state.cachedMap = fieldsCache.containsKey(state.cacheKey) ? (HashMap)fieldsCache.get(state.cacheKey) : null;
                    }
                    
                });
                
                // A memory hit answers at once: the handler gets the shared map instance and no
                // data-cache read or request is made.
                if (state.cachedMap != null)
                {
                    state.handler.invoke(state.cachedMap);
                    
                    state.completionBlock.invoke();
                    
                    return;
                }
                
                // This is the second cache level, keyed the same way, and it stores the raw
                // response string rather than the parsed map.
                state.context.getCache().getDataCache().getCachedData(state.cacheKey, state.cacheSettings.getNotOlderThan(), new DataLayerCachedDataSuccessBlock()
                {
                    
                    @Override
                    public void invoke(String cachedData)
                    {
                        if (cachedData != null)
                        {
                            // readAllFields returns null only when deserialization failed, and it
                            // has already sent that failure to the wrapped handler, so returning
                            // here leaves nothing else to report.
                            state.cachedMap = TFSProvider.readAllFields(cachedData, state.wrappedErrorHandler);
                            if (state.cachedMap == null)
                            {
                                return;
                            }
                            
                            // The parsed map is promoted into fieldsCache so that later calls for
                            // the same key skip parsing.
                            NativeDataLayerUtility.lock(fieldsCache, new DataLayerLockBlock()
                            {
                                
                                @Override
                                public void invoke()
                                {
                                    fieldsCache.put(state.cacheKey, state.cachedMap);
                                }
                                
                            });
                            
                            state.handler.invoke(state.cachedMap);
                            
                            state.completionBlock.invoke();
                            
                            return;
                        }
                        
                        // Both levels missed, so the fields are fetched over the network. These
                        // fields are cleared before the request is built.
                        state.strValue = null;
                        state.allFieldsMap = null;
                        
                        state.request = TFSRequestBuilder.createTFSRequestBuilder(state.baseUrl, state.path, null, state.credentials).setSuccessHandler(new ObjectBlock()
                        {
                            
                            @Override
                            public void invoke(Object result)
                            {
                                state.strValue = (String)result;
                                
                                // The response is parsed before it is cached, so a body that
                                // cannot be parsed is reported and never stored.
                                state.allFieldsMap = TFSProvider.readAllFields(state.strValue, state.wrappedErrorHandler);
                                if (state.allFieldsMap == null)
                                {
                                    return;
                                }
                                
                                // The raw string is stored, not the map, and the handler runs only
                                // after the store succeeds. If the store fails, the wrapped
                                // handler reports it and the fetched map is not delivered. This
                                // path does not put the map into fieldsCache.
                                state.context.getCache().getDataCache().addData(state.cacheKey, state.strValue, new DataLayerSuccessBlock()
                                {
                                    
                                    @Override
                                    public void invoke()
                                    {
                                        state.handler.invoke(state.allFieldsMap);
                                        
                                        state.completionBlock.invoke();
                                    }
                                    
                                }, state.wrappedErrorHandler);
                            }
                            
                        }).setErrorHandler(new CloudErrorBlock()
                        {
                            
                            @Override
                            public void invoke(CloudError cloudError)
                            {
                                // Only the cloud error's message is kept here, whereas
                                // getQuerySchema and runQuery build their errors with the data
                                // source id.
                                state.wrappedErrorHandler.invoke(new ReportPlusError(cloudError.getErrorMessage()));
                            }
                            
                        }).buildAndExecute();
                        
                        // Attaches a block that cancels the HTTP request in flight to the handle
                        // that loadAllFields returned.
                        state.task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                        {
                            
                            @Override
                            public void invoke()
                            {
                                state.request.cancel();
                            }
                            
                        }));
                    }
                    
                }, state.wrappedErrorHandler);
            }
            
        }, state.errorHandler));
        
        return state.task;
    }
    
    
    /**
     * Per-call holder for loadAllFields. Most fields are filled in step by step as the callbacks
     * run, and completionBlock and wrappedErrorHandler are only valid once the scheduled block has
     * started.
     */
    class LoadAllFieldsState
    {
        
        public IDataLayerContext context;
        
        public RequestCacheSettings cacheSettings;
        
        public String baseUrl;
        
        public AuthenticationCredentials credentials;
        
        public DataLayerObjectSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
        public String path;
        
        public String cacheKey;
        
        public TaskHandle task;
        
        public DataLayerBlock completionBlock;
        
        public DataLayerErrorBlock wrappedErrorHandler;
        
        public HashMap cachedMap;
        
        public String strValue;
        
        public Request request;
        
        public HashMap allFieldsMap;
        
    }
    
    
    /**
     * Fetches the stored query definition and converts its "columns" array into schema columns
     * using allFieldsMap. The handler receives the resulting list, and HTTP failures are turned
     * into errors that carry the data source id.
     */
    private TaskHandle getQuerySchema(IDataLayerContext context, String baseUrl, String dsId, AuthenticationCredentials credentials, HashMap allFieldsMap, String collection, String projectName, String queryId, DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        final GetQuerySchemaState state = new GetQuerySchemaState();
        state.dsId = dsId;
        state.allFields = allFieldsMap;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        // For example, collection "C", project "P" and query id "Q" give
        // "/C/P/_apis/wit/queries/Q" under a base Url that does not end in "/".
        String path = collection + "/" + projectName + "/_apis/wit/queries/" + queryId;
        if (!baseUrl.endsWith("/"))
        {
            path = "/" + path;
        }
        
        TaskHandle task = new TaskHandle();
        
        HashMap queryParameters = new HashMap();
        // Adds the $expand=wiql query parameter to this request only. runQuery and loadAllFields
        // send no query parameters.
        queryParameters.put("$expand", "wiql");
        
        state.strValue = null;
        state.json = null;
        
        state.request = TFSRequestBuilder.createTFSRequestBuilder(baseUrl, path, queryParameters, credentials).setSuccessHandler(new ObjectBlock()
        {
            
            @Override
            public void invoke(Object result)
            {
                state.strValue = (String)result;
                
                // Parse failures are reported through the errorHandler that is passed to the
                // utility. A null result only stops the chain, so the handler is never called for
                // that response.
                state.json = NativeDataLayerUtility.deserializeFromJson(state.strValue, state.errorHandler);
                
                if (state.json == null)
                {
                    return;
                }
                
                state.handler.invoke(TFSProvider.getResultSchema(state.json, state.allFields));
            }
            
        }).setErrorHandler(new CloudErrorBlock()
        {
            
            @Override
            public void invoke(CloudError cloudError)
            {
                state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(cloudError, state.dsId));
            }
            
        }).buildAndExecute();
        
        // The cancel block reaches the request through state because it is assigned only after
        // buildAndExecute returns.
        task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            
            @Override
            public void invoke()
            {
                state.request.cancel();
            }
            
        }));
        
        return task;
    }
    
    
    /**
     * Holder for getQuerySchema's callbacks. The request field lets the cancel block reach the
     * request that was sent.
     */
    class GetQuerySchemaState
    {
        
        public String dsId;
        
        public HashMap allFields;
        
        public DataLayerSchemaSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
        public String strValue;
        
        public HashMap json;
        
        public Request request;
        
    }
    
    
    /**
     * Executes the stored query through the wiql endpoint and accepts only flat queries that
     * return work items. The handler receives a map with the schema, the list of work item ids as
     * strings, and the as-of time as a string.
     */
    private TaskHandle runQuery(IDataLayerContext context, String baseUrl, String dsId, AuthenticationCredentials credentials, HashMap allFieldsMap, String collection, String projectName, String queryId, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        final RunQueryState state = new RunQueryState();
        state.dsId = dsId;
        state.allFields = allFieldsMap;
        state.handler = handler;
        state.errorHandler = errorHandler;
        
        String path = collection + "/" + projectName + "/_apis/wit/wiql/" + queryId;
        if (!baseUrl.endsWith("/"))
        {
            path = "/" + path;
        }
        
        TaskHandle task = new TaskHandle();
        
        // Every result field is cleared before the request so the callback starts from a known
        // state.
        state.strValue = null;
        state.json = null;
        state.queryType = null;
        state.queryResultType = null;
        state.schema = null;
        state.workItems = null;
        state.asOfString = null;
        state.asOf = null;
        state.result = null;
        
        state.request = TFSRequestBuilder.createTFSRequestBuilder(baseUrl, path, null, credentials).setSuccessHandler(new ObjectBlock()
        {
            
            @Override
            public void invoke(Object result)
            {
                state.strValue = (String)result;
                
                state.json = NativeDataLayerUtility.deserializeFromJson(state.strValue, state.errorHandler);
                
                if (state.json == null)
                {
                    return;
                }
                
                state.queryType = JsonUtility.loadString(state.json, "queryType");
                
                state.queryResultType = JsonUtility.loadString(state.json, "queryResultType");
                
                // Each check also rejects a missing value. For example, a queryType other than
                // "flat" stops the chain with an error before queryResultType is checked.
                if (state.queryType == null || !state.queryType.equals("flat"))
                {
                    state.errorHandler.invoke(new ReportPlusError("Only flat queries are supported"));
                    return;
                }
                if (state.queryResultType == null || !state.queryResultType.equals("workItem"))
                {
                    state.errorHandler.invoke(new ReportPlusError("Only WorkItem results are supported"));
                    return;
                }
                
                state.schema = TFSProvider.getResultSchema(state.json, state.allFields);
                
                state.workItems = TFSProvider.getWorkItems(state.json);
                
                state.asOfString = null;
                // When asOf parses as a date it is written back in XML date-time form. When it
                // does not parse, the raw string is used as is. Only a response where both
                // attempts give null is rejected.
                state.asOf = JsonUtility.loadDateTime(state.json, "asOf");
                if (NativeNullableUtility.isNullDateTime(state.asOf))
                {
                    state.asOfString = JsonUtility.loadString(state.json, "asOf");
                }
                else
                {
                    state.asOfString = NativeDataLayerUtility.serializeXmlDateTime(NativeNullableUtility.unwrapDateTime(state.asOf));
                }
                if (state.asOfString == null)
                {
                    state.errorHandler.invoke(new ReportPlusError("asOf not included in the response"));
                    return;
                }
                
                // The keys here must match the ones loadData reads back out of the result.
                state.result = new HashMap();
                state.result.put("Schema", state.schema);
                state.result.put("WorkItems", state.workItems);
                state.result.put("AsOf", state.asOfString);
                
                state.handler.invoke(state.result);
            }
            
        }).setErrorHandler(new CloudErrorBlock()
        {
            
            @Override
            public void invoke(CloudError cloudError)
            {
                state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(cloudError, state.dsId));
            }
            
        }).buildAndExecute();
        
        task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            
            @Override
            public void invoke()
            {
                state.request.cancel();
            }
            
        }));
        
        return task;
    }
    
    
    /**
     * Holder for runQuery's callbacks, filled step by step as the response is parsed.
     */
    class RunQueryState
    {
        
        public String dsId;
        
        public HashMap allFields;
        
        public DataLayerObjectSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
        public String strValue;
        
        public HashMap json;
        
        public String queryType;
        
        public String queryResultType;
        
        public ArrayList<TableSchemaColumn> schema;
        
        public ArrayList<String> workItems;
        
        public Calendar asOf;
        
        public String asOfString;
        
        public HashMap result;
        
        public Request request;
        
    }
    
    
    /**
     * Keeps the order of the query's columns. A column is skipped when it has no referenceName or
     * when that name is not in allFields, for example a field that readAllFields dropped for its
     * type. A column listed twice is added twice.
     */
    private static ArrayList<TableSchemaColumn> getResultSchema(HashMap json, HashMap allFields)
    {
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
        Object[] columns = NativeDataLayerUtility.getJsonObjectArray(json, "columns");
        
        for (Object obj : columns)
        {
            HashMap columnJson = NativeDataLayerUtility.getJsonObject(obj);
            
            String referenceName = JsonUtility.loadString(columnJson, "referenceName");
            if (referenceName == null)
            {
                continue;
            }
            
            TableSchemaColumn fieldColumn = null;
            
            if (allFields.containsKey(referenceName))
            {
                fieldColumn = (TableSchemaColumn)allFields.get(referenceName);
            }
            if (fieldColumn != null)
            {
                schema.add(fieldColumn);
            }
        }
        
        return schema;
    }
    
    
    /**
     * A work item without an id falls back to -1 and is skipped, so for workItems [{id:5},{}] the
     * result is ["5"].
     */
    private static ArrayList<String> getWorkItems(HashMap json)
    {
        Object[] jWorkItems = NativeDataLayerUtility.getJsonObjectArray(json, "workItems");
        
        ArrayList<String> workItems = new ArrayList<String>();
        
        for (Object obj : jWorkItems)
        {
            HashMap workItemJson = NativeDataLayerUtility.getJsonObject(obj);
            int id = JsonUtility.loadInt(workItemJson, "id", -1);
            if (id >= 0)
            {
                workItems.add(NativeDataLayerUtility.intToString(id));
            }
        }
        
        return workItems;
    }
    
    
    /**
     * Parses the fields response and keys each usable entry of its "value" array by referenceName.
     * Entries missing referenceName, name or type are skipped, as are entries whose type is
     * rejected by isSupportedType. A later entry with the same referenceName replaces an earlier
     * one. Returns null only when the JSON cannot be deserialized, and that failure is reported
     * through errorHandler.
     */
    private static HashMap readAllFields(String json, DataLayerErrorBlock errorHandler)
    {
        HashMap root = NativeDataLayerUtility.deserializeFromJson(json, errorHandler);
        if (root == null)
        {
            return null;
        }
        
        HashMap fieldsMap = new HashMap();
        
        Object[] arr = NativeDataLayerUtility.getJsonObjectArray(root, "value");
        
        for (Object obj : arr)
        {
            HashMap fieldJson = NativeDataLayerUtility.getJsonObject(obj);
            
            String referenceName = fieldJson.containsKey("referenceName") ? (String)fieldJson.get("referenceName") : null;
            String name = fieldJson.containsKey("name") ? (String)fieldJson.get("name") : null;
            String type = fieldJson.containsKey("type") ? (String)fieldJson.get("type") : null;
            
            if (referenceName == null)
            {
                continue;
            }
            if (name == null)
            {
                continue;
            }
            if (type == null)
            {
                continue;
            }
            if (!isSupportedType(type))
            {
                continue;
            }
            
            fieldsMap.put(referenceName, new TableSchemaColumn(referenceName, name, getDashboardDataType(type)));
        }
        
        return fieldsMap;
    }
    
    
    /**
     * Builds one path property per schema column, addressed as fields followed by the column name
     * in each work item's JSON, and carries over the column's type and label.
     */
    private static JSONPropertiesMapping getPropertiesMapping(ArrayList<TableSchemaColumn> schema)
    {
        JSONPropertiesMapping propertiesMapping = new JSONPropertiesMapping();
        
        for (TableSchemaColumn column : schema)
        {
            ArrayList<JSONPathElement> path = new ArrayList<JSONPathElement>();
            
            path.add(new JSONPathElement("fields"));
            path.add(new JSONPathElement(column.getName()));
            
            propertiesMapping.addPathProperty(path, column.getName(), true, column.getType()).setLabel(column.getLabel());
        }
        
        return propertiesMapping;
    }
    
    
    /**
     * Rejects only the exact type string "history". Every other type, including unknown ones, is
     * accepted.
     */
    private static boolean isSupportedType(String type)
    {
        if (type.equals("history"))
        {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * The match is exact and case-sensitive: "boolean", "integer" and "double" become NUMBER,
     * "dateTime" becomes DATE_TIME, and anything else, including "DateTime", falls to STRING1.
     */
    private static DashboardDataType getDashboardDataType(String type)
    {
        if (type.equals("boolean"))
        {
            return DashboardDataType.NUMBER;
        }
        else if (type.equals("integer"))
        {
            return DashboardDataType.NUMBER;
        }
        else if (type.equals("double"))
        {
            return DashboardDataType.NUMBER;
        }
        else if (type.equals("dateTime"))
        {
            return DashboardDataType.DATE_TIME;
        }
        else
        {
            return DashboardDataType.STRING1;
        }
    }
    
    
    /**
     * Joins the two parts with exactly one slash: "a/" with "/b" gives "a/b", "a/" with "b" gives
     * "a/b", "a" with "/b" gives "a/b", and "a" with "b" gives "a/b".
     */
    private static String createUrl(String baseUrl, String path)
    {
        String result = baseUrl;
        
        if (baseUrl.endsWith("/"))
        {
            if (path.startsWith("/"))
            {
                result = baseUrl + NativeDataLayerUtility.stringSubstring(path, 1);
            }
            else
            {
                result = baseUrl + path;
            }
        }
        else
        {
            if (path.startsWith("/"))
            {
                result = baseUrl + path;
            }
            else
            {
                result = baseUrl + "/" + path;
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns the column names in schema order. loadData gives this list to the client as the
     * fields to request.
     */
    private static ArrayList<String> getFieldNames(ArrayList<TableSchemaColumn> schema)
    {
        ArrayList<String> result = new ArrayList<String>();
        
        for (TableSchemaColumn column : schema)
        {
            result.add(column.getName());
        }
        
        return result;
    }
    
    
    /**
     * Per-call holder for loadData. client and retainer are set only once the query result
     * arrives.
     */
    class LoadDataState
    {
        
        public IDataLayerContext context;
        
        public ProviderDataRequest request;
        
        public IDataLoader loader;
        
        public DataLayerSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
        public BaseDataSource ds;
        
        public BaseDataSourceItem dsItem;
        
        public String collection;
        
        public String project;
        
        public String queryId;
        
        public String url;
        
        public TFSClient client;
        
        public AsyncObjectRetainer retainer;
        
        public TaskHandle task;
        
        public AuthenticationCredentials credentials;
        
    }
    
    
    /**
     * Per-call holder for getSchema. authenticationInfo and task are set inside the authentication
     * callback.
     */
    class GetSchemaState
    {
        
        public IDataLayerContext context;
        
        public ProviderSchemaRequest request;
        
        public DataLayerSchemaSuccessBlock handler;
        
        public DataLayerErrorBlock errorHandler;
        
        public BaseDataSource ds;
        
        public String collection;
        
        public String project;
        
        public String queryId;
        
        public String url;
        
        public AuthenticationInfo authenticationInfo;
        
        public TaskHandle task;
        
    }
    
    
    @Override
    public String getProviderId()
    {
        return "TFS";
    }
    
    
    /**
     * Reported as supported for every data source. loadData passes the request's selected field
     * names on to the client.
     */
    @Override
    public boolean isColumnSelectionSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
    {
        
        return true;
    }
    
    
    /**
     * Matches loadDistinctValues, which only reports an error.
     */
    @Override
    public boolean isDistinctSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
    {
        
        return false;
    }
    
    
    @Override
    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource ds, BaseDataSourceItem dsItem)
    {
        
        return false;
    }
    
    
    /**
     * Returns false for every field and filter.
     */
    @Override
    public boolean isFilterSupported(BaseDataSource ds, BaseDataSourceItem dsItem, Field field, Filter filter)
    {
        
        return false;
    }
    
}
