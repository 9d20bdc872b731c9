/*
 * A list entry for one Dynamics CRM connection, titled by the connection's URL. It keeps the ids
 * and callbacks it is given so it can open an RVDynamicsCrmNavigationView for that connection, and
 * it allows credentials to be changed.
 */
package com.lorvotor.controls;

public class RVDynamicsCrmNavigationViewItem extends RVConnectionNavigationViewItem
{
    RVDynamicsCrmConnection _connection;
    String _teamId;
    String _repoId;
    RevealDataCatalogDataSource _editableDs;
    ObjectBlock _successBlock;
    ExecutionBlock _closeBlock;
    ObjectBlock _removeAndReloadBlock;

    public RVDynamicsCrmNavigationViewItem(RVDynamicsCrmConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock removeAndReloadBlock)
    {
        super(connection, removeAndReloadBlock);
        _connection = connection;
        _teamId = teamId;
        _repoId = repoId;
        _editableDs = editableDs;
        _successBlock = successBlock;
        _closeBlock = closeBlock;
        _removeAndReloadBlock = removeAndReloadBlock;
    }

    public String getTitle()
    {
        return _connection.getUrl();
    }

    protected void reloadView()
    {
        // Reloading is delegated entirely to the remove-and-reload block with a null argument; a
        // null block would throw here.
        _removeAndReloadBlock.invoke(null);
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // Passes itself as the view's item, so the opened view can refer back to this entry.
        return new RVDynamicsCrmNavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
    }

    public String getAnalyticsPath()
    {
        return "organizations";
    }

    protected boolean isChangeCredentialsSupported()
    {
        return true;
    }
}
