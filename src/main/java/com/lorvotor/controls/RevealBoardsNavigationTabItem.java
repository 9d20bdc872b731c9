/*
 * A navigation tab item that lists the dashboard boards of one workspace. Each time the workspace
 * updates, it rebuilds its sub-items in a set order: one item per board, an empty state when no
 * board is visible, an add entry for editors, a separator, and a shared-with filter for dashboard
 * files. Its title and unique id switch on the old-dashboards feature flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * RevealBoardsNavigationTabItem is the tab item that shows the dashboard boards in the app.
 */
public class RevealBoardsNavigationTabItem extends EMTeamBaseNavigationTabItem {

    /**
     * @hidden
     */
    public static String boardsGroupType = "4";

    /**
     * Group type of the shared-with filter entry, kept apart from boardsGroupType, which the
     * board, empty-state and add entries all use.
     */
    private static String filterSubItemType = "dbFilter";

    /**
     * @hidden
     */
    public RevealBoardsNavigationTabItem(String contextId, String workspaceId) {
        super(contextId, workspaceId);
    }

    /**
     * @hidden
     */
    public String getUniqueId() {
        // With the old-dashboards flag on, the tab uses its own literal id instead of
        // DocumentLink.dashboardsTabId.
        if (EMFeaturesUtility.allowOldDashboardsStillVisible()) {
            return "rbds";
        }
        return DocumentLink.dashboardsTabId;
    }

    /**
     * @hidden
     */
    public String getTabDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionDashboards);
    }

    /**
     * @hidden
     */
    public PathIcon getDescriptionIcon() {
        return EMIcons.icons().getDashboardsTabDescriptionIcon(getContextId());
    }

    /**
     * @hidden
     */
    protected void workspaceUpdated() {
        // The base update runs first, then the sub-item list is rebuilt from the workspace's
        // current boards.
        super.workspaceUpdated();
        setWorkspaceItems();
    }

    private void setWorkspaceItems() {
        EMWorkspaceBase spc = getWorkspace();
        ArrayList newWorkspaceItems = new ArrayList();
        // The boards come in the order of the workspace's parent-collection id list, and the items
        // follow that order.
        ArrayList boardsArray = RevealBoardManager.manager(getContextId()).getCollectionIdsForParentDocument(spc);
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists);
        // Only boards that are not hidden count, but hidden boards still get an item. For example,
        // two boards that are both hidden give two items plus the empty state.
        int visibleBoardsCount = 0;
        for (int y = 0; y < boardsArray.size(); y++) {
            String boardId = (String) boardsArray.get(y);
            EMBoardNavigationViewItem listItem = new EMBoardNavigationViewItem(getContextId(), DocumentLink.documentTypeRevealBoard,
            getWorkspaceId(), boardId);
            if (!listItem.getShouldHide()) {
                visibleBoardsCount++;
            }
            EMPrimaryNavigationReorderableSubitem child = new EMPrimaryNavigationReorderableSubitem(null, listItem, title, boardsGroupType);
            newWorkspaceItems.add(child);
        }

        if (visibleBoardsCount == 0) {
            ObjectBlock addItem = null;
            // Stays null for users who cannot edit, so their empty state has no add action.
            if (getCanEdit()) {
                addItem = new ObjectBlock() {

                    public void invoke(Object v) {
                        RevealBoardsNavigationTabItem.this.addBoard((CPViewBase) v);
                    }
                };
            }

            EMEmptyStateNavigationViewItem emptyStateItem = new EMEmptyStateNavigationViewItem(getContextId(), getPath(), getEmptyStateIcon(), true, getEmptyStateTitle(), getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), addItem);
            EMPrimaryNavigationSubitem emptyState = new EMPrimaryNavigationSubitem(getContextId(), null, emptyStateItem, title, boardsGroupType);
            newWorkspaceItems.add(emptyState);

        }

        // Editors get an add entry after the boards and any empty state, so an empty tab can show
        // two ways to add a board.
        if (getCanEdit()) {
            EMPrimaryNavigationSubitem add = EMPrimaryNavigationSubitem.createAddStateItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), title, boardsGroupType, new ObjectBlock() {

                public void invoke(Object v) {
                    RevealBoardsNavigationTabItem.this.addBoard((CPViewBase) v);
                }
            });
            newWorkspaceItems.add(add);

        }
        EMPrimaryNavigationSubitem separatorItem = EMPrimaryNavigationSubitem.createSeparator(getContextId());
        newWorkspaceItems.add(separatorItem);

        String foldersTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters);

        // The shared-with filter is limited to dashboard files.
        ArrayList typeArray = new ArrayList();
        typeArray.add(DocumentLink.documentTypeDashboardFile);

        EMSharedWithNavigationViewItem sharedItem = new EMSharedWithNavigationViewItem(getContextId(), getWorkspaceId(), typeArray, true, true);

        EMPrimaryNavigationSubitem dbsPageItem = new EMPrimaryNavigationSubitem(getContextId(), null, sharedItem, foldersTitle, filterSubItemType);

        newWorkspaceItems.add(dbsPageItem);
        // Replaces the whole list each time, so items from the last update never linger.
        setItems(newWorkspaceItems);
    }

    /**
     * @hidden
     */
    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyStateDashboardIcon();
    }

    /**
     * @hidden
     */
    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    /**
     * @hidden
     */
    public String getEmptyStateSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDashboardListSubtitle);
    }

    private void addBoard(CPViewBase relView) {
        RevealBoardManager.manager(getContextId()).showCreateNewDocumentDialog(relView, getWorkspaceId(), null);
    }

    /**
     * @hidden
     */
    public String getAnalyticsPath() {
        return getPath();
    }

    /**
     * @hidden
     */
    public PathIcon getIcon() {
        return EMIcons.icons().getDashboardIcon();
    }

    /**
     * @hidden
     */
    public String getPath() {
        return RevealBoardManager.boardsPathPart;
    }

    /**
     * @hidden
     */
    public String getTitle() {
        // With the old-dashboards flag on, the title is a fixed English string rather than a
        // localized one; the tooltip uses the same title.
        if (EMFeaturesUtility.allowOldDashboardsStillVisible()) {
            return "Dashboard Pins";
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    /**
     * @hidden
     */
    public String getToolTipTitle() {
        return getTitle();
    }

    /**
     * @hidden
     */
    public String getScorecardActionId() {
        return EMGoogleAnalyticsConstants.actionVisitDashboards;
    }

    /**
     * @hidden
     */
    public String getDocType() {
        // The document type comes from the board manager, so this tab always matches whatever type
        // that manager reports.
        return RevealBoardManager.manager(getContextId()).getDocumentType();
    }

    /**
     * @hidden
     */
    public void unload() {
        super.unload();
    }

}
