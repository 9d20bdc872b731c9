/*
 * Navigation item for the dialog that adds or edits a database connection. Its title uses the edit
 * text when an editable data source id is set and the add text otherwise, with the provider's
 * short title put in place of "%@". createRestoreCallback builds a callback that passes the item's
 * ids and success block to restoreDialog, which creates a new item and restores it from saved user
 * data. getProviderNavigationTabItem returns the SSAS tab for the SSAS provider key and the
 * general database server tab otherwise. Each tab gets a close block that closes this item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVDatabaseServerNavigationItem extends RVConnectionNavigationItem {
	
	public RVDatabaseServerNavigationItem(String providerKey, String workspaceId, String repositoryId, String openedConnectionId, ObjectBlock success)
	{
		super(providerKey, workspaceId, repositoryId, openedConnectionId, success);
	}

	public RVDatabaseServerNavigationItem(String contextId, String providerKey, String workspaceId, String repositoryId, String openedConnectionId, ObjectBlock success)
	{
		// contextId is ignored.
		this(providerKey, workspaceId, repositoryId, openedConnectionId, success);
	}
	
	public String getPrimaryTitle() 
	{
		String primaryTitle = NativeEMLocalizeUtil.localize(this.getEditableDsId() != null ? EMLocalizationKeys.editDatabase : EMLocalizationKeys.addDatabase);
		// Replaces "%@" with the provider's short title; for example, a localized text "Add %@"
		// becomes "Add " followed by that short title.
		primaryTitle = NativeStringUtility.replace(primaryTitle, "%@", DatasourceUIMetadata.getInstance().getMetadataForProvider(this.getProviderKey()).getLocalizedShortTitle());
		return primaryTitle;
	}
	
	protected ObjectBlock createRestoreCallback() 
	{
		return new ObjectBlock()
		{
			public void invoke(Object userData) 
			{
				// The ids and success block are read from this item when the callback runs, not
				// when it is created.
				RVDatabaseServerNavigationItem.restoreDialog((CPJSONObject)userData, RVDatabaseServerNavigationItem.this.getTeamId(), RVDatabaseServerNavigationItem.this.getRepositoryId(), RVDatabaseServerNavigationItem.this.getProviderKey(), RVDatabaseServerNavigationItem.this.getEditableDsId(), RVDatabaseServerNavigationItem.this.getSuccessBlock());
			}
		};
	}
	
	private static void restoreDialog(CPJSONObject userData, String workspaceId, String repositoryId, String providerKey, String editableDsId, final ObjectBlock success)
	{
		// The editable data source id is passed in the opened connection position, so the restored
		// item edits the same connection.
		RVDatabaseServerNavigationItem navigationItem = new RVDatabaseServerNavigationItem(providerKey, workspaceId, repositoryId, editableDsId, success);
		navigationItem.restore(userData);
	}
	
	protected EMModalNavigationTabItemBase getProviderNavigationTabItem() 
	{
		if (this.getProviderKey().equals(ProviderKeys.sSASProviderKey))
			return new RVSSASServerNavigationTabItem(this.getTeamId(), this.getRepositoryId(), this.getEditableDsId(), this.getSelectConnectionBlock(), this.getSuccessBlock(), new ExecutionBlock()
			{
				public void invoke() 
				{
					// Lets the tab close the whole navigation item when it finishes.
					RVDatabaseServerNavigationItem.this.close();
				}
			});
		else
			return new RVDatabaseServerNavigationTabItem(this.getProviderKey(), this.getTeamId(), this.getRepositoryId(), this.getEditableDsId(), this.getSelectConnectionBlock(), this.getSuccessBlock(), new ExecutionBlock()
			{
				public void invoke()
				{
					RVDatabaseServerNavigationItem.this.close();
				}
			});
	}
}
