package com.lorvotor.controls;

/**
 * Pinned item whose path and title come from its group rather than from a folder.
 */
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

    /**
     * The side bar cell is flagged only when picking a destination in SAVE or COPY_MOVE mode.
     */
    public EMAppSideBarItem createSecondaryCell(String _identifer, String _title) {
        return new EMAppTeamSideBarItem(_identifer, _title, (getRepoViewMode() == RPRepoViewMode.SAVE || getRepoViewMode() == RPRepoViewMode.COPY_MOVE));
    }

    public String getSecondaryCellIdentifier() {
        return "team";
    }
}
