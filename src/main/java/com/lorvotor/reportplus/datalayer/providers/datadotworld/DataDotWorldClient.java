/*
 * Wraps the data.world web API for three tasks: running SQL against a dataset with a CSV answer
 * streamed into a loader, listing the user's own datasets page by page, and listing a dataset's
 * tables. Each public entry point first obtains a token state through
 * WebBasedProvidersUtility.getTokenState with the provider key "data.world". Inside that callback,
 * a private overload builds the request with DataDotWorldRequests on that token. Outcomes travel
 * only through success and error callbacks. The small closure classes hold values shared between a
 * method and its anonymous callbacks, including state changed later such as the parse error and
 * the next-page token.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.DataDotWorldRequests;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.ProcessResponseStreamBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.SessionHTTPMethod;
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
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DataDotWorldClient {

    private static ILogger logger = LoggerFactory.getInstance().getLogger(DataDotWorldClient.class.getSimpleName());


    /**
     * Forwards the fetched token state to callback unchanged, and returns the handle of the token
     * fetch.
     */
    private static TaskHandle tokenState(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final DataLayerObjectSuccessBlock callback, final DataLayerErrorBlock errorHandler)
    {
        TokenStateClosure closure = new TokenStateClosure();
        closure.callback = callback;
        return WebBasedProvidersUtility.getTokenState(context, userContext, dataSource, "data.world", new DataLayerObjectSuccessBlock() {

            public void invoke(Object ts) {
                closure.callback.invoke(ts);

            }}, errorHandler);
    }

    /**
     * Works in two stages. The returned task gets the token-fetch handle at once, and gets the
     * inner query's handle only once the token arrives.
     */
    public static TaskHandle runQuery(String query, BaseDataSource ds, BaseDataSourceItem dsItem, IDataLoader loader, IDataLayerContext context,
                                      IDataLayerUserContext userContext, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        RunQueryClosure closure = new RunQueryClosure();
        closure.query = query;
        closure.ds = ds;
        closure.dsItem = dsItem;
        closure.loader = loader;
        closure.context = context;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.task = new TaskHandle();

        TaskHandle handle = tokenState(closure.context, userContext, closure.ds, new DataLayerObjectSuccessBlock() {

            public void invoke(Object ts) {

                // The token arrives as Object and is cast to TokenState before the private
                // overload issues the SQL request.
                closure.task.addInternalTask(DataDotWorldClient.runQuery(closure.query, (TokenState)ts, closure.ds,closure.dsItem, closure.loader, closure.context, closure.handler, closure.errorHandler));

            }}, closure.errorHandler);
        closure.task.addInternalTask(handle);
        return closure.task;
    }


    /**
     * Sends one SQL request and streams its CSV answer into loader. handler runs only when both
     * the HTTP exchange and the CSV parse succeed.
     */
    private static TaskHandle runQuery(String query, TokenState ts, BaseDataSource ds, BaseDataSourceItem dsItem, IDataLoader loader, IDataLayerContext context, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        RunQueryInnerClosure closure = new RunQueryInnerClosure();
        closure.ds = ds;
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        // owner and datasetId form the request path /sql/{owner}/{datasetId}.
        String owner = DataDotWorldProviderModel.owner(dsItem);
        String datasetId = DataDotWorldProviderModel.datasetId(dsItem);
        DataDotWorldProviderModel.tableName(dsItem);

        // The body is a JSON object with two keys: the query text under "query", and
        // "includeTableSchema" set to true.
        HashMap queryOptions = new HashMap();
        queryOptions.put("query", query);
        queryOptions.put("includeTableSchema", true);
        String body = NativeJSONUtility.serialize(queryOptions);

        TaskHandle handle = new TaskHandle();
        // Cleared before the request starts, because both handlers read it to decide which error,
        // if any, to report.
        closure.parseError = null;
        // POSTs the JSON body and asks for text/csv, so the response stream can be handed directly
        // to CsvParser.
        closure.request = DataDotWorldRequests.requestBuilder(ts)
                .appendStringToURL("/sql/")
                .appendStringToURL(owner)
                .appendStringToURL("/")
                .appendStringToURL(datasetId)
                .setHttpMethod(SessionHTTPMethod.POST)
                .setAccept("text/csv")
                .setContentType("application/json")
                .setBody(body)
                .processResponseStream(new ProcessResponseStreamBlock() {

                    public void invoke(RequestBase request, InputStream inputStream, final ExecutionBlock done) {
                        // The CSV answer goes through the CSV parser into the loader. The request
                        // completes once the parser is done; a parse failure is kept for the
                        // success and error handlers below.
                        new CsvParser().loadData(context, new ProviderDataRequest(null, null, closure.ds, dsItem, null, null, null), inputStream, loader, new DataLayerSuccessBlock() {
                            public void invoke() {
                                done.invoke();
                            }
                        }, new DataLayerErrorBlock() {
                            public void invoke(ReportPlusError error) {
                                closure.parseError = error;
                                done.invoke();
                            }
                        });
                    }
                })
                .setErrorHandler(new CloudErrorBlock() {
                    // If parsing already failed, the parse error is reported and the request's own
                    // error is only logged, so the caller sees the parsing cause.
                    public void invoke(final CloudError error) {
                        if (closure.parseError != null) {
                            logger.error("Found parser error in error handler. Details: {}", error);
                            closure.errorHandler.invoke(closure.parseError);
                        } else
                            closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.ds.getId()));
                    }
                })
                .setSuccessHandler(new ObjectBlock() {
                    // A completed HTTP exchange can still end in an error here if the CSV parser
                    // set parseError.
                    public void invoke(Object response) {
                        if (closure.parseError != null)
                            closure.errorHandler.invoke(closure.parseError);
                        else
                            closure.handler.invoke();
                    }
                })
                .buildAndExecute();
        // The returned handle holds a task whose block cancels the HTTP request.
        handle.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
            public void invoke() {
                closure.request.cancel();
            }}));
        return handle;
    }


    /**
     * Resolves the token and then starts paging. The returned handle holds the token fetch, and
     * the paging task is started inside its callback.
     */
    public static TaskHandle datasets(BaseDataSource dataSource, IDataLayerContext context, IDataLayerUserContext userContext, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        DatasetsClosure closure = new DatasetsClosure();
        closure.dataSource = dataSource;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        TaskHandle th = new TaskHandle();
        th.addInternalTask(DataDotWorldClient.tokenState(context, userContext, closure.dataSource, new DataLayerObjectSuccessBlock() {

            public void invoke(Object ts) {
                DataDotWorldClient.datasets(closure.dataSource, (TokenState)ts, closure.handler, closure.errorHandler);
            }}, closure.errorHandler));
        return th;
    }


    /**
     * Paging starts at /user/datasets/own with an empty result list and no page token.
     */
    private static TaskHandle datasets(BaseDataSource dataSource, TokenState ts, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        return DataDotWorldClient.datasetsPage("/user/datasets/own", dataSource, ts, handler, errorHandler, new ArrayList(), null);
    }

    /**
     * Each page appends to the same previousResults list, and handler is called once, after the
     * last page. Example: pages of 50, 50 and 20 records give three requests, and handler then
     * receives 120 items.
     */
    private static TaskHandle datasetsPage(String urlSuffix, BaseDataSource dataSource, TokenState ts, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler, ArrayList<MetadataItem> previousResults, String nextToken) {
        DatasetsPageClosure closure = new DatasetsPageClosure();
        closure.urlSuffix = urlSuffix;
        closure.dataSource = dataSource;
        closure.ts = ts;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.previousResults = previousResults;

        HashMap queryParams = new HashMap();
        // Asks for at least fifty records per page. The "next" parameter is added only after the
        // first page.
        queryParams.put("limit", 50);
        if (nextToken != null) {
            queryParams.put("next", nextToken);
        }

        closure.nextPageToken = null;
        closure.th = new TaskHandle();
        closure.request = DataDotWorldRequests.requestBuilder(closure.ts)
                .appendStringToURL(closure.urlSuffix)
                .setQueryParametersToURL(queryParams)
                .setHttpMethod(SessionHTTPMethod.GET)
                .setAccept("application/json")
                .setErrorHandler(new CloudErrorBlock() {
                    public void invoke(CloudError error) {
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
                    }
                })
                .setSuccessHandler(new ObjectBlock() {
                    public void invoke(Object response) {
                        // Appends this page's items before checking for more, so the final list
                        // already includes the last page.
                        DataDotWorldClient.addAll(closure.previousResults, DataDotWorldClient.datasetMetadataItems(response, closure.dataSource));
                        closure.nextPageToken = ((CPJSONObject)response).resolveStringForKey("nextPageToken");
                        // A null or empty nextPageToken marks the last page.
                        if (CPStringUtility.isNullOrEmpty(closure.nextPageToken)) {
                            closure.handler.invoke(closure.previousResults);
                        } else {
                            // The next page's handle is added to this page's task, so the handles
                            // form a chain across pages.
                            closure.th.addInternalTask(DataDotWorldClient.datasetsPage(closure.urlSuffix, closure.dataSource, closure.ts, closure.handler, closure.errorHandler, closure.previousResults, closure.nextPageToken));
                        }
                    }
                })
                .buildAndExecute();
        // Lets cancelling this page's task cancel its HTTP request.
        closure.th.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
            public void invoke() {
                closure.request.cancel();
            }}));
        return closure.th;
    }


    /**
     * Copies items in order into dest, which changes the caller's list in place.
     */
    private static void addAll(ArrayList<MetadataItem> dest, ArrayList<MetadataItem> additions) {
        for(int i = 0; i < additions.size(); ++i) {
            dest.add(additions.get(i));
        }
    }

    /**
     * A response without a "records" list yields an empty list instead of an error.
     */
    private static ArrayList<MetadataItem> datasetMetadataItems(Object response, BaseDataSource ds) {
        ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
        ArrayList records = ((CPJSONObject)response).resolveListForKey("records");
        if (records == null)
        return items;
            for (int i = 0; i < records.size(); ++i) {
            CPJSONObject record = CPJSONObject.createFromJSONObject(records.get(i));
            // Each record's title, owner and id become one dataset metadata item.
            items.add(DataDotWorldProviderModel.datasetMetadataItem(ds, record.resolveStringForKey("title"), record.resolveStringForKey("owner"), record.resolveStringForKey("id")));
        }
        return items;
    }

    /**
     * Lists a dataset's tables by running a SQL query against the service's Tables metadata table,
     * sorted by tableName. It uses the same /sql endpoint as runQuery but asks for JSON.
     */
    public static TaskHandle tables(BaseDataSource dataSource, String owner, String datasetId, IDataLayerContext context, IDataLayerUserContext userContext, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        TablesClosure closure = new TablesClosure();
        closure.dataSource = dataSource;
        closure.owner = owner;
        closure.datasetId = datasetId;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        TaskHandle task = new TaskHandle();
        // The returned value is the token-fetch handle from tokenState, which replaces the
        // TaskHandle created just above.
        task = DataDotWorldClient.tokenState(context, userContext, closure.dataSource, new DataLayerObjectSuccessBlock(){

            public void invoke(Object ts) {
                HashMap queryOptions = new HashMap();
                queryOptions.put("query", "SELECT * FROM Tables ORDER BY tableName");
                String body = NativeJSONUtility.serialize(queryOptions);
                DataDotWorldRequests.requestBuilder((TokenState)ts).appendStringToURL("/sql/").appendStringToURL(closure.owner).appendStringToURL("/").appendStringToURL(closure.datasetId).setHttpMethod(SessionHTTPMethod.POST).setAccept("application/json").setBody(body).setSuccessHandler(new ObjectBlock(){

                    public void invoke(Object response) {
                        closure.handler.invoke(DataDotWorldClient.tables(closure.dataSource, closure.owner, closure.datasetId, response));
                    }}).setErrorHandler(new CloudErrorBlock(){

                    public void invoke(CloudError error) {
                        closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
                    }}).buildAndExecute();
            }}, closure.errorHandler);
        return task;
    }

    /**
     * Builds one table metadata item per row of the "results" list, naming the table from its
     * tableName field.
     */
    private static ArrayList<MetadataItem> tables(BaseDataSource ds, String owner, String datasetId, Object response) {
        ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
        ArrayList results = ((CPJSONObject)response).resolveListForKey("results");
        for(int i = 0; i < results.size(); ++i) {
            CPJSONObject table = CPJSONObject.createFromJSONObject(results.get(i));
            items.add(DataDotWorldProviderModel.tableMetadataItem(ds, owner, datasetId, table.resolveStringForKey("tableName")));
        }
        return items;
    }

    /**
     * Holds per-page state. request is set before the cancel block can use it, and nextPageToken
     * is filled from the response.
     */
    static class DatasetsPageClosure {
        public Request request;
        public BaseDataSource dataSource;
        public TokenState ts;
        public DataLayerErrorBlock errorHandler;
        public DataLayerMetadataItemListSuccessBlock handler;
        public ArrayList<MetadataItem> previousResults;
        public String nextPageToken;
        public TaskHandle th;
        public String urlSuffix;
    }

    static class DatasetsClosure {
        public BaseDataSource dataSource;
        public DataLayerMetadataItemListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

    static class TablesClosure {
        public BaseDataSource dataSource;
        public String owner;
        public String datasetId;
        public DataLayerMetadataItemListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

    static class TokenStateClosure {
        public DataLayerObjectSuccessBlock callback;
    }

    /**
     * parseError is written by the stream callback and read by the success and error handlers of
     * the same request.
     */
    static class RunQueryInnerClosure {
        public Request request;
        public BaseDataSource ds;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public ReportPlusError parseError;
    }

    /**
     * Carries the outer runQuery arguments into the token callback, and carries the task that
     * collects both stages.
     */
    static class RunQueryClosure {
        public String query;
        public BaseDataSource ds;
        public BaseDataSourceItem dsItem;
        public IDataLoader loader;
        public IDataLayerContext context;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public TaskHandle task;
    }
}
