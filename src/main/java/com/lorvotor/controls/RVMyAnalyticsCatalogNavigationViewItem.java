/*
 * Navigation item for the data catalog that shows either a dashboards catalog view or a data
 * sources catalog view, depending on the mode set at construction. navigateTo consumes path
 * segments. A search segment creates and keeps a search child item and forwards the remaining
 * segments to it. Any other segment is passed to the file manager to intercept and clears the
 * child, and running out of segments clears the child and defers to the base class.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsCatalogNavigationViewItem extends EMPrimaryNavigationViewItem {
    public RVMyAnalyticsCatalogNavigationViewItem(boolean dashboardsMode) {
        _dashboardsMode = dashboardsMode;
    }
    
    @Override
    public String getPath() {
        return navPath;
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalog);
    }

    @Override
    public String getNavbarTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogNavbarTitle);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        if (_dashboardsMode) {
            return new RevealDashboardsCatalogNavigationView(this);
        }
        else {
            return new RevealDataSourcesCatalogNavigationView(this);
        }
    }

    @Override
    public String getAnalyticsPath() {
        return getPath();
    }

    /**
     * Both modes share navPath, so the suffix keeps them distinct: "dataCatalog_dash" versus
     * "dataCatalog_ds".
     */
    @Override
    public String getUniqueIdentifier() {
        String suffix = this._dashboardsMode?"_dash":"_ds";
        return this.getPath() + suffix;
    }

    private boolean _dashboardsMode;
    /**
     * The search child is created only when none exists, so a later search segment with different
     * text reuses the current child without re-reading its flag or text.
     */
    EMPrimaryNavigationViewItem _child;
    public EMPrimaryNavigationViewItem getChild() {
        return _child;
    }
    
    /**
     * Unloads the child before dropping it so the search item's resources are released.
     */
    public void resetCurrentChild() {
        super.resetCurrentChild();
        if(this._child != null) {
            this._child.unload();
            this._child = null;
        }
        
    }
    
    public boolean navigateTo(int indexInItems, ArrayList items) {
        if(indexInItems < items.size()) {
            String value = (String)items.get(indexInItems);
            if(NativeStringUtility.startsWith(value, RVMyAnalyticsSearchNavigationViewItem.navPath + "|")) {
                if(this._child == null) {
                    // Segment format: "<searchNavPath>|" + one-character flag ("T" = true) + search text
                    String prefix = RVMyAnalyticsSearchNavigationViewItem.navPath + "|";
                    int prefixLength = prefix.length();
                    // Takes the one character after the prefix as the flag, then the rest as the
                    // search text. For a segment of the prefix followed by "Tsales", the flag is
                    // true and the text is "sales".
                    String part = NativeStringUtility.substring(value, prefixLength, 1);
                    boolean flag = part.equals("T");
                    int textStart = prefixLength + 1;
                    part = NativeStringUtility.substring(value, textStart, value.length() - textStart);
                    // The search item's parent path follows the mode: the dashboards tab path or
                    // the data sources tab path.
                    String parentPath = this._dashboardsMode?RVMyAnalyticsDashboardsTabItem.navPath:RVMyAnalyticsDatasourcesTabItem.navPath;
                    this._child = new RVMyAnalyticsSearchNavigationViewItem(parentPath, flag, part);
                }

                ++indexInItems;
                this._child.navigateTo(indexInItems, items);
                return true;
            } else {
                EMRevealFileManager fileManager = EMRevealFileManager.manager();
                String orgId = EMUserFile.resolveOrgId();
                // Non-search segments are handed to the file manager along with the resolved org
                // id, and the search child is then discarded.
                fileManager.interceptNavigation(orgId, indexInItems, items, this);
                this.resetCurrentChild();
                return true;
            }
        } else {
            this.resetCurrentChild();
            return super.navigateTo(indexInItems, items);
        }
    }

    public static String navPath = "dataCatalog";
}
