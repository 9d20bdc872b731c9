/*
 * Builds the footer of a modal pin picker: a selector button on the left whose popup lets the user
 * review or clear the selection, then a close button, an optional permissions drop-down and an
 * accent pin button. The constructor registers with the item's selection manager so that every
 * selection or selection-view change runs updateButtons. updateButtons enables pin only when
 * documents are selected, refreshes the selected count, and shows either close or permissions
 * depending on the current view item. The permissions popup and the pin handler share
 * _selectedPermissionKey and _permissions. Pressing pin hands an EMPinFilePermissionInfo to the
 * supplied callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPinContentFooterView extends CPButtonAreaView {

	EMSimpleSelectorButton _selectButton;
	EMModalNavigationItemBase _item;
	String _pinButtonTitle;
	ObjectBlock _pinItemsCallback;
	CPIconButton _closeButton;
	CPIconLabelButton _pinButton;
	CPIconHeaderedLabelButton _permissionsButton;
	/**
	 * Key of the permission level shown on the permissions button. It starts from the user's saved
	 * default, or the app default when that is null or empty, and is changed only by the
	 * permissions popup.
	 */
	String _selectedPermissionKey;
	/**
	 * Permissions object passed to the pin callback; it is replaced by whatever the permissions
	 * popup returns.
	 */
	EMFileMembersPermissions _permissions;
	/**
	 * Entries of EMFilePermissionData that resolvePermissionsData searches to map a key to its
	 * display title.
	 */
	ArrayList _permissionsList;

	public EMPinContentFooterView(final EMModalNavigationItemBase item, ObjectBlock pinItemsCallback, String pinButtonTitle) {
		this._item = item;
		this._pinItemsCallback = pinItemsCallback;
		this._pinButtonTitle = pinButtonTitle;
		// The popup items are built here, and their handlers call back into this view for the
		// shopping cart and clear-selection actions.
		this._selectButton = new EMSimpleSelectorButton(this.getButtonSizingGuideName(), _popupItemsForSelectButton());
		this.addLeftButton(this._selectButton);

		this._closeButton = this.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), new PointExecutionBlock() {

			public void invoke(int x, int y) {
				item.close();
			}

		}, CPIconButtonStyle.BORDERED);

		if (EMApplication.getAppInfo().getSupportsFilePermissions()) {
			this._selectedPermissionKey = EMUserFileManager.getUserFile().getUserState().getDefaultFilePermissions();
			if (CPStringUtility.isNullOrEmpty(this._selectedPermissionKey)) {
				this._selectedPermissionKey = EMCloudFileManager.getAppDefaultFilePermissions();
			}
			if (this._permissions == null) {
				this._permissions = new EMFileMembersPermissions();
				this._permissions.setPermissionsKey(this._selectedPermissionKey);
			}
			// Fetched once at construction; later key changes are looked up in this same list.
			this._permissionsList = EMCloudFileManager.manager().getFilePermissionsList(null, null, false, null, null);
			final EMFilePermissionData data = this.resolvePermissionsData(this._selectedPermissionKey);
			// The permissions button exists only when the key matches an entry in the list.
			// Otherwise _permissionsButton stays null, updateButtons skips the close/permissions
			// swap, and close remains visible.
			if (this._selectedPermissionKey != null && data != null) {
				this._permissionsButton = new CPIconHeaderedLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
				this._permissionsButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.permissions));
				this._permissionsButton.showDropDownButton();
				this._permissionsButton.setOverrideIconLabelPadding(0);
				this._permissionsButton.addClickHandler(new PointExecutionBlock() {

					@Override
					public void invoke(int x, int y) {
						EMPinContentFooterView.this.permissionsClicked();
					}
				});
				this._permissionsButton.setText(data.getTitle());
				// Starts hidden. updateButtons reveals it in place of the close button when the
				// selected view item is an EMContentNavigationViewItem.
				this._permissionsButton.setIsHidden(true);
				this.addRightButton(this._permissionsButton);
			}
		}

		String buttonTitle = this._pinButtonTitle;
		if (buttonTitle == null) {
			buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin);
		}
		this._pinButton = this.addRightButton(null, buttonTitle, new PointExecutionBlock() {

			@Override
			public void invoke(int arg0, int arg1) {
				EMPinContentFooterView.this._pinClicked();
			}

		}, CPIconButtonStyle.ACCENT);

		// Stays disabled until updateButtons sees at least one selected document.
		this._pinButton.disable();

		item.getSelectionManager().registerSelectionChanged(new ExecutionBlock() {

			@Override
			public void invoke() {
				EMPinContentFooterView.this.updateButtons();
			}
		});

		item.getSelectionManager().registerSelectionViewChanged(new ExecutionBlock() {

			@Override
			public void invoke() {
				EMPinContentFooterView.this.updateButtons();
			}
		});
	}

	/**
	 * Linear search that returns the first entry whose key equals permissionKey, or null when none
	 * matches. It needs _permissionsList to have been set.
	 */
	private EMFilePermissionData resolvePermissionsData(String permissionKey) {
		EMFilePermissionData data = null;
		for (int i = 0; i < this._permissionsList.size(); i++) {
			data = (EMFilePermissionData) this._permissionsList.get(i);
			if (data.getKey().equals(permissionKey)) {
				return data;
			}
		}
		return null;
	}

	private void permissionsClicked() {
		// Opens the permissions popup anchored to the permissions button and seeded with the
		// current _permissions. The first callback stores the interim permissions and runs the
		// nested callback with null. The second stores the final result and closes that popup.
		EMCloudFileManager.manager().showFilePermissions(this._permissions, false, new DoubleObjectBlock() {

			@Override
			public void invoke(Object permissions, Object callback) {
				EMPinContentFooterView.this._permissions = (EMFileMembersPermissions) permissions;
				if (callback != null) {
					((ObjectBlock) callback).invoke(null);
				}
			}
		}, new ObjectBlock() {

			@Override
			public void invoke(Object result) {
				EMPinContentFooterView.this._permissions = (EMFileMembersPermissions) result;
				String permissionsKey = EMPinContentFooterView.this._permissions.getPermissionsKey();
				CPPopupManager.closePopup(EMPinContentFooterView.this._permissions.getPopupId(), false);
				// Button text and size are refreshed only when a non-null key differs from the
				// current one. Returning the same key leaves the label unchanged.
				if (permissionsKey != null && !EMPinContentFooterView.this._selectedPermissionKey.equals(permissionsKey)) {
					EMPinContentFooterView.this._selectedPermissionKey = permissionsKey;
					EMFilePermissionData data = EMPinContentFooterView.this.resolvePermissionsData(EMPinContentFooterView.this._selectedPermissionKey);
					EMPinContentFooterView.this._permissionsButton.setText(data.getTitle());
					EMPinContentFooterView.this.calculateAndTriggerSizeChanged();
				}
			}
		}, null, this._permissionsButton);
	}

	private void _pinClicked() {
		// Does nothing when no document is selected.
		if (this._item.getSelectionManager().selectedDocumentIds.size() > 0) {
			if (this._permissions != null) {
				// Writes the key shown on the button into the permissions object so the callback
				// receives the level the user last chose.
				this._permissions.setPermissionsKey(_selectedPermissionKey);
			}
			// The last argument is true when any of the selected documents is a cloud file
			// document.
			EMPinFilePermissionInfo info = new EMPinFilePermissionInfo(this._item.getSelectionManager().getSelectedFiles(), _permissions, this._item.getSelectionManager().selectedCloudFileDocumentIds.size() > 0);
			this._pinItemsCallback.invoke(info);
		}
	}

	private ArrayList _popupItemsForSelectButton() {
		ArrayList list = new ArrayList();
		// The drill item opens the selected-items review anchored to the given view. Its handler
		// returns false, while the clear-selection handler below returns true.
		CPPopupListDrillItem item = new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectedItems), EMIcons.icons().getDrawerIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.reviewSelectedItems), null, new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object baseView) {
				EMPinContentFooterView.this._showShoppingCart((CPViewBase) baseView);
				return false;
			}

		});
		list.add(item);
		list.add(new CPPopupListItemSpacer());
		list.add(new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearSelection), "", new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object candidate) {
				EMPinContentFooterView.this._clearSelection();
				return true;
			}

		}));
		return list;
	}

	private void _showShoppingCart(CPViewBase baseView) {
		// The review view gets updateButtons as its callback, so edits made inside it refresh the
		// pin button and count. It pops up above the select button.
		EMLinkedDocumentShoppingCartView view = new EMLinkedDocumentShoppingCartView(this._item.getSelectionManager(), new ExecutionBlock() {

			public void invoke() {
				EMPinContentFooterView.this.updateButtons();
			}
		});
		CPPopupManager.showContentPopup(baseView, this._selectButton, view, -1, -1, CPPopupPosition.ABOVE, null, null);
	}

	private void _clearSelection() {
		this._item.getSelectionManager().clearFileSelection();
		this.updateButtons();
	}

	/**
	 * Does nothing when the item has no selection manager.
	 */
	private void updateButtons() {
		if (this._item.getSelectionManager() != null) {

			if (this._pinButton != null) {
				if (this._item.getSelectionManager().selectedDocumentIds.size() > 0) {
					this._pinButton.enable();
				} else {
					this._pinButton.disable();
				}
			}

			if (this._selectButton != null) {
				this._selectButton.updateItemsCount(this._item.getSelectionManager().selectedDocumentIds.size());
			}
			// The swap runs only when both buttons exist. An EMContentNavigationViewItem shows
			// permissions and hides close; a provider shortcut or any other view item shows close
			// and hides permissions.
			if (this._closeButton != null && _permissionsButton != null) {
				if (this._item.getSelectedItem().getViewItem() instanceof EMProviderShortcutNavigationViewItem) {
					EMProviderShortcutNavigationViewItem viewItem = (EMProviderShortcutNavigationViewItem) this._item.getSelectedItem().getViewItem();
					this.updateFooterButtons(false);
				} else if (this._item.getSelectedItem().getViewItem() instanceof EMContentNavigationViewItem) {
					this.updateFooterButtons(true);
				} else {
					this.updateFooterButtons(false);
				}
			}
			// Recalculated on every update because button visibility and the count can change the
			// footer's size.
			this.calculateAndTriggerSizeChanged();
		}
	}

	/**
	 * Keeps exactly one of close and permissions visible: true shows permissions, false shows
	 * close.
	 */
	private void updateFooterButtons(boolean showPermissions) {
		this._closeButton.setIsHidden(showPermissions);
		this._permissionsButton.setIsHidden(!showPermissions);
	}
}
