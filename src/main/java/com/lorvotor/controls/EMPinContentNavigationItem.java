/*
 * Modal navigation item for choosing content to pin. Its tabs come from the app info for the
 * suggested team id, and its footer is an EMPinContentFooterView. When the footer reports a pin,
 * the item closes itself and then forwards the pin info to the caller's callback. An optional
 * title replaces both the header text and the pin button label.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPinContentNavigationItem extends EMModalNavigationItemBase {
	ObjectBlock _pinItemCallback;
	int _defaultSelectedTabIndex = 0;
	String _selectedTabPath;
	String _suggestedTeamId;
	String _title;

	public EMPinContentNavigationItem(String suggestedTeamId, ObjectBlock pinItemCallback) {
		// Passes null for the tab path and title, so the start URL comes from the base class and
		// the localized pin text is used.
		this(suggestedTeamId, pinItemCallback, null, null);
	}
	
	public EMPinContentNavigationItem(String suggestedTeamId, ObjectBlock pinItemCallback, String selectedTabPath, String title)
	{
		_pinItemCallback = pinItemCallback;
		_selectedTabPath = selectedTabPath;
		_suggestedTeamId = suggestedTeamId;
		_title = title;
		// The suggested team id serves as both the sub-item path and the key for requesting the
		// tab list.
		this.setSubItemPath(_suggestedTeamId);
		this.setTabs(EMApplication.getAppInfo().requestPinNavigationTabItems(_suggestedTeamId));
	}

	public PathIcon getIcon() {
		return EMIcons.icons().getAttachmentIcon();
	}

	public String getPrimaryTitle() {
		if (this._title != null) {
			return this._title;
		}
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin);
	}

	public CPButtonAreaView resolveFooterView() {
		// _title is also passed as the footer's button title, so a custom title labels the pin
		// button too.
		EMPinContentFooterView view = new EMPinContentFooterView(this, new ObjectBlock() {
			public void invoke(Object info) {
				EMPinContentNavigationItem.this.pinItems((EMPinFilePermissionInfo) info);
			}
		}, _title);
		

		return view;
	}

	private void pinItems(EMPinFilePermissionInfo info) {
		// The modal is closed before the callback runs.
		this.close();
		if (this._pinItemCallback != null) {
			this._pinItemCallback.invoke(info);
		}
	}

	protected ObjectBlock getItemCallBack() {
		return this._pinItemCallback;
	}

	public String getSelectedTabPath() {
		return _selectedTabPath;
	}

	public String getStartUrl() {
		// With a tab path such as "boards", the parts "pin" and "boards" are joined by
		// buildPathFromParts. Without one, the base start URL is used.
		if (_selectedTabPath != null) {
			ArrayList list = new ArrayList();
			list.add(this.getNavigationPath());
			list.add(this.getSelectedTabPath());
			return CPNavigatorManager.buildPathFromParts(list);
		}
		return super.getStartUrl();
	}

	@Override
	public String getNavigationPath() {
		return "pin";
	}

	@Override
	protected boolean getSupportsSelection() {
		return true;
	}

}
