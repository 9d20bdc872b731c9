/*
 * Turns a data source's token state into a service-specific CloudFileManager. getCloudFileManager
 * asks WebBasedProvidersUtility for the token state under the provider id given at construction,
 * and errors from that lookup go straight to the error handler. On success it passes the state to
 * the subclass factory createCloudFileManagerProvider and hands the resulting manager to the
 * success handler.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;

public abstract class BaseCloudFileManagerProvider {
    private String providerId;

    public String getProviderId() {
        return providerId;
    }

    public BaseCloudFileManagerProvider(String id) {
        providerId = id;
    }

    /**
     * Called once for each successful token-state lookup, and never when the lookup fails.
     */
    protected abstract CloudFileManager createCloudFileManagerProvider(TokenState tokenState);

    public void getCloudFileManager(final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource ds, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        final GetCloudFileManagerState state = new GetCloudFileManagerState();
        state.handler = handler;

        WebBasedProvidersUtility.getTokenState(context, userContext, ds, providerId, new DataLayerObjectSuccessBlock() {
            public void invoke(Object unused) {
                TokenState tokenState = (TokenState)unused;
                state.handler.invoke(createCloudFileManagerProvider(tokenState));
            }
        }, errorHandler);
    }

    class GetCloudFileManagerState {
        public DataLayerObjectSuccessBlock handler;
    }
}
