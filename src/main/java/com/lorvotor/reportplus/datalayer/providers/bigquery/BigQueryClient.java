/*
 * Runs SQL against BigQuery for a data source and streams each result page into an IDataLoader. It
 * also lists projects, datasets, tables, models and model columns as MetadataItem lists. Entry
 * points that take a context and user context first get a TokenState through tokenState, then call
 * an overload that takes the token. That overload builds an authenticated request with
 * requestBuilder and starts follow-up requests (next page, next project, next dataset) from its
 * success callbacks. Each async step is attached to the TaskHandle given to the caller, so one
 * cancel reaches the nested requests, and local capture classes hold the values the anonymous
 * callbacks read. The static publicProjects list is built once and is shared by project listing
 * and by query routing.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.DoubleObjectBlock;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BigQueryClient
{
    /**
     * Sent as timeoutMs both in the query POST body and in the next-page query parameters; 120000
     * ms is two minutes.
     */
    private static int TIMEOUT_MS = 120000;

    /**
     * Used only by reportPlusError, to log the raw error text before it is replaced.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("BigQueryClient");

    /**
     * Raw list of MetadataItem entries for the built-in public projects. isPublicProject matches
     * query project ids against it, and projects() appends copies of its entries when
     * includePublicProjects is true.
     */
    private static ArrayList publicProjects;

    static {
        // Filled in a local list and assigned at the end, so publicProjects is only set once both
        // entries are in it.
        ArrayList publicProjectsTmp = new ArrayList();
        publicProjectsTmp.add(BigQueryProviderModel.projectMetadataItem("bigquery-public-data", "BigQuery Public Data"));
        publicProjectsTmp.add(BigQueryProviderModel.projectMetadataItem("properati-data-public", "Properati Public Data"));
        publicProjects = publicProjectsTmp;
    }

    /**
     * Asks WebBasedProvidersUtility for a token under the "BigQuery" provider name and passes the
     * resolved value on to callback, which callers cast to TokenState. A failure goes straight to
     * errorHandler. The returned task is the token request itself, so callers attach it to their
     * own handle.
     */
    private static TaskHandle tokenState(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, final DataLayerObjectSuccessBlock callback, DataLayerErrorBlock errorHandler) {
        // Holds the callback in a field that the anonymous block below reads.
        class TokenCallbackCapture {
            public DataLayerObjectSuccessBlock callback;
        }

        TokenCallbackCapture capture = new TokenCallbackCapture();
        capture.callback = callback;

        TaskHandle fetchTokenState = WebBasedProvidersUtility.getTokenState(context, userContext, dataSource, "BigQuery", new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object param) {
                capture.callback.invoke(param);
            }
        }, errorHandler);
        return fetchTokenState;
    }

    /**
     * Linear scan over publicProjects that compares each stored id to projectId with equals. For
     * example, an item whose project is "bigquery-public-data" returns true.
     */
    private static boolean isPublicProject(String projectId) {
        for (int i = 0; i < publicProjects.size(); i++) {
            if (((MetadataItem) publicProjects.get(i)).getId().equals(projectId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public query entry point. It requests a token, then calls the token overload from the token
     * callback and attaches that query's task to capture.task. The caller gets capture.task rather
     * than the token task, so cancelling it also reaches the query that starts later.
     */
    public static TaskHandle runQuery(String query, BaseDataSource dataSource, BaseDataSourceItem dsItem, IDataLoader loader, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class RunQueryCapture {
            public String query;
            public BaseDataSource dataSource;
            public BaseDataSourceItem dsItem;
            public IDataLoader loader;
            public IDataLayerContext context;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        final RunQueryCapture capture = new RunQueryCapture();
        capture.query = query;
        capture.dataSource = dataSource;
        capture.dsItem = dsItem;
        capture.loader = loader;
        capture.context = context;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        // Created before tokenState is called, because the token callback adds the query task to
        // this handle and may run before tokenState returns.
        capture.task = new TaskHandle();
        TaskHandle t = tokenState(capture.context, userContext, capture.dataSource, new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object param) {
                final TokenState tokenState = (TokenState)param;
                capture.task.addInternalTask(runQuery(capture.query, tokenState, capture.dataSource, capture.dsItem, capture.loader, capture.context, capture.handler, capture.errorHandler));
            }
        }, capture.errorHandler);
        capture.task.addInternalTask(t);
        return capture.task;
    }

    /**
     * Picks the project whose id goes into the request URL. For a public project it lists the
     * user's projects, with the public ones appended, and uses the first item. Otherwise it uses
     * the item's own project. In both cases the next overload still takes defaultDataset from
     * dsItem, so the query reads from the item's project and dataset.
     */
    private static TaskHandle runQuery(String query, final TokenState tokenState, final BaseDataSource dataSource, BaseDataSourceItem dsItem, final IDataLoader loader, final IDataLayerContext context, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class RunQueryTokenCapture {
            public String query;
            public TokenState tokenState;
            public BaseDataSource dataSource;
            public BaseDataSourceItem dsItem;
            public IDataLoader loader;
            public IDataLayerContext context;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        RunQueryTokenCapture capture = new RunQueryTokenCapture();
        capture.query = query;
        capture.tokenState = tokenState;
        capture.dataSource = dataSource;
        capture.dsItem = dsItem;
        capture.loader = loader;
        capture.context = context;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        final String projectId = BigQueryProviderModel.projectId(capture.dsItem);
        if (isPublicProject(projectId)) {
            // Public samples are queried through the first project the user can access
            capture.task = new TaskHandle();
            // Public entries are appended after the user's own projects, so whenever the user has
            // at least one project, index 0 is one of them.
            TaskHandle listProjectsTask = projects(capture.dataSource, capture.tokenState, true, new DataLayerMetadataItemListSuccessBlock()
            {
                @Override
                public void invoke(ArrayList<MetadataItem> param) {
                    ArrayList<MetadataItem> projectItems = param;
                    // With an empty list no query is started and only the error block is called.
                    if (projectItems.size() == 0) {
                        capture.errorHandler.invoke(new ReportPlusError("At least one project needs to be available to query public samples"));
                    }
                    else {
                        // The chosen project only decides the URL; the query, token and item pass
                        // through unchanged.
                        TaskHandle ht = runQuery(capture.query, BigQueryProviderModel.projectMetadataItemProjectId(projectItems.get(0)), capture.tokenState, capture.dataSource, capture.dsItem, capture.loader, capture.context, capture.handler, capture.errorHandler);
                        capture.task.addInternalTask(ht);
                    }
                }
            }, capture.errorHandler);
            capture.task.addInternalTask(listProjectsTask);
            return capture.task;
        }
        else {
            return runQuery(capture.query, projectId, capture.tokenState, capture.dataSource, capture.dsItem, capture.loader, capture.context, capture.handler, capture.errorHandler);
        }
    }

    /**
     * Builds the POST to the projects/{apiProjectId}/queries endpoint with a JSON body: the query
     * text, defaultDataset taken from dsItem for table names the query leaves unqualified,
     * useLegacySql, and timeoutMs. For example, apiProjectId "p1" gives the base URL plus
     * "/p1/queries". Paging starts at pageCount 0.
     */
    private static TaskHandle runQuery(String query, String apiProjectId, TokenState tokenState, BaseDataSource dataSource, BaseDataSourceItem dsItem, IDataLoader loader, IDataLayerContext context, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        String projectId = BigQueryProviderModel.projectId(dsItem);
        String datasetId = BigQueryProviderModel.datasetId(dsItem);
        HashMap postData = new HashMap();
        postData.put("query", query);
        HashMap defaultDataset = new HashMap();
        defaultDataset.put("projectId", projectId);
        defaultDataset.put("datasetId", datasetId);
        postData.put("defaultDataset", defaultDataset);
        // false selects BigQuery standard SQL rather than legacy SQL.
        postData.put("useLegacySql", false);
        postData.put("timeoutMs", TIMEOUT_MS);

        // The nested defaultDataset map is serialized as a nested JSON object inside the body.
        String body = NativeJSONUtility.serialize(postData);

        HttpRequestBuilder requestBuilder = requestBuilder(tokenState).appendStringToURL("/").appendStringToURL(apiProjectId).appendStringToURL("/queries").setHttpMethod(SessionHTTPMethod.POST).setContentType("application/json").setBody(body);
        return getQueryResults(requestBuilder, apiProjectId, tokenState, dataSource, dsItem, loader, context, 0, handler, errorHandler);
    }

    /**
     * Runs one result-page request and pushes the streamed JSON into
     * BigQueryResponseJsonEventHandler, which feeds the loader. donotCallback lets only the first
     * outcome act: parser error, HTTP error, success or cancel. On success, a prepared loader
     * either finishes (no page token) or leads to the next page with pageCount + 1. The returned
     * handle cancels this request and also holds the next page's handle.
     */
    private static TaskHandle getQueryResults(final HttpRequestBuilder builder, final String apiProjectId, final TokenState tokenState, final BaseDataSource dataSource, final BaseDataSourceItem dsItem, final IDataLoader loader, final IDataLayerContext context, final int pageCount, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class GetQueryResultsCapture {
            public String apiProjectId;
            public TokenState tokenState;
            public BaseDataSource dataSource;
            public boolean donotCallback;
            public BaseDataSourceItem dsItem;
            public IDataLoader loader;
            public IDataLayerContext context;
            public int pageCount;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public IRequest request;
            public BigQueryResponseJsonEventHandler jsonPushEventHandler;
            public TaskHandle nextPageTask;
            public TaskHandle taskHandle;
        }
        GetQueryResultsCapture capture = new GetQueryResultsCapture();
        capture.apiProjectId = apiProjectId;
        capture.tokenState = tokenState;
        capture.dataSource = dataSource;
        capture.dsItem = dsItem;
        capture.loader = loader;
        capture.context = context;
        capture.pageCount = pageCount;
        capture.handler = handler;
        capture.errorHandler = errorHandler;

        // Stop fetching further pages after ten of them
        if (capture.pageCount == 10) {
            finish(capture.loader, capture.handler, capture.errorHandler);
            return new TaskHandle();
        }

        // Set to null before execution so that the parser's error block skips cancel if it fires
        // before buildAndExecute has returned and request is assigned.
        capture.request = null;
        capture.donotCallback = false;
        // When the parser reports a problem, donotCallback is set first so that HTTP error or
        // success callbacks arriving later are ignored. The request is then cancelled and the
        // parser's error is passed to the caller.
        capture.jsonPushEventHandler = new BigQueryResponseJsonEventHandler(capture.loader, capture.context, new DataLayerErrorBlock()
        {
            @Override
            public void invoke(ReportPlusError error) {
                capture.donotCallback = true;
                if (capture.request != null)
                    capture.request.cancel();
                capture.errorHandler.invoke(error);
            }
        });
        capture.taskHandle = new TaskHandle();

        capture.nextPageTask = null;

        // The response body is routed to jsonPushEventHandler for stream parsing. The success
        // block only decides what happens after the page has been parsed.
        capture.request = builder.expectJSONAndStreamParse(capture.jsonPushEventHandler).setResponseType(SessionResponseType.JSON_STREAMING).setErrorHandler(new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError error) {
                // Skipped when a parser error or a cancel has already claimed this page.
                if (capture.donotCallback) {
                    return;
                }
                capture.donotCallback = true;
                capture.errorHandler.invoke(reportPlusError(error, capture.dataSource));
            }
        }).setSuccessHandler(new ObjectBlock()
        {
            @Override
            public void invoke(Object data) {
                if (capture.donotCallback) {
                    return;
                }
                capture.donotCallback = true;
                // getLoaderPrepared false means the streamed body never prepared the loader, so
                // the caller gets the "no rows" error instead of finish.
                if (capture.jsonPushEventHandler.getLoaderPrepared()) {
                    // A null or empty token marks the last page.
                    if (CPStringUtility.isNullOrEmpty(capture.jsonPushEventHandler.getPageToken())) {
                        finish(capture.loader, capture.handler, capture.errorHandler);
                    }
                    else {
                        // nextPage reads jobId and pageToken from this page's handler, so it must
                        // run after parsing is done. The next page's handle is nested under this
                        // page's handle, so cancelling the first handle reaches every later page.
                        capture.nextPageTask = nextPage(capture.apiProjectId, capture.tokenState, capture.dataSource, capture.dsItem, capture.loader, capture.context, capture.jsonPushEventHandler, capture.pageCount + 1, capture.handler, capture.errorHandler);
                        capture.taskHandle.addInternalTask(capture.nextPageTask);
                    }
                }
                else {
                    capture.errorHandler.invoke(new ReportPlusError("No rows were returned. Probably the query timed out."));
                }
            }
        }).buildAndExecute();
        // Cancel block: it sets donotCallback so the pending HTTP callbacks stay silent, then
        // stops the parser and cancels the HTTP request.
        capture.taskHandle.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            public void invoke() {
                capture.donotCallback = true;
                capture.jsonPushEventHandler.stopProcessing();
                capture.request.cancel();
            }
        }));
        return capture.taskHandle;
    }

    // Uses the "message" of the JSON error body as the error message when present
    private static ReportPlusError reportPlusError(CloudError error, BaseDataSource dataSource) {
        // The error text is parsed as JSON of the form {"error":{"message":...}}. For example,
        // {"error":{"message":"Not found"}} turns the CloudError's message into "Not found". Text
        // that does not parse to a map, or lacks either key, leaves the message unchanged. The
        // CloudError is changed in place before it is converted.
        String errorMessageStr = error.getErrorMessage();
        if (errorMessageStr != null) {
            // A null result is checked here, since the error text need not be JSON.
            HashMap err = NativeJSONUtility.deserialize(errorMessageStr);
            if (err != null && err.containsKey("error")) {
                Object json = err.get("error");
                if (json instanceof HashMap) {
                    HashMap error3 = (HashMap)json;
                    if (error3.containsKey("message")) {
                        Object msg = error3.get("message");
                        // Logs the original text, since setErrorMessage runs only after this line.
                        logger.info("Replacing error message with part of the error json info: {}", error.getErrorMessage());
                        error.setErrorMessage(msg.toString());
                    }
                }
            }
        }
        // The converted error carries the data source id.
        return WebBasedProvidersUtility.createReportPlusError(error, dataSource.getId());
    }

    /**
     * Builds the follow-up request for the same query job: base URL + "/" + apiProjectId +
     * "/queries/" + jobId, with pageToken and timeoutMs as URL parameters. It reuses the
     * apiProjectId of the initial POST so the job is looked up in the project that ran it.
     */
    private static TaskHandle nextPage(String apiProjectId, TokenState tokenState, BaseDataSource dataSource, BaseDataSourceItem dsItem, IDataLoader loader, IDataLayerContext context, BigQueryResponseJsonEventHandler jsonPushEventHandler, int pageCount, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        HttpRequestBuilder builder = requestBuilder(tokenState).appendStringToURL("/").appendStringToURL(apiProjectId).appendStringToURL("/queries/").appendStringToURL(jsonPushEventHandler.getJobId()).setQueryParametersToURL(createNextPageQueryParams(jsonPushEventHandler));
        return getQueryResults(builder, apiProjectId, tokenState, dataSource, dsItem, loader, context, pageCount, handler, errorHandler);
    }

    /**
     * Query-string parameters for a result page after the first: the token the last page returned
     * and the same two-minute timeout.
     */
    private static HashMap createNextPageQueryParams(BigQueryResponseJsonEventHandler jsonPushEventHandler) {
        HashMap bigQueryNextPageTokenPostData = new HashMap();
        bigQueryNextPageTokenPostData.put("pageToken", jsonPushEventHandler.getPageToken());
        bigQueryNextPageTokenPostData.put("timeoutMs", TIMEOUT_MS);
        return bigQueryNextPageTokenPostData;
    }

    /**
     * The errorHandler is handed to loader.finished. When finished returns false, handler is not
     * called.
     */
    private static void finish(IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        if (loader.finished(false, errorHandler) == false) {
            return;
        }
        handler.invoke();
    }

    /**
     * Creates a new GoogleOAuthProvider for each request, with keys resolved for BIG_QUERY from
     * the token's request factory, and points the builder at the BigQuery v2 projects collection.
     * Callers append "/" plus project ids and sub-paths, or an empty string to list projects.
     */
    private static HttpRequestBuilder requestBuilder(TokenState tokenState) {
        CloudProviderType providerType = CloudProviderType.BIG_QUERY;
        GoogleOAuthProvider oAuthProvider = new GoogleOAuthProvider(tokenState.getRequestFactory().resolveKeys(providerType), providerType);
        return HttpRequestBuilder.create(oAuthProvider, tokenState).setURL("https://bigquery.googleapis.com/bigquery/v2/projects");
    }

    /**
     * Requests a token, then lists projects through the token overload with the public projects
     * included. The returned handle holds the token task.
     */
    public static TaskHandle projects(BaseDataSource dataSource, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class ProjectsUserCapture {
            public BaseDataSource dataSource;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }
        ProjectsUserCapture capture = new ProjectsUserCapture();
        capture.dataSource = dataSource;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        TaskHandle task = new TaskHandle();
        TaskHandle tokenTask = tokenState(context, userContext, capture.dataSource, new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object data) {
                TaskHandle projectsTask = projects(capture.dataSource, (TokenState)data, true, capture.handler, capture.errorHandler);
            }
        }, capture.errorHandler);
        task.addInternalTask(tokenTask);
        return task;
    }

    /**
     * Lists the user's projects through requestMetadataItems with an empty path and list key
     * "projects". The converter stores each entry's "id" as project data, and the display name
     * comes from friendlyName in metadataItems. After all pages arrive it optionally appends
     * copies of the public project items that carry this data source, leaving the shared static
     * items untouched.
     */
    public static TaskHandle projects(final BaseDataSource dataSource, TokenState tokenState, boolean includePublicProjects, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class ProjectsCapture {
            public BaseDataSource dataSource;
            public boolean includePublicProjects;
            public DataLayerMetadataItemListSuccessBlock handler;
        }
        final ProjectsCapture capture = new ProjectsCapture();
        capture.dataSource = dataSource;
        capture.includePublicProjects = includePublicProjects;
        capture.handler = handler;
        TaskHandle task = requestMetadataItems("", capture.dataSource, "projects", tokenState, new DoubleObjectBlock()
        {
            public void invoke(Object param1, Object param2) {
                CPJSONObject json = (CPJSONObject)param1;
                MetadataItem metadataItem = (MetadataItem)param2;
                // Each entry in the "projects" array carries the project id under "id".
                String projectId = json.resolveStringForKey("id");
                BigQueryProviderModel.setMetadataItemProjectData(metadataItem, projectId);
            }
        }, new DataLayerMetadataItemListSuccessBlock()
        {
            @Override
            public void invoke(ArrayList<MetadataItem> arg1) {
                ArrayList<MetadataItem> allItems = arg1;
                // Public items go after the user's own projects; the public-sample query path
                // depends on this order when it takes index 0.
                if (capture.includePublicProjects) {
                    for (int i = 0; i < publicProjects.size(); i++) {
                        // Copied with the MetadataItem copy constructor so that setDataSource does
                        // not change the shared static entry.
                        MetadataItem item = new MetadataItem((MetadataItem) publicProjects.get(i));
                        item.setDataSource(capture.dataSource);
                        allItems.add(item);
                    }
                }
                capture.handler.invoke(allItems);
            }
        }, errorHandler);
        return task;
    }

    /**
     * Token-resolving wrapper. strToAppendToUrl is relative to the projects base URL, listKey
     * names the JSON array in each page, and the converter fills ids and properties on each item.
     */
    public static TaskHandle requestMetadataItems(String strToAppendToUrl, BaseDataSource dataSource, String listKey, IDataLayerContext context, IDataLayerUserContext userContext, DoubleObjectBlock metadataItemConverter, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class RequestMetadataItemsCapture {
            public String strToAppendToUrl;
            public BaseDataSource dataSource;
            public String listKey;
            public DoubleObjectBlock metadataItemConverter;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }
        RequestMetadataItemsCapture capture = new RequestMetadataItemsCapture();
        capture.strToAppendToUrl = strToAppendToUrl;
        capture.dataSource = dataSource;
        capture.listKey = listKey;
        capture.metadataItemConverter = metadataItemConverter;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        TaskHandle task = new TaskHandle();
        TaskHandle tokenTask = tokenState(context, userContext, capture.dataSource, new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object data) {
                TaskHandle requestMetadataItemsPageTask = requestMetadataItems(capture.strToAppendToUrl, capture.dataSource, capture.listKey, (TokenState) data, capture.metadataItemConverter, capture.handler, capture.errorHandler);
            }
        }, capture.errorHandler);
        task.addInternalTask(tokenTask);
        return task;
    }

    /**
     * Starts paging with a new empty accumulator and a null page token, so the first request sends
     * no pageToken.
     */
    public static TaskHandle requestMetadataItems(String strToAppendToUrl, BaseDataSource dataSource, String listKey, TokenState tokenState, DoubleObjectBlock metadataItemConverter, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        TaskHandle requestMetaDataItemsPageTask = requestMetadataItemsPage(strToAppendToUrl, dataSource, listKey, tokenState, metadataItemConverter, handler, errorHandler, new ArrayList<MetadataItem>(), null);

        return requestMetaDataItemsPageTask;
    }

    /**
     * Fetches one page with GET, converts its array items, appends them to previousResults and
     * reads nextPageToken. With no token it hands the accumulated list to handler. Otherwise it
     * recurses with the token and nests the child handle. For example, pages of 50 and 20 items
     * give handler a single list of 70, delivered once. previousResults is the same list object at
     * every level and is the one handed to handler.
     */
    public static TaskHandle requestMetadataItemsPage(String strToAppendToUrl, BaseDataSource dataSource, String listKey, TokenState tokenState, DoubleObjectBlock metadataItemConverter, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler, ArrayList<MetadataItem> previousResults, String pageToken) {
        class RequestMetadataItemsPageCapture {
            public String strToAppendToUrl;
            public BaseDataSource dataSource;
            public String listKey;
            public TokenState tokenState;
            public DoubleObjectBlock metadataItemConverter;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public ArrayList<MetadataItem> previousResults;
            public String nextPageToken;
            public TaskHandle taskHandle;
            public Request request;
        }
        RequestMetadataItemsPageCapture capture = new RequestMetadataItemsPageCapture();
        capture.strToAppendToUrl = strToAppendToUrl;
        capture.dataSource = dataSource;
        capture.listKey = listKey;
        capture.tokenState = tokenState;
        capture.metadataItemConverter = metadataItemConverter;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.previousResults = previousResults;
        HashMap params = new HashMap();
        // The first page is requested without a pageToken parameter.
        if (pageToken != null) {
            params.put("pageToken", pageToken);
        }

        capture.nextPageToken = null;

        capture.taskHandle = new TaskHandle();
        capture.request = requestBuilder(capture.tokenState).appendStringToURL(capture.strToAppendToUrl).setQueryParametersToURL(params).setHttpMethod(SessionHTTPMethod.GET).setAccept("application/json").setErrorHandler(new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError error) {
                // An error on any page goes to errorHandler. No further page is requested and
                // handler is not called.
                capture.errorHandler.invoke(reportPlusError(error, capture.dataSource));
            }
        }).setSuccessHandler(new ObjectBlock()
        {
            @Override
            public void invoke(Object data) {
                addAll(capture.previousResults, metadataItems(capture.listKey, data, capture.dataSource, capture.metadataItemConverter));
                // Read after this page's items have been appended, so the accumulated list is
                // complete when the token is empty.
                capture.nextPageToken = ((CPJSONObject)data).resolveStringForKey("nextPageToken");
                if (CPStringUtility.isNullOrEmpty(capture.nextPageToken)) {
                    capture.handler.invoke(capture.previousResults);
                }
                else {
                    capture.taskHandle.addInternalTask(requestMetadataItemsPage(capture.strToAppendToUrl, capture.dataSource, capture.listKey, capture.tokenState, capture.metadataItemConverter, capture.handler, capture.errorHandler, capture.previousResults, capture.nextPageToken));
                }
            }
        }).buildAndExecute();
        // Cancel block for this page's request. Later pages are reached through the internal tasks
        // added to the same handle.
        capture.taskHandle.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            public void invoke() {
                if (capture.request == null) {
                    return;
                }
                capture.request.cancel();
            }
        }));
        return capture.taskHandle;
    }

    /**
     * Requests a token, then collects the models of every dataset in every user project through
     * the token overload of requestModels.
     */
    public static TaskHandle requestModels(BaseDataSource dataSource, IDataLayerContext context, IDataLayerUserContext userContext, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final class RequestModelsCapture {
            public BaseDataSource dataSource;
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }

        RequestModelsCapture capture = new RequestModelsCapture();
        capture.dataSource = dataSource;
        capture.context = context;
        capture.userContext = userContext;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        TaskHandle task = new TaskHandle();
        TaskHandle tokenState = tokenState(capture.context, capture.userContext, capture.dataSource, new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object data) {
                final TaskHandle requestModelsForTokenTask = requestModels(capture.context, capture.userContext, capture.dataSource, (TokenState) data, capture.handler, capture.errorHandler);
            }
        }, capture.errorHandler);
        task.addInternalTask(tokenState);
        return task;
    }

    /**
     * Requests a token, then fetches the columns of a single model through the token overload.
     */
    public static TaskHandle requestModelColumns(String projectId, String datasetId, String modelId, BaseDataSource dataSource, IDataLayerContext context, IDataLayerUserContext userContext, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final class RequestModelColumnsCapture {
            public String projectId;
            public String datasetId;
            public String modelId;
            public BaseDataSource dataSource;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }

        RequestModelColumnsCapture capture = new RequestModelColumnsCapture();
        capture.projectId = projectId;
        capture.datasetId = datasetId;
        capture.modelId = modelId;
        capture.dataSource = dataSource;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        TaskHandle task = new TaskHandle();
        TaskHandle tokenState = tokenState(context, userContext, capture.dataSource, new DataLayerObjectSuccessBlock()
        {
            @Override
            public void invoke(Object data) {
                TaskHandle modelsForTokenTask = requestModelColumns(capture.projectId, capture.datasetId, capture.modelId, capture.dataSource, (TokenState) data, capture.handler, capture.errorHandler);
            }
        }, capture.errorHandler);
        task.addInternalTask(tokenState);
        return task;
    }

    /**
     * Lists all datasets of the user's projects, public projects excluded, and then walks them one
     * by one, starting at position 0 with an empty model list. The dataset walk's handle is nested
     * under capture.task, so cancelling that task reaches it.
     */
    public static TaskHandle requestModels(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, final TokenState tokenState, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class RequestModelsTokenCapture {
            public BaseDataSource dataSource;
            public TokenState tokenState;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        RequestModelsTokenCapture capture = new RequestModelsTokenCapture();
        capture.dataSource = dataSource;
        capture.tokenState = tokenState;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.task = new TaskHandle();

        TaskHandle datasets = allDatasets(context, userContext, capture.dataSource, capture.tokenState, new DataLayerMetadataItemListSuccessBlock()
        {
            @Override
            public void invoke(ArrayList<MetadataItem> data) {
                ArrayList<MetadataItem> datasets = data;
                TaskHandle allModelsForDatasetsTask = requestModelsForDatasets(capture.dataSource, capture.tokenState, datasets, 0, new ArrayList<MetadataItem>(), capture.handler, capture.errorHandler);
                capture.task.addInternalTask(allModelsForDatasetsTask);
            }
        }, capture.errorHandler);
        capture.task.addInternalTask(datasets);

        return capture.task;
    }

    /**
     * Sends a single GET for the model resource
     * /{projectId}/datasets/{datasetId}/models/{modelId}, with no paging. On success, modelColumns
     * turns feature columns into items grouped as "input" and label columns into items grouped as
     * "output". The ids are joined into the path as given.
     */
    public static TaskHandle requestModelColumns(final String projectId, final String datasetId, final String modelId, final BaseDataSource dataSource, final TokenState tokenState, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class RequestModelColumnsTokenCapture {
            public BaseDataSource dataSource;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public Request request;
        }
        RequestModelColumnsTokenCapture capture = new RequestModelColumnsTokenCapture();
        capture.dataSource = dataSource;
        capture.handler = handler;
        capture.errorHandler = errorHandler;

        final HashMap params = new HashMap();
        TaskHandle task = new TaskHandle();
        capture.request = requestBuilder(tokenState).appendStringToURL("/" + projectId + "/datasets/" + datasetId + "/models/" + modelId).setQueryParametersToURL(params).setHttpMethod(SessionHTTPMethod.GET).setAccept("application/json").setErrorHandler(new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError error) {
                capture.errorHandler.invoke(reportPlusError(error, capture.dataSource));
            }
        }).setSuccessHandler(new ObjectBlock()
        {
            @Override
            public void invoke(Object data) {
                capture.handler.invoke(modelColumns(data, capture.dataSource));
            }
        }).buildAndExecute();

        // Cancel block; it cancels only this single request.
        task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            public void invoke() {
                if (capture.request == null) {
                    return;
                }
                capture.request.cancel();
            }
        }));
        return task;
    }

    /**
     * Lists the user's projects, public ones excluded, using the given token. It then fetches
     * datasets one project at a time. The per-project calls pass context and userContext, so each
     * one resolves its own token.
     */
    public static TaskHandle allDatasets(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, final TokenState tokenState, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class AllDatasetsCapture {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource dataSource;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        AllDatasetsCapture capture = new AllDatasetsCapture();
        capture.context = context;
        capture.userContext = userContext;
        capture.dataSource = dataSource;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.task = new TaskHandle();

        TaskHandle projects = projects(capture.dataSource, tokenState, false, new DataLayerMetadataItemListSuccessBlock()
        {
            @Override
            public void invoke(ArrayList<MetadataItem> data) {
                ArrayList<MetadataItem> projects = data;
                TaskHandle datasetsTask = requestDatasetsForProjects(capture.context, capture.userContext, capture.dataSource, projects, 0, new ArrayList<MetadataItem>(), capture.handler, capture.errorHandler);
                capture.task.addInternalTask(datasetsTask);
            }
        }, capture.errorHandler);
        capture.task.addInternalTask(projects);

        return capture.task;
    }

    /**
     * Walks projects sequentially by position. Each step appends that project's datasets to the
     * shared datasets list, then recurses with position + 1. For 3 projects, the calls at
     * positions 0, 1 and 2 fetch datasets and the call at position 3 invokes handler. An empty
     * project list calls handler at once with the empty list. An error on any project stops the
     * walk.
     */
    public static TaskHandle requestDatasetsForProjects(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, final ArrayList<MetadataItem> projects, final int position, final ArrayList<MetadataItem> datasets, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        class RequestDatasetsForProjectsCapture {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource dataSource;
            public ArrayList<MetadataItem> projects;
            public int position;
            public ArrayList<MetadataItem> datasets;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        RequestDatasetsForProjectsCapture capture = new RequestDatasetsForProjectsCapture();
        capture.context = context;
        capture.userContext = userContext;
        capture.dataSource = dataSource;
        capture.projects = projects;
        capture.position = position;
        capture.datasets = datasets;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.task = new TaskHandle();
        // Reached once every project has been handled, or at once when projects is empty.
        if (capture.position == capture.projects.size()) {
            capture.handler.invoke(capture.datasets);
        }
        else {
            MetadataItem project = capture.projects.get(capture.position);
            // The item id is used as the project id in the dataset URL.
            String projectId = project.getId();
            TaskHandle datasetsTask = datasets(capture.dataSource, projectId, capture.context, capture.userContext, new DataLayerMetadataItemListSuccessBlock()
            {
                @Override
                public void invoke(ArrayList<MetadataItem> data) {
                    ArrayList<MetadataItem> metadataItems = data;
                    addAll(capture.datasets, metadataItems);
                    TaskHandle recursiveTask = requestDatasetsForProjects(capture.context, capture.userContext, capture.dataSource, capture.projects, capture.position + 1, capture.datasets, capture.handler, capture.errorHandler);
                    capture.task.addInternalTask(recursiveTask);
                }
            }, capture.errorHandler);
            capture.task.addInternalTask(datasetsTask);
        }

        return capture.task;
    }

    /**
     * Walks datasets sequentially by position, reading each dataset's project and dataset ids from
     * its properties under PROPERTY_KEY_PROJECT_ID and PROPERTY_KEY_DATASET_ID. capture.models is
     * passed to requestModelsPage as previousResults, so each dataset's models are appended to the
     * same list. When position reaches the size, the list goes to handler.
     */
    public static TaskHandle requestModelsForDatasets(BaseDataSource dataSource, TokenState tokenState, ArrayList<MetadataItem> datasets, int position, ArrayList<MetadataItem> models, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class RequestModelsForDatasetsCapture {
            public BaseDataSource dataSource;
            public TokenState tokenState;
            public ArrayList<MetadataItem> datasets;
            public int position;
            public ArrayList<MetadataItem> models;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;
        }
        RequestModelsForDatasetsCapture capture = new RequestModelsForDatasetsCapture();
        capture.dataSource = dataSource;
        capture.tokenState = tokenState;
        capture.datasets = datasets;
        capture.position = position;
        capture.models = models;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.task = new TaskHandle();

        if (capture.position == capture.datasets.size()) {
            capture.handler.invoke(capture.models);
        }
        else {
            MetadataItem dataset = capture.datasets.get(capture.position);

            // Both property values are cast to String and used directly in the models URL.
            String projectId = (String)dataset.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID);
            String datasetId = (String)dataset.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_DATASET_ID);
            TaskHandle datasetsTask = requestModelsPage(projectId, datasetId, capture.dataSource, capture.tokenState, new DataLayerMetadataItemListSuccessBlock()
            {
                @Override
                public void invoke(ArrayList<MetadataItem> data) {
                    // The data argument and capture.models are the same list, because
                    // requestModelsPage appends into previousResults and hands that list to its
                    // handler.
                    ArrayList<MetadataItem> modelsWithMoreResults = capture.models;
                    TaskHandle recursiveTask = requestModelsForDatasets(capture.dataSource, capture.tokenState, capture.datasets, capture.position + 1, modelsWithMoreResults, capture.handler, capture.errorHandler);
                    capture.task.addInternalTask(recursiveTask);
                }
            }, capture.errorHandler, capture.models, null);

            capture.task.addInternalTask(datasetsTask);
        }

        return capture.task;
    }

    /**
     * Pages through /{projectId}/datasets/{datasetId}/models the same way requestMetadataItemsPage
     * does: it appends each page to previousResults, follows nextPageToken, and calls handler once
     * with the whole list. Items are built by models() rather than a converter.
     */
    public static TaskHandle requestModelsPage(String projectId, String datasetId, BaseDataSource dataSource, TokenState tokenState, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler, ArrayList<MetadataItem> previousResults, String pageToken) {
        class RequestModelsPageCapture {
            public String projectId;
            public String datasetId;
            public BaseDataSource dataSource;
            public TokenState tokenState;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public ArrayList<MetadataItem> previousResults;
            public String nextPageToken;
            public TaskHandle taskHandle;
            public Request request;
        }
        RequestModelsPageCapture capture = new RequestModelsPageCapture();
        capture.projectId = projectId;
        capture.datasetId = datasetId;
        capture.dataSource = dataSource;
        capture.tokenState = tokenState;
        capture.handler = handler;
        capture.errorHandler = errorHandler;
        capture.previousResults = previousResults;
        HashMap params = new HashMap();
        if (pageToken != null) {
            params.put("pageToken", pageToken);
        }

        capture.nextPageToken = null;

        capture.taskHandle = new TaskHandle();
        String strToAppendToURL = "/" + capture.projectId + "/datasets/" + capture.datasetId + "/models";
        capture.request = requestBuilder(capture.tokenState).appendStringToURL(strToAppendToURL).setQueryParametersToURL(params).setHttpMethod(SessionHTTPMethod.GET).setAccept("application/json").setErrorHandler(new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError error) {
                capture.errorHandler.invoke(reportPlusError(error, capture.dataSource));
            }
        }).setSuccessHandler(new ObjectBlock()
        {
            @Override
            public void invoke(Object data) {
                // Models without a complete reference are dropped by models() before they are
                // appended.
                addAll(capture.previousResults, models(data, capture.dataSource));
                capture.nextPageToken = ((CPJSONObject)data).resolveStringForKey("nextPageToken");
                if (CPStringUtility.isNullOrEmpty(capture.nextPageToken)) {
                    capture.handler.invoke(capture.previousResults);
                }
                else {
                    capture.taskHandle.addInternalTask(requestModelsPage(capture.projectId, capture.datasetId, capture.dataSource, capture.tokenState, capture.handler, capture.errorHandler, capture.previousResults, capture.nextPageToken));
                }
            }
        }).buildAndExecute();
        capture.taskHandle.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            public void invoke() {
                if (capture.request == null) {
                    return;
                }
                capture.request.cancel();
            }
        }));
        return capture.taskHandle;
    }

    /**
     * Appends in source order and changes list in place; allFromList itself is left as it was.
     */
    private static void addAll(ArrayList<MetadataItem> list, ArrayList<MetadataItem> allFromList) {
        for (int i = 0; i < allFromList.size(); i++) {
            list.add(allFromList.get(i));
        }
    }

    /**
     * Reads the array under listKey and makes one MetadataItem per entry, in response order. A
     * missing array gives an empty list. Each item gets the data source and the entry's
     * friendlyName as display name before the converter runs, so the converter can set ids and
     * properties and may override the name.
     */
    private static ArrayList<MetadataItem> metadataItems(String listKey, Object data, BaseDataSource dataSource, DoubleObjectBlock metadataItemConverter) {
        ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
        ArrayList datasets = ((CPJSONObject)data).resolveListForKey(listKey);
        if (datasets == null) {
            return metadataItems;
        }

        for (int i = 0; i < datasets.size(); i++) {
            CPJSONObject json = CPJSONObject.createFromJSONObject(datasets.get(i));
            MetadataItem dataSet = new MetadataItem();
            dataSet.setDataSource(dataSource);
            String friendlyName = json.resolveStringForKey("friendlyName");
            dataSet.setDisplayName(friendlyName);
            metadataItemConverter.invoke(json, dataSet);
            metadataItems.add(dataSet);
        }
        return metadataItems;
    }

    /**
     * Builds model items from the "models" array. An entry is skipped unless modelReference has
     * projectId, datasetId and modelId. For "p", "d" and "m" the id is "p.d.m" and the display
     * name is "m (p.d)". All three ids are also stored as properties. lastModifiedTime and
     * modelType are copied only when present.
     */
    private static ArrayList<MetadataItem> models(Object data, BaseDataSource dataSource) {
        ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
        ArrayList datasets = ((CPJSONObject)data).resolveListForKey("models");
        if (datasets == null) {
            return metadataItems;
        }

        for (int i = 0; i < datasets.size(); i++) {
            CPJSONObject json = CPJSONObject.createFromJSONObject(datasets.get(i));
            MetadataItem model = new MetadataItem();
            model.setDataSource(dataSource);
            CPJSONObject modelReference = json.resolveJSONForKey("modelReference");
            if (modelReference == null)
                continue;
            String projectId = modelReference.resolveStringForKey("projectId");
            String datasetId = modelReference.resolveStringForKey("datasetId");
            String modelId = modelReference.resolveStringForKey("modelId");
            if (modelId == null || projectId == null || datasetId == null)
                continue;
            model.setId(projectId + "." + datasetId + "." + modelId);
            model.setDisplayName(modelId + " (" + projectId + "." + datasetId + ")");
            model.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId);
            model.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId);
            model.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_MODEL_ID, modelId);
            if (json.containsKey("lastModifiedTime")) {
                long millis = json.resolveLongForKey("lastModifiedTime");
                // lastModifiedTime is in milliseconds; integer division keeps whole seconds, so
                // 1500 ms becomes 1 s and the fraction is dropped.
                long secondsSinceEpoch = millis / 1000;
                Calendar cal = NativeDateUtility.convertTimeInSecondsToDate(secondsSinceEpoch);
                model.getProperties().setObjectValue("lastModifiedTime", cal);
            }
            if (json.containsKey("modelType")) {
                model.getProperties().setObjectValue("modelType", json.resolveStringForKey("modelType"));
            }
            metadataItems.add(model);
        }
        return metadataItems;
    }

    /**
     * Feature columns are added before label columns, so all "input" items come before all
     * "output" items in the list.
     */
    private static ArrayList<MetadataItem> modelColumns(Object data, BaseDataSource dataSource) {
        ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
        CPJSONObject dataJson = ((CPJSONObject)data);
        addModelColumns(metadataItems, dataSource, dataJson, "featureColumns", "input");
        addModelColumns(metadataItems, dataSource, dataJson, "labelColumns", "output");
        return metadataItems;
    }

    /**
     * A missing array adds nothing. Entries that loadModelColumn rejects (those without a name)
     * are left out.
     */
    private static void addModelColumns(ArrayList<MetadataItem> metadataItems, BaseDataSource dataSource, CPJSONObject data, String key, String group) {
        ArrayList datasets = data.resolveListForKey(key);
        if (datasets == null) {
            return;
        }

        for (int i = 0; i < datasets.size(); i++) {
            CPJSONObject json = CPJSONObject.createFromJSONObject(datasets.get(i));
            MetadataItem dataSet = loadModelColumn(dataSource, json, group);

            if (dataSet != null) {
                metadataItems.add(dataSet);
            }
        }
    }

    /**
     * Builds one model-column item. It returns null when the entry has no "name", and the item
     * made before the check is discarded. The name is both the display name and the "name"
     * property, the item type marks a model column, and groupId is "input" or "output".
     */
    private static MetadataItem loadModelColumn(BaseDataSource dataSource, CPJSONObject json, String groupId) {
        MetadataItem dataSet = new MetadataItem();
        dataSet.setDataSource(dataSource);
        String displayName = json.resolveStringForKey("name");
        if (displayName == null) {
            return null;
        }
        dataSet.setDisplayName(displayName);
        dataSet.getProperties().setObjectValue("name", displayName);

        if (json.containsKey("type")) {
            // The type is read from inside the "type" object: for example
            // {"type":{"typeKind":"INT64"}} stores "INT64" as the "type" property.
            CPJSONObject type = json.resolveJSONForKey("type");
            if (type.containsKey("typeKind")) {
                dataSet.getProperties().setObjectValue("type", type.resolveStringForKey("typeKind"));
            }
        }
        dataSet.setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_MODEL_COLUMN);
        dataSet.setGroupId(groupId);

        return dataSet;
    }

    /**
     * Lists the datasets of one project through /{projectId}/datasets with list key "datasets".
     * The converter takes datasetId from each entry's datasetReference and stores it, together
     * with the captured projectId, through setMetadataItemDatasetData. The token is resolved by
     * the requestMetadataItems overload.
     */
    public static TaskHandle datasets(BaseDataSource dataSource, final String projectId, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class DatasetsCapture {
            public String projectId;
        }
        DatasetsCapture capture = new DatasetsCapture();
        capture.projectId = projectId;

        return requestMetadataItems("/" + capture.projectId + "/datasets", dataSource, "datasets", context, userContext, new DoubleObjectBlock()
        {
            public void invoke(Object param1, Object param2) {
                MetadataItem dataSet = (MetadataItem)param2;
                CPJSONObject json = (CPJSONObject)param1;
                CPJSONObject datasetReference = json.resolveJSONForKey("datasetReference");
                String datasetId = datasetReference.resolveStringForKey("datasetId");
                BigQueryProviderModel.setMetadataItemDatasetData(dataSet, capture.projectId, datasetId);
            }
        }, handler, errorHandler);
    }

    /**
     * Lists the tables of one dataset through /{projectId}/datasets/{datasetId}/tables with list
     * key "tables". The converter takes tableId from tableReference and marks views. It passes the
     * data source id and the entry's full "id" string to setMetadataItemTableData.
     */
    public static TaskHandle tables(BaseDataSource dataSource, final String projectId, final String datasetId, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class TablesCapture {
            public BaseDataSource dataSource;
            public String projectId;
            public String datasetId;
        }
        TablesCapture capture = new TablesCapture();
        capture.dataSource = dataSource;
        capture.projectId = projectId;
        capture.datasetId = datasetId;

        return requestMetadataItems("/" + capture.projectId + "/datasets/" + capture.datasetId + "/tables", capture.dataSource, "tables", context, userContext, new DoubleObjectBlock()
        {
            public void invoke(Object param1, Object param2) {
                MetadataItem metadataItem = (MetadataItem)param2;
                CPJSONObject json = (CPJSONObject)param1;
                CPJSONObject tableReference = json.resolveJSONForKey("tableReference");
                String tableId = tableReference.resolveStringForKey("tableId");
                // Calling equals on the constant makes a missing "type" give false, so the entry
                // is treated as a table rather than a view.
                boolean isView = "VIEW".equals(json.resolveStringForKey("type"));
                BigQueryProviderModel.setMetadataItemTableData(metadataItem, capture.projectId, capture.datasetId, tableId, isView, capture.dataSource.getId(), json.resolveStringForKey("id"));
            }
        }, handler, errorHandler);
    }

    /**
     * Same as requestModels with contexts: models are gathered from every dataset of every user
     * project.
     */
    public static TaskHandle models(BaseDataSource dataSource, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        return requestModels(dataSource, context, userContext, handler, errorHandler);
    }

    /**
     * Same as the context overload of requestModelColumns.
     */
    public static TaskHandle modelColumns(BaseDataSource dataSource, String projectId, String datasetId, String modelId, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        return requestModelColumns(projectId, datasetId, modelId, dataSource, context, userContext, handler, errorHandler);
    }
}
