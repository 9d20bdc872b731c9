/*
 * Navigation tab for this provider's server connections. It passes the provider key to the base
 * tab and supplies the provider-specific pieces: how to build an RVDatabricksConnection from a
 * catalog data source or from a server connection, which view item shows a connection, how two
 * connections are compared, and the section title.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVDatabricksNavigationTabItem extends RVDatabaseServerNavigationTabItem
{
    public RVDatabricksNavigationTabItem(String contextId, String workspaceId, String repositoryId, String openedConnectionId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(contextId, ProviderKeys.databricksProviderKey, workspaceId, repositoryId, openedConnectionId, selectConnectionBlock, successBlock, closeBlock);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource dataSource)
    {
        return new RVDatabricksConnection(dataSource);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection conn)
    {
        return RVDatabricksConnection.initWithDatabricksConnection(conn);
    }

    @Override
    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection c, RevealDataCatalogDataSource db)
    {
        return new RVDatabricksNavigationViewItem(this.getContextId(), c, this.getWorkspaceId(), this.getRepositoryId(), db, this._successBlock, this._closeBlock, this._removeConnectionBlock);
    }

    @Override
    protected boolean areEqualConnections(RVDataSourceConnection a, RVDataSourceConnection b)
    {
        // Both arguments are cast to RVDatabricksConnection, so only connections of that type may
        // reach here. Two connections that match in the base check but differ in HTTP path count
        // as different.
        return super.areEqualConnections(a, b) && CPStringUtility.areStringsEqual(((RVDatabricksConnection)a).getHttpPath(),((RVDatabricksConnection)b).getHttpPath());
    }

    @Override
    protected String getConnectionsTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yourServers);
    }
}
