/*
 * Serves OData sources to the data layer. getSchema and loadData first resolve credentials through
 * ODataAuthenticationHandler, then call ensureMetadata, which loads the service metadata and looks
 * up the item's entity or complex type. For an open type not yet inferred, ensureMetadata also
 * loads up to 100 sample rows so an open-type analyzer can add properties before the type is used.
 * getSchema maps the type's Edm-typed properties to columns. loadData builds an ODataJSONClient
 * through getJSONClient, which picks V3 or V4 builders from the metadata version, and streams rows
 * into the caller's loader. Each asynchronous load keeps its client retained until its success or
 * error callback runs.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.DoubleObjectBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.NullDataLoader;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;

import java.util.ArrayList;
import java.util.HashMap;

public class ODataProvider extends BaseDataProvider {

    /**
     * Page size given to every client built in getJSONClient. loadData replaces it when the item
     * parameters contain "PageSize".
     */
    private static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * Sample size for open-type inference. It is read only through getRequiredRowsForSchema, so a
     * subclass can change it by overriding that method.
     */
    private static final int MAX_ROWS_TO_INFER_OPEN_TYPES = 100;

    /**
     * One parser per provider instance, shared by every request. ensureMetadata uses its
     * cache-aware getMetadata, while verifyConnection uses getMetadataFromServer.
     */
    private ODataMetadataParser _metadataParser = new ODataMetadataParser();

    @Override public String getProviderKey() {
        return ProviderKeys.oDataProviderKey;
    }

    public IMetadataProvider getMetadataProvider() {
        return new ODataMetadataProvider();
    }

    /**
     * Ranking and average rules on number filters (top/bottom items or percent, above/below
     * average) are reported as unsupported. Every other filter, including any non-number filter,
     * returns true.
     */
    public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
        if (filter instanceof NumberFilter) {
            switch (((NumberFilter) filter).getRuleType()) {
                case TOP_ITEMS:
                case TOP_PERCENT:
                case ABOVE_AVERAGE:
                case BELOW_AVERAGE:
                case BOTTOM_ITEMS:
                case BOTTOM_PERCENT:
                    return false;
            }
        }
        return true;
    }

    public TaskHandle getSchema(IDataLayerContext context, final ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        class GetSchemaClosure {
            public IDataLayerContext context;

            public ProviderSchemaRequest request;

            public DataLayerSchemaSuccessBlock handler;

            public DataLayerErrorBlock errorHandler;

            public BaseDataSource ds;
        }
        final GetSchemaClosure closure = new GetSchemaClosure();
        closure.context = context;
        closure.request = request;
        closure.handler = successHandler;
        closure.errorHandler = errorHandler;
        // A temporary context carrying the request's data sources, user context and execution info
        // lets DashboardModelUtils resolve the data source that owns the requested item.
        RequestContext tempContext = new RequestContext();
        tempContext.setDataSources(closure.request.getDataSources());
        tempContext.setUserContext(closure.request.getRequestContext().getUserContext());
        tempContext.setExecutionInfo(closure.request.getRequestContext().getExecutionInfo());
        closure.ds = DashboardModelUtils.getDataSource(closure.request.getDataSourceItem(), tempContext);
        // The returned handle is whatever runWithAuthenticationInfo returns. The inner block
        // creates its own TaskHandle, which ensureMetadata uses to attach internal tasks.
        return ODataAuthenticationHandler.runWithAuthenticationInfo(closure.context, closure.request.getRequestContext().getUserContext(), closure.ds, new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo credentials) {
                // The service root comes from the data source's "Url" property. The item's own
                // oData_Url property is the resource path that ensureMetadata reads.
                String url = (String)closure.ds.getProperties().getObjectValue("Url");
                TaskHandle task = new TaskHandle();
                ODataProvider.this.ensureMetadata(closure.context, closure.request.getDataSourceItem(), closure.request.getCacheSettings(), url, credentials, task, new DoubleObjectBlock() {
                    public void invoke(Object arg1, Object arg2) {
                        ODataBaseType entityType = (ODataBaseType)arg1;
                        // The callback receives arg1 as the type and arg2 as the metadata. Only
                        // the type is needed to build columns.
                        ArrayList<TableSchemaColumn> schema = ODataProvider.this.createSchema(entityType);
                        closure.handler.invoke(schema);
                    }
                }, closure.errorHandler);
                return task;
            }
        }, errorHandler);
    }

    /**
     * On success, successHandler receives (entity type, metadata) in that order. Failures reach
     * errorHandler, either from the parser, from the type lookup, from getJSONClient or from the
     * sample load.
     */
    public void ensureMetadata(IDataLayerContext context, BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings, String url, AuthenticationInfo credentials, TaskHandle task, DoubleObjectBlock successHandler, DataLayerErrorBlock errorHandler) {
        class EnsureMetadataClosure {
            public IDataLayerContext context;

            public BaseDataSourceItem dataSourceItem;

            public ODataServiceMetadata metadata;

            public ODataBaseType entityType;

            public String serviceUrl;

            public DoubleObjectBlock successHandler;

            public DataLayerErrorBlock errorHandler;

            public AsyncObjectRetainer retainer;

            public ODataJSONClient client;

            public ODataJSONOpenTypeAnalyzer openTypeAnalyzer;

            public AuthenticationInfo credentials;

            public TaskHandle task;
        }
        final EnsureMetadataClosure closure = new EnsureMetadataClosure();
        closure.context = context;
        closure.dataSourceItem = dataSourceItem;
        closure.serviceUrl = url;
        closure.credentials = credentials;
        closure.task = task;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        _metadataParser.getMetadata(closure.context, cacheSettings, closure.serviceUrl, closure.dataSourceItem.getDataSourceId(), closure.credentials, closure.task, new ObjectBlock() {
            public void invoke(Object arg0) {
                closure.metadata = (ODataServiceMetadata)arg0;
                // These three item properties are the resource path, the type name looked up in
                // the metadata and the optional function import name.
                String resourceUrl = (String)closure.dataSourceItem.getProperties().getObjectValue(SettingsConstants.oData_Url);
                String entityType = (String)closure.dataSourceItem.getProperties().getObjectValue(SettingsConstants.oData_EntityType);
                String functionImport = (String)closure.dataSourceItem.getProperties().getObjectValue(SettingsConstants.oData_FunctionQName);
                closure.entityType = closure.metadata.getType(entityType);
                // An unknown type name stops the flow here with an error, so successHandler never
                // sees a null type.
                if (closure.entityType == null) {
                    closure.errorHandler.invoke(new ReportPlusError("Invalid OData entity or complex type: " + entityType));
                    return ;
                }
                if (ODataProvider.this.shouldInferOpenTypeProperties(closure.entityType, closure.metadata)) {
                    // Open types need sample rows to infer their undeclared properties.
                    closure.openTypeAnalyzer = new ODataJSONOpenTypeAnalyzer(closure.entityType, closure.metadata);
                    // Filters, custom query and selected fields are all null, so the sample
                    // request carries no restrictions. Passing the analyzer makes getJSONClient
                    // take its open-type branch.
                    closure.client = ODataProvider.this.getJSONClient(closure.context, closure.serviceUrl, resourceUrl, entityType, functionImport, closure.credentials, closure.metadata, null, null, null, closure.dataSourceItem.getParameters(), closure.openTypeAnalyzer, closure.errorHandler);
                    if (closure.client == null) {
                        // getJSONClient has already called errorHandler before returning null, so
                        // nothing more is reported here.
                        return ;
                    }
                    // The retainer keeps a reference to the client while the load runs. Both
                    // callbacks below release it before forwarding the result.
                    closure.retainer = AsyncObjectRetainer.createRetainer();
                    closure.retainer.retainObject(closure.client);
                    // Sampled rows go to a NullDataLoader instead of a caller's loader, because
                    // this load only exists to feed the open-type analyzer.
                    NullDataLoader dataLoader = new NullDataLoader();
                    // Adding the load as an internal task of the caller's handle ties it to that
                    // handle.
                    closure.task.addInternalTask(closure.client.loadDataForEntity(closure.context, closure.dataSourceItem.getParameters(), null, dataLoader, ODataProvider.this.getRequiredRowsForSchema(), new DataLayerSuccessBlock() {
                        public void invoke() {
                            closure.retainer.stopRetainingObject(closure.client);
                            // Inference runs before successHandler, so the type that callers
                            // receive already holds the inferred properties when createSchema or
                            // getJSONClient uses it.
                            closure.openTypeAnalyzer.inferSchemaIntoType();
                            closure.successHandler.invoke(closure.entityType, closure.metadata);
                        }
                    }, new DataLayerErrorBlock() {
                        public void invoke(ReportPlusError obj) {
                            closure.retainer.stopRetainingObject(closure.client);
                            closure.errorHandler.invoke(obj);
                        }
                    }));
                } else {
                    // A closed type, or an open type already marked as inferred, succeeds as soon
                    // as the metadata is available, with no row load.
                    closure.successHandler.invoke(closure.entityType, closure.metadata);
                }
            }
        }, closure.errorHandler);
    }

    private boolean shouldInferOpenTypeProperties(ODataBaseType odataEntityType, ODataServiceMetadata metadata) {
        // Only the type's two flags decide. The metadata argument is not read.
        return odataEntityType.getIsOpenType() && !odataEntityType.getOpenTypePropertiesAlreadyInfered();
    }

    /**
     * Non-Edm properties are skipped, so a property typed "Edm.Decimal" named "Price" becomes a
     * "Price" column with the mapped dashboard type, while one typed "NS.Address" produces no
     * column. Column order follows the type's property list.
     */
    private ArrayList<TableSchemaColumn> createSchema(ODataBaseType odataEntityType) {
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
        for (int i = 0; i < odataEntityType.getProperties().size(); i ++) {
            ODataProperty prop = (ODataProperty)odataEntityType.getProperties().get(i);
            if (!prop.isEdmType()) {
                continue;
            }
            TableSchemaColumn column = new TableSchemaColumn();
            column.setName(prop.getName());
            column.setType(ODataMetadataParser.mapEdmTypeToDashboardDataType(prop.getType()));
            schema.add(column);
        }
        return schema;
    }

    protected int getRequiredRowsForSchema() {
        return MAX_ROWS_TO_INFER_OPEN_TYPES;
    }

    /**
     * Follows the same authentication and ensureMetadata path as getSchema. The difference is that
     * the client here carries the request's filters, custom query and selected fields, and rows go
     * to the caller's loader.
     */
    public TaskHandle loadData(IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        class LoadDataClosure {
            public IDataLayerContext context;

            public ProviderDataRequest request;

            public IDataLoader loader;

            public DataLayerSuccessBlock handler;

            public DataLayerErrorBlock errorHandler;

            public TaskHandle task;

            public String serviceRootUrl;

            public ODataJSONClient client;

            public AsyncObjectRetainer retainer;

            public AuthenticationInfo authenticationInfo;
        }
        final LoadDataClosure closure = new LoadDataClosure();
        closure.context = context;
        closure.request = request;
        closure.loader = loader;
        closure.handler = successHandler;
        closure.errorHandler = errorHandler;
        return ODataAuthenticationHandler.runWithAuthenticationInfo(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo credentials) {
                closure.authenticationInfo = credentials;
                closure.serviceRootUrl = (String)closure.request.getDataSource().getProperties().getObjectValue("Url");
                // The handle is created before ensureMetadata runs, so every internal task
                // attached along the way belongs to the handle returned below.
                closure.task = new TaskHandle();
                ODataProvider.this.ensureMetadata(closure.context, closure.request.getDataSourceItem(), closure.request.getCacheSettings(), closure.serviceRootUrl, closure.authenticationInfo, closure.task, new DoubleObjectBlock() {
                    public void invoke(Object arg1, Object arg2) {
                        ODataServiceMetadata metadata = (ODataServiceMetadata)arg2;
                        String resourceUrl = (String)closure.request.getDataSourceItem().getProperties().getObjectValue(SettingsConstants.oData_Url);
                        String entityTypeName = (String)closure.request.getDataSourceItem().getProperties().getObjectValue(SettingsConstants.oData_EntityType);
                        String functionImportName = (String)closure.request.getDataSourceItem().getProperties().getObjectValue(SettingsConstants.oData_FunctionQName);

                        EntitiesQuery customQuery = null;
                        // The custom query parameter may already be an EntitiesQuery, or it may be
                        // a raw HashMap that is wrapped in a new EntitiesQuery.
                        if (closure.request.getDataSourceItem().getParameters().containsKey(SettingsConstants.rPCustomQuery)) {
                            Object rawQuery = closure.request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery);

                            customQuery =
                                    rawQuery instanceof EntitiesQuery ? (EntitiesQuery)rawQuery : new EntitiesQuery((HashMap) rawQuery);
                        }

                        // A null analyzer makes getJSONClient use the select, expand and filter
                        // values and the query builder's property mapping.
                        closure.client =
                                ODataProvider.this.getJSONClient(closure.context, closure.serviceRootUrl, resourceUrl, entityTypeName, functionImportName,
                                        closure.authenticationInfo, metadata, closure.request.getFilters(), customQuery, closure.request.getSelectedFields(),
                                        closure.request.getDataSourceItem().getParameters(), null, closure.errorHandler);

                        if (closure.client == null) {
                            return ;
                        }
                        // An item-level "PageSize" parameter overrides the default of 100 set in
                        // getJSONClient.
                        if (closure.request.getDataSourceItem().getParameters().containsKey("PageSize")) {
                            closure.client.setPageSize(closure.request.getDataSourceItem().getParameters().getIntValue("PageSize"));
                        }
                        closure.retainer = AsyncObjectRetainer.createRetainer();
                        closure.retainer.retainObject(closure.client);
                        // A missing max-row count becomes 0 through unwrapInt's default.
                        int rowsToLoad = NativeDataLayerUtility.unwrapInt(closure.request.getMaxRows(), 0);
                        closure.task.addInternalTask(closure.client.loadDataForEntity(closure.context, closure.request.getDataSourceItem().getParameters(), null, closure.loader, rowsToLoad, new DataLayerSuccessBlock() {
                            public void invoke() {
                                closure.retainer.stopRetainingObject(closure.client);
                                closure.handler.invoke();
                            }
                        }, new DataLayerErrorBlock() {
                            public void invoke(ReportPlusError obj) {
                                closure.retainer.stopRetainingObject(closure.client);
                                closure.errorHandler.invoke(obj);
                            }
                        }));
                    }
                }, closure.errorHandler);
                // This handle is returned right away, while ensureMetadata and the data load
                // continue asynchronously under it.
                return closure.task;
            }
        }, errorHandler);
    }

    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader dataLoader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        // The error is reported synchronously, and the returned handle has no work attached. This
        // matches isDistinctSupported returning false.
        errorHandler.invoke(new ReportPlusError("OData.LoadDistinctValues Not Supported"));
        return new TaskHandle();
    }

    /**
     * When the request carries its own credentials, they are used directly after
     * unwrapEmptyCredentials, and the authentication handler is bypassed. Otherwise credentials
     * are resolved from the request's user context. Both paths call getMetadataFromServer, and
     * success ignores the returned metadata.
     */
    public TaskHandle verifyConnection(IDataLayerContext context, final ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        class VerifyConnectionClosure {
            public IDataLayerContext context;

            public ProviderVerifyConnectionRequest request;

            public DataLayerSuccessBlock handler;

            public DataLayerErrorBlock errorHandler;

            public String serviceRootUrl;
        }
        final VerifyConnectionClosure closure = new VerifyConnectionClosure();
        closure.context = context;
        closure.request = request;
        closure.handler = successHandler;
        closure.errorHandler = errorHandler;
        closure.serviceRootUrl = (String)closure.request.getDataSource().getProperties().getObjectValue("Url");
        AuthenticationInfo credentials = closure.request.getAuthenticationInfo();
        if (credentials != null) {
            credentials = ProvidersHelper.unwrapEmptyCredentials(credentials);
            return _metadataParser.getMetadataFromServer(closure.context, closure.serviceRootUrl, closure.request.getDataSource().getId(), credentials, new DataLayerObjectSuccessBlock() {
                public void invoke(Object metadata) {
                    closure.handler.invoke();
                }
            }, closure.errorHandler);
        }
        return ODataAuthenticationHandler.runWithAuthenticationInfo(closure.context, closure.request.getContext().getUserContext(), closure.request.getDataSource(), new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo credentials) {
                return ODataProvider.this._metadataParser.getMetadataFromServer(closure.context, closure.serviceRootUrl, closure.request.getDataSource().getId(), credentials, new DataLayerObjectSuccessBlock() {
                    public void invoke(Object metadata) {
                        closure.handler.invoke();
                    }
                }, closure.errorHandler);
            }
        }, errorHandler);
    }

    /**
     * Returns null after calling errorHandler when the type name or function import name is
     * unknown, or when filter or function-import processing reported an error. Otherwise it
     * returns a client that has its credentials set.
     */
    private ODataJSONClient getJSONClient(IDataLayerContext context, String serviceUrl, String resourceUrl, String typeName, String functionImportName, AuthenticationInfo credentials, ODataServiceMetadata metadata, ArrayList<Field> filters, EntitiesQuery customQuery, ArrayList<Field> selectedFields, NativeTypedDictionary parameters, ODataJSONOpenTypeAnalyzer openTypeAnalyzer, DataLayerErrorBlock errorHandler) {
        class GetJSONClientClosure {
            public ReportPlusError processingError;
        }
        final GetJSONClientClosure closure = new GetJSONClientClosure();
        ODataBaseType entityType = metadata.getType(typeName);
        if (entityType == null) {
            errorHandler.invoke(new ReportPlusError("Invalid OData entity or complex type: " + typeName));
            return null;
        }
        ODataFunctionImport functionImport = null;
        if (functionImportName != null) {
            functionImport = metadata.getDefaultEntityContainer().getFunctionImport(functionImportName);
            if (functionImport == null) {
                errorHandler.invoke(new ReportPlusError("Invalid OData function import: " + functionImportName));
                return null;
            }
        }
        closure.processingError = null;
        // Errors from filter and function-import processing are stored here instead of forwarded.
        // Only the last one stored is reported, once, after both steps have run.
        DataLayerErrorBlock iteratorErrorHandler = new DataLayerErrorBlock() {
            public void invoke(ReportPlusError error) {
                closure.processingError = error;
            }
        };
        ODataFilterBuilder filterBuilder = createFilterBuilder(metadata, context);
        filterBuilder.processFilters(filters, iteratorErrorHandler);
        ODataQueryBuilder queryBuilder = createQueryBuilder(metadata);
        queryBuilder.processQuery(entityType, selectedFields, customQuery);
        // With a function import, the query builder derives the resource URL from the import and
        // the item parameters. Without one, the item's resource path is used unchanged.
        String actualResourceUrl = functionImport != null ? queryBuilder.processFunctionImport(resourceUrl, functionImport, parameters, iteratorErrorHandler) : resourceUrl;
        if (closure.processingError != null) {
            errorHandler.invoke(closure.processingError);
            return null;
        }
        ODataJSONClient client = null;
        HashMap queryParameters = queryBuilder.getQueryParameters();
        ODataParameterNameResolver parameterNameResolver = createParameterNameResolver(metadata);
        ODataPagingStrategy pagingStrategy = createPagingStrategy(parameterNameResolver, metadata);
        // The open-type sampling client is built without select, expand or filter parts, so the
        // filters processed above are not applied. It uses a fresh JSONPropertiesMapping instead
        // of the query builder's mapping. The query parameters are passed in both branches.
        if (openTypeAnalyzer != null) {
            client = new ODataJSONClient(serviceUrl, actualResourceUrl, parameterNameResolver, null, null, null, queryParameters, openTypeAnalyzer, pagingStrategy, DEFAULT_PAGE_SIZE);
            client.setPropertiesMapping(new JSONPropertiesMapping());
        } else {
            String selectPart = queryBuilder.getSelectValue();
            String expandPart = queryBuilder.getExpandValue();
            String filterPart = filterBuilder.getFilterValue();
            client = new ODataJSONClient(serviceUrl, actualResourceUrl, parameterNameResolver, selectPart, expandPart, filterPart, queryParameters, null, pagingStrategy, DEFAULT_PAGE_SIZE);
            client.setPropertiesMapping(queryBuilder.getPropertiesMapping());
        }
        client.setCredentials(credentials);
        return client;
    }

    private ODataParameterNameResolver createParameterNameResolver(ODataServiceMetadata metadata) {
        // The version flag from the metadata picks V3 or V4 classes. The filter, query and
        // parameter-name factories below follow the same rule, so each client uses builders of one
        // version.
        if (metadata.getIsVersion3()) {
            return new ODataParameterNameResolverV3();
        } else {
            return new ODataParameterNameResolverV4();
        }
    }


    private ODataFilterBuilder createFilterBuilder(ODataServiceMetadata metadata, IDataLayerContext context) {
        if (metadata.getIsVersion3()) {
            return new ODataFilterBuilderV3(context);
        } else {
            return new ODataFilterBuilderV4(context);
        }
    }

    private ODataQueryBuilder createQueryBuilder(ODataServiceMetadata metadata) {
        if (metadata.getIsVersion3()) {
            return new ODataQueryBuilderV3(metadata);
        } else {
            return new ODataQueryBuilderV4(metadata);
        }
    }

    private ODataPagingStrategy createPagingStrategy(ODataParameterNameResolver parameterNameResolver, ODataServiceMetadata metadata) {
        // Every client pages with the top-based strategy, told whether the service is V3.
        return new ODataPagingTopStrategy(parameterNameResolver, metadata.getIsVersion3());
    }

    public String getProviderId() {
        return "ODATAPROVIDER";
    }

    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return true;
    }

    public boolean isDistinctSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem) {
        return false;
    }

    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem) {
        return false;
    }

    /**
     * Returning true lets anonymous access be used for OData sources.
     */
    protected boolean supportAnonymousAuthentication(IDataLayerContext context, BaseDataSource dataSource) {
        return true;
    }
}
