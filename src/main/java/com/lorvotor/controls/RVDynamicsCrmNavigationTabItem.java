/*
 * Supplies the Dynamics CRM parts that the generic connection tab needs. These are how to add a
 * connection, how to wrap catalog data sources and server connections as RVDynamicsCrmConnection,
 * the localized titles, the view item for each listed connection, and when two connections count
 * as the same. Adding a connection shows an RVDynamicsCrmConnectionView. When that view reports a
 * connection, it is registered, the add popup is closed and the list is reloaded.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * In a dialog, the tab item for connecting to a Dynamics CRM environment
 */
public class RVDynamicsCrmNavigationTabItem extends RVConnectionNavigationTabItem
{

    public RVDynamicsCrmNavigationTabItem(String workspaceId, String repositoryId, String editableDsId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(ProviderKeys.dynamicsCRMProviderKey, workspaceId, repositoryId, editableDsId, selectConnectionBlock, successBlock, closeBlock);
    }

    protected String addConnection(CPViewBase view)
    {
        DataSource editableDs = new DataSource();
        editableDs.setDescription(DatasourceUIMetadata.getProviderName(getProviderKey()));
        editableDs.setId(NativeStringUtility.generateUID());
        editableDs.setProvider(getProviderKey());
        
        RVDynamicsCrmConnectionView connectionDestination 
            = new RVDynamicsCrmConnectionView(getWorkspaceId(), getRepositoryId(), new ObjectBlock() {
                @Override
                public void invoke(Object connection)
                {
                    // The reported object is cast to RVDynamicsCrmConnection, so the connection
                    // view must hand back that type or the cast throws.
                    newConnectionAdded((RVDynamicsCrmConnection)connection, new ExecutionBlock() {
                        public void invoke()
                        {
                            // The popup is closed first and the items are then reloaded, so the
                            // list is rebuilt with the new connection after the add dialog is
                            // gone.
                            CPPopupManager.closePopup(_popupId, true);
                            loadItems();
                        }
                    }, false);
                }
            });
        
        // The result of addConnection is whatever the connection view's show returns for the given
        // parent view.
        return connectionDestination.show(view);
    }

    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource providerConnection)
    {
        // A catalog data source is wrapped directly through the constructor, while a server
        // connection goes through initWithDynamicsConnection.
        return new RVDynamicsCrmConnection(providerConnection);
    }

    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection currentProviderConnection)
    {
        return RVDynamicsCrmConnection.initWithDynamicsConnection(currentProviderConnection);
    }

    protected String getConnectionsTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmConnections);
    }

    protected String getAddConnectionText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connection);
    }

    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource providerConnection)
    {
        // The tab's remove-connection block becomes the item's remove-and-reload block, so
        // reloading an item runs the tab's removal logic.
        return new RVDynamicsCrmNavigationViewItem((RVDynamicsCrmConnection)connection, getWorkspaceId(), getRepositoryId(), providerConnection, _successBlock, _closeBlock, _removeConnectionBlock);
    }

    protected boolean areEqualConnections(RVDataSourceConnection firstConnection, RVDataSourceConnection secondConnection)
    {
        // Two connections are treated as duplicates when their URLs match under areStringsEqual;
        // both arguments must be RVDynamicsCrmConnection or the casts throw.
        return CPStringUtility.areStringsEqual(((RVDynamicsCrmConnection) firstConnection).getUrl(), ((RVDynamicsCrmConnection) secondConnection).getUrl());
    }
}
