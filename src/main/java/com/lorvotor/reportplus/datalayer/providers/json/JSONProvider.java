/*
 * Exposes JSON documents as tabular data and as a browsable tree of nodes. A document comes either
 * from a resource item loaded by a ResourceManager or from an HTTP GET to the service URL in a
 * data source's "config" property, and JsonPushParser pushes its events into a handler chosen by
 * the caller. getSchema and getChildren use a JSONTabularDataFinder to guess table layouts,
 * loadData uses a JSONFlattener to append rows to an IDataLoader, and getJSONRootNode and
 * loadJSONChildNodes store each node as a dataset row through JSONToDatasetEventHandler, cache the
 * dataset path under a cache key, and then query it in chunks. The "config" entry on a data source
 * item links these paths: getSchema and getChildren write it, and loadData reads it back.
 * Asynchronous methods return TaskHandle objects whose cancel blocks fire cancellation signals,
 * HTTP requests or nested tasks.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.controls.CPError;
import com.lorvotor.controls.CancellationSignal;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.JsonPushParser;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IFileDataProvider;
import com.lorvotor.reportplus.datalayer.IJSONProvider;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.LoadJSONNodesRequest;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderBaseRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.ResourceManager;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONDataType;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONPathBuilder;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONToDatasetEventHandler;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides streaming JSON parsing of resources or URLs and exposes the parsed documents as tabular data.
 */
public class JSONProvider extends BaseDataProvider implements IMetadataProvider, IFileDataProvider, IJSONProvider
{
    /**
     * Used only by loadJSONData, to log a failed load from a cached dataset before that load is
     * retried from the resource.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("JSONProvider");

    /**
     * The provider id used to differentiate this provider from others.
     */
    public static String PROVIDER_ID = "JSON";
    /**
     * The datasource id used in metadata requests.
     */
    private static String DATASOURCE_ID = "__JSON";

    /**
     * Shared by every loadJsonFromResource call on this instance; processJSONFile builds its own
     * ResourceManager for each call instead of using this one.
     */
    private ResourceManager resourceManager = new ResourceManager();

    /**
     * The provider key( @see {@link com.lorvotor.reportplus.datalayer.api.ProviderKeys} )
     * @return Returns {@link com.lorvotor.reportplus.datalayer.api.ProviderKeys#jsonProviderKey}
     */
    public String getProviderKey()
    {
        return ProviderKeys.jsonProviderKey;
    }


    /**
     * Creates a data source using the provider id and the datasource id.
     */
    public static DataSource dataSource()
    {
        // The result carries only the fixed id and provider. getChildren and getFromResource
        // attach it to each MetadataItem they build, in place of the data source from the request.
        DataSource ppd = new DataSource();
        ppd.setId(DATASOURCE_ID);
        ppd.setProvider(PROVIDER_ID);
        return ppd;
    }

    /**
     * Returns the static value of {@link JSONProvider#PROVIDER_ID}
     * @return provider id
     */
    public String getProviderId()
    {
        return PROVIDER_ID;
    }

    /**
     * Reports a null cache key synchronously through successHandler and never calls errorHandler,
     * whatever data source or item is passed.
     */
    public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource datasource, BaseDataSourceItem datasourceItem, DataLayerStringSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        successHandler.invoke(null);
    }

    /**
     * Gets the supported content types (mime) for the json provider.
     * @return a list with supported content types.
     */
    public ArrayList<String> getSupportedContentTypes()
    {
        // A new list is built on each call, so a caller that changes the returned list does not
        // affect later calls.
        ArrayList<String> contentTypes = new ArrayList<String>();
        contentTypes.add("application/json");
        return contentTypes;
    }


    /**
     * Retrieves the schema of the json provider starting from the input parameters of the {@link ProviderSchemaRequest}.
     * @param handler method called when successfully retrieved the schema for the specified data source item.
     * @param errorHandler closure called in case there's an error when getting the schema.
     */
    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // The local state class gathers the values that the anonymous callback below needs; this
        // local-class pattern is repeated in most of the asynchronous methods of this provider.
        class GetSchemaState
        {
            public DataLayerSchemaSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSourceItem dsItem;
            public JSONTabularDataFinder finder;
        }

        final GetSchemaState state = new GetSchemaState();
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.dsItem = request.getDataSourceItem();
        // When the item already holds a "config" parameter, no JSON is read: the handler runs
        // synchronously with the stored columns and an empty TaskHandle is returned. Repeated
        // schema requests for an item therefore parse the document at most once.
        if (state.dsItem.getParameters().containsKey("config")) {
            // The value is cast to a raw HashMap, so a "config" value of any other type throws
            // ClassCastException here.
            HashMap rawConfig = (HashMap)state.dsItem.getParameters().getObjectValue("config");
            TabularDataSourceConfig config = new TabularDataSourceConfig(rawConfig);
            state.handler.invoke(config.getTableSchemaColumns());
            return new TaskHandle();
        }
        // The finder is handed to the parser as its event handler; analysisDone runs only after a
        // complete parse and asks the finder for its single best layout.
        state.finder = new JSONTabularDataFinder();

        DataLayerSuccessBlock analysisDone = new DataLayerSuccessBlock()
        {
            @Override
            public void invoke()
            {
                HashMap bestGuess = state.finder.makeBestGuess();
                // A null guess means the finder found no tabular shape in the document, so the
                // error handler runs instead of the schema handler.
                if (bestGuess == null) {
                    state.errorHandler.invoke(new ReportPlusError("The analysis of the json field did not recognise a valid schema."));
                } else {
                    // Storing the guess under "config" lets a later getSchema call on the same
                    // item take the shortcut above, and lets loadData read the same layout through
                    // getConfiguration.
                    state.dsItem.getParameters().setObjectValue("config", bestGuess);
                    state.handler.invoke(new TabularDataSourceConfig(bestGuess).getTableSchemaColumns());
                }
            }
        };

        // A resource item means the JSON is a stored resource; without one, the document is
        // fetched from the service URL in the data source's "config" property.
        BaseDataSourceItem resourceItem = state.dsItem.getResourceItem();
        if (resourceItem != null) {
            return loadJsonFromResource(context, request, resourceItem, state.finder, analysisDone, state.errorHandler);
        } else {
            return loadJsonFromUrl(request, state.finder, analysisDone, state.errorHandler);
        }
    }


    /**
     * Resolves the data source of dsItem from the request context, asks the ResourceManager for
     * the resource stream, and parses that stream with parse2 into jsonEventHandler. The handler
     * runs only when parse2 returns true, after the parse time is recorded; parse errors are
     * converted with ReportPlusError.createError and sent to errorHandler.
     */
    private TaskHandle loadJsonFromResource(IDataLayerContext context, final ProviderBaseRequest request, BaseDataSourceItem dsItem, final JsonPushEventHandler jsonEventHandler, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class LoadJsonFromResourceState
        {
            public DataLayerErrorBlock errorHandler;
            public TaskHandle resourceTask;
            public CancellationSignal cancellationSignal;
            public ProviderBaseRequest request;
            public JsonPushEventHandler jsonEventHandler;
            public DataLayerSuccessBlock handler;
        }
        final LoadJsonFromResourceState state = new LoadJsonFromResourceState();
        state.request = request;
        state.jsonEventHandler = jsonEventHandler;
        state.handler = handler;
        state.errorHandler = errorHandler;
        BaseDataSource ds = DashboardModelUtils.getDataSource(dsItem, state.request.getRequestContext());
        // An unknown data source is reported synchronously, and the returned empty TaskHandle has
        // nothing to cancel.
        if (ds == null) {
            state.errorHandler.invoke(new ReportPlusError("DataSource not found: " + dsItem.getDataSourceId()));
            return new TaskHandle();
        }
        // The cache settings of the original request are passed on, so the resource load follows
        // the same cache policy as the request that started it.
        ProviderResourceRequest rc = new ProviderResourceRequest(state.request.getRequestContext(), null, ds, dsItem, state.request.getCacheSettings());
        // The signal is created before loadResource so that the stream callback and the returned
        // cancel block both refer to the same signal.
        state.cancellationSignal = new CancellationSignal();
        state.resourceTask = resourceManager.loadResource(context, rc, new DataLayerResourceSuccessBlock() {
            @Override
            public void invoke(ResourceInfo comparableInfo, InputStream stream) {
                // The start time is taken inside the callback, after the stream has arrived, so
                // the "JSONParseTime" metric covers parsing only and not the resource load.
                long ticks = NativeDateUtility.getCurrentTime();

                // parse2 returns false on a parse error or a cancellation; in either case the
                // success handler is skipped, and only real errors reach errorHandler through the
                // error block.
                if( JsonPushParser.parse2( stream, state.jsonEventHandler, new ErrorBlock(){
                    @Override
                    public void invoke(CPError error) {
                        state.errorHandler.invoke(ReportPlusError.createError(error));
                    }
                }, state.cancellationSignal ) ) {
                    state.request.getRequestContext().getExecutionInfo().addMetric("JSONParseTime", NativeDateUtility.getElapsedMilliseconds(ticks));
                    state.handler.invoke();
                }
            }
        }, state.errorHandler);
        return new TaskHandle( new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                // Both are cancelled because at cancel time the work may still be loading the
                // resource or may already be parsing its stream.
                state.cancellationSignal.cancel();
                if (state.resourceTask != null) state.resourceTask.cancel();
            }
        });
    }

    /**
     * Looks up the item's data source by id among the request's data sources and reads the service
     * URL from that source's "config" property. The GET runs with null credentials, so this path
     * always loads anonymously, unlike loadDataFromUrl, which resolves authentication first.
     */
    private TaskHandle loadJsonFromUrl(ProviderSchemaRequest request, JSONTabularDataFinder jsonEventHandler, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        BaseDataSource ds = DashboardModelUtils.getDataSource(request.getDataSources(), request.getDataSourceItem().getDataSourceId());
        NativeTypedDictionary properties = ds.getProperties();
        TabularDataSourceConfig config = tabularDataSourceConfig(properties);
        String url = config.getServiceURL();
        return startJSONLoad(url, jsonEventHandler, null, successHandler, errorHandler);
    }


    /**
     * Automatically called to begin data load for the given request.
     * @param loader the data loader that can perform bulk inserts.
     * @param handlerOrig closure called when the data is loaded completely.
     * @param errorHandler closure called if an error occurs during data load.
     */
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, final DataLayerSuccessBlock handlerOrig, final DataLayerErrorBlock errorHandler)
    {
        // Holds the loader, the handlers and the task handle that the row-append error block reads
        // later.
        class LoadDataState
        {
            public DataLayerErrorBlock errorHandler;
            public IDataLoader loader;
            public DataLayerSuccessBlock handlerOrig;
            public TaskHandle loadTaskHandle;
        }
        final LoadDataState state = new LoadDataState();
        state.loader = loader;
        state.handlerOrig = handlerOrig;
        state.errorHandler = errorHandler;

        // The column layout comes from the item's "config" parameter, which getSchema or
        // getChildren stored earlier.
        TabularDataSourceConfig config = getConfiguration(request);

        // The loader is prepared with the schema columns and returns the single row that the
        // flattener fills. A null row ends loadData with a null handle, and no further error is
        // raised here.
        IDataRow providerDataTable = loadMetadata(context, state.loader, config, state.errorHandler);
        if (providerDataTable == null) return null;

        final CancellationSignal cancellationSignal = new CancellationSignal();

        // The handle starts as null and is assigned once a source is chosen; the append error
        // block checks for null because a row can fail before the handle has been stored.
        state.loadTaskHandle = null;

        // Runs when the flattener signals that the whole dataset has been populated, and flushes
        // any rows the loader still buffers.
        ExecutionBlock aPopulateDatasetComplete = new ExecutionBlock() {
            @Override
            public void invoke() {
                state.loader.flush();
            }
        };
        // The flattener writes each flattened JSON record into providerDataTable and then calls
        // the row block, which appends that row. If an append fails, the whole load task is
        // cancelled before the error is reported, so parsing stops instead of producing more rows.
        JSONFlattener jsonFlattener = new JSONFlattener(config, providerDataTable, new ExecutionBlock() {
            public void invoke() {
                state.loader.appendRow(new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        if (state.loadTaskHandle != null) state.loadTaskHandle.cancel();
                        state.errorHandler.invoke(error);
                    }
                });
            }
        }, aPopulateDatasetComplete);

        /* Final handler made of all handlers */
        DataLayerSuccessBlock handler = new DataLayerSuccessBlock() {
            // The original success handler runs only when the loader reports that it finished;
            // when finished returns false the handler is skipped, and errors are left to
            // state.errorHandler, which was passed to finished.
            public void invoke() {
                if (!state.loader.finished(false, state.errorHandler)) return;
                state.handlerOrig.invoke();
            }
        };

        // Sources are tried in this order: the item's resource item, then a service URL in the
        // data source's "config" property, then a "test_stream" InputStream property; when none is
        // present the load fails with "No json source set".
        BaseDataSourceItem resourceItem = request.getDataSourceItem().getResourceItem();
        if (resourceItem != null) {
            state.loadTaskHandle = loadJsonFromResource(context, request, resourceItem, jsonFlattener, handler, state.errorHandler);
            return state.loadTaskHandle;
        }

        NativeTypedDictionary properties = request.getDataSource().getProperties();
        // config is rebuilt here from the data source's properties only to read the URL; the
        // flattener keeps the column layout taken from the item's parameters.
        config = tabularDataSourceConfig(properties);
        String url = config.getServiceURL();
        if (url != null) {
            state.loadTaskHandle = loadDataFromUrl(context, request, url, jsonFlattener, handler, state.errorHandler);
            return state.loadTaskHandle;
        }

        // This property must hold the InputStream object itself; any other value type fails the
        // cast.
        InputStream stream = (InputStream) request.getDataSource().getProperties().getObjectValue("test_stream");
        if (stream != null) {
            state.loadTaskHandle = loadDataFromTestStream(context, request, stream, jsonFlattener, handler, state.errorHandler);
            return state.loadTaskHandle;
        }

        // The missing-source error is reported synchronously, and the caller receives null rather
        // than a TaskHandle.
        state.errorHandler.invoke(new ReportPlusError("No json source set"));
        return null;
    }

    /**
     * Reads the column configuration from the data source item's parameters, as opposed to the
     * data source's own properties.
     */
    private TabularDataSourceConfig getConfiguration(ProviderDataRequest request)
    {
        NativeTypedDictionary params = request.getDataSourceItem().getParameters();
        TabularDataSourceConfig config = tabularDataSourceConfig(params);
        return config;
    }

    /**
     * Used for both item parameters and data source properties; each stores its layout or service
     * URL under the same "config" key.
     */
    private static TabularDataSourceConfig tabularDataSourceConfig(NativeTypedDictionary properties)
    {
        HashMap config = (HashMap) properties.getObjectValue("config");
        return new TabularDataSourceConfig(config);
    }

    private IDataRow loadMetadata(IDataLayerContext context, IDataLoader loader, TabularDataSourceConfig config, DataLayerErrorBlock errorHandler)
    {
        // The loader sizes its row from the configured schema columns, so the flattener's output
        // and the loader's table share one column layout.
        IDataRow providerDataTable = loader.prepare(config.getTableSchemaColumns(), context, errorHandler);
        return providerDataTable;
    }

    /**
     * Parses the supplied stream on the task executor with parse, which takes no cancellation
     * signal, and calls successHandler only when parse returns true. The returned TaskHandle
     * carries no cancel block.
     */
    private TaskHandle loadDataFromTestStream(IDataLayerContext context, ProviderDataRequest request, final InputStream stream, final JSONFlattener jsonFlattener, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class LoadDataFromTestStreamState
        {
            public DataLayerErrorBlock errorHandler;
            public JSONFlattener jsonFlattener;
            public DataLayerSuccessBlock successHandler;
            public InputStream stream;
        }
        final LoadDataFromTestStreamState state = new LoadDataFromTestStreamState();
        state.stream = stream;
        state.jsonFlattener = jsonFlattener;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (JsonPushParser.parse(state.stream, state.jsonFlattener, new ErrorBlock(){
                    @Override
                    public void invoke(CPError error) {
                        state.errorHandler.invoke( ReportPlusError.createError(error) );
                    }
                }) ) {
                    state.successHandler.invoke();
                }
            }
        }, state.errorHandler);
        return new TaskHandle();
    }

    /**
     * Resolves authentication for the request's data source through ProvidersHelper and then
     * starts the HTTP load inside the authenticated callback; the TaskHandle from startJSONLoad is
     * returned to runWithAuthenticationInfo.
     */
    private TaskHandle loadDataFromUrl(IDataLayerContext context, ProviderDataRequest request, final String url, final JSONFlattener jsonFlattener, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class LoadDataFromUrlState
        {
            public String url;
            public DataLayerErrorBlock errorHandler;
            public JSONFlattener jsonFlattener;
            public DataLayerSuccessBlock successHandler;
        }
        final LoadDataFromUrlState state = new LoadDataFromUrlState();
        state.url = url;
        state.jsonFlattener = jsonFlattener;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;
        return ProvidersHelper.runWithAuthenticationInfo(context, request.getRequestContext().getUserContext(), request.getDataSource(), false, new DataLayerAuthenticatedSuccessBlock() {
                public TaskHandle invoke(AuthenticationInfo authenticationInfo) {
                    RQCredentials credentials = null;
                    // Only AuthenticationCredentials yield user, password and domain; a null or
                    // any other kind of AuthenticationInfo leaves credentials null and the GET is
                    // sent anonymously.
                    if (authenticationInfo != null && authenticationInfo instanceof AuthenticationCredentials) {
                        AuthenticationCredentials auth = (AuthenticationCredentials) authenticationInfo;
                        credentials = new RQCredentials(auth.getUser(), auth.getPassword(), auth.getDomain());
                    }
                    return startJSONLoad(state.url, state.jsonFlattener, credentials, state.successHandler, state.errorHandler);
                }
            }, state.errorHandler);
    }

    /**
     * Builds a GET request that parses the JSON response as it streams in, feeding
     * jsonEventHandler, and executes it at once. The success block ignores the response object
     * because the rows or guesses have already been pushed to the handler. Cloud errors are
     * reduced to their message inside a ReportPlusError, and the returned handle cancels the HTTP
     * request.
     */
    private TaskHandle startJSONLoad(final String serviceUrl, JsonPushEventHandler jsonEventHandler, RQCredentials credentials, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        class StartJsonLoadState
        {
            public DataLayerErrorBlock errorHandler;
            public DataLayerSuccessBlock successHandler;
            public Request httpRequest;
        }
        final StartJsonLoadState state = new StartJsonLoadState();
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;
        // credentials is null for the anonymous paths, namely loadJsonFromUrl and loadDataFromUrl
        // without AuthenticationCredentials.
        state.httpRequest = HttpRequestBuilder.create().setURL(serviceUrl).setHttpMethod(SessionHTTPMethod.GET).setCredentials(credentials)
                .expectJSONAndStreamParse(jsonEventHandler)
                .setSuccessHandler(new ObjectBlock() {
                    @Override
                    public void invoke(Object object) {
                        state.successHandler.invoke();
                    }
                }).setErrorHandler(new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                    }
                }).buildAndExecute();
        return new TaskHandle( new DataLayerAsyncBlock() {
            @Override
            public void invoke()
            {
                state.httpRequest.cancel();
            }
        });
    }

    /**
     * Gets the provider metadata
     * @return provider metadata
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        ProviderMetadata metadata = new ProviderMetadata();
        // The display name is the provider id localised for this provider, so it follows the
        // localisation table rather than a fixed string.
        metadata.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId()));
        metadata.setGroupId("GROUP-DATASTORES");
        metadata.setId(getProviderId());
        // Marked as a container that is not resource based, with anonymous authentication allowed,
        // which agrees with supportAnonymousAuthentication returning true.
        metadata.setIsContainer(true);
        metadata.setIsResourceBased(false);
        metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIsAnonymousAuthenticationSupported(true);
        return metadata;
    }

    /**
     * JSON provider implementation for retrieving additional items; always returns an empty list.
     */
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource datasource, AuthenticationInfo authenticationInfo, String searchPhrase, DataLayerMetadataItemListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        class GetAdditionalMetadataItemsState
        {
            public DataLayerMetadataItemListSuccessBlock handler;
        }
        final GetAdditionalMetadataItemsState state = new GetAdditionalMetadataItemsState();
        state.handler = successHandler;
        // The empty list is delivered through the task executor, with errorHandler passed to it;
        // the returned TaskHandle carries no cancel block.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.handler.invoke(new ArrayList<MetadataItem>());
            }
        }, errorHandler);
        return new TaskHandle();
    }

    /**
     * JSON provider implementation for retrieving a custom root.
     *
     * @param context
     *            context
     * @param request
     *            {@link MetadataProviderRootRequest}
     * @return The root metadata item.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
    {
        // The root item takes the data source id as its own id and is marked tabular, so the root
        // itself is offered as data.
        DataSourceItem rootItem = new DataSourceItem();
        rootItem.setDataSourceId(request.getDataSource().getId());
        rootItem.setHasTabularData(true);
        MetadataItem rootMetadataItem = new MetadataItem();
        rootMetadataItem.setDataSource(request.getDataSource());
        rootMetadataItem.setDataSourceItem(rootItem);
        rootMetadataItem.setHasData(true);
        rootMetadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        rootMetadataItem.setId(request.getDataSource().getId());
        return rootMetadataItem;
    }

    /**
     * Parses the parent item's JSON with a JSONTabularDataFinder and turns each layout it found
     * into one non-container table MetadataItem. Each item carries its layout in its "config"
     * parameter and the parent's resource item, so loadData and getSchema can use it directly.
     */
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        class GetChildrenState
        {
            public MetadataProviderChildrenRequest request;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public JSONTabularDataFinder finder;
        }
        final GetChildrenState state = new GetChildrenState();
        state.request = request;
        state.handler = successHandler;
        state.errorHandler = errorHandler;
        state.finder = new JSONTabularDataFinder();
        DataLayerSuccessBlock configsLoaded = new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                ArrayList<HashMap> guesses = state.finder.sortedConfigurations();

                // A null list means the analysis failed, and the error handler runs; an empty list
                // instead produces an empty item list.
                if (guesses == null) {
                    state.errorHandler.invoke(new ReportPlusError("The analysis of the json field did not recognise a valid schema."));
                } else {
                    ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
                    for (int i = 0; i < guesses.size(); i++) {
                        HashMap info = guesses.get(i);
                        DataSourceItem dataSourceItem = new DataSourceItem();
                        StringBuilder itemIdBuilder = new StringBuilder();

                        // The id is the parent id and a dot, then a dot and the key for every
                        // column. For parent "p" with columns "a" and "b" the id is "p..a.b", and
                        // with no parent id it is ".a.b".
                        if (state.request.getParentItem().getId() != null) {
                            itemIdBuilder.append(state.request.getParentItem().getId());
                            itemIdBuilder.append(".");
                        }

                        StringBuilder columnBuilder = new StringBuilder();
                        // Each guess map holds its layout under "configuration" and its row total
                        // under "rowCount"; unboxing a missing "rowCount" throws
                        // NullPointerException.
                        HashMap cfg = (HashMap)info.get("configuration");
                        TabularDataSourceConfig config = new TabularDataSourceConfig(cfg);
                        ArrayList<JSONMetadataEntry> metadataEntries = config.getColumnsConfig();
                        int rowCount = (Integer) info.get("rowCount");
                        int colCount = metadataEntries.size();
                        for (int j = 0; j < colCount; j++) {
                            JSONMetadataEntry metadataEntry = metadataEntries.get(j);
                            // Keys are joined with ", ", so columns "a" and "b" give the
                            // description "a, b".
                            if (j > 0) {
                                columnBuilder.append(", ");
                            }
                            columnBuilder.append(metadataEntry.getKey());
                            itemIdBuilder.append(".");
                            itemIdBuilder.append(metadataEntry.getKey());
                        }
                        String title = config.getSuggestedTitle();

                        // Without a suggested title the item is named by its position in the
                        // sorted list, such as "SUGGESTION 0" for the first guess.
                        if (title == null) {
                            title = "SUGGESTION " + i;
                        }

                        dataSourceItem.setId(NativeDataLayerUtility.getStringFromBuilder(itemIdBuilder));
                        dataSourceItem.setHasAsset(false);
                        dataSourceItem.setHasTabularData(true);
                        dataSourceItem.setTitle(title);
                        // Copying the parent's resource item makes a later loadData on this item
                        // take the resource path rather than the URL path.
                        dataSourceItem.setResourceItem(state.request.getParentItem().getDataSourceItem().getResourceItem());
                        dataSourceItem.setDataSourceId(DATASOURCE_ID);
                        // The layout is stored under "config", so getSchema returns it without
                        // parsing and getConfiguration reads it during loadData.
                        dataSourceItem.getParameters().setObjectValue("config", info.get("configuration"));

                        MetadataItem metadataItem = new MetadataItem();
                        // Each table item gets the fixed JSON data source from dataSource(), not
                        // the data source of the request.
                        metadataItem.setDataSource(dataSource());
                        metadataItem.setDataSourceItem(dataSourceItem);

                        metadataItem.setDisplayName(title);
                        metadataItem.setDescription(NativeDataLayerUtility.getStringFromBuilder(columnBuilder));
                        // Row and column counts are kept as int properties of the item; colCount
                        // is the number of configured columns.
                        metadataItem.getProperties().setIntValue("rowCount", rowCount);
                        metadataItem.getProperties().setIntValue("colCount", colCount);
                        metadataItem.setHasData(dataSourceItem.getHasTabularData());
                        metadataItem.setHasResource(dataSourceItem.getHasAsset());
                        metadataItem.setId(dataSourceItem.getId());
                        metadataItem.setIsContainer(false);
                        metadataItem.setGroupId(JSONProviderModel.tablesGroupId);
                        metadataItem.setIconId(JSONProviderModel.tableItemType);
                        metadataItem.setItemType(JSONProviderModel.tableItemType);

                        items.add(metadataItem);
                    }
                    state.handler.invoke(items);
                }
            }
        };

        BaseDataSourceItem resourceItem = state.request.getParentItem().getDataSourceItem().getResourceItem();


        // A fresh RequestContext holds the caller's user context and the request's data source, so
        // the lookups in loadJsonFromResource and loadJsonFromUrl can find that data source.
        RequestContext rc = new RequestContext();
        rc.setUserContext(state.request.getContext().getUserContext());
        rc.getDataSources().add(state.request.getDataSource());
        if (resourceItem != null) {
            // This data request only carries the context, data source, parent item and cache
            // settings into loadJsonFromResource; its remaining arguments are null.
            ProviderDataRequest ws = new ProviderDataRequest(rc, null, state.request.getDataSource(), state.request.getParentItem().getDataSourceItem(), state.request.getCacheSettings(), null, null);
            return loadJsonFromResource(context, ws, resourceItem, state.finder, configsLoaded, state.errorHandler);
        } else {
            // On the URL path a schema request is built instead, since loadJsonFromUrl resolves
            // the data source by the item's data source id.
            ProviderSchemaRequest ws = new ProviderSchemaRequest(rc, state.request.getParentItem().getDataSourceItem(), state.request.getCacheSettings());
            return loadJsonFromUrl(ws, state.finder, configsLoaded, state.errorHandler);
        }
    }

    /**
     * Returns a metadata item populated with information from
     * the data source item of the given resource item metadata.
     * @param request Service request
     * @return The metadata item with information found in the parameter.
     */
    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler)
    {
        ResourceItemMetadata resourceItemMetadata = request.getResourceItemMetadata();
        // Resource metadata without a data source item is returned unchanged, without wrapping.
        if (resourceItemMetadata.getDataSourceItem() == null) return resourceItemMetadata;
        BaseDataSourceItem orig = resourceItemMetadata.getDataSourceItem();
        DataSourceItem item = new DataSourceItem();
        item.setId(orig.getId());
        item.setTitle(orig.getTitle());
        // The original item becomes the resource item of a new JSON table item, so schema and data
        // requests for it read the document from that resource.
        item.setResourceItem(orig);
        item.setDataSourceId(DATASOURCE_ID);
        item.setHasAsset(false);
        item.setHasTabularData(true);

        MetadataItem result = new MetadataItem();
        result.setDataSource(JSONProvider.dataSource());
        result.setDataSourceItem(item);
        result.setDisplayName(resourceItemMetadata.getDisplayName());
        result.setHasData(true);
        result.setHasResource(false);
        // Item type and icon are copied from the resource metadata, so the wrapped item keeps the
        // look of the original resource.
        result.setItemType(resourceItemMetadata.getItemType());
        result.setIconId(resourceItemMetadata.getIconId());
        return result;
    }

    /**
     * When called, returns an empty parameter list for the given request.
     *
     * @param handler The closure to execute if no error is present.
     * @param errorHandler The closure to execute in case of an error.
     */
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        class GetParametersState
        {
            public DataLayerPropertyDescriptorListSuccessBlock handler;
        }
        final GetParametersState state = new GetParametersState();
        state.handler = handler;
        // The empty list is delivered through the task executor; the returned TaskHandle carries
        // no cancel block.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.handler.invoke(new ArrayList<>());
            }
        }, errorHandler);
        return new TaskHandle();
    }

    /**
     * Builds the root node in two stages that share one cache key. The first stage loads the root
     * row with retry allowed, which parses and caches the document on a cache miss. The second
     * stage looks the key up again and loads the root's children without retry, adds them to the
     * root, and only then calls the handler. Child task handles are added to state.task so that
     * cancelling the returned handle reaches them.
     */
    @Override
    public TaskHandle getJSONRootNode(IDataLayerContext context, final LoadJSONNodesRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        class GetJsonRootNodeState
        {
            public IDataLayerContext context;
            public LoadJSONNodesRequest request;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
            public JSONTreeNode root;
            public String cacheKey;
        }
        final GetJsonRootNodeState state = new GetJsonRootNodeState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // The request's node path is set to the root path, so the second stage filters children by
        // the root as their parent.
        request.setNodePath(JSONPathBuilder.root().getPath());

        state.task = new TaskHandle();

        // The key is derived from the data source, the resource item and the context's data
        // sources; parseAndSaveJSON stores the dataset path under this key.
        state.cacheKey = CacheKeyGenerator.getCacheKey(context, request.getDataSource(), request.getResourceItem(), request.getContext().getDataSources());

        state.context.getCache().getDataCache().getCachedData(state.cacheKey, null, new DataLayerCachedDataSuccessBlock() {
            @Override
            public void invoke(String cachedObj) {
                // loadJSONData treats a null cached value as a miss and parses the resource; a
                // value that is present is used as the dataset path.
                TaskHandle childTh = loadJSONData(state.context, state.cacheKey, cachedObj, true, state.request, true, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object result) {
                        state.root = (JSONTreeNode) result;

                        // After a miss, the first stage has already stored the dataset path under
                        // this key before its handler runs, so this lookup finds the stored
                        // dataset.
                        state.context.getCache().getDataCache().getCachedData(state.cacheKey, null, new DataLayerCachedDataSuccessBlock() {
                                @Override
                                public void invoke(String children) {
                                    TaskHandle childTh = loadJSONData(state.context, state.cacheKey, children, false, state.request, false, new DataLayerObjectSuccessBlock() {
                                        @Override
                                        public void invoke(Object allChildren) {
                                            state.root.addChildren((ArrayList<JSONTreeNode>) allChildren);
                                            state.handler.invoke(state.root);
                                        }
                                    }, state.errorHandler);
                                    state.task.addInternalTask(childTh);
                                }
                            }, state.errorHandler);
                        }
                    }, state.errorHandler);
                    state.task.addInternalTask(childTh);
            }
        }, state.errorHandler);
        return state.task;
    }

    /**
     * Loads one chunk of children for the request's node path, starting at its start child index
     * and bounded by its maximum child count. The cached dataset is used when present; otherwise
     * the resource is parsed, and one refetch is allowed if the cached dataset fails.
     */
    @Override
    public TaskHandle loadJSONChildNodes(IDataLayerContext context, LoadJSONNodesRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        class LoadJsonChildNodesState
        {
            public IDataLayerContext context;
            public LoadJSONNodesRequest request;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
            public String cacheKey;
        }
        final LoadJsonChildNodesState state = new LoadJsonChildNodesState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.task = new TaskHandle();

        state.cacheKey = CacheKeyGenerator.getCacheKey(context, request.getDataSource(), request.getResourceItem(), request.getContext().getDataSources());

        state.context.getCache().getDataCache().getCachedData(state.cacheKey, null, new DataLayerCachedDataSuccessBlock() {
            @Override
            public void invoke(String children) {
                TaskHandle th = loadJSONData(state.context, state.cacheKey, children, false, state.request, true, state.handler, state.errorHandler);
                state.task.addInternalTask(th);
            }
        }, errorHandler);
        return state.task;
    }

    /**
     * Returns nodes either from the cached dataset whose path is cachedDataset or, when that is
     * null, by loading the resource, storing it as a dataset and then querying it. getRoot chooses
     * between a single root node and a list of children.
     */
    private TaskHandle loadJSONData(IDataLayerContext context, String cacheKey, String cachedDataset, boolean getRoot, LoadJSONNodesRequest request, boolean retryOnFailure, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        class LoadJsonDataState
        {
            public IDataLayerContext context;
            public LoadJSONNodesRequest request;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
            public TaskHandle th;
            public String cacheKey;
            public boolean loadRoot;
            public boolean allowRetry;
        }
        final LoadJsonDataState state = new LoadJsonDataState();
        state.context = context;
        state.cacheKey = cacheKey;
        state.loadRoot = getRoot;
        state.request = request;
        state.allowRetry = retryOnFailure;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // On a failed query against the cached dataset with retry allowed, the method calls itself
        // with a null dataset and retry turned off. The resource is therefore fetched again at
        // most once, and a second failure goes to errorHandler.
        if(cachedDataset != null) {
            state.th =  new TaskHandle();
            TaskHandle th = loadJSONNodesData(state.context, cachedDataset, state.loadRoot, state.request.getNodePath(), state.request.getStartChildIndex(), state.request.getMaxChildsToLoad(), state.handler, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    if(state.allowRetry) {
                        logger.info("Failed to load json nodes with cached dataset, will fetch again. Error: {}", error);
                        TaskHandle th = loadJSONData(state.context, state.cacheKey, null, state.loadRoot, state.request, false, state.handler, state.errorHandler);
                        state.th.addInternalTask(th);
                    }
                    else {
                        state.errorHandler.invoke(error);
                    }
                }
            });
            state.th.addInternalTask(th);
            return state.th;
        }
        else {
            // A cache miss can only be filled from a resource item; without one the error is
            // reported synchronously and an empty TaskHandle is returned.
            if(state.request.getResourceItem() == null) {
                state.errorHandler.invoke(new ReportPlusError("A resource item is required"));
                return new TaskHandle();
            }

            // Cache skipping is forced because this path runs only when the cached dataset is
            // missing or failed, so a fresh copy of the resource is loaded.
            ProviderResourceRequest resourceRequest = new ProviderResourceRequest(state.request.getContext(), null, state.request.getDataSource(), state.request.getResourceItem(), RequestCacheSettings.createSkipCacheSettings());
            state.task = new TaskHandle();
            // processJSONFile yields the path of the new dataset as a String, which is then
            // queried exactly as a cached path would be.
            TaskHandle th = processJSONFile(state.context, state.request.getContext().getUserContext(), state.cacheKey, new DataLayerObjectSuccessBlock() {
                @Override
                public void invoke(Object dataset) {
                    TaskHandle th = loadJSONNodesData(state.context, (String) dataset, state.loadRoot, state.request.getNodePath(), state.request.getStartChildIndex(), state.request.getMaxChildsToLoad(), state.handler, state.errorHandler);
                    state.task.addInternalTask(th);
                }
            }, state.errorHandler, resourceRequest);
            state.task.addInternalTask(th);
            return state.task;
        }
    }

    /**
     * Loads the resource stream with a new ResourceManager and passes it to parseAndSaveJSON along
     * with a cancellation signal. The returned handle cancels both the signal and the resource
     * task, covering a cancel during either the load or the parse.
     */
    private TaskHandle processJSONFile(IDataLayerContext context, IDataLayerUserContext userContext, String cacheKey, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler, ProviderResourceRequest request)
    {
        class ProcessJsonFileState
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public String cacheKey;
            public DataLayerObjectSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle resourceTask;
            public CancellationSignal cancellationSignal;
        }
        final ProcessJsonFileState state = new ProcessJsonFileState();
        state.context = context;
        state.userContext = userContext;
        state.cacheKey = cacheKey;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;

        state.cancellationSignal = new CancellationSignal();
        state.resourceTask = new TaskHandle();
        state.resourceTask = new ResourceManager().loadResource(state.context, request, new DataLayerResourceSuccessBlock() {
            @Override
            public void invoke(ResourceInfo comparableInfo, InputStream stream) {
                // The shared signal lets a cancel stop parsing, and a cancelled parse suppresses
                // its error in parseAndSaveJSON.
                parseAndSaveJSON(state.context, state.userContext, state.cacheKey, stream, state.successHandler, state.cancellationSignal, state.errorHandler);
            }
        }, state.errorHandler);

        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.cancellationSignal.cancel();
                state.resourceTask.cancel();
            }
        });
    }

    /**
     * Stores the document as dataset rows in JSONTreeNodeDataRow's schema by parsing it into
     * JSONToDatasetEventHandler. After a successful parse the storage path is added to the data
     * cache under cacheKey; once that succeeds, keepData is called and the path is passed to
     * successHandler.
     */
    private void parseAndSaveJSON(IDataLayerContext context, IDataLayerUserContext userContext, final String cacheKey,
                                                 InputStream stream, final DataLayerObjectSuccessBlock successHandler,
                                                 final CancellationSignal signal, final DataLayerErrorBlock errorHandler)
    {

        class ParseAndSaveJsonState {
            public DataLayerObjectSuccessBlock successHandler;
            public IDbDatasetStorage loader;
            public ReportPlusError error;
        }

        final ParseAndSaveJsonState state = new ParseAndSaveJsonState();
        state.successHandler = successHandler;
        state.loader = context.getDataset().getNewDatasetStorage(JSONTreeNodeDataRow.getJSONTreeNodeSchema(), false, userContext, errorHandler);
        // A null storage ends the method without calling either handler here; errorHandler was
        // already given to getNewDatasetStorage.
        if(state.loader == null) return;
        IDataRow providerDataTable = state.loader.createRow();
        JSONToDatasetEventHandler jsonToDatasetEventHandler = new JSONToDatasetEventHandler(state.loader, providerDataTable, errorHandler);
        // A parse error is held rather than reported at once, so that it can be dropped when the
        // parse was cancelled.
        state.error = null;
        if (JsonPushParser.parse2(stream, jsonToDatasetEventHandler, new ErrorBlock() {
            @Override
            public void invoke(CPError error) {
                state.error = ReportPlusError.createError(error);
            }
        }, signal)) {
            context.getCache().getDataCache().addData(cacheKey, state.loader.getPath(), new DataLayerSuccessBlock() {
                @Override
                public void invoke() {
                    // keepData runs only after the cache entry is added, so the path handed to
                    // successHandler is the one the cache points to.
                    state.loader.keepData();
                    state.successHandler.invoke(state.loader.getPath());
                }
            }, errorHandler);

        } else {
            // A cancelled parse reports nothing; an error goes out only when there is no signal or
            // the signal was not cancelled.
            if (signal == null || !signal.isCancelled()) {
                errorHandler.invoke(state.error);
            }
        }
    }

    /**
     * Opens the dataset stored at datasetKey, builds a field list filtered for either the root row
     * or one chunk of a parent's children, runs that as a tabular query, and turns the resulting
     * table into a root node or a list of children.
     */
    private TaskHandle loadJSONNodesData(IDataLayerContext context, String datasetKey, boolean getRoot, String nodePath, int startChildNode, int maxChunkSize, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {

        class LoadJsonNodesDataState
        {
            public DataLayerObjectSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            public int startChildNode;
            public CancellationSignal cancellationSignal;
            public boolean getRoot;
        }

        final LoadJsonNodesDataState state = new LoadJsonNodesDataState();
        state.getRoot = getRoot;
        state.startChildNode = startChildNode;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;

        IDbDataset dataset = (IDbDataset) context.getDataset().loadDataset(datasetKey, state.errorHandler);
        // A dataset that fails to load returns an empty TaskHandle; errorHandler was already
        // passed to loadDataset.
        if(dataset == null) return new TaskHandle();
        // Children are selected by their parent path, so a child load without a node path fails at
        // once.
        if(!getRoot && nodePath == null) {
            state.errorHandler.invoke(new ReportPlusError("Node path is needed to load children nodes."));
            return new TaskHandle();
        }
        state.cancellationSignal = new CancellationSignal();

        ArrayList<Field> dataColumns = getFieldListWithPathFilter(dataset, nodePath, state.startChildNode, maxChunkSize, state.getRoot);

        // The same filtered field list is passed as both field lists of the filters query.
        IQuery query = dataset.getQueryGenerator().generateFiltersQuery(context, dataColumns, dataColumns);
        dataset.runTabularDataQuery(context, query, 0, new DataLayerInMemoryTableSuccessBlock() {
            @Override
            public void invoke(InMemoryDataTable table) {
                if(state.getRoot) {
                    processJSONRootData(table, state.cancellationSignal, state.successHandler, state.errorHandler);
                }
                else {
                    processJSONChildrenData(table, state.startChildNode, state.cancellationSignal, state.successHandler, state.errorHandler);
                }
            }
        }, state.errorHandler);

        // Cancelling only sets the signal; the query keeps running, and the processing methods
        // check the signal and return without calling a handler.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
               state.cancellationSignal.cancel();
            }
        });
    }

    /**
     * Builds the child nodes of one parent from the query result. The first row's key decides the
     * temporary container: a null key means the parent is an array, otherwise a dictionary. The
     * query keeps only rows with Index below start plus chunk size, so this loop skips the first
     * startRow rows itself. With start 50 and chunk 50 the query returns Index below 100, and rows
     * 50 onward become nodes.
     */
    private void processJSONChildrenData(InMemoryDataTable table, int startRow, CancellationSignal cancellationSignal, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        if(table.getRowCount() == 0) {
            // An empty result is not an error: the parent simply has no children in this range.
            successHandler.invoke(new ArrayList<JSONTreeNode>());
            return;
        }

        JSONTreeNode root = null;
        Object unwrapKey = NativeDataLayerUtility.unwrapNull(table.getDataColumn(JSONTreeNodeDataRow.keyIndex).getObjectValue(0));

        if(unwrapKey == null)
            root = JSONTreeNode.arrayNode();
        else
            root = JSONTreeNode.dictionaryNode();

        for(int i = startRow; i < table.getRowCount(); i++) {
            // A cancel stops the loop and returns without calling either handler.
            if(cancellationSignal.isCancelled()) return;

            // The data type is read as a Double from its column and mapped to a JSONDataType; a
            // non-Double value there fails the cast.
            JSONDataType dataType = JSONTreeNodeDataRow.getJSONDataType((Double) table.getDataColumn(JSONTreeNodeDataRow.dataTypeIndex).getObjectValue(i));
            Object objKey = NativeDataLayerUtility.unwrapNull(table.getDataColumn(JSONTreeNodeDataRow.keyIndex).getObjectValue(i));
            String key = null;
            if(objKey != null) key = (String) objKey;
            switch(dataType) {
                case NUMBER:
                    root.addChild(NativeDataLayerUtility.toDouble(table.getDataColumn(JSONTreeNodeDataRow.numberValueIndex).getObjectValue(i)), key);
                    break;
                case STRING1:
                    root.addChild((String) table.getDataColumn(JSONTreeNodeDataRow.stringValueIndex).getObjectValue(i), key);
                    break;
                case BOOLEAN1:
                    // Booleans share the number column with numbers and are converted from it with
                    // toBoolean.
                    root.addChild(NativeDataLayerUtility.toBoolean(table.getDataColumn(JSONTreeNodeDataRow.numberValueIndex).getObjectValue(i)), key);
                    break;
                case NULL:
                    root.addChildNull(key);
                    break;
                case ARRAY:
                    // Array and dictionary children carry only their child count, with 0 when it
                    // is missing; their own children come from later loadJSONChildNodes calls.
                    root.addArrayChild(key, NativeDataLayerUtility.toInt(table.getDataColumn(JSONTreeNodeDataRow.childCountIndex).getObjectValue(i), 0));
                    break;
                case DICTIONARY:
                    root.addDictionaryChild(key, NativeDataLayerUtility.toInt(table.getDataColumn(JSONTreeNodeDataRow.childCountIndex).getObjectValue(i), 0));
                    break;
                // Rows whose type matches no case are skipped and produce no node.
                default: break;
            }
        }
        // Only the ordered children are returned; the temporary container exists just to collect
        // them.
        successHandler.invoke(root.getOrderedChildren());
    }

    /**
     * Reads the single root row selected by the Path filter and returns an empty node sized by its
     * child count. Any type other than ARRAY, scalars included, yields a dictionary node.
     */
    private void processJSONRootData(InMemoryDataTable table, CancellationSignal cancellationSignal, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        // A cancelled load returns without calling either handler.
        if (cancellationSignal.isCancelled()) return;
        if(table.getRowCount() == 0) {
            errorHandler.invoke(new ReportPlusError("Couldn't find root node."));
            return;
        }
        JSONDataType dataType = JSONTreeNodeDataRow.getJSONDataType((Double) table.getDataColumn(JSONTreeNodeDataRow.dataTypeIndex).getObjectValue(0));
        int childrenCount = NativeDataLayerUtility.toInt(table.getDataColumn(JSONTreeNodeDataRow.childCountIndex).getObjectValue(0), 0);
        if(dataType == JSONDataType.ARRAY)
            successHandler.invoke(JSONTreeNode.arrayNode(childrenCount));
        else
            successHandler.invoke(JSONTreeNode.dictionaryNode(childrenCount));
    }

    /**
     * Copies every dataset field, using its label as both name and label, and adds filters. A
     * child query keeps rows with Index below skipChildren plus chunkSize, sorted ascending, and
     * Parent equal to parentPath. A root query keeps only the row whose Path equals the root path.
     * For skipChildren 20 and chunkSize 10 the Index filter is "below 30".
     */
    private ArrayList<Field> getFieldListWithPathFilter(IDbDataset dataset, String parentPath, int skipChildren, int chunkSize, boolean isRoot) {
        int maxIndex = skipChildren + chunkSize;
        ArrayList<Field> dataColumns = new ArrayList<Field>();
        ArrayList<DatasetField> datasetFields = dataset.getMetadata().getFields();
        for(int i = 0; i < datasetFields.size(); i++) {
            Field field = new Field();
            field.setFieldLabel(datasetFields.get(i).getLabel());
            field.setFieldName(datasetFields.get(i).getLabel());
            field.setFieldType(datasetFields.get(i).getType());
            // Index and Parent are tested in separate statements because a child query needs both
            // filters on different fields.
            if(!isRoot && field.getFieldName().equals("Index")) {
                NumberFilter filter = new NumberFilter();
                filter.setRuleType(DashboardNumberRuleType.BELOW_VALUE);
                filter.setValue(maxIndex);
                filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
                field.setFilter(filter);
                field.setSorting(DashboardSortingType.ASC);
            }
            if(!isRoot && field.getFieldName().equals("Parent")) {
                StringFilter filter = new StringFilter();
                filter.setRuleType(DashboardStringRuleType.EQUALS);
                filter.setValue(parentPath);
                filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
                field.setFilter(filter);
            } else if(isRoot && field.getFieldName().equals("Path")) {
                StringFilter filter = new StringFilter();
                filter.setRuleType(DashboardStringRuleType.EQUALS);
                filter.setValue(JSONPathBuilder.root().getPath());
                filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
                field.setFilter(filter);
            }
            dataColumns.add(field);
        }
        return dataColumns;
    }

    /**
     * Reports no group information for any group id.
     */
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) { return null; }

    /**
     * Reports no icon for any icon id.
     */
    public MetadataIcon getIcon(IDataLayerContext context, String iconId) { return null; }

    /**
     * The provider serves its own metadata through the IMetadataProvider methods in this class.
     */
    public IMetadataProvider getMetadataProvider() {
        return this;
    }

    /**
     * Returns null and calls neither block, so no parameter values are produced.
     */
    public TaskHandle getParameterValues(IDataLayerContext iDataLayerContext, MetadataProviderParameterValuesRequest metadataProviderParameterValuesRequest, DataLayerValueDescriptorListSuccessBlock dataLayerValueDescriptorListSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock) { return null; }

    /**
     * Reports no column selection support for any data source or item.
     */
    public boolean isColumnSelectionSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem) { return false; }

    public boolean isDistinctSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem) { return false; }

    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem) { return false; }

    /**
     * Reports no filter support for any field or filter.
     */
    public boolean isFilterSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Field field, Filter filter) { return false; }

    /**
     * Returns null and calls neither block, so no distinct values are loaded.
     */
    public TaskHandle loadDistinctValues(IDataLayerContext iDataLayerContext, ProviderFieldDataRequest providerFieldDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock) { return null; }

    /**
     * Anonymous access is allowed for every data source, which matches the provider metadata.
     */
    protected boolean supportAnonymousAuthentication(IDataLayerContext iDataLayerContext, BaseDataSource baseDataSource) { return true; }

    /**
     * Returns null and calls neither the success block nor the error block.
     */
    public TaskHandle verifyConnection(IDataLayerContext iDataLayerContext, ProviderVerifyConnectionRequest providerVerifyConnectionRequest, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock) { return null; }
}
