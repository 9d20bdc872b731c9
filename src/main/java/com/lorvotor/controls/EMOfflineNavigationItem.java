/*
 * Describes a primary navigation entry that leads to the offline sync path, shown with the sync
 * icon and a localized title that also serves as its tooltip title; its analytics path is the same
 * as its navigation path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOfflineNavigationItem extends EMPrimaryNavigationItem {

	@Override
	public ArrayList resolveSubItems() {

		// No sub items are supplied, and getSubItemsReady reports them ready at once.
		return null;
	}

	@Override
	public boolean getSubItemsReady() {

		return true;
	}

	@Override
	public boolean getSupportsActualNavigation() {

		return true;
	}

	@Override
	public PathIcon getIcon() {
		
		return EMIcons.icons().getSyncIcon();
	}

	@Override
	public String getPrimaryTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.offlineSync);
	}

	@Override
	public String getToolTipAdditionalHeader() {

		return null;
	}

	@Override
	public String getToolTipTitle() {
		return getPrimaryTitle();
	}

	@Override
	public String getToolTipSubtitle() {

		return null;
	}

	@Override
	public boolean getIsPrimary() {

		return true;
	}

	@Override
	public String getNavigationPath() {
		
		return EMApplication.navPathOfflineSync;
	}

	@Override
	public String getAnalyticsPath() {

		return getNavigationPath();
	}

}
