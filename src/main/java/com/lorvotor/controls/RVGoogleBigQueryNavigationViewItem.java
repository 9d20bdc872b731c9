/*
 * Represents one BigQuery project connection as a navigation row, titled with the project's
 * display name and subtitled with the account id. Opening the row builds an
 * RVGoogleBigQueryNavigationView from the stored team, repository, editable data source and
 * callbacks. Changing credentials is not offered for these rows.
 */
package com.lorvotor.controls;

public class RVGoogleBigQueryNavigationViewItem extends RVConnectionNavigationViewItem
{
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleBigQueryNavigationViewItem");

    RVBigQueryConnection _connection;
    String _teamId;
    String _repoId;
    RevealDataCatalogDataSource _editableDs;
    ObjectBlock _successBlock;
    ExecutionBlock _closeBlock;

    public RVGoogleBigQueryNavigationViewItem(RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock, ExecutionBlock closeBlock, ObjectBlock removeConnectionBlock) {
        super(connection, removeConnectionBlock);

        // The connection must be an RVBigQueryConnection; the title and subtitle come from it.
        _connection = (RVBigQueryConnection)connection;
        _teamId = teamId;
        _repoId = repoId;
        _editableDs = editableDs;
        _successBlock = successBlock;
        _closeBlock = closeBlock;
    }

    @Override
    public String getTitle() {
        return _connection.getDisplayName();
    }

    @Override
    public String getSubtitle()
    {
        return _connection.getAccountId();
    }

    /**
     * Assumes the current view is the BigQuery navigation view that createDisplayView builds, and
     * asks it to reload its datasets.
     */
    @Override
    protected void reloadView() {
        ((RVGoogleBigQueryNavigationView)getCurrentView()).reloadDatabases();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RVGoogleBigQueryNavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
    }

    @Override
    public String getAnalyticsPath() {
        return "projects";
    }

    @Override
    protected boolean isChangeCredentialsSupported() {
        return false;
    }
}
