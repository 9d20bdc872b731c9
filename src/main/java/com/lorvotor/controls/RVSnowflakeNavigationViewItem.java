/*
 * Navigation view item whose title is the account of its connection, which must be an
 * RVSnowflakeConnection.
 */
package com.lorvotor.controls;

public class RVSnowflakeNavigationViewItem extends RVDatabaseServerNavigationViewItem
{
    RVSnowflakeConnection _connection;
    
    public RVSnowflakeNavigationViewItem(String contextId, RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock removeConnectionBlock)
    {
        super(contextId, connection, teamId, repoId, editableDs, successBlock, closeBlock, removeConnectionBlock);
        // The cast throws ClassCastException for any other connection type, so the error shows at
        // construction rather than in getTitle.
        _connection = (RVSnowflakeConnection)connection;
    }

    @Override
    public String getTitle()
    {
        return _connection.getAccount();
    }
}
