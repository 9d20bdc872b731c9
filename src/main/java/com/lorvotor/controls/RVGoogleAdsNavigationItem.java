/*
 * Navigation entry for adding or editing a Google Ads connection. It builds the tab item that
 * lists accounts, and the tab's close block closes this entry. A restore callback can rebuild the
 * entry from saved connection info.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVGoogleAdsNavigationItem extends RVConnectionNavigationItem {

	protected EMModalNavigationTabItemBase getProviderNavigationTabItem() {
		RVGoogleAdsNavigationTabItem tabItem = new RVGoogleAdsNavigationTabItem(getTeamId(), getRepositoryId(), getEditableDsId(), getSelectConnectionBlock(), getSuccessBlock(), new ExecutionBlock(){
			public void invoke()
			{
				close();
			}
		});
		return tabItem;
	}

	public String getPrimaryTitle()
	{
		// An editable data source id selects the edit title; without one, the title is the
		// add-account title.
		return NativeEMLocalizeUtil.localize(getEditableDsId() != null ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addGAdsAccount);
	}

	protected ObjectBlock createRestoreCallback() {
		return new ObjectBlock() {
			public void invoke(Object connectionInfoObj) {
				CPJSONObject ci = (CPJSONObject) connectionInfoObj;
				restoreDialog(ci, getTeamId(), getRepositoryId(), getEditableDsId(), getSuccessBlock());
			}
		};
	}
	/**
	 * Builds a new entry with the same team, repository, editing id and success block, then
	 * restores it from the JSON connection info instead of reusing the current instance.
	 */
	private static void restoreDialog(CPJSONObject connectionInfo, String team, String repositoryId, String editingDataSourceId, ObjectBlock successBlock) {
		RVGoogleAdsNavigationItem item =
				new RVGoogleAdsNavigationItem(team, repositoryId, editingDataSourceId, successBlock);

		item.restore(connectionInfo);
	}

	public RVGoogleAdsNavigationItem(String teamId, String repositoryId, String editableDsId, ObjectBlock successBlock)
	{
		super(ProviderKeys.googleAdsProviderKey, teamId, repositoryId, editableDsId, successBlock);
	}
}
