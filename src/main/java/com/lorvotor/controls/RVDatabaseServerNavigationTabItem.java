/*
 * Connection tab for database servers: it lists server connections, adds new ones through a popup
 * editor and decides duplicates by host and port. addConnection builds a new DataSource with a
 * generated id, the provider key and the provider name, then shows the add-server editor. When the
 * editor returns a connection, it hands that connection to newConnectionAdded with a block that
 * closes the popup and reloads the list. Catalog data sources and server connections are both
 * wrapped as RVDatabaseConnection, which areEqualConnections relies on when it casts both
 * arguments.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;

import java.util.ArrayList;

public class RVDatabaseServerNavigationTabItem extends RVConnectionNavigationTabItem {
	
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVDatabaseServerNavigationTabItem");

	public RVDatabaseServerNavigationTabItem(String providerKey, String teamId, String repositoryId, String openedConnectionId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
	{
		super(providerKey, teamId, repositoryId, openedConnectionId, selectConnectionBlock, successBlock, closeBlock);
	}

	public RVDatabaseServerNavigationTabItem(String contextId, String providerKey, String teamId, String repositoryId, String openedConnectionId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
	{
		// contextId is ignored.
		this(providerKey, teamId, repositoryId, openedConnectionId, selectConnectionBlock, successBlock, closeBlock);
	}

	protected String addConnection(CPViewBase sender) 
	{
		DataSource newdataSource = new DataSource();
		newdataSource.setDescription(DatasourceUIMetadata.getProviderName(this.getProviderKey()));
		// Each added connection gets a freshly generated unique id.
		newdataSource.setId(NativeStringUtility.generateUID());
		newdataSource.setProvider(this.getProviderKey());

		RVPopupContentView editorView = RVDataCatalogHelper.resolveAddServerConnectionView(this.getWorkspaceId(), newdataSource, false, new ObjectBlock()
		{
			public void invoke(Object newConnectionObject) 
			{
				RVDatabaseServerNavigationTabItem.this.newConnectionAdded((RVDatabaseConnection)newConnectionObject, new ExecutionBlock()
				{
					public void invoke()
				{
					// The popup is closed before the connection list is reloaded.
					CPPopupManager.closePopup(RVDatabaseServerNavigationTabItem.this._popupId, true);
					RVDatabaseServerNavigationTabItem.this.loadItems();
				}
				}, false);
			}
		});
		
	    return editorView.show(sender); 
	}

	protected RVDataSourceConnection createConnectionFromCatalogDatasource(
			RevealDataCatalogDataSource ds) 
	{
		return new RVDatabaseConnection(ds);
	}

	protected RVDataSourceConnection createConnectionFromCatalogConnection(
			RevealDataCatalogServerConnection dbConnection) 
	{
		return RVDatabaseConnection.initWithDbConnection(dbConnection);
	}
	
	protected String getConnectionsTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLServers);
	}
	
	protected String getAddConnectionText() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.server);
	}
	
	protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource selectedDatasource) 
	{
		// Passes on this tab's success, close and remove-connection blocks, so the view item can
		// report back through them.
		return new RVDatabaseServerNavigationViewItem(connection, this.getWorkspaceId(), this.getRepositoryId(), selectedDatasource, this._successBlock, this._closeBlock, this._removeConnectionBlock);
	}

	protected boolean areEqualConnections(RVDataSourceConnection c1, RVDataSourceConnection c2) 
	{
		RVDatabaseConnection databaseConnection = (RVDatabaseConnection)c1;
		String host1 = databaseConnection.getHost();
		RVDatabaseConnection databaseConnection2 = (RVDatabaseConnection)c2;
		String host2 = databaseConnection2.getHost();
		// Connections match when both hosts are equal and both ports are equal; two connections to
		// the same host that both lack a port match, since each port is -1.
		return CPStringUtility.areStringsEqual(host1, host2) && databaseConnection.getPort() == databaseConnection2.getPort();
	}
	
	/**
	 * Does nothing here, so this tab shows no separate empty state.
	 */
	protected void checkEmptyState(ArrayList connections) {}
}
