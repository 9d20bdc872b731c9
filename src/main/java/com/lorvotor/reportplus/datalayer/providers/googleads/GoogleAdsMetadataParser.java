/*
 * Builds table schemas for Google Ads report resources by querying the Google Ads field metadata
 * search service and caching the results. getMetadata first obtains the catalogue of selectable
 * metrics and segments, cached once under a fixed key. It then asks the service which attribute
 * resources, metrics and segments the named resource supports. Attribute fields are fetched
 * resource by resource in sequence, and metrics and segments are resolved against the catalogue,
 * so columns come out as attributes, then metrics, then segments. Parsing runs on the context's
 * task executor, and every service failure goes to the caller's error handler.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAdsMetadataSearchRequest;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheUtility;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances hold no state of their own; the cache and display-name map are static, so every parser
 * shares fetched metadata and name overrides.
 */
public class GoogleAdsMetadataParser {
    
    /**
     * Shared by all instances and used under two kinds of key: one per-resource schema key and one
     * fixed key for the metrics-and-segments catalogue.
     */
    private static IObjectCacheStorage _cache = new InMemoryCacheStorage("GoogleAds Metadata");
    /**
     * Keys are either full dotted field names, matched whole by buildFieldDisplayName, or single
     * words, matched by capitalizeWord; the value replaces the text that would otherwise be
     * generated.
     */
    private static HashMap _displayNameMap;
    
    static {    
        // Filled in the static initializer so the map exists before any display name is built,
        // including calls to the public static buildPrettyName.
        _displayNameMap = createDisplayNameMap();
    }
    
    /**
     * Delivers the schema for resourceName through successHandler as a list of TableSchemaColumn,
     * reading it from the shared cache when present. The returned handle is created at once, and
     * the handles of steps started later are attached to it.
     */
    public TaskHandle getMetadata(final IDataLayerContext context, final RequestCacheSettings cacheSettings, final String resourceName, final String dsId, final TokenState token, final ObjectBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        // Local class holding the arguments and the values set by later callbacks, because
        // anonymous classes can only read effectively final locals, not assign them.
        class GetMetadataClosure {
            
            public IDataLayerContext context;
            public RequestCacheSettings cacheSettings;
            public String resourceName;
            public String dsId;
            public TokenState token;
            public ObjectBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public TaskHandle mainTask;
            
            public Object cachedMetadata;
            public TEUniqueOperationCompletionBlock block;
        };
        
        final GetMetadataClosure closure = new GetMetadataClosure();
        closure.context = context;
        closure.cacheSettings = cacheSettings;
        closure.resourceName = resourceName;
        closure.dsId = dsId;
        closure.token = token;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        // Created before any work starts so the caller gets a handle even when the schema comes
        // straight from the cache.
        closure.mainTask = new TaskHandle();
        
        // Example: resource campaign gives key googleads_metadata_campaign; dsId is not part of
        // the key, so one cached schema serves every data source asking for that resource.
        String cacheKey = "googleads_metadata_" + closure.resourceName;
        
        // The unique-operation block builds the value when CacheUtility needs it; its completion
        // block takes a success flag plus either the schema or a ReportPlusError.
        CacheUtility.getInstance().getCachedObject(_cache, closure.context.getTaskExecutor(), closure.cacheSettings, cacheKey, new TEUniqueOperationBlock() {

            @Override
            public void invoke(TEUniqueOperationCompletionBlock block) {
                
                // Stored so the nested callbacks below can complete the cache operation.
                closure.block = block;
                
                // Step one fetches the metrics and segments catalogue, which is needed to resolve
                // the names the resource lists.
                closure.mainTask.addInternalTask(getMetricsAndSegments(closure.context, closure.cacheSettings, closure.dsId, closure.token, new DataLayerObjectSuccessBlock() {
                    
                    public void invoke(Object value) {
                        
                        // Step two starts only after the catalogue arrives, because resolving
                        // metric and segment names looks them up in it.
                        closure.mainTask.addInternalTask(getResourceMetadataFromServer(closure.context, closure.resourceName, (GoogleAdsMetadata)value, closure.dsId, closure.token, new DataLayerObjectSuccessBlock() {
                            
                            public void invoke(Object schema) {
                                
                                // Hands the column list to the cache, which passes it on to the
                                // ObjectBlock below.
                                closure.block.invoke(true, schema);
                            }
                        }, new DataLayerErrorBlock() {
                            
                            public void invoke(ReportPlusError error) {
                                
                                // A failure in either step ends the cache operation with the error
                                // instead of a value.
                                closure.block.invoke(false, error);
                            }
                        }));
                    }
                }, new DataLayerErrorBlock() {
                    
                    public void invoke(ReportPlusError error) {
                        
                        closure.block.invoke(false, error);
                    }
                }));
            }
        }, new ObjectBlock() {
                
                // Receives the value, whether it was already cached or has just been built.
                public void invoke(Object object) {
                    
                    closure.cachedMetadata = object;
                    
                    // Delivery to the caller goes through executeAsync, with errorHandler passed
                    // along for that scheduling.
                    closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                        
                        public void invoke() {
                            
                            closure.successHandler.invoke(closure.cachedMetadata);
                        }
                    }, closure.errorHandler);
                }
            }, 
            closure.errorHandler);
        
        return closure.mainTask;
    }
    
    /**
     * Follows the same cache pattern as getMetadata but under the constant key
     * googleads_metrics_segments, so one fetched GoogleAdsMetadata serves every resource while it
     * stays cached. cacheSettings is passed straight to the lookup and not stored.
     */
    private TaskHandle getMetricsAndSegments(final IDataLayerContext context, final RequestCacheSettings cacheSettings, final String dsId, final TokenState token, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        class GetMetricsAndSegmentsClosure {
            
            public IDataLayerContext context;
            public String dsId;
            public TokenState token;
            public DataLayerObjectSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public TaskHandle mainTask;
            
            public Object cachedMetadata;
            public TEUniqueOperationCompletionBlock block;
        };
        
        final GetMetricsAndSegmentsClosure closure = new GetMetricsAndSegmentsClosure();
        closure.context = context;
        closure.dsId = dsId;
        closure.token = token;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        closure.mainTask = new TaskHandle();
        
        CacheUtility.getInstance().getCachedObject(_cache, closure.context.getTaskExecutor(), cacheSettings, "googleads_metrics_segments", new TEUniqueOperationBlock() {

            @Override
            public void invoke(TEUniqueOperationCompletionBlock block) {
                
                closure.block = block;
                
                // When the cache needs the value, the catalogue is fetched from the server and the
                // cache operation is completed with it or with the error.
                closure.mainTask.addInternalTask(getMetricsAndSegmentsFromServer(closure.context, closure.dsId, closure.token, new DataLayerObjectSuccessBlock() {
                    
                    public void invoke(Object value) {
                        
                        closure.block.invoke(true, value);
                    }
                }, new DataLayerErrorBlock() {
                    
                    public void invoke(ReportPlusError error) {
                        
                        closure.block.invoke(false, error);
                    }
                }));
            }
        }, new ObjectBlock() {
                
                public void invoke(Object object) {
                    
                    closure.cachedMetadata = object;
                    
                    // Hands the catalogue on through the task executor, as getMetadata does.
                    closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                        
                        public void invoke() {
                            
                            closure.successHandler.invoke(closure.cachedMetadata);
                        }
                    }, closure.errorHandler);
                }
            }, 
            closure.errorHandler);
        
        return closure.mainTask;
    }
    
    /**
     * Runs one metadata search for every selectable metric and segment and sorts the results into
     * a GoogleAdsMetadata. The returned handle only cancels that request.
     */
    private TaskHandle getMetricsAndSegmentsFromServer(final IDataLayerContext context, final String dsId, final TokenState token, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        class GetMetricsAndSegmentsFromServerClosure {
            
            public IDataLayerContext context;
            public String dsId;
            public DataLayerObjectSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public GoogleAdsMetadataSearchRequest request;
            public Object response;
        };
        
        final GetMetricsAndSegmentsFromServerClosure closure = new GetMetricsAndSegmentsFromServerClosure();
        closure.context = context;
        closure.dsId = dsId;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        // The query limits results to the METRIC and SEGMENT categories, which the category check
        // in the loop relies on.
        closure.request = new GoogleAdsMetadataSearchRequest(token, 
                "SELECT category, name, data_type, filterable, sortable, is_repeated WHERE category IN ('METRIC', 'SEGMENT') AND selectable = true", 
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object response) {
                        
                        // Saved so the async block can read it; parsing runs on the task executor
                        // rather than in the request callback.
                        closure.response = response;
                        
                        closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

                            @Override
                            public void invoke() {
                                
                                GoogleAdsMetadata metadata = new GoogleAdsMetadata();
                                
                                ArrayList resultsArray = ((CPJSONObject)closure.response).resolveListForKey("results");
                                for (int i = 0; i < resultsArray.size(); ++i) {
                                    
                                    HashMap fieldDict = (HashMap)(resultsArray.get(i));
                                    
                                    GoogleAdsField field = parseField(fieldDict);
                                    
                                    String category = (String)fieldDict.get("category");
                                    // Any category other than METRIC is filed as a segment; since
                                    // the query returns only these two, every SEGMENT row lands in
                                    // the else branch.
                                    if (category.equals("METRIC")) {
                                        
                                        metadata.addMetric(field);
                                    }
                                    else {
                                        
                                        metadata.addSegment(field);
                                    }
                                }
                                
                                // The catalogue reaches the caller only after every result has
                                // been sorted.
                                closure.successHandler.invoke(metadata);
                            }
                        }, closure.errorHandler);
                    }
                }, 
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError cloudError) {
                        
                        // Service errors become a ReportPlusError built from the cloud error and
                        // the data source id.
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(cloudError, closure.dsId));
                    }
                });
        // The request starts before the handle is returned, so the caller receives a handle to
        // work already in flight.
        closure.request.execute();
        
        return new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                
                closure.request.cancel();
            }
            
        });
    }
    
    /**
     * Asks the service which attribute resources, metrics and segments resourceName supports,
     * resolves them into fields, and passes the built column list to successHandler.
     */
    private TaskHandle getResourceMetadataFromServer(final IDataLayerContext context, final String resourceName, final GoogleAdsMetadata metadata, final String dsId, final TokenState token, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        class GetResourceMetadataFromServerClosure {
            
            public IDataLayerContext context;
            public String resourceName;
            public GoogleAdsMetadata metadata;
            public String dsId;
            public TokenState token;
            public DataLayerObjectSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public IRequest request;
            public Object response;
            
            public ArrayList metricsFields;
            public ArrayList segmentsFields;
            
            public ArrayList fields;
            
            public TaskHandle mainTask;
        };
        
        final GetResourceMetadataFromServerClosure closure = new GetResourceMetadataFromServerClosure();
        closure.context = context;
        closure.resourceName = resourceName;
        closure.metadata = metadata;
        closure.dsId = dsId;
        closure.token = token;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        closure.request = null;
        
        // mainTask exists before the request is assigned, so its cancel block checks for null; a
        // cancel at that point does nothing.
        closure.mainTask = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                
                if (closure.request != null) {
                    
                    closure.request.cancel();
                }
            }
            
        });
        
        // Example: resourceName campaign gives the filter name = 'campaign'.
        String searchText = "SELECT attribute_resources, metrics, segments WHERE name = '" + closure.resourceName + "'";
        
        closure.request = new GoogleAdsMetadataSearchRequest(closure.token, searchText,
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object response) {
                        
                        closure.response = response;
                        
                        closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

                            @Override
                            public void invoke() {
                                
                                ArrayList resultsArray = ((CPJSONObject)closure.response).resolveListForKey("results");
                                // Only the first result is read, since the query filters on one
                                // exact name.
                                HashMap resultDict = (HashMap)(resultsArray.get(0));
                                
                                closure.metricsFields = new ArrayList();
                                // A missing metrics key leaves metricsFields empty rather than
                                // failing.
                                if (resultDict.containsKey("metrics")) {
                                    
                                    ArrayList metrics = (ArrayList)(resultDict.get("metrics"));
                                    for (int i = 0; i < metrics.size(); ++i) {
                                        
                                        String metric = (String)(metrics.get(i));
                                        
                                        // Names not found in the catalogue give null and are
                                        // dropped, so only catalogued metrics become columns.
                                        GoogleAdsField field = closure.metadata.getMetric(metric);
                                        if (field != null) {
                                            
                                            closure.metricsFields.add(field);
                                        }
                                    }
                                }
                                
                                closure.segmentsFields = new ArrayList();
                                if (resultDict.containsKey("segments")) {
                                    
                                    ArrayList segments = (ArrayList)(resultDict.get("segments"));
                                    for (int i = 0; i < segments.size(); ++i) {
                                        
                                        String segment = (String)(segments.get(i));
                                        
                                        // Segments are resolved the same way; unknown names are
                                        // skipped.
                                        GoogleAdsField field = closure.metadata.getSegment(segment);
                                        if (field != null) {
                                            
                                            closure.segmentsFields.add(field);
                                        }
                                    }
                                }
                                
                                // The resource itself comes first, so its own attributes lead the
                                // column order, followed by related attribute resources in
                                // response order. Example: if the response lists customer, the
                                // list is campaign, customer.
                                ArrayList attributeResources = new ArrayList();
                                attributeResources.add(closure.resourceName);
                                if (resultDict.containsKey("attributeResources")) {
                                    
                                    attributeResources.addAll((ArrayList)(resultDict.get("attributeResources")));
                                }
                                
                                // Filled in place by the attribute fetches; the same list object
                                // is passed to every step of the chain.
                                closure.fields = new ArrayList();
                                
                                // Attribute fetches start only here, after the resource's own
                                // metadata has been parsed.
                                closure.mainTask.addInternalTask(getResourcesAttributesMetadataFromServer(closure.context, attributeResources, 0, closure.fields, closure.dsId, closure.token, new DataLayerSuccessBlock() {
                                    
                                    public void invoke() {
                                        
                                        // Metrics and segments are appended after all attributes,
                                        // giving the column order attributes, metrics, segments.
                                        closure.fields.addAll(closure.metricsFields);
                                        closure.fields.addAll(closure.segmentsFields);
                                        
                                        ArrayList columns = createSchema(closure.fields);
                                        
                                        closure.successHandler.invoke(columns);
                                    }
                                }, closure.errorHandler));
                            }
                        }, closure.errorHandler);
                    }
                }, 
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError cloudError) {
                        
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(cloudError, closure.dsId));
                    }
                });
        closure.request.execute();
        
        return closure.mainTask;
    }
    
    /**
     * Walks resourcesNames from index pos, fetching one resource's attributes at a time. It
     * recurses with pos + 1 only after the previous fetch succeeds, so fields are appended in
     * resource order. Example: for campaign, customer it runs pos 0, then pos 1, then at pos 2
     * calls successHandler. An error at any step goes to errorHandler, and no later resource is
     * fetched.
     */
    private TaskHandle getResourcesAttributesMetadataFromServer(final IDataLayerContext context, final ArrayList resourcesNames, final int pos, final ArrayList fields, final String dsId, final TokenState token, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        class GetResourcesAttributesMetadataFromServerClosure {
            
            public IDataLayerContext context;
            public ArrayList resourcesNames;
            public int pos;
            public ArrayList fields;
            public String dsId;
            public TokenState token;
            public DataLayerSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public TaskHandle mainTask;
        };
        
        final GetResourcesAttributesMetadataFromServerClosure closure = new GetResourcesAttributesMetadataFromServerClosure();
        closure.context = context;
        closure.resourcesNames = resourcesNames;
        closure.pos = pos;
        closure.fields = fields;
        closure.dsId = dsId;
        closure.token = token;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        closure.mainTask = new TaskHandle();
        
        // Past the end, including for an empty list, success is reported at once on the calling
        // thread.
        if (closure.pos < closure.resourcesNames.size()) {
            
            String resourceName = (String)(closure.resourcesNames.get(closure.pos));
            
            closure.mainTask.addInternalTask(getResourceAttributesMetadataFromServer(closure.context, resourceName, closure.fields, closure.dsId, closure.token, new DataLayerSuccessBlock() {

                @Override
                public void invoke() {
                    
                    // Each recursion's handle is attached to this level's mainTask, forming a
                    // chain of handles that starts at the first call.
                    closure.mainTask.addInternalTask(getResourcesAttributesMetadataFromServer(closure.context, closure.resourcesNames, closure.pos + 1, closure.fields, closure.dsId, closure.token, closure.successHandler, closure.errorHandler));

                }
            }, closure.errorHandler));
        }
        else {
            
            closure.successHandler.invoke();
        }
        
        return closure.mainTask;
    }
    
    /**
     * Fetches every selectable ATTRIBUTE field whose name starts with resourceName followed by a
     * dot, and appends the parsed fields to the shared list. The returned handle cancels the
     * request.
     */
    private TaskHandle getResourceAttributesMetadataFromServer(final IDataLayerContext context, String resourceName, final ArrayList fields, final String dsId, final TokenState token, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
        
        class GetResourceAttributesMetadataFromServerClosure {
            
            public IDataLayerContext context;
            public String dsId;
            public DataLayerSuccessBlock successHandler;
            public DataLayerErrorBlock errorHandler;
            
            public GoogleAdsMetadataSearchRequest request;
            public ArrayList fields;
            public Object response;
        };
        
        final GetResourceAttributesMetadataFromServerClosure closure = new GetResourceAttributesMetadataFromServerClosure();
        closure.context = context;
        closure.fields = fields;
        closure.dsId = dsId;
        closure.successHandler = successHandler;
        closure.errorHandler = errorHandler;
        
        // Example: resourceName campaign gives LIKE 'campaign.%', matching names such as
        // campaign.name.
        StringBuilder searchText =
                new StringBuilder().
                append("SELECT name, data_type, filterable, sortable, is_repeated WHERE category = 'ATTRIBUTE' AND selectable = true AND name LIKE '").
                append(resourceName).
                append(".%'");
        
        closure.request = new GoogleAdsMetadataSearchRequest(token, 
                NativeStringUtility.getStringFromBuilder(searchText), 
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase request, Object response) {
                        
                        closure.response = response;
                        
                        closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

                            @Override
                            public void invoke() {
                                
                                ArrayList resultsArray = ((CPJSONObject)closure.response).resolveListForKey("results");
                                
                                // A null results list is treated as no attributes, so the resource
                                // adds no columns but the chain still continues.
                                for (int i = 0; resultsArray != null && i < resultsArray.size(); ++i) {
                                    
                                    HashMap fieldDict = (HashMap)(resultsArray.get(i));
                                    
                                    GoogleAdsField field = parseField(fieldDict);
                                    
                                    closure.fields.add(field);
                                }
                                
                                closure.successHandler.invoke();
                            }
                        }, closure.errorHandler);
                    }
                }, 
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase request, CloudError cloudError) {
                        
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(cloudError, closure.dsId));
                    }
                });
        closure.request.execute();
        
        return new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                
                closure.request.cancel();
            }
            
        });
    }
    
    /**
     * Builds a GoogleAdsField from one search-result map, deriving both the field and the parent
     * display names from the name value. Example: campaign.start_date gives display name Start
     * Date and parent name Campaign.
     */
    private GoogleAdsField parseField(HashMap data) {
        
        return new GoogleAdsField(
                (String)(data.get("resourceName")), 
                (String)(data.get("name")), 
                (String)(data.get("dataType")), 
                (Boolean)(data.get("filterable")), 
                (Boolean)(data.get("sortable")),
                (Boolean)(data.get("isRepeated")), 
                buildFieldDisplayName((String)(data.get("name"))), 
                buildParentResourceDisplayName((String)(data.get("name"))));
    }
    
    /**
     * Turns fields into columns in list order; the name is the raw field name and the label is the
     * display name. The properties hold the raw data type, the parent resource display name and
     * the repeated flag.
     */
    private ArrayList<TableSchemaColumn> createSchema(ArrayList allFields) {
        
        ArrayList<TableSchemaColumn> columns = new ArrayList<TableSchemaColumn>();
        
        for (int i = 0; i < allFields.size(); ++i) {
            
            GoogleAdsField field = (GoogleAdsField)(allFields.get(i));
            
            TableSchemaColumn column = new TableSchemaColumn();
            
            column.setName(field.getName());
            column.setLabel(field.getDisplayName());
            column.setType(mapGoogleAdsDataTypeToDashboardDataType(field.getDataType()));
            // A fresh dictionary is created for each column, so the properties set below belong to
            // that column alone.
            column.setProperties(new NativeTypedDictionary());
            column.getProperties().setObjectValue(GoogleAdsField.dataTypeProperty, field.getDataType());
            column.getProperties().setObjectValue(GoogleAdsField.parentResourceDisplayNameProperty, field.getParentResourceDisplayName());
            column.getProperties().setBoolValue(GoogleAdsField.dataType_IsArray, field.getIsRepeated());
            
            columns.add(column);
        }
        
        return columns;
    }
    
    /**
     * Maps text-like types to STRING1, BOOLEAN and numeric types to NUMBER, and DATE to DATE; any
     * other value also falls back to STRING1. dataType must be non-null because equals is called
     * on it.
     */
    private DashboardDataType mapGoogleAdsDataTypeToDashboardDataType(String dataType)
    {
        if (dataType.equals(GoogleAdsField.dataType_ENUM) ||
            dataType.equals(GoogleAdsField.dataType_STRING) ||
            dataType.equals(GoogleAdsField.dataType_RESOURCE_NAME) ||
            dataType.equals(GoogleAdsField.dataType_MESSAGE)) {
            
            return DashboardDataType.STRING1;
        }
        else if (dataType.equals(GoogleAdsField.dataType_BOOLEAN) ||
                 dataType.equals(GoogleAdsField.dataType_INT32) || 
                 dataType.equals(GoogleAdsField.dataType_INT64) || 
                 dataType.equals(GoogleAdsField.dataType_UINT64) || 
                 dataType.equals(GoogleAdsField.dataType_FLOAT) || 
                 dataType.equals(GoogleAdsField.dataType_DOUBLE)) {
            
            return DashboardDataType.NUMBER;
        }
        else if (dataType.equals(GoogleAdsField.dataType_DATE)) {
            
            return DashboardDataType.DATE;
        }
        
        return DashboardDataType.STRING1;
    }
    
    /**
     * Entries such as metrics.cost_micros override a whole field name; short entries such as cpc
     * override one word, so average_cpc becomes Average CPC.
     */
    private static HashMap createDisplayNameMap() {
        
        HashMap map = new HashMap();
        
        map.put("metrics.active_view_measurable_cost_micros", "Active View Measurable Cost");
        // With this entry, metrics.cost_micros is shown as Cost rather than Cost Micros.
        map.put("metrics.cost_micros", "Cost");
        map.put("cpc", "CPC");
        map.put("cpe", "CPE");
        map.put("cpm", "CPM");
        map.put("cpv", "CPV");
        map.put("ctr", "CTR");
        
        return map;
    }
    
    /**
     * Looks up the full name first; otherwise it drops the first dotted component and joins the
     * rest with " - ", making each part pretty.
     */
    private String buildFieldDisplayName(String fieldName) {
        
        if (_displayNameMap.containsKey(fieldName)) {
            
            return (String)(_displayNameMap.get(fieldName));
        }
        else {
            
            String[] components = NativeStringUtility.split(fieldName, ".");
            
            // Example: campaign.network_settings.target_search_network gives Network Settings -
            // Target Search Network, while a name with no dot is made pretty whole.
            if (components.length > 1) {
                
                // we trim the first component ancestor resource name
                String displayName = "";
                
                for (int i = 1; i < components.length; ++i) {
                    
                    if (i > 1) {
                        
                        displayName += " - ";
                    }
                    
                    displayName += buildPrettyName(components[i]);
                }
                
                return displayName;
            }
            
            return buildPrettyName(fieldName);
        }
    }
    
    /**
     * Only the first dotted component is used: metrics.clicks gives Metrics, and ad_group.name
     * gives Ad Group.
     */
    private String buildParentResourceDisplayName(String fieldName) {
        
        String[] components = NativeStringUtility.split(fieldName, ".");
        
        String pretty = buildPrettyName(components[0]);
        
        return pretty;
    }
    
    /**
     * Splits on underscores and joins the capitalized words with single spaces. Example:
     * ad_network_type gives Ad Network Type.
     */
    public static String buildPrettyName(String name) {
        
        String[] words = NativeStringUtility.split(name, "_");
        
        String pretty = capitalizeWord(words[0]);
        
        for (int i = 1; i < words.length; ++i) {
            
            pretty += (" " + capitalizeWord(words[i]));
        }
        
        return pretty;
    }
    
    /**
     * A map entry replaces the word entirely, so ctr becomes CTR rather than Ctr.
     */
    private static String capitalizeWord(String word) {
        
        if (_displayNameMap.containsKey(word)) {
            
            return (String)(_displayNameMap.get(word));
        }
        else {
            
            return capitalizeFirstLetter(word);
        }
    }
    
    /**
     * Example: clicks gives Clicks; only the first character's case is changed.
     */
    private static String capitalizeFirstLetter(String name) {
        
        // we will only capitalize the first character. We should not make other characters lower cased as the name may contain upper cased acronyms (such as ID)
        String firstLetter = NativeStringUtility.substring(name, 0, 1);
        
        return firstLetter.toUpperCase() + NativeStringUtility.substring(name, 1, name.length() - 1);
    }

}
