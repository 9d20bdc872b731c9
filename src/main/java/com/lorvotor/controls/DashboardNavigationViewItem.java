/*
 * Represents one dashboard, identified by its path, as an entry in primary navigation, and builds
 * the DashboardNavigationView that displays it. The path also serves as the unique identifier and
 * the document id, and the title is looked up through RevealFileManager. The view parameters and
 * URL stored on the item are handed to each display view it creates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DashboardNavigationViewItem extends EMPrimaryNavigationViewItem {
    private String _path;
    private DashboardViewParameters _parameters;
    private String _currentUrl;

    public DashboardNavigationViewItem(String contextId, String path, DashboardViewParameters parameters) {
        super(contextId);

        this._path = path;
        this._parameters = parameters;
    }

    public DashboardViewParameters setViewParameters(DashboardViewParameters parameters)
    {
        // Returns its argument; the stored parameters are used by the next createDisplayView call.
        _parameters = parameters;
        return parameters;
    }

    public DashboardViewParameters getViewParameters()
    {
        return _parameters;
    }


    @Override
    public String getAnalyticsPath() {
        // Every dashboard reports the same analytics path.
        return "Dashboard";
    }

    @Override
    public String getPath() {
        return _path;
    }

    protected String getGroupId() {
        return null;
    }

    @Override
    public String getUniqueIdentifier() {
        return _path;
    }

    @Override
    public String getTitle() {
        // A null path or the new-dashboard id gets the localized new-dashboard title; any other
        // path gets the file manager's name, or an empty string when nothing is found.
        if (_path != null && !_path.equals(EMTeamDashboardsNavigationViewItem.newDashboardId)) {
            LinkedDocument info = RevealFileManager.manager(this.getContextId()).getDocumentOrInfo(_path);

            if(info == null) return "";

            return info.getName();
        }
        else {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newDashboard);
        }
    }

    @Override
    public boolean getHasNavBarSmallScreen() {
        return false;
    }

    @Override
    public boolean getHasNavBarLargeScreen() {
        return false;
    }

    public boolean getSupportsLevel2Nav() {
        return false;
    }

    public boolean getSupportsLevel3Nav() {
        return false;
    }

    public void setUrl(String value) {
        // Only stored here; it is passed to each view built by createDisplayView.
        _currentUrl = value;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView(){
        DashboardNavigationView item = new DashboardNavigationView(this, _parameters, _path, false);
        item.setUrl(_currentUrl);

        return item;
    }

    @Override
    public boolean navigateTo(int index, ArrayList parameters) {
        super.navigateTo(index, parameters);

        // The superclass runs first either way; for example index 0 with 2 parameters is handed to
        // RVNavigationHelper, whose result is returned, while index 2 with 2 parameters resets the
        // current child and returns true.
        if(index < parameters.size()) {
            return RVNavigationHelper.interceptDashboardNavigation(getContextId(), getGroupId(), index, parameters, this, true);
        }
        else {
            resetCurrentChild();
            return true;
        }
    }

    public String resolveDocType() {
        // The document type comes from the file manager for this context, not from this item's
        // path.
        return RevealFileManager.manager(getContextId()).getDocumentType();
    }

    public String resolveDocId() {
        return this.getPath();
    }
}
