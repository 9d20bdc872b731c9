/*
 * Navigation tab listing SSAS server connections. addConnection creates a DataSource with a
 * generated id, the provider key and the provider's display name as description, then opens the
 * add-server popup. When the popup returns a connection, it is registered through
 * newConnectionAdded, and on completion the popup is closed and the list reloaded. Catalog entries
 * become RVSSASConnection objects, and two connections count as equal by host, port and URL.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVSSASServerNavigationTabItem extends RVConnectionNavigationTabItem {

    public RVSSASServerNavigationTabItem(String workspaceId, String repositoryId, String editableDsId, ObjectBlock selectServerBlock, ObjectBlock successBlock, ExecutionBlock closeBlock) {
        super(ProviderKeys.sSASProviderKey, workspaceId, repositoryId, editableDsId,  selectServerBlock, successBlock, closeBlock);
    }

    protected String addConnection(CPViewBase controllerView) {
         // A fresh data source per call, so each add starts from a new unique id.
         DataSource ds = new DataSource();
         ds.setDescription(DatasourceUIMetadata.getProviderName(this.getProviderKey()));
         ds.setId(NativeStringUtility.generateUID());
         ds.setProvider(this.getProviderKey());

         RVPopupContentView popup = RVDataCatalogHelper.resolveAddServerConnectionView(this.getWorkspaceId(), ds, false,
                    new ObjectBlock() {
                        public void invoke(Object result) {
                            RVDatabaseConnection newConnection = (RVDatabaseConnection) result;
                            RVSSASServerNavigationTabItem.this.newConnectionAdded(newConnection, new ExecutionBlock() {
                                public void invoke() {
                                    // Closes the add popup, then reloads the items so the new
                                    // connection appears in the list.
                                    CPPopupManager.closePopup(RVSSASServerNavigationTabItem.this._popupId, true);
                                    RVSSASServerNavigationTabItem.this.loadItems();
                                }
                            }, false);
                        }
                    });

         // Returns the popup's show result, or null when no popup could be resolved.
         if (popup != null) {
            return popup.show(controllerView);
        }
        return null;
    }

    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource ds) {
        // Catalog data sources become connections through the SSAS constructor, which reads URL,
        // account id and mode from their properties.
        return new RVSSASConnection(ds);
    }

    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection connection) {
        return RVSSASConnection.initWithSSASConnection(connection);
    }

    protected String getConnectionsTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLServers);
    }

    protected String getAddConnectionText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.server);
    }

    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource dsInAdd) {
        return new RVSSASServerNavigationViewItem(connection, this.getWorkspaceId(),this.getRepositoryId(), dsInAdd, this._successBlock, this._closeBlock, this._removeConnectionBlock);
    }

    /**
     * Both arguments are cast to RVSSASConnection; host and URL are compared with areStringsEqual
     * and port with ==, while account id and connection mode are not compared.
     */
    protected boolean areEqualConnections(RVDataSourceConnection first, RVDataSourceConnection second) {
        RVSSASConnection cnn1 = (RVSSASConnection)first;
        RVSSASConnection cnn2 = (RVSSASConnection)second;
        return CPStringUtility.areStringsEqual(cnn1.getHost(), cnn2.getHost()) &&
                cnn1.getPort() == cnn2.getPort() &&
                CPStringUtility.areStringsEqual(cnn1.getUrl(), cnn2.getUrl());

    }
}
