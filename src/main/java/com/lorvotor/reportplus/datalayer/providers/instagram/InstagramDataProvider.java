/*
 * Acts as the Instagram provider, built from three sub-providers for insights, media and account.
 * Initializing a data spec first gets the data source's token state. It then asks the Graph API
 * for the selected page's instagram_business_account and stores that id in the item parameters as
 * "ig-user-id" before calling the success handler. Before a load, preProcessLoadDataRequest maps
 * date sub-fields of "end_time" and "m.timestamp" back to their base field. It also drops the
 * "end_time" filter whenever the selected fields do not come from the insights provider alone.
 * verifyConnection fetches the account info using the data source's token state.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.FacebookGetAccountInfo;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.InstagramOAuthProvider;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.BaseXmlaPretenderProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class InstagramDataProvider extends BaseXmlaPretenderProvider {

    /**
     * Kept with its concrete type so preProcessLoadDataRequest can pass it to fixDateField as the
     * helper for "m.timestamp" labels.
     */
    private InstagramMediaDataProvider mediaDataProvider;

    //#region Initialization

    public InstagramDataProvider(IDataLayerService dataLayerService) {
        super(dataLayerService, new InstagramMetadataProvider(),
                ProviderKeys.instagramProviderKey, createSubProvs(), null, false);

        // The cast relies on createSubProvs adding the media provider second, so reordering that
        // list breaks this line.
        this.mediaDataProvider = (InstagramMediaDataProvider)this.allSubProvs.get(1);
    }

    private static ArrayList createSubProvs()
    {
        ArrayList ret = new ArrayList();

        ret.add(new InstagramInsightsDataProvider());
        ret.add(new InstagramMediaDataProvider());
        ret.add(new InstagramAccountDataProvider());

        return ret;
    }

    //#endregion

    //#region Account

    @Override
    public TaskHandle initializeDataSpec(final IDataLayerContext context, final RequestContext request, final XmlaDataSpec xmlaSpec, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        // Local holder for the values the token-state callback still needs after this method has
        // returned.
        class InitializeDataSpecClosure {
            public XmlaDataSpec xmlaSpec;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource ds;
        }
        final InitializeDataSpecClosure closure = new InitializeDataSpecClosure();
        closure.xmlaSpec = xmlaSpec;
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        // The data source is resolved from the spec's item with the caller's request context, and
        // the token lookup uses it.
        closure.ds = DashboardModelUtils.getDataSource(closure.xmlaSpec.getDataSourceItem(), request);
        return WebBasedProvidersUtility.getTokenState(context, request.getUserContext(),
             closure.ds, "Instagram", new DataLayerTaskObjectBlock() {
                 @Override
                 public TaskHandle invoke(Object state) {
                     return initializeDataSpec(closure.xmlaSpec, closure.handler, closure.errorHandler, closure.ds, (TokenState)state);
                 }
             }, errorHandler);
    }

    /**
     * Runs once the token state is known. It starts the page request and returns a task whose
     * cancellation cancels that HTTP request.
     */
    private TaskHandle initializeDataSpec(XmlaDataSpec xmlaSpec, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler, final BaseDataSource ds, TokenState tokenState) {
        class InitializeDataSpecStateClosure {
            public XmlaDataSpec xmlaSpec;
            public BaseDataSourceItem dsi;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource ds;
            public DataLayerSuccessBlock handler;

            public TaskHandle th;
            public Request req;
        }

        final InitializeDataSpecStateClosure closure = new InitializeDataSpecStateClosure();

        closure.xmlaSpec = xmlaSpec;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.ds = ds;

        closure.dsi = closure.xmlaSpec.getDataSourceItem();


        closure.th = new TaskHandle();

        // The page id is read from the item's PAGE_PARAM parameter and appended to the base URL,
        // followed by the instagram_business_account field query.
        closure.req = HttpRequestBuilder.create(new InstagramOAuthProvider(null), tokenState)
                .setURL("https://graph.facebook.com/v13.0/")
                .appendStringToURL((String)closure.dsi.getParameters().getObjectValue(InstagramProviderModel.PAGE_PARAM))
                .appendStringToURL("?fields=instagram_business_account")
                .setRetainRequest(true)
                .setSuccessHandler(new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        // The item parameters are updated before the success handler runs, so code
                        // resuming from the handler already sees "ig-user-id".
                        handlePageAccountResponse(closure.xmlaSpec, closure.dsi, (CPJSONObject)o);
                        closure.handler.invoke();
                    }
                })
                .setErrorHandler(new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        // Errors are passed to handleError together with the data source id and
                        // this method's task.
                        WebBasedProvidersUtility.handleError(error, closure.ds.getId(), closure.errorHandler, closure.th);
                    }
                })
                .buildAndExecute();
        // The cancel callback reads closure.req only when invoked, and by then it has been set
        // from buildAndExecute above.
        closure.th.addInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke()  {
                closure.req.cancel();
            }
        }));

        return closure.th;
    }

    /**
     * Reads response.instagram_business_account.id into the item parameters. The insights
     * sub-provider then sets its initial date filter on the spec.
     */
    private void handlePageAccountResponse(XmlaDataSpec xmlaSpec, BaseDataSourceItem dsi, CPJSONObject response) {
        CPJSONObject account = response.resolveJSONForKey("instagram_business_account");
        String idValue = account.resolveStringForKey("id");

        dsi.getParameters().setObjectValue("ig-user-id", idValue);

        ((InstagramInsightsDataProvider)this.insightsDataProvider).setInitialDateFilter(xmlaSpec);
}

    //#endregion

    //#region Generate Data Spec

    @Override
    public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean isBasicRequest, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // "end_time" is the date field used when converting the widget request to a tabular spec.
        return new XmlaToTabularDataSpecConverter().getTabularDataSpecForRequest(context, request, "end_time", handler, errorHandler);
    }

    //#endregion

    //#region Query

    private static ProviderDataRequest fixDateField(String baseFieldName, SimpleXmlaHierarchyHelper hlp, IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerErrorBlock errorHandler) {
        // Renames each selected field named baseFieldName plus a dot suffix to the bare base name.
        // For example, "end_time.Month" becomes "end_time" and takes the label the helper gives
        // "end_time". Each match works on a freshly cloned list taken from the current request,
        // set on a new copy of the request. As a result, several matching fields all end up
        // renamed.
        for (Field f : request.getSelectedFields()) {
            if (NativeStringUtility.startsWith(f.getFieldName(), baseFieldName + ".")) {

                ArrayList<Field> selectedFields = DashboardModelUtils.cloneFieldList(request.getSelectedFields());

                Field dateField = DashboardModelUtils.getField(selectedFields, f.getFieldName());
                dateField.setFieldName(baseFieldName);
                dateField.setFieldLabel(hlp.getField(baseFieldName).getFieldLabel());

                request = providerDataRequest(request);
                request.setSelectedFields(selectedFields);
            }
        }

        return request;
    }

    @Override
    protected ProviderDataRequest preProcessLoadDataRequest(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerErrorBlock errorHandler) {
        // Kept so that a rewrite by fixDateField can be detected below by reference comparison.
        ProviderDataRequest originalRequest = request;
        request = fixDateField("end_time", (SimpleXmlaHierarchyHelper)this.insightsDataProvider, context, request, loader, errorHandler);
        if (null == request) {
            return null;
        }
        request = fixDateField("m.timestamp", this.mediaDataProvider, context, request, loader, errorHandler);
        if (null == request) {
            return null;
        }
        // After a date field was rewritten, the loader is prepared with the columns originally
        // selected, such as "end_time.Month" rather than "end_time". A null row aborts
        // preprocessing by returning null.
        if (request != originalRequest) {
            ArrayList<TableSchemaColumn> targetColumnSchema = EngineUtility.tableSchemaColumnList(originalRequest.getSelectedFields());
            IDataRow dataRow = loader.prepare(targetColumnSchema, context, errorHandler);
            if (null == dataRow) {
                return null;
            }
        }

        // Groups the selected fields by the sub-provider that owns them, and a null map aborts
        // preprocessing.
        HashMap groups = fieldsByOwningProvider(request.getSelectedFields(), errorHandler);
        if (null == groups) {
            return null;
        }

        // The "end_time" filter is kept only when all fields fall in the single "insights" group.
        // Fields from insights and media give two groups, and media fields alone give no
        // "insights" key. In both cases the filter is removed from the filter list and from the
        // selected "end_time" field.
        if(groups.size() > 1 || !groups.containsKey("insights")) {
            // A new request object is made first, so the filter and field lists are replaced on
            // the copy rather than on the request passed in.
            request = providerDataRequest(request);

            ArrayList<Field> filters = DashboardModelUtils.cloneFieldList(request.getFilters());
            filters.remove(DashboardModelUtils.getField(filters, "end_time"));
            request.setFilters(filters);

            ArrayList<Field> fields = DashboardModelUtils.cloneFieldList(request.getSelectedFields());
            Field dateField = DashboardModelUtils.getField(fields, "end_time");
            if(null != dateField) {
                dateField.setFilter(null);
            }
            request.setSelectedFields(fields);
        }

        return request;
    }

    /**
     * Builds a new request from the given one's context, widget id, data source, item, cache
     * settings, selected fields and filters. Callers then set lists on the copy.
     */
    private static ProviderDataRequest providerDataRequest(ProviderDataRequest request){
        return new ProviderDataRequest(
                request.getRequestContext(),
                request.getWidgetId(),
                request.getDataSource(),
                request.getDataSourceItem(),
                request.getCacheSettings(),
                request.getSelectedFields(),
                request.getFilters());
    }

    //#endregion


    //#region Verify Connection

    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, final ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        class VerifyConnectionClosure {
            public ProviderVerifyConnectionRequest request;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;

            public RequestSuccessBlock accountSuccess;
            public RequestErrorBlock error;
        }

        final VerifyConnectionClosure closure = new VerifyConnectionClosure();

        closure.request = request;
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        // The result object is ignored, since reaching this block is enough to report the
        // connection as working.
        closure.accountSuccess = new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase req, Object result) {
                closure.handler.invoke();
            }
        };

        // Request errors are turned into a ReportPlusError tagged with the data source id before
        // reaching the caller.
        closure.error = new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase req, CloudError error) {
                closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.request.getDataSource().getId()));
            }
        };

        // Gets the token state for the Instagram provider type, then builds an account-info
        // request with the success and error blocks above and runs it through executeReq.
        return WebBasedProvidersUtility.getTokenState(context, closure.request.getContext().getUserContext(), closure.request.getDataSource(),
                CloudProviderTypeUtility.convertTypeToString(CloudProviderType.INSTAGRAM),  new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object state) {
                        FacebookGetAccountInfo acc = new FacebookGetAccountInfo((TokenState)state, closure.accountSuccess, closure.error);
                        executeReq(acc);
                    }
                }, errorHandler);
    }



    //#endregion
}
