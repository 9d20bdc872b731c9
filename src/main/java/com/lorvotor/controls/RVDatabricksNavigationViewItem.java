/*
 * View item that titles a connection by its host, an optional port and its HTTP path.
 */
package com.lorvotor.controls;

public class RVDatabricksNavigationViewItem extends RVDatabaseServerNavigationViewItem
{
    RVDatabricksConnection _connection;

    public RVDatabricksNavigationViewItem(String contextId, RVDataSourceConnection connection, String workspaceId, String repositoryId, RevealDataCatalogDataSource dataSource, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock removeConnectionBlock)
    {
        super(contextId, connection, workspaceId, repositoryId, dataSource, successBlock, closeBlock, removeConnectionBlock);
        this._connection = (RVDatabricksConnection)connection;
    }

    @Override
    public String getTitle()
    {
        // The port is added only when above zero. Host db, port 443 and path sql/1 give
        // db:443/sql/1, while port 0 gives db/sql/1.
        return this._connection.getHost() + (this._connection.getPort() > 0 ? (":" + this._connection.getPort()) : "") + "/" + this._connection.getHttpPath();
    }
}
