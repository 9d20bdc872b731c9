/*
 * Navigation tab that lists a workspace's overviews. workspaceUpdated rebuilds the sub-items each
 * time: one reorderable entry for each child overview id, an empty-state entry when there are
 * none, and an add-new entry for admins, all in the "ovw" group. Creating an overview goes through
 * addOverview, which shows the paywall instead of the create dialog when the feature is paywalled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewsNavigationTabItem extends EMTeamBaseNavigationTabItem {
    public static String navPath = "overviews";
    public static String listSubItemType = "ovw";

    public EMOverviewsNavigationTabItem(String contextId, String workspaceId) {
        super(contextId, workspaceId);
    }

    public String getSortedItemsGroup() {
        return listSubItemType;
    }

    protected void workspaceUpdated() {
        super.workspaceUpdated();

        // Child ids come from the overview manager for this workspace, and their order sets the
        // order of the entries below.
        ArrayList childDocIds = EMOverviewManager.manager(this.getContextId()).getCollectionIdsForParentDocument(this.getWorkspace());
        ArrayList ret = new ArrayList();

        for (int i = 0; i < childDocIds.size(); i++) {
            EMOverviewNavigationViewItem viewItem = new EMOverviewNavigationViewItem(this.getContextId(), this.getWorkspaceId(), (String) childDocIds.get(i));
            EMPrimaryNavigationReorderableSubitem subItem = new EMPrimaryNavigationReorderableSubitem(null, viewItem, null, listSubItemType);
            ret.add(subItem);
        }

        if (childDocIds.size() == 0) {
            // Admins get an empty state whose action opens addOverview. Others get an action-free
            // variant whose path gets "noEdit" appended, "overviewsnoEdit", so the two stay
            // distinct.
            if (this.getCanAdmin()) {
                ret.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, new EMEmptyStateNavigationViewItem(this.getContextId(), this.getPath(), this.getEmptyStateIcon(), true, this.getEmptyStateTitle(), this.getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroOverviews), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview), new ObjectBlock() {
                    public void invoke(Object view) {
                        addOverview((CPViewBase) view);
                    }
                }), null, listSubItemType));
            } else {
                ret.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, new EMEmptyStateNavigationViewItem(this.getContextId(), this.getPath() + "noEdit", this.getEmptyStateIcon(), true, this.getEmptyStateTitle(), this.getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroOverviews), null, null), null, listSubItemType));
            }
        }

        // The add-new entry goes last. Its paywalled flag only marks it, because addOverview
        // checks the paywall again when clicked.
        if (this.getCanAdmin()) {
            EMPrimaryNavigationSubitem addNew = EMPrimaryNavigationSubitem.createAddStateItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview), null, listSubItemType, new ObjectBlock() {
                public void invoke(Object view) {
                    addOverview((CPViewBase) view);
                }
            });

            addNew.setIsPaywalled(EMPaywallOverviewView.isPaywalled(this.getContextId()));
            ret.add(addNew);
        }

        // Replaces the whole list, so entries for removed overviews disappear.
        this.setItems(ret);
    }

    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getOverviewEmptyStateIcon();
    }

    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noOverviewsTitle);
    }

    public String getEmptyStateSubtitle() {
        // Admins and read-only users get different subtitles, matching the empty state that only
        // admins can act on.
        if (this.getCanAdmin()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noOverviewsSubtitle);
        } else {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noOverviewsSubtitleReadOnly);
        }
    }

    public boolean getCanAdmin() {
        return EMUserFileManager.canAdmin(this.getWorkspace());
    }

    public String getTabDescription() {
        return this.getWorkspace().getManager().resolveStringForType(EMLocalizationKeys.tabsDescriptionOverview, true, true);
    }

    public PathIcon getDescriptionIcon() {
        // The icon depends on whether the app info supports overviews v2.
        if (EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2()) {
            return EMIcons.icons().getCustomTabsOverviewV2Icon(this.getContextId());
        } else {
            return EMIcons.icons().getCustomTabsOverviewIcon(this.getContextId());
        }
    }

    public String getScorecardActionId() {
        return EMGoogleAnalyticsConstants.actionVisitOverview;
    }

    public PathIcon getIcon() {
        return EMIcons.icons().getOverviewRestIcon();
    }

    public PathIcon getSelectedIcon() {
        return EMIcons.icons().getOverviewActiveIcon();
    }

    private void addOverview(CPViewBase view) {
        // Checked at click time, so a paywalled context sees the paywall view and no dialog.
        if (EMPaywallOverviewView.isPaywalled(this.getContextId())) {
            EMPaywallOverviewView.show(this.getContextId());
        } else {
            EMOverviewManager.manager(this.getContextId()).showCreateNewDocumentDialog(view, this.getWorkspaceId(), null);
        }
    }

    public String getUniqueId() {
        return DocumentLink.overviewsTabId;
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviews);
    }

    public String getPath() {
        return navPath;
    }

    public String getAnalyticsPath() {
        // Analytics uses the navigation path "overviews".
        return this.getPath();
    }
}
