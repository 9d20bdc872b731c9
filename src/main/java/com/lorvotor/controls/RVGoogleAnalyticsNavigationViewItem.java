/*
 * Represents one Google Analytics connection in the navigation list. Its title is the connection's
 * display name and its subtitle is the account id. Its display view is an
 * RVGoogleAnalyticsNavigationView built from the ids and blocks stored here. Reloading asks that
 * view to reload its databases, and changing credentials is not offered.
 */
package com.lorvotor.controls;

public class RVGoogleAnalyticsNavigationViewItem extends RVConnectionNavigationViewItem {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleAnalyticsNavigationViewItem");

    RVGoogleAnalyticsConnection _connection;
    String _teamId;
    String _repoId;
    RevealDataCatalogDataSource _editableDs;
    ObjectBlock _successBlock;
    ExecutionBlock _closeBlock;

    public RVGoogleAnalyticsNavigationViewItem(RVDataSourceConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, ObjectBlock successBlock,
                                               ExecutionBlock closeFunction, ObjectBlock removeConnectionFunction) {
        super(connection, removeConnectionFunction);
        // The cast requires a Google Analytics connection; any other type throws
        // ClassCastException here.
        _connection = (RVGoogleAnalyticsConnection) connection;
        _teamId = teamId;
        _repoId = repoId;
        _editableDs = editableDs;
        _successBlock = successBlock;
        _closeBlock = closeFunction;
    }

    public String getTitle() {
        return _connection.getDisplayName();
    }

    public String getSubtitle() {
        return _connection.getAccountId();
    }

    /**
     * This relies on the current view being the RVGoogleAnalyticsNavigationView that
     * createDisplayView built.
     */
    protected void reloadView() {
        ((RVGoogleAnalyticsNavigationView) getCurrentView()).reloadDatabases();
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        return new RVGoogleAnalyticsNavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
    }

    public String getAnalyticsPath() {
        return "propertyList";
    }

    protected boolean isChangeCredentialsSupported() {
        return false;
    }
}
