/*
 * Tab in the pin picker that lists the user's cloud storage providers under the "boards" path.
 * Building the items is delegated to a lazily created EMContentProvidersNavigationItemsHelper,
 * which gets the supported-provider list and the navigator. The constructor registers for user
 * file notifications and unload unregisters them. After the first load, each updated user file
 * triggers a full reload. Subclasses can narrow which files are selectable by overriding
 * supportsSelectionOfFile.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPinContentNavigationTabItem extends EMModalNavigationTabItemBase implements EMUserFileDelegate {
	boolean _isEmpty;
	/**
	 * True until loadItems has run once. It gates both re-navigation after a reload and reloads
	 * triggered by user file updates.
	 */
	boolean _firstLoad = true;
	boolean _supportsFileUpload;
	boolean _getFoldersOnly;
	String _userFileRegId;
	EMContentProvidersNavigationItemsHelper _helper;
	String _providerPopupId;
	ArrayList _supportedContentProviders;

	public EMPinContentNavigationTabItem(boolean _supportsFileUpload, boolean getFoldersOnly) {
		super();
		this._supportsFileUpload = _supportsFileUpload;
		this._getFoldersOnly = getFoldersOnly;
		// The registration id is kept so unload can unregister this same subscription.
		this._userFileRegId = EMUserFileManager.registerUserFileNotifications(this);
	}
	
	protected ArrayList getSupportedContentProviders() {
		// Created empty on first use and reused afterwards. getHelper hands this same list to the
		// helper.
		if (_supportedContentProviders == null) {
			_supportedContentProviders = new ArrayList();
		}
		return _supportedContentProviders;
	}

	public void loadItems() {
		// Each file offered by the helper is filtered through supportsSelectionOfFile, which
		// accepts every file unless overridden.
		this.setItems(this.getHelper().createProviderItems(this.getPath(), this._supportsFileUpload, this._getFoldersOnly, false, new CancellableObjectBlock() {

			public boolean invoke(Object file) {
				return supportsSelectionOfFile((CloudFile) file);
			}
		}));
		this.getHelper().ensureProviderNavigation(this.getParentPathPart(), this.getPath());
		// On the first load the navigator is left alone. Later reloads re-ensure the current path
		// through the navigator, or through the global navigator manager when none is set.
		if (!this._firstLoad) {
			if (this.getNavigator() != null) {
				this.getNavigator().ensureCurrentPath();
			} else {
				CPNavigatorManager.reloadCurrentPath();
			}
		}
		this._firstLoad = false;
		this._isEmpty = false;
	}

	protected EMContentProvidersNavigationItemsHelper getHelper() {
		// Created once, so it keeps the navigator present at that moment and is never rebuilt.
		if (this._helper == null) {
			this._helper = new EMContentProvidersNavigationItemsHelper(this.getSupportedContentProviders());
			this._helper.setNavigator(this.getNavigator());
		}
		return this._helper;
	}

	protected EMContentNavigationViewItem getNavigationViewItem(String providerTypeIdentifier) {
		// Root navigation view item for one provider at this tab's path. Its sign-in callback
		// routes through the helper.
		return new EMContentNavigationViewItem(providerTypeIdentifier, this.getPath(), null, true, null, null, null, false, new ObjectBlock() {
			public void invoke(Object accessItem) {
				EMPinContentNavigationTabItem.this.getHelper().signIntoProvider((EMProviderAccessItem) accessItem);
			}
		});
	}

	/**
	 * Adds one subitem per provider that the helper accepts, copying the upload and folders-only
	 * flags onto each view item.
	 */
	private void populateProviderItems(ArrayList providersList, ArrayList items) {
		for (int j = 0; j < providersList.size(); j++) {
			ProviderBase providerData = (ProviderBase) providersList.get(j);
			if (this.getHelper().shouldConsiderProvider(providerData.getProvider())) {
				EMContentNavigationViewItem navViewItem = getNavigationViewItem(providerData.getIdentifier());
				navViewItem.setSupportsFileUpload(this._supportsFileUpload);
				navViewItem.setGetFoldersOnly(this._getFoldersOnly);
				// Login providers are inserted at index 0, so they come before the others in
				// reverse order: login providers A then B end up as B, A.
				if (navViewItem.getIsLoginProvider()) {
					items.add(0, new EMPrimaryNavigationSubitem(CloudFileUtility.resolveMonoChromeIconForProvider(providerData.getProvider()), navViewItem, "", EMContentProvidersNavigationItemsHelper.cloudStorageSubItemType));
				} else {
					items.add(new EMPrimaryNavigationSubitem(CloudFileUtility.resolveMonoChromeIconForProvider(providerData.getProvider()), navViewItem, "", EMContentProvidersNavigationItemsHelper.cloudStorageSubItemType));
				}

				// If it is a SharePoint provider, fill it with sites:
				if (providerData.getProvider() == CloudProviderType.SHARE_POINT) {
					// Each subsite id is resolved through toString into a subsite. Each subsite
					// becomes its own view item carrying its resource, title and identifier.
					ArrayList subsites = providerData.getSubsiteIds();
					if (subsites != null) {
						for (int i = 0; i < subsites.size(); i++) {
							SharePointSubsite subsite = providerData.getSubsiteById(subsites.get(i).toString());
							EMContentNavigationViewItem spNavViewItem = new EMContentNavigationViewItem(providerData.getIdentifier(), this.getPath(), subsite.getResource(), false, subsite.getTitle(), subsite.getIdentifier(), null, false, new ObjectBlock() {
								public void invoke(Object accessItem) {
									EMPinContentNavigationTabItem.this.getHelper().signIntoProvider((EMProviderAccessItem) accessItem);
								}
							});
							spNavViewItem.setSupportsFileUpload(this._supportsFileUpload);
							spNavViewItem.setGetFoldersOnly(this._getFoldersOnly);
							items.add(new EMPrimaryNavigationSubitem(CloudFileUtility.resolveMonoChromeIconForProvider(providerData.getProvider()), spNavViewItem, "", CloudProviderTypeUtility.convertTypeToString(providerData.getProvider()), EMContentProvidersNavigationItemsHelper.cloudStorageSubItemType));
						}
					}
				}
			}
		}

	}

	public boolean getIsEmpty() {
		return this._isEmpty;
	}

	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myCloudStorage);
	}

	public PathIcon getIcon() {
		return EMIcons.icons().getContentRestIcon();
	}

	public PathIcon getSelectedIcon() {
		return EMIcons.icons().getContentActiveIcon();
	}

	@Override
	public PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getEmptyPersonalContentIcon();
	}

	@Override
	public String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStatePinPersonalContentTitle);
	}

	@Override
	public String getEmptyStateSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStatePinPersonalContentSubTitle);
	}

	public void unload() {
		// The base unload runs first, then the notification subscription and the helper are
		// released.
		super.unload();
		// Stop receiving user file notifications
		EMUserFileManager.unregisterUserFileNotifications(_userFileRegId);
		if (_helper != null) {
			_helper.unload();
		}
	}

	public void updatedUserFileReceived(EMUserFile file) {
		// Updates that arrive before the first load are ignored; the first load will pick up
		// current data.
		if (!this._firstLoad) {
			this.loadItems();
		}
	}

	public String getUserStateDocId() {
		return EMUserFileManager.getUserFile().getIdentifier();
	}
	
	public String getUserStateDocType() {
		return EMManager.docTypeForDocId(this.getUserStateDocId());
	}
	
	@Override
	public boolean getAlwaysDisplaySectionHeaders() {
		return true;
	}

	public String getPath() {
		return "boards";
	}

	protected boolean supportsSelectionOfFile(CloudFile file) {
		return true;
	}
}
