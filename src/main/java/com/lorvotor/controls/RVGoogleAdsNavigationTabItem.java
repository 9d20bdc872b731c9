/*
 * Lists the user's Google Ads accounts as removable connections and handles adding new ones.
 * Existing providers come from the user file, filtered by cloud provider type. Adding runs an
 * OAuth sign-in, and on success resolveNewGAConnection builds a data source, closes the
 * empty-state popup, registers the connection and reloads the list. Two connections count as the
 * same when their identifiers match, and each connection is shown through an
 * RVGoogleAdsNavigationViewItem.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVGoogleAdsNavigationTabItem extends RVConnectionNavigationTabItem {
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleAdsNavigationTabItem");
	/**
	 * Holds the sign-in while it runs, and both the success and the cancel callbacks clear it.
	 */
	RVOAuthSignInHelper _signInHelper;

	/**
	 * Returns an empty list when there is no user file or it has no providers, and otherwise keeps
	 * only the providers of type GOOGLE_ADS.
	 */
	protected ArrayList getExistingProvidersFromTeam() {
		ArrayList list = new ArrayList();
		EMUserFile userFile = EMUserFileManager.getUserFile();
		if (userFile != null) {
			ArrayList providers = userFile.getProviders();
			if (providers != null) {
				for (int i = 0; i < providers.size(); i++) {
					ProviderBase provider = (ProviderBase)providers.get(i);
					if (provider.getProvider() == CloudProviderType.GOOGLE_ADS) {
					list.add(provider);
				}
				}
			}
		}
		return list;
	}

	@Override
	protected String addConnection(final CPViewBase parent){
		// When no parent is given, the sign-in is shown over the root view.
		final CPViewBase parentView = parent != null ? parent : EMUtility.getRootView();
		RPDatasourceHelper.getCloudProviderType(getProviderKey(), null);
		_signInHelper = RVOAuthSignInHelper.signIn(parentView, "", RPDatasourceHelper.getCloudProviderType(getProviderKey(), null), new ObjectBlock() {
			public void invoke(Object result) {
				resolveNewGAConnection((ProviderBase)result);
				_signInHelper = null;
			}
		},
		new ExecutionBlock() {
			public void invoke() {
				_signInHelper = null;
			}
		}
				, false);
		// Returns null; the sign-in runs inside the helper and finishes only through the callbacks
		// above.
		return null;
	}

	protected void checkEmptyState(ArrayList items) {
		// When the list is empty, one empty-state entry is added to the same list. Its action
		// starts adding a connection, using the view it receives as the parent.
		_isEmpty = items.size() == 0;
		if (getIsEmpty()) {
			EMPrimaryNavigationSubitem item = new EMPrimaryNavigationSubitem(null, new EMEmptyStateNavigationViewItem(
							getPath(),
							getEmptyStateIcon(),
							getEmptyStateTitle(),
							getEmptyStateSubtitle(),
							true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccounts),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.account),
							new ObjectBlock() {
								public void invoke(Object result)
								{
									_popupId = addConnection((CPViewBase)result);
								}
							}));

			items.add(item);
		}
	}

	protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource ds) {
		return new RVRemovableDataSourceConnection(ds);
	}

	protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection catConnection) {
	   return RVRemovableDataSourceConnection.initWithConnection(catConnection);
	}

	/**
	 * The connection's identifier is the data source's account id property, while the provider's
	 * own identifier is written to the identifier property of the same properties object.
	 */
	protected RVDataSourceConnection createConnectionFromProvider(ProviderBase provider)
	{
		BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(provider, null);
		String identifier = (String) ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
		ds.getProperties().setObjectValue(EngineConstants.identifierPropertyName, provider.getIdentifier());
		return  new RVRemovableDataSourceConnection(null, getProviderKey(), ds.getProperties(), identifier);
	}

	protected String getConnectionsTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccounts);
	}

	protected String getAddConnectionText() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.account);
	}

	protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource catalogDS) {
		return new RVGoogleAdsNavigationViewItem(connection, getWorkspaceId(), getRepositoryId(), catalogDS, _successBlock, _closeBlock, _removeConnectionBlock);
	}

	/**
	 * The steps run in order: the data source is built, the empty-state popup is closed, the
	 * connection is added, and the list is reloaded in the completion block passed to
	 * newConnectionAdded.
	 */
	private void resolveNewGAConnection(ProviderBase p) {
		BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(p, null);
		CPPopupManager.closePopup(_popupId, true);
		RVRemovableDataSourceConnection connection = new RVRemovableDataSourceConnection(ds.getProvider(), ds.getProperties(), null);
		newConnectionAdded(connection, new ExecutionBlock() {
			public void invoke() {
				loadItems();
			}
		}, true);
	}

	/**
	 * Connections are compared only by identifier, through CPStringUtility.areStringsEqual.
	 */
	protected boolean areEqualConnections(RVDataSourceConnection c1, RVDataSourceConnection c2) {
		RVDataSourceConnection adConnection = c1;
		RVDataSourceConnection adConnection2 = c2;
	  return CPStringUtility.areStringsEqual(adConnection.getIdentifier(), adConnection2.getIdentifier());
	}

	public RVGoogleAdsNavigationTabItem(String teamId, String repositoryId, String editableDsId , ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock){
		super(ProviderKeys.googleAdsProviderKey, teamId, repositoryId, editableDsId, selectConnectionBlock, successBlock, closeBlock);
		_icon = EMContentIcons.icons().getGoogleIcon();
	}

}
