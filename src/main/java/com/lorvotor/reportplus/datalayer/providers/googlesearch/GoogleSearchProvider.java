/*
 * Data provider for Google Search that presents its data through the XMLA-style base provider,
 * with GoogleSearchAnalyticsProvider as its only sub-provider and date as the date field.
 * Converting a request to a tabular spec goes through the shared converter, which then marks the
 * result with the pivot-table flag. Initializing a spec is done synchronously by the sub-provider.
 * Verifying a connection first obtains a token state and then sends an account-info request with
 * it.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.GoogleGetAccountInfo;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseXmlaPretenderProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;

import java.util.ArrayList;

public class GoogleSearchProvider extends BaseXmlaPretenderProvider
{
    public GoogleSearchProvider(IDataLayerService dataLayerService)
    {
        super(dataLayerService, new GoogleSearchMetadataProvider(), ProviderKeys.googleSearchProviderKey, createSubProvs(), GoogleSearchProviderModel.DATE_FIELD, false);
    }
    
    /**
     * Built in a static method because it is an argument of the super call. initializeDataSpec
     * casts insightsDataProvider to GoogleSearchAnalyticsProvider, so whatever the base provider
     * keeps there must be of that type.
     */
    private static ArrayList createSubProvs()
    {
        ArrayList result = new ArrayList();
        result.add(new GoogleSearchAnalyticsProvider());
        return result;
    }
    
    /**
     * Holds the flag and handler for the converter callback, which may run after toTabularDataSpec
     * has returned.
     */
    class TabularDataSpecState
    {
        public boolean pivotTableSourceDataRequest;
        public DataLayerObjectSuccessBlock handler;
    }
    
    /**
     * Holds the request, handlers and request key for the nested callbacks of verifyConnection.
     * The key is set once the account-info request starts and is read by the cancel block.
     */
    class VerifyConnectionState
    {
        public ProviderVerifyConnectionRequest request;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public String key;
    }

    @Override
    public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request, boolean pivotTableSourceDataRequest, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        final TabularDataSpecState state = new TabularDataSpecState();
        state.pivotTableSourceDataRequest = pivotTableSourceDataRequest;
        state.handler = handler;

        return new XmlaToTabularDataSpecConverter().getTabularDataSpecForRequest(context, request, super.dateFieldName,
            new DataLayerObjectSuccessBlock()
            {
                @Override
                public void invoke(Object result)
                {
                    TabularDataSpec spec = (TabularDataSpec)result;
                    // The data source item is rebuilt from its JSON form before the flag is set,
                    // so the flag goes on this new item and the spec passed to the handler carries
                    // it.
                    spec.setDataSourceItem(new DataSourceItem(spec.getDataSourceItem().toJson()));
                    GoogleSearchProviderModel.setPivotTableSourceDataRequestFlag(spec.getDataSourceItem(), state.pivotTableSourceDataRequest);
                    state.handler.invoke(spec);
                }
            }, errorHandler);
    }

    @Override
    public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec spec, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // Completes at once: the sub-provider fills in the spec, the success handler runs before
        // this method returns, and the returned handle is built with no cancel block.
        GoogleSearchAnalyticsProvider googleAnalyticsProv = (GoogleSearchAnalyticsProvider)insightsDataProvider;
        googleAnalyticsProv.initializeDataSpec(spec);
        handler.invoke();
        return new TaskHandle();
    }

    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        final VerifyConnectionState state = new VerifyConnectionState();
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // Works in two steps. First the token state is fetched for this data source and the Google
        // Search cloud type, and then the callback below uses it for an account-info request.
        // Success of that request alone counts as a verified connection, and its response data is
        // not read.
        return WebBasedProvidersUtility.getTokenState(context, state.request.getContext().getUserContext(),
            state.request.getDataSource(),
                CloudProviderTypeUtility.convertTypeToString(CloudProviderType.GOOGLE_SEARCH),
            new DataLayerTaskObjectBlock()
        {
            @Override
            public TaskHandle invoke(Object tokenState)
            {
                GoogleGetAccountInfo req = new GoogleGetAccountInfo((TokenState)tokenState, new RequestSuccessBlock()
                {
                    @Override
                    public void invoke(RequestBase request, Object responseData)
                    {
                        state.handler.invoke();
                    }
                }, new RequestErrorBlock()
                {
                    @Override
                    public void invoke(RequestBase request, CloudError error)
                    {
                        // Cloud errors are converted to report errors tagged with the data source
                        // id before they reach the caller.
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.request.getDataSource().getId()));
                    }
                });

                state.key = executeReq(req);
                
                // Cancelling the returned handle cancels the account-info request through the key
                // that executeReq gave back.
                return new TaskHandle(new DataLayerAsyncBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            cancelReq(state.key);
                        }
                    });
            }
        }, state.errorHandler);
    }
}
