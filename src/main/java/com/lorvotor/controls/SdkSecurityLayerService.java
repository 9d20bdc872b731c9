/*
 * Supplies data-layer credentials by delegating to an authentication provider given at
 * construction. getAuthenticationInfo converts the data layer's data source into the SDK form and
 * passes it to the provider. It then relays whatever the provider's callback hands back to the
 * success handler, translated into the data layer's credentials type.
 */
package com.lorvotor.controls;

public class SdkSecurityLayerService implements com.lorvotor.reportplus.datalayer.ISecurityLayerService
{
    private RPAuthenticationProvider _authenticationProvider;

    public SdkSecurityLayerService(RPAuthenticationProvider authProvider)
    {
        this._authenticationProvider = authProvider;
    }

    //region ISecurityLayerService Members

    public String getUserId(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.IDataLayerUserContext userContext)
    {
        return null;
    }

    public void getAuthenticationInfo(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.IDataLayerUserContext userContext, com.lorvotor.reportplus.dashboardmodel.BaseDataSource baseDataSource, final com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock successHandler, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
    {
        RVDashboardDataSource dataSource = DataSourceUtility.createSdkDataSource(baseDataSource);

        // The provider answers through this callback rather than a return value; successHandler is
        // final so the anonymous class can capture it.
        _authenticationProvider.resolveCredentials(dataSource, new RPCredentialsCallback() {
            public void invoke(RPAuthenticationCredentials credentials)
            {
                com.lorvotor.reportplus.datalayer.AuthenticationCredentials dataLayerCredentials = null;
                if (credentials != null)
                {
                    dataLayerCredentials = new com.lorvotor.reportplus.datalayer.AuthenticationCredentials();
                    dataLayerCredentials.setUser(credentials.getUser());
                    dataLayerCredentials.setDomain(credentials.getDomain());
                    dataLayerCredentials.setPassword(credentials.getPassword());
                }
                // A null from the provider reaches the success handler as null credentials rather
                // than as an error.
                successHandler.invoke(dataLayerCredentials);
            }
        });
    }

    //endregion ISecurityLayerService Members
}
