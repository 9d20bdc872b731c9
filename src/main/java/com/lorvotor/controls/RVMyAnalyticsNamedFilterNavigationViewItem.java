/*
 * Represents a built-in filter whose type string is both the path and the localization key for the
 * title. createDisplayView chooses the view from the tab kind and from whether the type is the
 * created-by-me filter, returning null on any other tab.
 */
package com.lorvotor.controls;

public class RVMyAnalyticsNamedFilterNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem {

    String _filterType;

    public RVMyAnalyticsNamedFilterNavigationViewItem(String type, String filterType) {
        super(type);
        _filterType = filterType;
    }

    public RVMyAnalyticsNamedFilterNavigationViewItem(String contextId, String type, String filterType) {
        this(type, filterType);
        _contextId = contextId;
    }

    public String getPath() {
        return _filterType;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(_filterType);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        if (getIsDatasourceTab()) {
            // _filterType must be non-null here. Created-by-me gets its own named-filter view;
            // every other type gets the generic catalog list with that type.
            if (_filterType.equals(filterType_CreatedByMe)) {
                return new RevealDataCatalogNamedFilterNavigationView(null, this, _filterType);
            } else {
                return new RevealDataCatalogNavigationViewBase(null, this, _filterType, null, null);
            }
        } else if (getIsDashboardTab()) {
            String workspaceId = null;
            // Only the shared-with-me type passes the user's file identifier as the workspace. All
            // other types pass null.
            if (_filterType.equals(filterType_SharedWithMe))
                workspaceId = EMUserFileManager.getUserFile().getIdentifier();
            if (_filterType.equals(filterType_CreatedByMe)) {
                return new RevealDashboardNamedFilterNavigationView(workspaceId, this, _filterType);

            } else {
                return new RevealDashboardNavigationViewBase(workspaceId, this, _filterType);
            }

        }
        return null;
    }

}
