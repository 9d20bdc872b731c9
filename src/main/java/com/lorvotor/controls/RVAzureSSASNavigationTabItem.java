/*
 * Lists Azure Analysis Services connections for a workspace and lets the user add new ones. Adding
 * starts in addConnection, which reads this provider type's accounts from the user file. With no
 * accounts or no anchor view it goes straight to OAuth sign-in; otherwise it shows a popup listing
 * each account plus an add entry. Every path ends in resolveNewAzureSSASConnection, which opens
 * the server view for the chosen account. The shared _popupId field tracks whichever popup is
 * open, and when that popup closes the items reload if a connection was added; otherwise the close
 * block runs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

/**
 * A class that contains all the tabs necessary to create a New SSAS Connection
 */
public class RVAzureSSASNavigationTabItem extends RVConnectionNavigationTabItem {

	/**
	 * Holds the sign-in helper while a sign-in is in progress; both the success and the cancel
	 * callback set it back to null.
	 */
	RVOAuthSignInHelper _signInHelper;

	/**
     * Creates, initializes, and returns a new provider tab item with properties with default values
     */

    public RVAzureSSASNavigationTabItem(String workspaceId, String repoId, String editableDsId, ObjectBlock selectConnection, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(ProviderKeys.azureAnalysisServicesKey, workspaceId, repoId, editableDsId, selectConnection, successBlock, closeBlock);
    }

	@Override
	protected ArrayList getExistingProvidersFromTeam() {
        // Return the list of existing Azure Analysis Services accounts from the team
        ArrayList returnArray = new ArrayList();
        // A missing user file or provider list yields an empty list rather than null.
        EMUserFile userFile = EMUserFileManager.getUserFile();

        if (userFile != null) {
            ArrayList list = userFile.getProviders();
			if (list != null) {
				for (int i = 0; i < list.size(); ++i) {
					ProviderBase provider = (ProviderBase)(list.get(i));

					// Only providers of type AZURE_ANALYSIS_SERVICES are kept. For example, three
					// providers with one such account give a one-element list.
					if (provider.getProvider() == CloudProviderType.AZURE_ANALYSIS_SERVICES) {
						returnArray.add(provider);
					}
				}
			}
		}

		 return returnArray;
	}

    private String addNewConnection(final CPViewBase relativeTo) {
		// A null anchor falls back to the root view, so sign-in can still be shown.
		CPViewBase parentView = relativeTo == null ? EMUtility.getRootView() : relativeTo;

		RPDatasourceHelper.getCloudProviderType(this.getProviderKey(), null);

		// On success the returned provider resolves into a new connection, and the helper
		// reference is released on either outcome.
		_signInHelper = RVOAuthSignInHelper.signIn(parentView, "", RPDatasourceHelper.getCloudProviderType(this.getProviderKey(), null), new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				ProviderBase provider = (ProviderBase) arg;
				RVAzureSSASNavigationTabItem.this.resolveNewAzureSSASConnection(provider);
				_signInHelper = null;
				}
			}, new ExecutionBlock() {
				@Override
				public void invoke() {
					// the sign-in did not complete, release the helper
					_signInHelper = null;
				}
			}, false);

		//this popupId is not used in this usecase.
		return null;
	}

    @Override
    protected String addConnection(final CPViewBase relativeTo) {

		ArrayList existingProviders = getExistingProvidersFromTeam();

		// The account list needs an anchor view, so sign-in starts directly when there is no
		// anchor or no account. With two accounts and an anchor, the list shows three entries.
		if (existingProviders.size() == 0 || relativeTo == null) {
			return addNewConnection(relativeTo);
		}
		else {
			ArrayList items = new ArrayList();

			for (int i = 0; i < existingProviders.size(); i++) {
				final ProviderBase provider = (ProviderBase)(existingProviders.get(i));

				CPPopupListItem item = new CPPopupListItem(EMContentIcons.icons().getMicrosoftIcon(),
					provider.getName(), provider, new CancellableObjectBlock() {
							@Override
							public boolean invoke(Object arg) {
								resolveNewAzureSSASConnection((ProviderBase)arg);
							return true;
						}
					});
				// The account's subtitle appears under its name in the list.
				item.description = provider.getSubTitle();
				items.add(item);
			}

			final CPViewBase theRelativeTo =  relativeTo;

			// The final entry starts a fresh sign-in anchored to the same view.
			items.add(new CPPopupListItem(UIPathIcons.icons().getPlusIcon(),
				ThemeManager.theme().getAccentColorTextOnly().getColor(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.add),
				null, new CancellableObjectBlock() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean invoke(Object arg) {
						_popupId = addNewConnection(theRelativeTo);
						return true;
					}
				}
			));

            // The list is anchored to the right of the view, and null is returned because this
            // popup's id is not tracked here.
            CPPopupManager.showList(relativeTo, items, CPPopupPosition.RIGHT, null);

			return null;
		}

	}

	@Override
	protected void checkEmptyState(ArrayList list) {
		// The empty flag is computed before the placeholder is added, so the placeholder itself
		// never counts as a connection.
		_isEmpty = list.size() == 0;
		if (this.getIsEmpty()) {
			list.add(new EMPrimaryNavigationSubitem(null, new EMEmptyStateNavigationViewItem(this.getPath(),
								this.getEmptyStateIcon(),
								this.getEmptyStateTitle(),
								this.getEmptyStateSubtitle(),
								true,
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccounts),
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.account),
								new ObjectBlock() {
							@SuppressWarnings("deprecation")
							@Override
							public void invoke(Object arg) {
								// The empty-state action passes its argument as the anchor view
								// for addConnection.
								_popupId = addConnection((CPViewBase)arg);
							}
					}
				)));
		}
	}

	@Override
	protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource ds) {
		return new RVSSASConnection(ds);
	}

	@Override
	protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection connection) {
		return RVSSASConnection.initWithSSASConnection(connection);
	}

	@Override
	protected String getConnectionsTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLServers);
	}

	@Override
	protected String getAddConnectionText() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.server);
	}

	@Override
	protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource dataSource) {

		return new RVSSASServerNavigationViewItem(connection, this.getWorkspaceId(), this.getRepositoryId(), dataSource,
				_successBlock, _closeBlock, _removeConnectionBlock);
	}

	private void resolveNewAzureSSASConnection(ProviderBase provider) {
		BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(provider, null);

		// Any popup still open, such as the account list, is closed before the server view opens.
		CPPopupManager.closePopup(_popupId, true);

		CPViewBase parentView = EMUtility.getRootView();
		// The account id is read from the new data source's properties and passed to the server
		// view.
		String accountId = (String) ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);

		_popupId = new RVAddAzureASServerView(accountId, ds, false, this.getWorkspaceId(), new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				// Once a connection is added, the server popup is closed and the list reloads.
				newConnectionAdded((RVSSASConnection) arg, new ExecutionBlock() {
					@Override
					public void invoke() {
						CPPopupManager.closePopup(_popupId, true);
						loadItems();
					}
				}, false);
			}
		}).show(parentView);

		// The close listener is registered only when showing the view returned a popup id.
		if (_popupId != null) {
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
                    @Override
                    public void invoke() {

						// Closing the popup reloads the items if a connection was added, and
						// otherwise ends the flow through the close block.
						if (RVAzureSSASNavigationTabItem.this._connectionAdded) {
							RVAzureSSASNavigationTabItem.this.loadItems();
						}
						else {
                        	RVAzureSSASNavigationTabItem.this._closeBlock.invoke();
						}

                    }
                });
        }
	}

	@Override
	protected void setConnectionAccount(RVDataSourceConnection connection, ExecutionBlock complete) {
		ArrayList existingProviders = this.getExistingProvidersFromTeam();
		BaseDataSource ds = RVDataCatalogHelper.getExistingProvider(connection).getDataSource();

		for (int i = 0; i < existingProviders.size(); i++) {
			ProviderBase provider = (ProviderBase)(existingProviders.get(i));

			// The first account whose identifier matches the data source's account id supplies the
			// account title. The complete block runs once, whether or not a match is found.
			if (provider.getIdentifier().equals(AzureAnalysisServicesProviderModel.getAccountId(ds)))
			{
				connection.setAccountTitle(provider.getSubTitle());
				complete.invoke();
				return;
			}
		}

		complete.invoke();
	}

	@Override
	protected boolean areEqualConnections(RVDataSourceConnection connection1, RVDataSourceConnection connection2)
	{
			// Two connections count as equal only when both account id and URL match, and both
			// arguments must be RVSSASConnection instances.
			return CPStringUtility.areStringsEqual(((RVSSASConnection)connection1).getAccountId(), ((RVSSASConnection)connection2).getAccountId()) &&
				   CPStringUtility.areStringsEqual(((RVSSASConnection)connection1).getUrl(), ((RVSSASConnection)connection2).getUrl());
	}
}
