/*
 * Fixed "samples" entry. It opens the sample list for the current tab kind using the samples
 * filter type constant, and returns null when neither tab kind matches.
 */
package com.lorvotor.controls;

public class RVMyAnalyticsSamplesNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem {
    public static String navPath = "samples";
    public RVMyAnalyticsSamplesNavigationViewItem(String type) {
        super(type);
    }
    public String getPath() {
        return RVMyAnalyticsSamplesNavigationViewItem.navPath;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        if (getIsDashboardTab()) {
             // Each view gets a null workspace, this item as owner, and the samples type as its
             // filter.
             return new RevealDashboardNavigationViewBase(null, this, RVMyAnalyticsSearchNavigationViewItem.filterType_Samples);

        } else if (getIsDatasourceTab()) {
            return new RevealDataCatalogNavigationViewBase(null, this, RVMyAnalyticsSearchNavigationViewItem.filterType_Samples, null, null);
        }
        return null;
    }


}
