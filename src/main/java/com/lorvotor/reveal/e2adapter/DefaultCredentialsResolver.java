/*
 * Resolves authentication info for a data source by delegating to
 * ProvidersHelper.runWithAuthenticationInfo, using the data layer and request contexts given at
 * construction. The caller's success block is wrapped to fit the authenticated-block type that the
 * helper takes, and the error block is passed through unchanged.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reveal.core.ICredentialsResolver;

public class DefaultCredentialsResolver implements ICredentialsResolver
{
    private IDataLayerContext dataLayerContext;
    private IDataLayerRequestContext dataLayerRequestContext;

    public DefaultCredentialsResolver(IDataLayerContext dataLayerContext, IDataLayerRequestContext dataLayerRequestContext)
    {
        this.dataLayerContext = dataLayerContext;
        this.dataLayerRequestContext = dataLayerRequestContext;
    }

    public TaskHandle resolveCredentials(BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
    {
        // The user context is read from the request context on each call instead of being stored.
        return ProvidersHelper.runWithAuthenticationInfo(dataLayerContext, dataLayerRequestContext.getUserContext(),
                dataSource,
                false,
                new DataLayerAuthenticatedSuccessBlock() { // final success callback
                    @Override
                    public TaskHandle invoke(AuthenticationInfo authenticationInfo)
                    {
                        successBlock.invoke(authenticationInfo);
                        // The wrapper has to return a TaskHandle; it starts no task of its own
                        // after forwarding the info, so it returns a new handle.
                        return new TaskHandle();
                    }
                },
                errorBlock);
    }
}
