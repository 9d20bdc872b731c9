/*
 * Variant of the dashboards item whose title is the group's name and whose path is the group id,
 * not a folder part. It builds its sidebar cell from the given identifier and title and reports
 * "team" as the secondary identifier.
 */
package com.lorvotor.controls;

public class RPTeamPinDashboardsNavigationViewItem extends RPTeamDashboardsNavigationViewItem {

    public RPTeamPinDashboardsNavigationViewItem(String workspaceId, String folderId, RPRepoViewMode viewMode) {
        super(workspaceId, folderId, viewMode);
    }

    public String getTitle() {
        return getGroup().getName();
    }

    public String getPath() {
        return getGroupId();
    }

    public EMAppSideBarItem createSecondaryCell(String _identifer, String _title) {
        return new EMAppSideBarItem(_identifer, _title);
    }

    public String getSecondaryCellIdentifier() {
        return "team";
    }
}
