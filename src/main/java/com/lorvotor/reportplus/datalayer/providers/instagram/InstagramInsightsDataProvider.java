/*
 * Serves the Instagram "insights" table by passing SimpleXmlaHierarchyHelper a REST configuration
 * built from two merged JSON resources, with "end_time" as its date field. loadData first checks
 * that at most one measure is selected. It delegates to the inherited loading only when that check
 * passes, and otherwise reports an error and returns an empty TaskHandle. verifyConnection fetches
 * the stored token for the data source and runs an account-info request with it. Success and
 * failure go back through a shared state object that the anonymous callbacks read. No filter is
 * reported as supported.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.FacebookGetAccountInfo;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class InstagramInsightsDataProvider extends SimpleXmlaHierarchyHelper
{
    public InstagramInsightsDataProvider()
    {
        // The fourth argument, "end_time", is the same field that setInitialDateFilter looks up
        // and that InstagramProviderModel.isDateField recognizes; the last argument is an empty
        // map.
        super(
            createConfiguration(), 
            "insights", 
            "Insights", 
            "end_time", 
            null, 
            new HashMap());
    }

    /**
     * The factory keys let the JSON configuration name its parameter and pagination objects. The
     * shared "instagram-commons" settings are merged into the insights object before the
     * configuration is built.
     */
    private static RestApiConfiguration createConfiguration()
    {
        HashMap parameterFactories = new HashMap();
        // The time-range parameter writes "since", "until" and the internal range end into the URL
        // parameter values. InstagramTimeBasedPagination later reads the "since" value and the
        // range end back from them.
        parameterFactories.put("instagram_range", new InstagramTimeRangeParameter());
        parameterFactories.put("instagram-next-page-url", new InstagramTimeBasedPagination());
        HashMap restApiObject = RestApiConfiguration.readJson("instagram-insights");
        JsonUtility.merge(restApiObject, RestApiConfiguration.readJson("instagram-commons"));
        return new RestApiConfiguration(restApiObject, parameterFactories);
    }

    /**
     * Gives a new spec a last-week date filter on the configured "end_time" field, using its
     * provider name and label; it assumes the configuration defines that field. The provider model
     * marks the date filter as mandatory.
     */
    public void setInitialDateFilter(XmlaDataSpec spec)
    {
        RestApiProviderField field = getConfiguration().field("end_time");
        spec.getDataFilters().add(
            DashboardModelUtils.createXmlaDateFilter(
                field.getProviderName(), 
                field.getProviderLabel(), 
                DashboardDateRuleType.LAST_WEEK));
    }

    //#region loadData
    @Override
    public TaskHandle loadData(
    IDataLayerContext context, 
    ProviderDataRequest request, 
    IDataLoader loader, 
    DataLayerSuccessBlock successBlock, 
    DataLayerErrorBlock errorBlock)
    {
        // Validation comes before delegation, so an unsupported request never reaches the REST
        // calls.
        if (validateRequest(request, errorBlock))
            return super.loadData(
                    context, 
                    request, 
                    loader, 
                    successBlock, 
                    errorBlock);
        // The error has already been reported through errorBlock, so the caller gets a handle with
        // nothing to cancel and no success callback.
        return 
            new TaskHandle();
    }

    /**
     * Looks each selected field up in the configuration and counts only fields found there that
     * are measures; unknown fields and dimensions are ignored, and an empty selection passes. With
     * measures A and B both selected, A is remembered, B triggers "Querying together 'A' and 'B'
     * is currently not supported.", and the method returns false.
     */
    private boolean validateRequest(
    ProviderDataRequest request, 
    DataLayerErrorBlock errorBlock)
    {
        String selectedMeasureLabel = 
            null;
        for (Field field: request.getSelectedFields())
        {
            RestApiProviderField providerField = 
                getConfiguration().field(  field.getFieldName());
            if (
                (providerField != null) && providerField.getIsMeasure())
            {
                if (selectedMeasureLabel != null)
                {
                    // The first name in the message is the dashboard field label, but the second
                    // is the provider label from the configuration.
                    errorBlock.invoke(
                        new ReportPlusError(
                            "Querying together '" + selectedMeasureLabel + 
                            "' and '" + providerField.getProviderLabel() + 
                            "' is currently not supported."
                        ));
                    return 
                        false;
                }
                selectedMeasureLabel = 
                    field.getFieldLabel();
            }
        }
        return 
            true;
    }
    //#endregion

    //#region verifyConnection
    @Override
    public TaskHandle verifyConnection(
    final IDataLayerContext context, 
    final ProviderVerifyConnectionRequest request, 
    final DataLayerSuccessBlock handler, 
    final DataLayerErrorBlock errorHandler)
    {
        // Every callback reads from one VerifyConnectionState. The account request is stored there
        // once created, so the cancel block built later can reach it.
        final VerifyConnectionState state = 
            new VerifyConnectionState();
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.accountSuccess = 
                 new RequestSuccessBlock()
        {
            @Override
            public void invoke(RequestBase request, Object result)
            {
                // Only the fact that the account request succeeded is reported; the account info
                // in result is not used.
                state.handler.invoke(
                );
            }
        };
        state.error = 
                 new RequestErrorBlock()
        {
            @Override
            public void invoke(RequestBase request, CloudError cloudError)
            {
                // Converts the cloud error into a ReportPlusError tied to the data source id.
                state.errorHandler.invoke(
                    WebBasedProvidersUtility.createReportPlusError(
                        cloudError, 
                        state.request.getDataSource().getId()
                    ));
            }
        };
        // Token lookup is keyed by the INSTAGRAM provider type string; if the lookup fails,
        // errorHandler is passed straight through.
        return 
            WebBasedProvidersUtility.getTokenState(
                context, 
                state.request.getContext().getUserContext(), 
                state.request.getDataSource(), 
                CloudProviderTypeUtility.convertTypeToString(CloudProviderType.INSTAGRAM), 
                new DataLayerTaskObjectBlock()
                {
                    @Override
                    public TaskHandle invoke(Object tokenObject)
                    {
                        // The Instagram token is used with the Facebook account-info request.
                        state.req = 
                            new FacebookGetAccountInfo(
                                (TokenState) tokenObject, 
                                state.accountSuccess, 
                                state.error
                            );
                        // The request starts before the handle is returned, and the returned
                        // handle only cancels it.
                        state.req.execute();
                        return 
                            new TaskHandle(
                                new DataLayerAsyncBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        state.req.cancel();
                                    }
                                }
                            );
                    }
                }, 
                state.errorHandler
            );
    }
    /**
     * Holds the request, handlers and callbacks shared by verifyConnection and its anonymous
     * blocks; req is null until the token arrives.
     */
    class VerifyConnectionState
    {
        public FacebookGetAccountInfo req;
        public RequestSuccessBlock accountSuccess;
        public RequestErrorBlock error;
        public ProviderVerifyConnectionRequest request;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }
    //#endregion

    @Override
    public boolean isFilterSupported(
    BaseDataSource dataSource, 
    BaseDataSourceItem dataSourceItem, 
    Field field, 
    Filter filter)
    {
        return false;
    }
}
