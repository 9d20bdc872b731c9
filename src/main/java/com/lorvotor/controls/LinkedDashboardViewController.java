/*
 * Dashboard screen opened from a link in another dashboard. It becomes its dashboard view's
 * linking delegate and enables going back. When the link closes, it unregisters its link index and
 * pops the navigator path if it has a navigation item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LinkedDashboardViewController extends DashboardViewController implements DashboardViewLinkingDelegate {

    int _linkIndex;

    public LinkedDashboardViewController(String workspaceId, ArrayList fullPath, String dashboardId, DashboardViewParameters params, int linkIndex, EMPrimaryNavigationViewItem navItem) {
        super(workspaceId, fullPath, dashboardId, null, params, navItem);

        _linkIndex = linkIndex;
        _dashParams = params;
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        dashboardView.linkingDelegate = this;

        dashboardView.enableLinkingBack();
    }

    //DashboardViewLinkingDelegate

    @Override
    public void closeCurrentDashboardLink() {
        _isClosing = true;

        close(true, null);

        RPTeamDashboardsNavigationViewItem.unregisterLinkedOpenDashboard(_linkIndex);

        if(_navItem != null) {
            CPNavigatorManager.popPathPart(true);
        }
    }

    @Override
    public void revealFileRequestFailed(String resourceId, CloudError error) {
        // A failed reveal closes this link first, then shows the not-found message on this view.
        closeCurrentDashboardLink();

        CPPopupManager.notifyErrorMessage(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkedDashboardNotFound), null, null);
    }

    @Override
    public void closeDashboardView() {

        // Closing the whole dashboard view also closes every open linked dashboard and all popups.
        super.closeDashboardView();

        // close all navigation
        RPTeamDashboardsNavigationViewItem.closeAllOpenDashboards();

        CPPopupManager.closeAllPopups();
    }

    @Override
    protected boolean getIsLinkDashboard() {
        return true;
    }
}
