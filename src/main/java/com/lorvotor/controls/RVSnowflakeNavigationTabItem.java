/*
 * Navigation tab that builds connections for this provider key. Catalog data sources go through
 * the RVSnowflakeConnection constructor and server connections through
 * initWithSnowflakeConnection. Each connection gets an RVSnowflakeNavigationViewItem, and two
 * connections count as the same when their account strings match.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVSnowflakeNavigationTabItem extends RVDatabaseServerNavigationTabItem
{
    public RVSnowflakeNavigationTabItem(String contextId, String teamId, String repositoryId, String openedConnectionId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(contextId, ProviderKeys.snowflakeProviderKey, teamId, repositoryId, openedConnectionId, selectConnectionBlock, successBlock, closeBlock);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource dataSource)
    {
        return new RVSnowflakeConnection(dataSource);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection connection)
    {
        return RVSnowflakeConnection.initWithSnowflakeConnection(connection);
    }

    @Override
    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource dataSourceData)
    {
        // Arguments are matched by position. The workspace and repository ids go into the slots
        // that the view item's constructor calls teamId and repoId.
        return new RVSnowflakeNavigationViewItem(getContextId(), connection, getWorkspaceId(), getRepositoryId(), dataSourceData, _successBlock, _closeBlock, _removeConnectionBlock);
    }
    
    @Override
    protected boolean areEqualConnections(RVDataSourceConnection existingConnection, RVDataSourceConnection newConnection)
    {
        // Both arguments must be RVSnowflakeConnection instances, or the cast throws
        // ClassCastException; only the account is compared, so two connections with the same
        // account but other differing properties count as equal.
        return CPStringUtility.areStringsEqual(((RVSnowflakeConnection)existingConnection).getAccount(), ((RVSnowflakeConnection)newConnection).getAccount());
    }
}
