/*
 * Fixed "recents" entry. It opens the recents list for the current tab kind using the recents
 * filter type constant, and returns null when neither tab kind matches.
 */
package com.lorvotor.controls;

public class RVMyAnalyticsRecentsNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem {
    public static String navPath = "recents";
    public RVMyAnalyticsRecentsNavigationViewItem(String type) {
        super(type);
    }

    public RVMyAnalyticsRecentsNavigationViewItem(String contextId, String type) {
        this(type);
        _contextId = contextId;
    }
    public String getPath() {
        return RVMyAnalyticsRecentsNavigationViewItem.navPath;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.recents);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        // The dashboard tab is checked first. Both views get a null workspace and this item as
        // owner.
        if (getIsDashboardTab()) {
             return new RevealDashboardNavigationViewBase(null, this, RVMyAnalyticsSearchNavigationViewItem.filterType_Recents);

        } else if (getIsDatasourceTab()) {
            return new RevealDataCatalogNavigationViewBase(null, this, RVMyAnalyticsSearchNavigationViewItem.filterType_Recents, null, null);
        }
        return null;
    }


}
