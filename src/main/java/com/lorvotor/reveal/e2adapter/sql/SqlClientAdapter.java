/*
 * Adapts an ISqlQueryLoader and an optional IConnectionVerifier to the ISqlClient interface that
 * the data layer calls. Data queries go to the loader, along with a service locator built for that
 * call from the data-layer context and a request context that wraps the user context. Connection
 * checks go to the verifier. When no authentication info is passed, the credentials are first
 * resolved through ProvidersHelper. Without a verifier, a check reports success at once, and
 * metadata queries are rejected outright.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.BaseRequestContext;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reveal.core.sql.ISqlQueryLoader;
import com.lorvotor.reveal.e2adapter.IConnectionVerifier;

public class SqlClientAdapter implements ISqlClient {
    private ISqlQueryLoader sqlQueryLoader;
    /**
     * Optional: when null, verifyConnection skips all checking and calls the success handler
     * directly.
     */
    private IConnectionVerifier connectionVerifier;
    /**
     * Read only when verifyConnection receives null authentication info, and then handed to
     * ProvidersHelper.runWithAuthenticationInfo.
     */
    private boolean failIfEmptyCredentials;

    /**
     * Leaves the verifier null and the flag false, so connections built this way are never
     * actually verified.
     */
    public SqlClientAdapter(ISqlQueryLoader sqlQueryLoader) {
        this(sqlQueryLoader, null, false);
    }
    
    public SqlClientAdapter(ISqlQueryLoader sqlQueryLoader, IConnectionVerifier connectionVerifier, boolean failIfEmptyCredentials) {
        this.sqlQueryLoader = sqlQueryLoader;
        this.connectionVerifier = connectionVerifier;
        this.failIfEmptyCredentials = failIfEmptyCredentials;
    }

    @Override
    public TaskHandle runDataQuery(final IDataLayerContext context, final IDataLayerUserContext userContext, 
                        BaseDataSource dataSource, final BaseDataSourceItem dataSourceItem,
                        final String query,
                        final IDataLoader jsonDataLoader,
                        DataLayerSuccessBlock succBlock, DataLayerErrorBlock errBlock) {
        // No fields are handed in: the query loader prepares the data loader from the columns the
        // query returns. A service locator is created for each call from the context and the
        // user's request context.
        return this.sqlQueryLoader.runDataQuery(context.getServiceLocatorFactory().create(context, requestContext(userContext)), dataSource, dataSourceItem, query, 
                null, null,
                jsonDataLoader, succBlock, errBlock);
    }

    /**
     * Builds a fresh BaseRequestContext holding only the user context, so no request state is
     * shared between calls.
     */
    private static BaseRequestContext requestContext(IDataLayerUserContext userContext) {
        BaseRequestContext requestContext = new BaseRequestContext();
        requestContext.setUserContext(userContext);
        return requestContext;
    }

    @Override
    public TaskHandle runMetadataQuery(IDataLayerContext context, IDataLayerUserContext userContext,
            BaseDataSource dataSource, String query, 
            final boolean isSelectQuery, final DataLayerListSuccessBlock succBlock, DataLayerErrorBlock errBlock) {
        // Thrown for every call, so callers of this adapter must not use the metadata query path.
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskHandle verifyConnection(final IDataLayerContext context,
            final IDataLayerUserContext userContext, final BaseDataSource dataSrc,
            AuthenticationInfo authenticationInfo, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        if (connectionVerifier != null) {
            // Missing credentials are resolved first, and the verifier runs inside the callback
            // with the resolved info p1. The handle returned here is the helper's, not the
            // verifier's.
            if (authenticationInfo == null) {
                return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSrc, failIfEmptyCredentials, new DataLayerAuthenticatedSuccessBlock() {
                    @Override
                    public TaskHandle invoke(AuthenticationInfo p1) {
                       return connectionVerifier.verifyConnection(context.getServiceLocatorFactory().create(context, requestContext(userContext)), dataSrc, p1, handler, errorHandler);
                    }  
                }, errorHandler);
            }   
                               
            // The caller supplied credentials, so verification starts immediately without the
            // lookup.
            return connectionVerifier.verifyConnection(context.getServiceLocatorFactory().create(context, requestContext(userContext)), dataSrc, authenticationInfo, handler, errorHandler);
        }
        
        handler.invoke(); // no verifier configured: report success
        // The success handler has already run synchronously by this point, and the returned empty
        // handle tracks no pending work.
        return new TaskHandle();
    }

}
