/*
 * Sends HTTP requests for a data source, optionally adding a bearer token first.
 * executeAuthenticated fetches authentication info through
 * ProvidersHelper.runWithAuthenticationInfo, and its success block adds an authorization header
 * before handing the request to execute. execute routes request failures to the caller's error
 * handler, starts the request and returns a handle that cancels it. Each method copies its
 * arguments into a local holder object that its anonymous callbacks read.
 */
package com.lorvotor.reveal.e2adapter.http;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GenericRequest;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reveal.http.IHttpClient;

/**
 * Default implementation of IHttpClient.
 *
 * @see com.lorvotor.reveal.http.IHttpClient
 */
public class DefaultHttpClient implements IHttpClient {
    /**
     * Passed to the authentication lookup so it can resolve credentials for the data source.
     */
    private IDataLayerContext dataLayerContext;
    /**
     * Supplies the user context given to the authentication lookup.
     */
    private IDataLayerRequestContext dataLayerRequestContext;

    /**
     * Constructor method.
     *
     * @param dataLayerContext Object containing information about the report context.
     * @param dataLayerRequestContext Object containing information about the report request.
     */
    public DefaultHttpClient(IDataLayerContext dataLayerContext, IDataLayerRequestContext dataLayerRequestContext) {
        this.dataLayerContext = dataLayerContext;
        this.dataLayerRequestContext = dataLayerRequestContext;
    }

    @Override
    public TaskHandle executeAuthenticated(Request httpRequest, BaseDataSource dataSource, DataLayerErrorBlock errorHandler) {
        // Holder read by the anonymous success block below, so the callback sees the request, data
        // source and handler given to this call.
        class ExecuteAuthenticatedState {
            public Request httpRequest;
            public BaseDataSource dataSource;
            public DataLayerErrorBlock errorHandler;
        }
        ExecuteAuthenticatedState closure = new ExecuteAuthenticatedState();
        closure.httpRequest = httpRequest;
        closure.dataSource = dataSource;
        closure.errorHandler = errorHandler;

        // The caller's error handler goes to the authentication step here and, through execute, to
        // the request itself.
        return ProvidersHelper.runWithAuthenticationInfo(
                this.dataLayerContext,
                this.dataLayerRequestContext.getUserContext(),
                closure.dataSource,
                true,
                new DataLayerAuthenticatedSuccessBlock() {
                    @Override
                    public TaskHandle invoke(AuthenticationInfo authInfo) {
                        // Assumes the request is a GenericRequest; any other Request type throws
                        // ClassCastException here.
                        GenericRequest authenticatedRequest = (GenericRequest)closure.httpRequest;
                        // The authentication info must be an AuthenticationToken; the header value
                        // is "Bearer " followed by its access token.
                        authenticatedRequest.addHeader("authorization", "Bearer " + ((AuthenticationToken)authInfo).getTokenState().getToken().getAccessToken());
                        return execute(authenticatedRequest, closure.dataSource, closure.errorHandler);
                    }
                },
                closure.errorHandler
        );
    }

    @Override
    public TaskHandle execute(Request httpRequest, BaseDataSource dataSource, DataLayerErrorBlock errorHandler) {
        class ExecuteState {
            public Request httpRequest;
            public BaseDataSource dataSource;
            public DataLayerErrorBlock errorHandler;
        }
        ExecuteState closure = new ExecuteState();
        closure.httpRequest = httpRequest;
        closure.dataSource = dataSource;
        closure.errorHandler = errorHandler;

        // Keeps the existing success and download blocks and replaces only the error block, so any
        // error block set earlier on the request is dropped.
        closure.httpRequest.setBlocks(closure.httpRequest.getSuccessBlock(), new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase requestBase, CloudError error) {
                // Reports the failure tagged with the data source id.
                WebBasedProvidersUtility.handleError(error, closure.dataSource.getId(), closure.errorHandler, null);
            }
        }, closure.httpRequest.getDownloadBlock());
        // Blocks are set before this call so failures during the request reach the handler above.
        closure.httpRequest.execute();

        // The request is already running; this handle only lets the caller cancel it.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                closure.httpRequest.cancel();
            }
        });
    }
}
