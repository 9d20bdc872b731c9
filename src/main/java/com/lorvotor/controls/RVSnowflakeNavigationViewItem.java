package com.lorvotor.controls;

public class RVSnowflakeNavigationViewItem extends RVDatabaseServerNavigationViewItem
{
    RVSnowflakeConnection _connection;
    
    public RVSnowflakeNavigationViewItem(String contextId, RVDataSourceConnection connection, String searchString, String dashboardId, RevealDataCatalogDataSource connectionData, ObjectBlock connectionIdSet, ExecutionBlock connectionRemoved, ObjectBlock searchResultsSet)
    {
        super(contextId, connection, searchString, dashboardId, connectionData, connectionIdSet, connectionRemoved, searchResultsSet);
        // Keeps a typed reference so getTitle can read the account. The cast throws if a different
        // connection type is passed.
        _connection = (RVSnowflakeConnection)connection;
    }

    @Override
    public String getTitle()
    {
        // The title shown is the account, not the connection name.
        return _connection.getAccount();
    }
}
