/*
 * Navigation entry for favorites. Its display view is a dashboard or data catalog view using the
 * favorites filter, chosen by the tab type, and it is null for any other tab.
 */
package com.lorvotor.controls;

public class RVMyAnalyticsFavoritesNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem {
	public RVMyAnalyticsFavoritesNavigationViewItem(String type) {
		super(type);
	}

	/**
	 * The context id is stored after the one-argument constructor has set the type.
	 */
	public RVMyAnalyticsFavoritesNavigationViewItem(String contextId, String type) {
		this(type);
		_contextId = contextId;
	}
	public static String navPath = "favorites";
	@Override
	public String getPath() {
		return navPath;
	}
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.favorites);
	}
	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		// The dashboard check runs first; if neither tab check passes, no view is created.
		if (getIsDashboardTab()) {
			return new RevealDashboardNavigationViewBase(null, this, filterType_Favorites);
		}
		else if (getIsDatasourceTab()) {
			return new RevealDataCatalogNavigationViewBase(null, this, filterType_Favorites, null, null);
		}
		return null;
	}
}
