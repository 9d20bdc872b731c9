/*
 * Calls the Athena JSON API over signed HTTP POST requests to list work groups, data catalogs,
 * databases and tables, and to run a query and stream its result rows into an IDataLoader. Every
 * call goes through performRequest, which builds the request from the adapter's region and AWS
 * credentials and turns cloud errors into ReportPlusError. A query runs as a chain of callbacks:
 * startQueryExecution returns an execution id, and waitForQueryToComplete polls GetQueryExecution
 * every 500 ms until the state is SUCCEEDED. getQueryResults then fetches the first page, whose
 * column metadata prepares the loader, and getNextQueryResults appends rows and follows NextToken
 * page by page. Each asynchronous step's TaskHandle is added to the single main handle returned to
 * the caller, and small per-call state classes hold the values the anonymous blocks read.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.controls.AmazonClient;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ISO8601DateParser;
import com.lorvotor.controls.ISO8601ParseReturnType;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Instance fields are set only by the constructor. All per-call data lives in the state objects
 * that each method creates, so calls share nothing beyond the connection settings.
 */
public class AthenaClientAdapter
{
    // region Create
    public static AthenaClientAdapter create(BaseDataSource dataSource, AuthenticationAws authenticationAws, IDataLayerContext context)
    {
        // Region and output location are both read from the data source. An empty output location
        // is allowed, and startQueryExecution then sends no ResultConfiguration.
        String region = AthenaProviderModel.region(dataSource);
        return new AthenaClientAdapter(AthenaProviderModel.outputLocation(dataSource), region, authenticationAws, context);
    }

    public AthenaClientAdapter(String outputLocation, String region, AuthenticationAws authenticationAws, IDataLayerContext context)
    {
        this.outputLocation = outputLocation;
        this.region = region;
        this.authenticationAws = authenticationAws;
        this.context = context;
    }
    // endregion

    // region Private Fields
    private String outputLocation;
    /**
     * Used twice: to sign requests through AmazonClient and to build the host name in
     * performRequest.
     */
    private String region;
    private AuthenticationAws authenticationAws;
    /**
     * Supplies the task executor for the polling timer and is passed to the loader when it
     * prepares its columns.
     */
    private IDataLayerContext context;
    // endregion

    private TaskHandle performRequest(String target, CPJSONObject configuration, ObjectBlock successBlock, DataLayerErrorBlock errorBlock) {
        // The anonymous blocks below read the handler and the request through this object, so the
        // cancel block sees the request that is assigned only after buildAndExecute returns.
        PerformRequestState state = new PerformRequestState();
        state.errorHandler = errorBlock;
        String body = configuration.convertToString();
        // A new AmazonClient is created for each request, signed with the stored key and secret
        // for the configured region.
        AmazonClient client = new AmazonClient(authenticationAws.getKey(), authenticationAws.getSecret(), region);
        HttpRequestBuilder builder = client.createRequestBuilder("athena").setURL("https://athena.")
                .appendStringToURL(region).appendStringToURL(".amazonaws.com/")
                .setHttpMethod(SessionHTTPMethod.POST).addHeader("X-Amz-Target", target)
                .addHeader("x-amz-api-version", "2017-05-18")
                .setContentType("application/x-amz-json-1.1; charset=utf-8").setBody(body);
        // The security token header is added only when the credentials carry a non-empty session
        // token.
        if (!CPStringUtility.isNullOrEmpty(authenticationAws.getSessionToken())) {
                    builder.addHeader("X-Amz-Security-Token", authenticationAws.getSessionToken());
        }
        // The success block receives the parsed response object, and every caller in this class
        // casts it to CPJSONObject.
        builder.setSuccessHandler(successBlock);
        builder.setErrorHandler(new CloudErrorBlock() {
            public void invoke(CloudError cloudError) {
                // Only the cloud error's message text is kept. executeQuery's error block later
                // tries to parse that text as JSON to find an Athena error code.
                state.errorHandler.invoke(new ReportPlusError(cloudError.getErrorMessage()));
            }
        });
        // The request starts here, before the handle is returned.
        state.request = builder.buildAndExecute();
        // Cancelling the returned handle cancels this one HTTP request.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.request.cancel();
            }
        });
    }
    // region ListWorkGroups
    public TaskHandle listWorkGroups(DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        ListWorkGroupsState state = new ListWorkGroupsState();
        state.handler = handler;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("MaxResults", 50);
        String target = "AmazonAthena.ListWorkGroups";
        return performRequest(target, request, new ObjectBlock() {
            public void invoke(Object response) {
                // The names are added in the order the WorkGroups array lists them, and only the
                // Name of each entry is kept.
                CPJSONObject workGroupsJson = (CPJSONObject) response;
                java.util.ArrayList names = new java.util.ArrayList();
                java.util.ArrayList workGroups = workGroupsJson.resolveListForKey("WorkGroups");
                for (int i = 0; i < workGroups.size(); i++) {
                    CPJSONObject workGroup = CPJSONObject.createFromJSONObject(
                            workGroups.get(i));
                    String workGroupName = workGroup.resolveStringForKey("Name");
                    names.add(workGroupName);
                }
                state.handler.invoke(names);
            }
        }, errorHandler);
    }
    // endregion

    // region ListDatabases
    public TaskHandle listDataCatalogs(DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        ListDataCatalogsState state = new ListDataCatalogsState();
        state.handler = handler;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("MaxResults", 50);
        String target = "AmazonAthena.ListDataCatalogs";
        return performRequest(target, request, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject data = (CPJSONObject) response;
                java.util.ArrayList catalogs = data.resolveListForKey("DataCatalogsSummary");
                java.util.ArrayList names = new java.util.ArrayList();
                for (int i = 0; i < catalogs.size(); i++) {
                    CPJSONObject catalog = CPJSONObject.createFromJSONObject(catalogs.get(i));
                    String catalogName = catalog.resolveStringForKey("CatalogName");
                    names.add(catalogName);
                }
                state.handler.invoke(names);
            }
        }, errorHandler);
    }

    /**
     * Lists the databases of one catalog from a single page of at most 50 entries, wrapping each
     * Name in a SqlDatabaseInfo.
     */
    public TaskHandle listDatabases(String catalog, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        ListDatabasesState state = new ListDatabasesState();
        state.handler = handler;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("CatalogName", catalog);
        request.setValueForKey("MaxResults", 50);
        String target = "AmazonAthena.ListDatabases";
        return performRequest(target, request, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject listDbsResponseJson = (CPJSONObject) response;
                java.util.ArrayList dbList = listDbsResponseJson.resolveListForKey("DatabaseList");
                java.util.ArrayList databases = new java.util.ArrayList();
                for (int i = 0; i < dbList.size(); i++) {
                    CPJSONObject dbJson = CPJSONObject.createFromJSONObject(dbList.get(i));
                    SqlDatabaseInfo databaseInfo = new SqlDatabaseInfo(dbJson.resolveStringForKey("Name"));
                    databases.add(databaseInfo);
                }
                state.handler.invoke(databases);
            }
        }, errorHandler);
    }
    // endregion

    // region ListTables
    public TaskHandle listTables(String catalog, String database, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        ListTablesState state = new ListTablesState();
        state.database = database;
        state.handler = handler;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("CatalogName", catalog);
        request.setValueForKey("DatabaseName", state.database);
        request.setValueForKey("MaxResults", 50);
        String target = "AmazonAthena.ListTableMetadata";
        return performRequest(target, request, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject tablesJson = (CPJSONObject) response;
                java.util.ArrayList tableList = tablesJson.resolveListForKey("TableMetadataList");
                java.util.ArrayList tables = new java.util.ArrayList();
                for (int i = 0; i < tableList.size(); i++) {
                    CPJSONObject tableJson = CPJSONObject.createFromJSONObject(
                            tableList.get(i));
                    // Only TableType "VIRTUAL_VIEW" becomes VIEW, and every other type becomes
                    // TABLE. For example, {"Name":"orders","TableType":"EXTERNAL_TABLE"} yields
                    // SqlElementInfo("orders", database, TABLE).
                    tables.add(new SqlElementInfo(tableJson.resolveStringForKey("Name"),
                            state.database, tableJson.resolveStringForKey(
                            "TableType").equals("VIRTUAL_VIEW") ? SqlElementType.VIEW
                            : SqlElementType.TABLE));
                }
                state.handler.invoke(tables);
            }
        }, errorHandler);
    }
    // endregion

    // region ExecuteQuery
    public TaskHandle executeQuery(String catalog, String database, String query, String workGroup, IDataLoader loader,
            DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        ExecuteQueryState state = new ExecuteQueryState();
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // Maps an invalid input error to a localized message about the output location
        DataLayerErrorBlock errorBlock = new DataLayerErrorBlock() {
            public void invoke(ReportPlusError error) {
                if (error != null && !CPStringUtility.isNullOrEmpty(error.getErrorMessage())) {
                    // The error message is parsed as JSON. A message that yields no map, or a map
                    // without this exact code, falls through to the original error.
                    HashMap errorDict = NativeJSONUtility.deserialize(error.getErrorMessage());
                    // For example, a message {"AthenaErrorCode":"INVALID_INPUT"} is replaced by
                    // the localized "Athena_InvalidLocation" text, and the original error is
                    // dropped.
                    if (errorDict != null && errorDict.containsKey("AthenaErrorCode") && "INVALID_INPUT".equals(
                            errorDict.get("AthenaErrorCode"))) {
                        state.errorHandler.invoke(new ReportPlusError(
                                NativeDataLayerLocalizeUtil.localize("Athena_InvalidLocation")));
                        return;
                    }
                }
                state.errorHandler.invoke(error);
            }
        };
        // The main handle exists before any request is sent, so each later step in the chain can
        // register its own task handle on it.
        state.mainTaskHandle = new TaskHandle();
        state.adapter = this;
        TaskHandle handle = startQueryExecution(catalog, database, query, workGroup, new ObjectBlock() {
            public void invoke(Object executionId) {
                state.queryExecutionId = (String) executionId;
                // The main handle is passed down so that every poll request and timer is
                // registered on it.
                state.adapter.waitForQueryToComplete(state.queryExecutionId, new ObjectBlock() {
                    public void invoke(Object finalState) {
                        // A null token requests the first page of results.
                        TaskHandle h2 = state.adapter.getQueryResults(state.queryExecutionId,
                                new ObjectBlock() {
                            public void invoke(Object response) {
                                CPJSONObject jsonResult = (CPJSONObject) response;
                                // The columns come from the ResultSetMetadata of the first page
                                // only, and later pages are assumed to have the same layout.
                                java.util.ArrayList cols = loaderCols(jsonResult);
                                IDataRow dataRow = state.loader.prepare(cols, context,
                                        state.errorHandler);
                                // If prepare returns null, the chain stops here and neither
                                // handler is called from this point.
                                if (dataRow == null) {
                                    return;
                                }
                                // true makes appendRows skip row 0 of this first page. Later pages
                                // pass false and keep all their rows.
                                state.adapter.getNextQueryResults(state.queryExecutionId,
                                        jsonResult, true, dataRow, state.loader,
                                        new DataLayerSuccessBlock() {
                                            @Override
                                            public void invoke() {
                                                // If the loader does not accept the finish, the
                                                // success handler is never called.
                                                if (!state.loader.finished(false, state.errorHandler)) {
                                                    return;
                                                }
                                                state.handler.invoke();
                                            }
                                        }, state.errorHandler, state.mainTaskHandle);
                            }
                        }, state.errorHandler, null);
                        // The handle of the first results request is registered only after the
                        // poll reports success.
                        state.mainTaskHandle.addInternalTask(h2);
                    }
                }, state.errorHandler, state.mainTaskHandle);
            }
        }, errorBlock);
        // Registers the start request, the first task added to the main handle.
        state.mainTaskHandle.addInternalTask(handle);
        return state.mainTaskHandle;
    }

    /**
     * Appends one page of rows and, if a NextToken is present, fetches the next page and calls
     * itself again with that page. For example, 250 data rows at 100 per page arrive as 99 + 100 +
     * 51 rows, because the first page's row 0 is skipped.
     */
    private void getNextQueryResults(String queryExecutionId, CPJSONObject result, boolean includeRowOfColsName,
            IDataRow dataRow, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler,
            TaskHandle mainTaskHandle) {
        GetNextQueryResultsState state = new GetNextQueryResultsState();
        state.queryExecutionId = queryExecutionId;
        state.dataRow = dataRow;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.mainTaskHandle = mainTaskHandle;
        // A false result means the loader refused a row, so paging stops and the success handler
        // is not called.
        if (!appendRows(state.loader, result, state.dataRow, includeRowOfColsName, state.errorHandler)) {
                    return;
        }
        // A missing NextToken marks the last page, and the whole query completes here.
        String nextToken = result.resolveStringForKey("NextToken");
        if (nextToken == null) {
                    state.handler.invoke();
                    return;
        }
        state.adapter = this;
        // Each follow-up page is requested with the token from the page just processed.
        TaskHandle resultsHandle = getQueryResults(state.queryExecutionId, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject nextResult = (CPJSONObject) response;
                state.adapter.getNextQueryResults(state.queryExecutionId, nextResult, false,
                        state.dataRow, state.loader, state.handler, state.errorHandler,
                        state.mainTaskHandle);
            }
        }, state.errorHandler, nextToken);
        // Each page request is added to the main handle, so the handle keeps accumulating tasks as
        // paging goes on.
        state.mainTaskHandle.addInternalTask(resultsHandle);
    }

    /**
     * Writes each row's cells into the single shared dataRow and then commits the row through
     * loader.appendRow. It returns false at the first refused row, and returns true at once for a
     * page with no rows.
     */
    private static boolean appendRows(IDataLoader loader, CPJSONObject result, IDataRow dataRow,
            boolean includeRowOfColsName, DataLayerErrorBlock errorBlock)
    {
        CPJSONObject resultSet = result.resolveJSONForKey("ResultSet");
        java.util.ArrayList columnInfo = resultSet.resolveJSONForKey("ResultSetMetadata")
                .resolveListForKey("ColumnInfo");
        java.util.ArrayList rows = resultSet.resolveListForKey("Rows");
        // Starting at index 1 drops the first row, which executeQuery asks for only on the first
        // page.
        for (int i = includeRowOfColsName ? 1 : 0; i < rows.size(); i++) {
                    CPJSONObject row = CPJSONObject.createFromJSONObject(
                            rows.get(i));
                    java.util.ArrayList data = row.resolveListForKey("Data");
                    int colIndex = 0;
                    // Cell k is typed by ColumnInfo entry k, so cells are matched to columns by
                    // position alone, and colIndex always equals k.
                    for (int k = 0; k < data.size(); k++) {
                                CPJSONObject cell = CPJSONObject.createFromJSONObject(
                                        data.get(k));
                                CPJSONObject column = CPJSONObject.createFromJSONObject(
                                        columnInfo.get(k)); setValue(dataRow, colIndex,
                                        column.resolveStringForKey("Type"),
                                        cell.resolveStringForKey("VarCharValue"));colIndex++;
                    }
                    if (!loader.appendRow(errorBlock)) {
                        return false;
                    }
        }
        return true;
    }

    /**
     * Builds one schema column per ColumnInfo entry from its Name, Label and mapped Type, in
     * metadata order. That order matches the positions setValue writes to.
     */
    private static ArrayList<TableSchemaColumn> loaderCols(CPJSONObject json) {
        ArrayList<TableSchemaColumn> columns = new java.util.ArrayList<TableSchemaColumn>();
        java.util.ArrayList columnInfo = json.resolveJSONForKey("ResultSet")
                .resolveJSONForKey("ResultSetMetadata").resolveListForKey("ColumnInfo");
        for (int i = 0; i < columnInfo.size(); i++) {
                    CPJSONObject column = CPJSONObject.createFromJSONObject(
                            columnInfo.get(i));
                    columns.add(new TableSchemaColumn(column.resolveStringForKey(
                            "Name"), column.resolveStringForKey("Label"),
                            mapType(column.resolveStringForKey("Type"))));
        }
        return columns;
    }

    /**
     * Converts one text cell according to its Athena column type. The branches must stay
     * consistent with mapType, which declares the column types the loader expects.
     */
    private static void setValue(IDataRow dataRow, int colIndex, String type, String value) {
        // A missing VarCharValue is stored as null for every type.
        if (value == null) {
            dataRow.setNullValue(colIndex);
            return;
        }
        if (type.equals("varchar")) {
            dataRow.setStringValue(colIndex, value);
        } else if (type.equals("timestamp") || type.equals("date") || type.equals("time")) {
                // Date, time and timestamp text is parsed as ISO 8601, and text that does not
                // parse is stored as null rather than raising an error.
                Calendar cal = (Calendar) ISO8601DateParser.tryParse(value, ISO8601ParseReturnType.DATE);
                if (cal == null) {
                    dataRow.setNullValue(colIndex);
                } else {
                    dataRow.setDateValue(colIndex, cal);
                }
            } else if (isNumericType(type)) {
                // Numeric text that does not parse becomes NaN. For example, "42" gives 42.0 and
                // "abc" gives NaN.
                dataRow.setNumericValue(colIndex, NativeStringUtility.convertToDouble(value, Double.NaN));
            } else if (type.equals("boolean")) {
                // Booleans are stored as numbers: exactly "true" gives 1, and any other text,
                // including "TRUE", gives 0.
                dataRow.setNumericValue(colIndex, "true".equals(value) ? 1 : 0);
            } else {
                // Any other type name is stored as its raw text, matching mapType's STRING1
                // fallback.
                dataRow.setStringValue(colIndex, value);
            }
    }

    /**
     * Uses exact string comparisons only. Any other spelling of a type name is not numeric here
     * and falls to the string handling in setValue and mapType.
     */
    private static boolean isNumericType(String type) {
        return type.equals("double") || type.equals("bigint") || type.equals("tinyint") ||
                type.equals("smallint") || type.equals("integer") || type.equals("float") ||
                type.equals("decimal");
    }

    /**
     * varchar maps to STRING1, date to DATE, timestamp to DATE_TIME and time to TIME. Boolean and
     * the numeric types map to NUMBER, and every other type falls back to STRING1.
     */
    private static DashboardDataType mapType(String type) {
        if ("varchar".equals(type)) {
                return DashboardDataType.STRING1;
            } else if ("date".equals(type)) {
                return DashboardDataType.DATE;
            } else if ("timestamp".equals(type)) {
                return DashboardDataType.DATE_TIME;
            } else if ("time".equals(type)) {
                return DashboardDataType.TIME;
            } else if (type.equals("boolean") || isNumericType(type)) {
                return DashboardDataType.NUMBER;
            }
            return DashboardDataType.STRING1;
    }
    // endregion

    // region StartQueryExecution
    private TaskHandle startQueryExecution(String catalog, String database, String query, String workGroup,
            ObjectBlock successHandler, DataLayerErrorBlock errorBlock) {
        StartQueryExecutionState state = new StartQueryExecutionState();
        state.successHandler = successHandler;
        CPJSONObject configuration = new CPJSONObject();
        // A fresh UID is used as the client request token for each call, so repeating the same
        // query starts a separate execution.
        configuration.setValueForKey("ClientRequestToken", NativeStringUtility.generateUID());
        CPJSONObject executionContext = new CPJSONObject();
        executionContext.setValueForKey("Catalog", catalog);
        executionContext.setValueForKey("Database", database);
        configuration.setJSONForKey("QueryExecutionContext", executionContext);
        configuration.setValueForKey("QueryString", query);
        // The WorkGroup key is included only when a work group name is given.
        if (!CPStringUtility.isNullOrEmpty(workGroup)) {
                    configuration.setValueForKey("WorkGroup", workGroup);
        }
        if (!CPStringUtility.isNullOrEmpty(outputLocation)) {
                    CPJSONObject resultConfiguration = new CPJSONObject();
                    resultConfiguration.setValueForKey("OutputLocation", outputLocation);
                    configuration.setJSONForKey("ResultConfiguration", resultConfiguration);
        }
        String target = "AmazonAthena.StartQueryExecution";
        return performRequest(target, configuration, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject result = (CPJSONObject) response;
                // Only the execution id string is passed on, and executeQuery stores it for the
                // polling and result calls.
                state.successHandler.invoke(result.resolveStringForKey("QueryExecutionId"));
            }
        }, errorBlock);
    }
    // endregion

    // region WaitForQueryToComplete
    private void waitForQueryToComplete(String queryExecutionId, ObjectBlock successBlock, DataLayerErrorBlock errorBlock,
                        TaskHandle mainTaskHandle) {
        WaitForQueryToCompleteState state = new WaitForQueryToCompleteState();
        state.queryExecutionId = queryExecutionId;
        state.successHandler = successBlock;
        state.errorHandler = errorBlock;
        state.outerHandle = mainTaskHandle;
        TaskHandle executionHandle = getQueryExecution(state.queryExecutionId, new ObjectBlock() {
            public void invoke(Object response) {
                CPJSONObject jsonQueryExecution = (CPJSONObject) response;

                // The response is unwrapped in two levels: QueryExecution, then Status.State.
                jsonQueryExecution = jsonQueryExecution.resolveJSONForKey("QueryExecution");
                CPJSONObject status = jsonQueryExecution.resolveJSONForKey("Status");
                String currentState = status.resolveStringForKey("State");
                if (currentState.equals("FAILED")) {
                    // A failed query reports the service's StateChangeReason, or "Query FAILED"
                    // when the response has none.
                    String message = status.resolveStringForKey("StateChangeReason");
                    if (message == null) message = "Query FAILED";
                    state.errorHandler.invoke(new ReportPlusError(message));
                } else if (currentState.equals("SUCCEEDED")) {
                    // The success callback receives the state string "SUCCEEDED", and executeQuery
                    // does not read that value.
                    state.successHandler.invoke(currentState);
                } else if (currentState.equals("RUNNING") || currentState.equals("QUEUED")) {
                    // fire repeat timer - effectively polling for success/failed
                    TaskHandle timerHandle = context.getTaskExecutor().executeAsync(500, new DataLayerAsyncBlock() {
                        public void invoke() {
                            waitForQueryToComplete(state.queryExecutionId, state.successHandler,
                                    state.errorHandler, state.outerHandle);
                        }
                    }, state.errorHandler);

                    // Each timer is registered on the caller's handle, alongside the status
                    // request of every poll.
                    state.outerHandle.addInternalTask(timerHandle);
                } else if (currentState.equals("CANCELLED")) {
                    // cancelled
                } else {
                    // Any state not handled above is reported as an error that includes the state
                    // text.
                    state.errorHandler.invoke(new ReportPlusError("Unknown query state: " + currentState));
                }
            }
        }, state.errorHandler);
        // The status request is registered right after it is sent, before its response can arrive.
        state.outerHandle.addInternalTask(executionHandle);
    }

    /**
     * Sends GetQueryExecution for one execution id and passes the raw response object unchanged to
     * successBlock.
     */
    private TaskHandle getQueryExecution(String queryExecutionId, ObjectBlock successBlock,
            DataLayerErrorBlock errorBlock) {
        GetQueryExecutionState state = new GetQueryExecutionState();
        state.successHandler = successBlock;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("QueryExecutionId", queryExecutionId);
        return performRequest("AmazonAthena.GetQueryExecution", request, new ObjectBlock() {
            public void invoke(Object response) {
                state.successHandler.invoke(response);
            }
        }, errorBlock);
    }
    // endregion

    // region GetQueryResults
    private TaskHandle getQueryResults(String queryExecutionId, ObjectBlock successBlock, DataLayerErrorBlock errorBlock,
            String nextToken) {
        GetQueryResultsState state = new GetQueryResultsState();
        state.successHandler = successBlock;
        CPJSONObject request = new CPJSONObject();
        request.setValueForKey("QueryExecutionId", queryExecutionId);
        request.setValueForKey("MaxResults", 100);
        request.setValueForKey("NextToken", nextToken);
        return performRequest("AmazonAthena.GetQueryResults", request, new ObjectBlock() {
            public void invoke(Object response) {
                state.successHandler.invoke(response);
            }
        }, errorBlock);
    }
    // endregion

    // region Private Types
    class PerformRequestState
    {
        /**
         * Assigned after buildAndExecute returns, and read only by the cancel block of the
         * returned TaskHandle.
         */
        public Request request;
        public DataLayerErrorBlock errorHandler;
    }

    /**
     * This class and the state classes after it carry captured values into the anonymous
     * callbacks. A new instance is created for each call.
     */
    class ListWorkGroupsState
    {
        public DataLayerListSuccessBlock handler;
    }

    class ListDataCatalogsState
    {
        public DataLayerListSuccessBlock handler;
    }

    class ListDatabasesState
    {
        public DataLayerListSuccessBlock handler;
    }

    class ListTablesState
    {
        /**
         * Copied onto every SqlElementInfo the listTables callback builds.
         */
        public String database;
        public DataLayerListSuccessBlock handler;
    }

    class ExecuteQueryState
    {
        public IDataLoader loader;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        /**
         * Filled in when the start request succeeds, then reused by polling and by every results
         * request.
         */
        public String queryExecutionId;
        /**
         * Collects the handles of all the start, poll, timer and page requests, and is what
         * executeQuery returns to its caller.
         */
        public TaskHandle mainTaskHandle;
        public AthenaClientAdapter adapter;
    }

    class GetNextQueryResultsState
    {
        public String queryExecutionId;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public IDataLoader loader;

        /**
         * One row object is reused for every row of every page. appendRows overwrites its cells
         * before each appendRow.
         */
        public IDataRow dataRow;
        public AthenaClientAdapter adapter;
        public TaskHandle mainTaskHandle;
    }

    class StartQueryExecutionState
    {
        public ObjectBlock successHandler;
    }

    class WaitForQueryToCompleteState
    {
        public DataLayerErrorBlock errorHandler;
        public ObjectBlock successHandler;
        public String queryExecutionId;
        /**
         * The caller's main handle, passed unchanged to each repeated poll so that all timers and
         * status requests are registered on it.
         */
        public TaskHandle outerHandle;
    }

    class GetQueryExecutionState
    {
        public ObjectBlock successHandler;
    }

    class GetQueryResultsState
    {
        public ObjectBlock successHandler;
    }
    // endregion
}
