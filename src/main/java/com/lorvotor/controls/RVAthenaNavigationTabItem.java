/*
 * Athena tab of the connection navigation: it lists Athena connections, opens a popup to add one,
 * and supplies the Athena-specific parts the base tab needs. Those parts turn catalog entries into
 * RVAthenaConnection objects, decide when two connections are the same, and build the view item
 * shown for each connection. Adding goes through addConnection, whose view callback hands the new
 * connection to newConnectionAdded; when that finishes, the popup closes and the list reloads.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class RVAthenaNavigationTabItem extends RVConnectionNavigationTabItem
{
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVAthenaNavigationTabItem");

    public RVAthenaNavigationTabItem(String teamId,
                                     String repositoryId,
                                     String editableDsId,
                                     ObjectBlock selectConnectionBlock,
                                     ObjectBlock successBlock,
                                     ExecutionBlock _closeBlock)
    {
        super(ProviderKeys.athenaProviderKey, teamId, repositoryId, editableDsId, selectConnectionBlock, successBlock, _closeBlock);
    }

    @Override
    protected String addConnection(CPViewBase anchorView)
    {
        // The new connection starts from a fresh data source that is described by the provider's
        // display name, given a newly generated UID and tagged with this tab's provider key.
        DataSource dataSource = new DataSource();

        dataSource.setDescription(DatasourceUIMetadata.getProviderName(this.getProviderKey()));
        dataSource.setId(NativeStringUtility.generateUID());
        dataSource.setProvider(this.getProviderKey());

        RVAthenaConnectionView v = new RVAthenaConnectionView(dataSource, false, this.getWorkspaceId(),
                new ObjectBlock()
                {
                    public void invoke(Object obj)
                    {
                        // The view passes back the created connection, which is cast to
                        // RVAthenaConnection; the completion block then closes the popup and
                        // reloads the items so the new connection shows up in the list.
                        RVAthenaNavigationTabItem.this.newConnectionAdded((RVAthenaConnection) obj, new ExecutionBlock()
                        {
                            public void invoke()
                            {
                                CPPopupManager.closePopup(RVAthenaNavigationTabItem.this._popupId, true);
                                RVAthenaNavigationTabItem.this.loadItems();
                            }
                        }, false);
                    }
                });
        String popupId = v.show(anchorView);

        return popupId;
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource ds)
    {
        return new RVAthenaConnection(ds);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection os)
    {
        return RVAthenaConnection.initWithAthenaConnection(os);
    }

    @Override
    protected boolean areEqualConnections(RVDataSourceConnection conn1, RVDataSourceConnection conn2)
    {
        RVAthenaConnection athena1=(RVAthenaConnection)conn1;
        RVAthenaConnection athena2 =(RVAthenaConnection)conn2;
        // Two connections match only when region, workgroup and output location are all equal as
        // strings. For example, the same region and workgroup with different output locations
        // count as different connections. Both arguments must be RVAthenaConnection instances, or
        // the casts throw ClassCastException.
        return CPStringUtility.areStringsEqual(athena1.getRegion(), athena2.getRegion()) &&
                CPStringUtility.areStringsEqual(athena1.getWorkgroup(), athena2.getWorkgroup()) &&
                CPStringUtility.areStringsEqual(athena1.getOutputLocation(), athena2.getOutputLocation());
    }

    @Override
    protected void checkEmptyState(ArrayList outputArray)
    {
        // Intentionally does nothing for this tab
    }

    @Override
    protected String getConnectionsTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.athenaConnections);
    }

    @Override
    protected String getAddConnectionText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connection);
    }

    @Override
    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection,
                                                                RevealDataCatalogDataSource catalogDataSource)
    {
        // Each listed connection is shown through an Athena view item, which also receives this
        // tab's success, close and remove-connection blocks.
        RVAthenaNavigationViewItem athenaNavigationViewItem = new RVAthenaNavigationViewItem(
                (RVAthenaConnection)connection,
                this.getWorkspaceId(),
                this.getRepositoryId(),
                catalogDataSource,
                this._successBlock,
                this._closeBlock,
                this._removeConnectionBlock);
        return athenaNavigationViewItem;
    }
}
