/*
 * Search-results entry. It carries the certified-only flag and the search term into the search
 * view for the current tab kind. The path is fixed, so every search shares "catalogSearch"
 * whatever its term.
 */
package com.lorvotor.controls;

public class RVMyAnalyticsSearchNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem {
    public static String navPath = "catalogSearch";

    /**
     * Both values are set once in the constructor and only read when the view is created.
     */
    private boolean _onlyCertified;
    private String _searchTerm;

    public RVMyAnalyticsSearchNavigationViewItem(String type, boolean onlyCertified, String searchTerm) {
        super(type);
        _onlyCertified = onlyCertified;
        _searchTerm = searchTerm;
    }

    public String getPath() {
        return navPath;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchResults);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        // Dashboards are checked first. On neither tab kind no view is made and null is returned.
        if (getIsDashboardTab())
            return new RevealDashboardsSearchNavigationView(this,  _onlyCertified, _searchTerm);
        else if (getIsDatasourceTab())
            return new RevealDataSourcesSearchNavigationView(this, _onlyCertified, _searchTerm);
        return null;
    }


}
