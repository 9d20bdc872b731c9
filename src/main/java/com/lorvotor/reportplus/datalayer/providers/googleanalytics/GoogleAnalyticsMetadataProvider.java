/*
 * Fetches Google Analytics metadata (accounts, web properties, views, columns, goals and segments)
 * on behalf of the data layer and hands each result to a caller-supplied success block as a list
 * of provider objects. Every public entry point first obtains a TokenState through
 * WebBasedProvidersUtility.getTokenState, then builds one request, runs it with executeReq and
 * parses the decoded response in the request's success block. Errors from the service go to the
 * caller's error block as a ReportPlusError. Column loading is the longest path: a metadata
 * columns request, then a goals request, then custom dimensions, then custom metrics, each started
 * from the previous one's success block and sharing one local holder object. Every method returns
 * a TaskHandle at once, before any request finishes, and attaches a block to it that calls
 * cancelReq with the key saved from executeReq.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAnalyticsAccountsRequest;
import com.lorvotor.controls.GoogleAnalyticsColumnsRequest;
import com.lorvotor.controls.GoogleAnalyticsCustomDimensionsRequest;
import com.lorvotor.controls.GoogleAnalyticsCustomMetricsRequest;
import com.lorvotor.controls.GoogleAnalyticsGoalsRequest;
import com.lorvotor.controls.GoogleAnalyticsMetadataColumnObject;
import com.lorvotor.controls.GoogleAnalyticsMetadataSegmentObject;
import com.lorvotor.controls.GoogleAnalyticsProfilesRequest;
import com.lorvotor.controls.GoogleAnalyticsSegmentsRequest;
import com.lorvotor.controls.GoogleAnalyticsViewsRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Metadata provider for the GOOGLE_ANALYTICS provider id; request execution, cancellation and the
 * account and profile id lookups come from the base class.
 */
public class GoogleAnalyticsMetadataProvider extends GoogleAnalyticsBaseMetadataProvider
{

    public GoogleAnalyticsMetadataProvider()
    {
    }

    /**
     * <p>
     * Gets a list of columns defined in the Google Analytics account.
     * </p>
     * @param context the context of data layer.
     * @param userContext the user context of the user to get columns for.
     * @param metadataItem the metadata item to get columns for.
     * @param successHandler the handler to be called on successful completion.
     * Returns a list of {@link TableSchemaColumn}s.
     * @param errorHandler the handler to be called if there is an error.
     * Expects an instance of {@link ReportPlusError}.
     * @return a TaskHandle object which may be used to cancel the ongoing
     * asynchronous operation.
     */
    public TaskHandle getSchemaColumns(IDataLayerContext context, IDataLayerUserContext userContext, MetadataItem metadataItem, DataLayerSchemaSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        // Holder for the success block, which the anonymous list block below reads; a final local
        // object lets that block reach it even though the parameter is not declared final.
        class ColumnsData
        {
            public DataLayerSchemaSuccessBlock handler;
        };
        final ColumnsData data = new ColumnsData();
        data.handler = successHandler;

        // Delegates the whole fetch to getColumns and only reshapes the result, so the handle
        // returned is the one getColumns builds.
        return this.getColumns(context, userContext, metadataItem.getDataSource(), metadataItem, new DataLayerListSuccessBlock()
        {
            @Override
            public void invoke(ArrayList list)
            {
                // Each list element is a GoogleAnalyticsMetadataColumnObject as built by
                // loadColumns: built-in columns first, then custom dimensions, then custom
                // metrics.
                int nCount = list.size();
                ArrayList<TableSchemaColumn> columns = new ArrayList<TableSchemaColumn>();
                for (int nIdx = 0; nIdx < nCount; nIdx++)
                {
                    GoogleAnalyticsMetadataColumnObject columnObj = (GoogleAnalyticsMetadataColumnObject)list.get(nIdx);

                    DashboardDataType dashboardDataType;
                    // Dimensions get their type from XmlaGaDataService by column id, for example a
                    // custom dimension built as ga:dimension1; any other column type, such as the
                    // METRIC set on custom metrics, becomes NUMBER.
                    if (columnObj.getColumnType().equals("DIMENSION"))
                        dashboardDataType = XmlaGaDataService.getDataTypeForColumn(columnObj.getIdName());
                    else
                        dashboardDataType = DashboardDataType.NUMBER;
                    columns.add(new TableSchemaColumn(columnObj.getIdName(), columnObj.getUiName(), dashboardDataType));
                }

                // The converted list keeps the order and length of the incoming list, one
                // TableSchemaColumn per metadata column.
                data.handler.invoke(columns);
            }
        }, errorHandler);
    }

    /**
     * Returns null for every caller, so each request in this class is built with a null quota user
     * value.
     */
    public static String quotaUser(IDataLayerContext context, IDataLayerUserContext userContext)
    {
        return null;
    }

    /**
     * Lists the accounts visible to the current token and passes them to successHandler as
     * GoogleAnalyticsAccountObject instances; metadataItem is not read here.
     */
    protected TaskHandle getAccounts(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource source, MetadataItem metadataItem, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        // Holds the callbacks, the returned handle and the request key so the nested anonymous
        // blocks can read and update them after this method has returned.
        class AccountsData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle mainTask;
            public String key;
        };
        final AccountsData data = new AccountsData();
        data.context = context;
        data.userContext = userContext;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        // Created before the token lookup so the caller gets a handle at once; the cancel block is
        // attached only after the request has been started.
        data.mainTask = new TaskHandle();

        // The token lookup may finish later; if it fails, the caller's error block is handed
        // straight to it and no accounts request is made.
        WebBasedProvidersUtility.getTokenState(data.context, data.userContext, source, "Google Analytics", new DataLayerObjectSuccessBlock()
        {
            // Initialize and Make the request
            public void invoke(Object tokenStateObj)
            {
                TokenState tokenState = (TokenState) tokenStateObj;


                // The literal garequest is passed as the first argument to every request built in
                // this class.
                GoogleAnalyticsAccountsRequest request = new GoogleAnalyticsAccountsRequest("garequest", tokenState,
                        quotaUser(data.context, data.userContext),
                        new RequestSuccessBlock()
                {
                    @Override
                    public void invoke(RequestBase request, Object response) {
                        // Examine the results
                        ArrayList accounts = new ArrayList();
                        CPJSONObject jsonResponse = (CPJSONObject) response;
                        // Account responses wrap the list under items, unlike the columns, goals
                        // and segments responses, which arrive as a list already.
                        ArrayList jsonAccounts = (ArrayList) jsonResponse.resolveObjectForKey("items");
                        for (int i = 0; i < jsonAccounts.size(); i++) {
                            HashMap accountDict = (HashMap) jsonAccounts.get(i);
                            String accountId = (String) accountDict.get("id");
                            String accountName = (String) accountDict.get("name");
                            String kind = (String) accountDict.get("kind");
                            // A missing starred key counts as false; when present it must hold a
                            // Boolean or the cast fails.
                            boolean starred = accountDict.containsKey("starred") ? ((Boolean)accountDict.get("starred")).booleanValue() : false;
                            GoogleAnalyticsAccountObject accountObj = new GoogleAnalyticsAccountObject(accountId,
                                    accountName, kind, starred);
                            accounts.add(accountObj);
                        }

                        // Accounts keep the order in which the service listed them.
                        data.handler.invoke(accounts);
                    }
                }, new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase request, CloudError error) {
                        // Only error messages shaped like a JSON object are parsed; any other
                        // text, such as a plain status phrase, falls through to the generic
                        // localized error.
                        if (isJsonText(error.getErrorMessage())) {
                            CPJSONObject jsonError = CPJSONObject.createFromString(error.getErrorMessage());
                            // Uses the service's nested error message only when the value under
                            // error itself looks like a JSON object; otherwise the parsed body is
                            // dropped and the generic error is raised.
                            if (isJsonText(jsonError.resolveStringForKey("error"))) {
                                CPJSONObject googleError = jsonError.resolveJSONForKey("error");
                                ReportPlusError exc = new ReportPlusError(googleError.resolveStringForKey("message"));
                                data.errorHandler.invoke(exc);
                                return;
                            }

                        }

                        // Unlike the other methods, this path does not go through
                        // WebBasedProvidersUtility.createReportPlusError, so the data source id is
                        // not attached to the error.
                        ReportPlusError exc = new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(GoogleAnalyticsMetadataProvider.this, "GENERIC_ERROR"));
                        data.errorHandler.invoke(exc);
                    }
                });
                // The key is stored in the holder so the cancel block, which runs later, reads the
                // value set here.
                data.key = executeReq(request);
                // Links the returned handle to this request; cancelling it calls cancelReq with
                // the stored key.
                data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));

            }
        }, data.errorHandler);

        // Returned right away; the account list arrives only through the success block.
        return data.mainTask;
    }

    /**
     * A shape check only, with no parsing: the text must begin with an opening brace and end with
     * a closing brace, so "{}" passes while " {}" with a leading space does not.
     */
    private static boolean isJsonText(String value)
    {
        return NativeStringUtility.startsWith(value, "{") && NativeStringUtility.endsWith(value, "}");
    }

    /**
     * Lists the web properties of the account named by metadataItem, turning each into a
     * GoogleAnalyticsProfileObject made of its id and name.
     */
    protected TaskHandle getProfiles(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource ds, MetadataItem metadataItem, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class ProfilesData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource ds;
            public MetadataItem metadataItem;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle mainTask;
            public String key;
        };
        final ProfilesData data = new ProfilesData();
        data.context = context;
        data.userContext = userContext;
        data.ds = ds;
        data.metadataItem = metadataItem;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        data.mainTask = new TaskHandle();

        WebBasedProvidersUtility.getTokenState(data.context, data.userContext, data.ds, "Google Analytics", new DataLayerObjectSuccessBlock()
        {
            // Initialize and Make the request
            public void invoke(Object tokenStateObj)
            {
                TokenState tokenState = (TokenState) tokenStateObj;
                // The account id is read from the metadata item only after the token arrives,
                // inside the callback, using the base class lookup.
                String accountId = getAccountId(data.metadataItem);

                GoogleAnalyticsProfilesRequest request = new GoogleAnalyticsProfilesRequest("garequest", tokenState,
                    accountId,
                    quotaUser(data.context, data.userContext), new RequestSuccessBlock()
                {
                    @Override
                    public void invoke(RequestBase request, Object response)
                    {
                        // Examine the results
                        ArrayList profiles = new ArrayList();
                        CPJSONObject jsonResponse = (CPJSONObject) response;
                        // Like accounts, the property list sits under items in the response
                        // object.
                        ArrayList jsonProfiles = (ArrayList) jsonResponse.resolveObjectForKey("items");
                        for (int i = 0; i < jsonProfiles.size(); i++)
                        {
                            HashMap profileDict = (HashMap) jsonProfiles.get(i);
                            // The service's id and name become the profile object's id and name,
                            // in that order.
                            String webPropertyId = (String) profileDict.get("id");
                            String webProperyName = (String) profileDict.get("name");
                            GoogleAnalyticsProfileObject profileObj = new GoogleAnalyticsProfileObject(webPropertyId,
                                    webProperyName);

                            profiles.add(profileObj);
                        }

                        data.handler.invoke(profiles);
                    }
                }, new RequestErrorBlock()
                {
                    @Override
                    public void invoke(RequestBase request, CloudError error)
                    {
                        // The error is built with the data source id, which is why the holder
                        // keeps the data source.
                        ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                        data.errorHandler.invoke(exc);
                    }
                });
                // Same cancel wiring as the other list requests: the key saved here is what the
                // cancel block passes to cancelReq.
                data.key = executeReq(request);
                data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));
            }
        }, data.errorHandler);

        return data.mainTask;
    }

    /**
     * Lists the views of the account and web property named by metadataItem, building a
     * GoogleAnalyticsViewObject with currency, starred flag, time zone and type for each.
     */
    protected TaskHandle getViews(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource ds, MetadataItem metadataItem, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class ViewsData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource ds;
            public MetadataItem metadataItem;
            public String accId;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle mainTask;
            public String key;
        };
        final ViewsData data = new ViewsData();
        data.context = context;
        data.userContext = userContext;
        data.ds = ds;
        data.metadataItem = metadataItem;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        data.mainTask = new TaskHandle();

        WebBasedProvidersUtility.getTokenState(data.context, data.userContext, data.ds, "Google Analytics", new DataLayerObjectSuccessBlock()
        {
            // Initialize and Make the request
            public void invoke(Object tokenStateObj)
            {
                TokenState tokenState = (TokenState) tokenStateObj;

                // The account id is saved in the holder because the success block stamps it on
                // every view; it is taken from the metadata item, not from the response.
                data.accId = getAccountId(data.metadataItem);
                String webPropertyId = getProfileId(data.metadataItem);

                GoogleAnalyticsViewsRequest request = new GoogleAnalyticsViewsRequest("garequest", tokenState,
                    data.accId, webPropertyId, quotaUser(data.context, data.userContext),
                    new RequestSuccessBlock()
                    {
                        @Override
                        public void invoke(RequestBase request, Object response)
                        {
                            // Examine the results
                            ArrayList views = new ArrayList();
                            CPJSONObject jsonResponse = (CPJSONObject) response;
                            // View responses also carry their list under items.
                            ArrayList jsonViews = (ArrayList) jsonResponse.resolveObjectForKey("items");
                            for (int i = 0; i < jsonViews.size(); i++)
                            {
                                HashMap viewDict = (HashMap) jsonViews.get(i);
                                String viewId = (String) viewDict.get("id");
                                String viewName = (String) viewDict.get("name");
                                // The web property id comes from each view entry, while the
                                // account id comes from the request inputs.
                                String wPId = (String) viewDict.get("webPropertyId");
                                GoogleAnalyticsViewObject viewObj = new GoogleAnalyticsViewObject(viewId,
                                        viewName, data.accId, wPId);
                                viewObj.setCurrency((String)viewDict.get("currency"));
                                // As with accounts, an absent starred key means false.
                                boolean starred = viewDict.containsKey("starred") ? ((Boolean)viewDict.get("starred")).booleanValue() : false;
                                viewObj.setStarred(starred);
                                viewObj.setTimeZone((String)viewDict.get("timezone"));
                                viewObj.setViewType((String)viewDict.get("type"));
                                views.add(viewObj);
                            }

                            data.handler.invoke(views);
                        }
                    }, new RequestErrorBlock()
                {
                    @Override
                    public void invoke(RequestBase request, CloudError error)
                    {
                        ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                        data.errorHandler.invoke(exc);
                    }
                });
                data.key = executeReq(request);
                data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));
            }
        }, data.errorHandler);

        return data.mainTask;
    }

    /**
     * Builds the full column list in three stages: the metadata columns request, then the goals
     * request for the selected account and property, then loadColumns, which adds custom
     * dimensions and metrics and finally calls successHandler.
     */
    protected TaskHandle getColumns(final IDataLayerContext context, final IDataLayerUserContext userContext, BaseDataSource ds, MetadataItem metadataItem, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class ColumnsData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource ds;
            public MetadataItem metadataItem;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            /**
             * The token is kept because the goals, custom dimensions and custom metrics requests
             * made later reuse it without a new lookup.
             */
            public TokenState tokenState;
            public String key;
            public TaskHandle mainTask;
            public ArrayList itemsList;
        };
        final ColumnsData data = new ColumnsData();
        data.context = context;
        data.userContext = userContext;
        data.ds = ds;
        data.metadataItem = metadataItem;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        data.mainTask = new TaskHandle();

        WebBasedProvidersUtility.getTokenState(data.context, data.userContext, data.ds, "Google Analytics", new DataLayerObjectSuccessBlock()
        {
            // Initialize and Make the request
            public void invoke(Object tokenStateObj)
            {
                // Stored before the request is built so later stages read the same TokenState.
                data.tokenState = (TokenState) tokenStateObj;

                GoogleAnalyticsColumnsRequest request = new GoogleAnalyticsColumnsRequest("garequest",
                        data.tokenState, quotaUser(data.context, data.userContext),
                        new RequestSuccessBlock()
                {
                    @Override
                    public void invoke(RequestBase request, Object response) {
                        // The raw column list is saved until the goals dictionary arrives, since
                        // loadColumns needs both.
                        data.itemsList = (ArrayList) response;

                        // Goal names are fetched only after the column list succeeds; their
                        // dictionary is used to label the expanded goal columns.
                        TaskHandle goalsTask = getGoalsDictionary(data.context, data.userContext, data.ds, data.metadataItem, data.tokenState, new DataLayerObjectSuccessBlock()
                        {
                            public void invoke(Object goalsDictionary)
                            {
                                // The loadColumns handle is added to the same main handle, so the
                                // caller's handle also holds the last stage's cancel wiring.
                                data.mainTask.addInternalTask(loadColumns(data.context, data.userContext, data.ds, data.metadataItem, data.tokenState, data.itemsList, (HashMap) goalsDictionary, data.handler, data.errorHandler));
                            }
                        }, data.errorHandler);
                        // Attaches the goals request handle; this runs as soon as the goals
                        // request is started, which is before its success block can add the
                        // loadColumns handle.
                        data.mainTask.addInternalTask(goalsTask);
                    }
                }, new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase request, CloudError error)
                    {
                        ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                        data.errorHandler.invoke(exc);
                    }
                });
                // Starts the metadata columns request; everything after it runs from that
                // request's success block.
                data.key = executeReq(request);
                // Uses addInternalTask, as the later stages do, so the blocks for the columns,
                // goals and loadColumns stages are all attached to one handle.
                data.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));
            }
        }, data.errorHandler);

        return data.mainTask;
    }

    /**
     * Turns the raw metadata items into column objects, expanding goal templates and leaving out
     * deprecated and custom-group entries, then fetches custom dimensions and then custom metrics
     * and appends them; successHandler receives the combined list only after the metrics request
     * succeeds.
     */
    private TaskHandle loadColumns(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource ds, MetadataItem metadataItem, final TokenState tokenState, final ArrayList itemsList, HashMap goalsDictionary, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class LoadColumnsData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource ds;
            public MetadataItem metadataItem;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle mainTask;

            public TokenState tokenState;
            public String key;

            public ArrayList columns;
            public ArrayList itemsList;
            public HashMap itemObject;
            public GoogleAnalyticsMetadataColumnObject columnObject;
            public String reqKey;
            public String accountId;
            public String webPropertyId;
        };
        final LoadColumnsData data = new LoadColumnsData();
        data.context = context;
        data.userContext = userContext;
        data.ds = ds;
        data.metadataItem = metadataItem;
        data.tokenState = tokenState;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        data.mainTask = new TaskHandle();
        data.columns = new ArrayList();
        data.itemsList = itemsList;
        data.itemObject = null;
        data.columnObject = null;

        // Runs synchronously over the metadata items before any custom request is started.
        for (int i = 0; i < data.itemsList.size(); i++)
        {
            data.itemObject = (HashMap) data.itemsList.get(i);
            String columnId = (String) data.itemObject.get("id");
            // Ids are normalized to carry the ga: prefix, so an id of users becomes ga:users while
            // ga:users stays as it is.
            if (!NativeStringUtility.startsWith(columnId, "ga:"))
            {
                columnId = "ga:" + columnId;
            }
            // Only goal templates (goalXX or GoalXX in the id) are expanded, into instances 1 to
            // 20; for other ids instanceMax is zero and the loop below is not used.
            boolean bMultiple = NativeStringUtility.contains(columnId, "goalXX") || NativeStringUtility.contains(columnId, "GoalXX");
            int instanceMin = 1;
            int instanceMax = bMultiple ? 20 : 0;

            // Any other id still containing XX is a template this code does not expand, so it is
            // skipped entirely; for example ga:metricXX yields no column.
            if (!bMultiple && NativeStringUtility.contains(columnId, "XX"))
                continue;

            data.columnObject = new GoogleAnalyticsMetadataColumnObject(columnId);
            HashMap attributeDict = (HashMap) data.itemObject.get("attributes");
            String status = (String) attributeDict.get("status");
            // Deprecated columns are dropped; a column without a status is kept and gets a null
            // status.
            if (status == null || !status.equals("DEPRECATED"))
            {
            data.columnObject.setStatus(status);
            data.columnObject.setUiName((String)attributeDict.get("uiName"));
            data.columnObject.setColumnDataType((String)attributeDict.get("dataType"));
            // allowedInSegments is compared as the string true, so any other string value, or an
            // absent key, gives false.
            if(attributeDict.containsKey("allowedInSegments"))
                data.columnObject.setAllowedInSegements(((String)attributeDict.get("allowedInSegments")).equals("true"));
            else
                data.columnObject.setAllowedInSegements(false);
            data.columnObject.setAddedInApiVersion((String)attributeDict.get("addedInApiVersion"));
            data.columnObject.setColumnType((String)attributeDict.get("type"));
            // Items whose group starts with Custom Variables or Columns are not added at all;
            // custom columns come only from the custom dimension and metric requests below, which
            // use that same group name.
            data.columnObject.setGroup((String)attributeDict.get("group"));
            
            //Dont resolve custom variables
            if(!NativeStringUtility.startsWith(data.columnObject.getGroup(), "Custom Variables or Columns"))
            {
            data.columnObject.setDescription((String)attributeDict.get("description"));
            if(attributeDict.containsKey("replacedBy"))
                data.columnObject.setReplacedBy((String)attributeDict.get("replacedBy"));

            // A goal template such as ga:goalXXCompletions becomes twenty columns,
            // ga:goal1Completions through ga:goal20Completions, each labelled from the goals
            // dictionary when a goal with that number exists.
            if(bMultiple)
            {
                // Both bounds are inclusive, so with instanceMin 1 and instanceMax 20 the loop
                // runs twenty times.
                for (int idx = instanceMin; idx <= instanceMax; idx++)
                {
                        GoogleAnalyticsMetadataColumnObject singleColumn = createMultipleColumnInstance(data.columnObject, idx, goalsDictionary);
                        data.columns.add(singleColumn);
                }
            }
            else
            {
                    // Non-template columns are added once, in the order the metadata listed them.
                    data.columns.add(data.columnObject);
            }
            }
        }
        }

            // The account and property ids are saved in the holder because the custom metrics
            // request, started later from the dimensions success block, needs them again.
            data.accountId = getAccountId(data.metadataItem);
            data.webPropertyId = getProfileId(data.metadataItem);
            // Custom dimensions are requested only after the built-in columns have been collected,
            // so they are appended after them.
            GoogleAnalyticsCustomDimensionsRequest req = new GoogleAnalyticsCustomDimensionsRequest("garequest",
                    data.tokenState, data.accountId, data.webPropertyId, quotaUser(data.context, data.userContext),
                    new RequestSuccessBlock()
                    {
            @Override
            public void invoke(RequestBase request, Object response) {
                // The holder's itemsList, itemObject and columnObject are reused as scratch; this
                // works because each stage starts only from the previous stage's success block.
                data.itemsList = (ArrayList) response;

                for (int i = 0; i < data.itemsList.size(); i++)
                {
                    data.itemObject = (HashMap) data.itemsList.get(i);
                    String columnId = (String) data.itemObject.get("id");
                    if (!NativeStringUtility.startsWith(columnId, "ga:"))
                    {
                        columnId = "ga:" + columnId;
                    }

                    data.columnObject = new GoogleAnalyticsMetadataColumnObject(columnId);
                    // Custom dimensions are given fixed values: PUBLIC status, STRING data type,
                    // DIMENSION type, not allowed in segments and no description.
                    data.columnObject.setStatus("PUBLIC");
                    data.columnObject.setUiName((String) data.itemObject.get("name"));
                    data.columnObject.setColumnDataType("STRING");
                    data.columnObject.setAllowedInSegements(false);
                    data.columnObject.setColumnType("DIMENSION");

                    data.columnObject.setGroup("Custom Variables or Columns");
                    data.columnObject.setDescription(null);
                    data.columns.add(data.columnObject);
                }

                    // Custom metrics are requested only once the dimensions have been added,
                    // giving the final order: built-in columns, custom dimensions, custom metrics.
                    GoogleAnalyticsCustomMetricsRequest req = new GoogleAnalyticsCustomMetricsRequest("garequest",
                            data.tokenState, data.accountId, data.webPropertyId, quotaUser(data.context, data.userContext),
                            new RequestSuccessBlock()
                            {
                                @Override
                                public void invoke(RequestBase request, Object response)
                                {
                                    data.itemsList = (ArrayList) response;

                                    for (int i = 0; i < data.itemsList.size(); i++)
                                    {
                                        data.itemObject = (HashMap) data.itemsList.get(i);
                                        String columnId = (String) data.itemObject.get("id");
                                        if (!NativeStringUtility.startsWith(columnId, "ga:"))
                                        {
                                            columnId = "ga:" + columnId;
                                        }

                                        data.columnObject = new GoogleAnalyticsMetadataColumnObject(columnId);
                                        data.columnObject.setStatus("PUBLIC");
                                        data.columnObject.setUiName((String) data.itemObject.get("name"));
                                        // Unlike dimensions, a custom metric takes its data type
                                        // from the service's type field.
                                        data.columnObject.setColumnDataType((String) data.itemObject.get("type"));
                                        data.columnObject.setAllowedInSegements(false);
                                        data.columnObject.setColumnType("METRIC");

                                        data.columnObject.setGroup("Custom Variables or Columns");
                                        data.columnObject.setDescription(null);
                                        data.columns.add(data.columnObject);
                                    }



                                    // The single point where loadColumns reports success; an error
                                    // in any of its two requests goes to errorHandler instead and
                                    // this is never reached.
                                    data.handler.invoke(data.columns);
                                }
                            }, new RequestErrorBlock()
                            {
                                @Override
                                public void invoke(RequestBase request, CloudError error)
                                {
                                    ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                                    data.errorHandler.invoke(exc);
                                }
                            });
                    // A separate key field is used so the metrics request key does not overwrite
                    // the dimensions request key kept in key.
                    data.reqKey = executeReq(req);
                    // The cancel block set here uses reqKey, so from this point cancelling targets
                    // the metrics request.
                    data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            cancelReq(data.reqKey);
                        }
                    }));
                }
            }, new RequestErrorBlock()
            {
                @Override
                public void invoke(RequestBase request, CloudError error)
                {
                    ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                    data.errorHandler.invoke(exc);
                }
            });
            // Starts the custom dimensions request; the method then returns its handle while the
            // dimensions and metrics requests are still pending.
            data.key = executeReq(req);
                data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));

        return data.mainTask;
    }

    /**
     * Fetches the goals of the account and web property named by metadataItem with the given
     * token, and reports a map from goal id to goal name for active goals only.
     */
    private TaskHandle getGoalsDictionary(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, MetadataItem metadataItem, TokenState tokenState, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class GoalsDictionaryData
        {
            public BaseDataSource ds;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public String key;
        };
        final GoalsDictionaryData data = new GoalsDictionaryData();
        data.ds = ds;
        data.handler = successHandler;
        data.errorHandler = errorHandler;

        String accountId = getAccountId(metadataItem);
        String webPropertyId = getProfileId(metadataItem);
        final TaskHandle task = new TaskHandle();

        // Sends the request at once, with no token lookup, since the caller passes the TokenState
        // already obtained.
        data.key = executeReq(new GoogleAnalyticsGoalsRequest("garequest", tokenState,
                accountId, webPropertyId,
                "~all", quotaUser(context, userContext),
                new RequestSuccessBlock()
                {
                    public void invoke(RequestBase request, Object response)
                    {
                        HashMap result = new HashMap();

                        // The goals response arrives as a list of goal maps, not wrapped under
                        // items.
                        ArrayList goals = (ArrayList) response;

                        for (int i = 0; i < goals.size(); i++)
                        {
                            HashMap goal = (HashMap) goals.get(i);
                            // Inactive goals are left out, so columns for their numbers keep the
                            // unprefixed template name.
                            boolean active = JsonUtility.loadBool(goal, "active");
                            if (!active)
                                continue;

                            String goalId = JsonUtility.loadString(goal, "id");
                            String goalName = JsonUtility.loadString(goal, "name");
                            // A goal missing either its id or its name is skipped rather than
                            // stored with a null.
                            if (goalId != null && goalName != null)
                            {
                                result.put(goalId, goalName);
                            }
                        }

                        // An empty map is passed when no goal qualifies;
                        // createMultipleColumnInstance then adds no goal names.
                        data.handler.invoke(result);
                    }
                }, new RequestErrorBlock()
        {
                    @Override
            public void invoke(RequestBase request, CloudError error)
            {
                ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                data.errorHandler.invoke(exc);
            }
        }));
        // The returned handle gets a block that cancels the goals request by its saved key.
        task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            @Override
            public void invoke()
            {
                cancelReq(data.key);
            }
        }));

        return task;
    }

    /**
     * Builds one concrete column from a goal template by putting the instance number in place of
     * every XX in the id, description and display name, and adds the goal name in front when the
     * goals dictionary has that number.
     */
    private GoogleAnalyticsMetadataColumnObject createMultipleColumnInstance(GoogleAnalyticsMetadataColumnObject originalColumnObject, int instanceId, HashMap goalsDictionary)
    {
        String strValue = NativeDataLayerUtility.intToString(instanceId);
        // For instance 3, ga:goalXXCompletions becomes ga:goal3Completions.
        String newColumnName = NativeStringUtility.replace(originalColumnObject.getIdName(), "XX", strValue);
        GoogleAnalyticsMetadataColumnObject newColumnObject = new GoogleAnalyticsMetadataColumnObject(newColumnName);
        // The remaining attributes come from the template; description and display name are then
        // set again with the number in place.
        newColumnObject.copyFrom(originalColumnObject);
        String colDescription = NativeStringUtility.replace(originalColumnObject.getDescription(), "XX", strValue);
        newColumnObject.setDescription(colDescription);
        String uiName = NativeStringUtility.replace(originalColumnObject.getUiName(), "XX", strValue);
        newColumnObject.setUiName(uiName);

        // Prefix the goal name, when the goal is known, to the name and description
        String gdNameName = null;
        // Dictionary keys are compared with the instance number as text, so instance 3 looks up
        // the key 3.
        if (goalsDictionary.containsKey(strValue))
        {
            gdNameName = (String) goalsDictionary.get(strValue);
        }
        if (gdNameName != null)
        {
            // With goal 3 named Signup, a name of Goal 3 Completions becomes Signup - Goal 3
            // Completions.
            newColumnObject.setUiName(gdNameName + " - " + newColumnObject.getUiName());
            // Without a description the prefixed name is used; otherwise the description becomes
            // the prefixed name, a dash and the old description, for example Signup - Goal 3
            // Completions - Completions for goal 3.
            if(newColumnObject.getDescription() == null)
                newColumnObject.setDescription(newColumnObject.getUiName()); 
            else
                newColumnObject.setDescription(newColumnObject.getUiName() + " - " + newColumnObject.getDescription());
        }
        return newColumnObject;
    }

    /**
     * Lists the segments available to the current token as GoogleAnalyticsMetadataSegmentObject
     * instances with name, self link, segment id, definition and type; metadataItem is not read.
     */
    protected TaskHandle getSegments(IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource ds, MetadataItem metadataItem, final DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        class SegmentsData
        {
            public IDataLayerContext context;
            public IDataLayerUserContext userContext;
            public BaseDataSource ds;
            public DataLayerListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle mainTask;
            public String key;
        };
        final SegmentsData data = new SegmentsData();
        data.context = context;
        data.userContext = userContext;
        data.ds = ds;
        data.handler = successHandler;
        data.errorHandler = errorHandler;
        data.mainTask = new TaskHandle();

        WebBasedProvidersUtility.getTokenState(data.context, data.userContext, data.ds, "Google Analytics", new DataLayerObjectSuccessBlock()
        {
            // Initialize and Make the request
            public void invoke(Object tokenStateObj)
            {
                TokenState tokenState = (TokenState) tokenStateObj;

                GoogleAnalyticsSegmentsRequest request = new GoogleAnalyticsSegmentsRequest("garequest", tokenState,
                    quotaUser(data.context, data.userContext), new RequestSuccessBlock()
                {
                    @Override
                    public void invoke(RequestBase request, Object response)
                    {
                        // Examine the results
                        ArrayList imported = new ArrayList();
                        // The segments response is already a list, so no items lookup is needed
                        // here.
                        ArrayList jsonSegments = (ArrayList) response;
                        for (int i = 0; i < jsonSegments.size(); i++)
                        {
                            HashMap segmentDict = (HashMap) jsonSegments.get(i);
                            String segmentId = (String) segmentDict.get("id");
                            // The object is built from the id field, while the separate segmentId
                            // field is stored through setSegmentId.
                            GoogleAnalyticsMetadataSegmentObject segmentObj = new GoogleAnalyticsMetadataSegmentObject(segmentId);
                            segmentObj.setUiName((String) segmentDict.get("name"));
                            segmentObj.setSelfLink((String) segmentDict.get("selfLink"));
                            segmentObj.setSegmentId((String) segmentDict.get("segmentId"));
                            segmentObj.setDefinition((String) segmentDict.get("definition"));
                            segmentObj.setSegmentType((String) segmentDict.get("type"));

                            imported.add(segmentObj);
                        }

                        data.handler.invoke(imported);
                    }
                }, new RequestErrorBlock()
                {
                    @Override
                    public void invoke(RequestBase request, CloudError error)
                    {
                        ReportPlusError exc = WebBasedProvidersUtility.createReportPlusError(error, data.ds.getId());
                        data.errorHandler.invoke(exc);
                    }
                });
                data.key = executeReq(request);
                data.mainTask.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelReq(data.key);
                    }
                }));
            }
        }, data.errorHandler);

        return data.mainTask;
    }

    /**
     * Returns null; no icon name is supplied by this provider.
     */
    protected String getMainProviderIcon() {
        return null;
    }

    /**
     * Returns the ProviderId constant declared below.
     */
    protected String getProviderId() {
        return ProviderId;
    }

    /**
     * The key that identifies this provider, returned by getProviderId.
     */
    public static final String ProviderId = "GOOGLE_ANALYTICS";
}
