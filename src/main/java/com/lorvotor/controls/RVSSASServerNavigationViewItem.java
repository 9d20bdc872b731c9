/*
 * Navigation item for an SSAS connection that keeps its constructor arguments and passes them to
 * the RVSSASServerNavigationView it builds as its display view, with itself as the parent item.
 * Reloading is forwarded to that view's reloadCatalogs.
 */
package com.lorvotor.controls;

public class RVSSASServerNavigationViewItem extends RVConnectionNavigationViewItem
{

    RVSSASConnection _connection;
    String _teamId;
    String _repoId;
    RevealDataCatalogDataSource _editableDs;
    ObjectBlock _successBlock;
    ExecutionBlock _closeBlock;

    public String getTitle()
    {
        // Uses the host when the connection has one and falls back to the URL otherwise.
        return _connection.getHost()==null ? _connection.getUrl() : _connection.getHost();
    }

    protected void reloadView()
    {
        ((RVSSASServerNavigationView)getCurrentView()).reloadCatalogs();
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new RVSSASServerNavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
    }

    protected boolean isChangeCredentialsSupported()
    {
        return true;
    }

    public String getAnalyticsPath()
    {
        return "catalogsList";
    }

    public RVSSASServerNavigationViewItem(RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock errorBlock)
    {
        super(connection, errorBlock);
        // The base receives the general connection type, but this cast throws ClassCastException
        // unless an RVSSASConnection is passed.
        _connection = (RVSSASConnection) connection;
        _teamId = teamId;
        _repoId = repoId;
        _editableDs = editableDs;
        _successBlock = successBlock;
        _closeBlock = closeBlock;
    }

}
