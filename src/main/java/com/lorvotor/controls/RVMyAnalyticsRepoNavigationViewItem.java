/*
 * Represents one repository (list) in the navigation. The dashboard file manager serves dashboard
 * tabs and the data catalog item manager serves the rest. The constructor registers an
 * info-document callback for the repo id, unload removes it, and each arrival asks the owner to
 * redraw. A null repo id stands for the current user's own repo: the path becomes "myrepo" and the
 * display view resolves the real id from the user file. Rename and delete mirror the filter item
 * but are blocked for pending-review repos.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsRepoNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem implements LinkedInfoDocumentDelegate {

    String _repoId;
    String _workspaceId;
    /**
     * Non-null while the info callback is registered. unload clears it after unregistering.
     */
    String _regKey;

    public RVMyAnalyticsRepoNavigationViewItem(String type, String workspaceId, String repoId) {
        super(type);
        _repoId = repoId;
        _workspaceId = workspaceId;
        // Registration uses repoId as given, including null, through the manager picked by tab
        // kind.
        _regKey = getDocumentManager().registerInfoDocumentCallback(repoId, this);
    }

    public RVMyAnalyticsRepoNavigationViewItem(String contextId, String type, String workspaceId, String repoId) {
        this(type, workspaceId, repoId);
        _contextId = contextId;
    }

    public String getPath() {
        // Example: a null repo id gives the path "myrepo", and "r42" gives "r42".
        String path =_repoId;

        return path != null ? path : "myrepo";
    }

    protected String getGroupId() {
        // The group is the workspace id, which may be null.
        return _workspaceId;
    }

    private EMLinkedDocumentManager getDocumentManager() {
        return getIsDashboardTab() ? EMRevealFileManager.manager() : RevealDataCatalogItemManager.manager();
    }

    public String getTitle() {
        LinkedDocument info = getDocumentManager().getDocumentInfo(_repoId);
        // A missing info document, or a blank name such as "" or "  ", falls through to the
        // tab-specific default label.
        if (info != null && !CPStringUtility.isBlank(info.getName()))
            return info.getName();
        return NativeEMLocalizeUtil.localize(getIsDatasourceTab() ? EMLocalizationKeys.myDataSources : EMLocalizationKeys.myDashboards);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        String workspaceId = _workspaceId;
        // A null workspace becomes the current user's file identifier. The filter item does the
        // reverse and turns the user's own id into null.
        if (workspaceId == null)
            workspaceId = EMUserFileManager.getUserFile().getIdentifier();
        if (getIsDatasourceTab()) {
            // Without a repo id, the catalog manager resolves the user's own repo id from the user
            // file.
            return new RevealDataCatalogRepoNavigationView(workspaceId, this, _repoId != null ? _repoId : RevealDataCatalogItemManager.manager().resolveRepoId(EMUserFileManager.getUserFile()));
        } else if (getIsDashboardTab()) {
            // if repoId is not supplied, resolve to my dashboards list
            return new RevealDashboardRepoNavigationView(workspaceId, this, _repoId != null ? _repoId : EMRevealFileManager.manager().resolveRepoId(EMUserFileManager.getUserFile()));
        }
        return null;
    }

    public void linkedInfoDocumentReceived(LinkedDocument document) {
        if (getItemUpdatedBlock() != null)
            getItemUpdatedBlock().invoke();
    }

    public void linkedInfoDocumentError(String identifier, CloudError error) {
        // nothing
    }

    protected boolean getIsPendingReviewRepo() {
        // Each tab kind is tested with its own manager's static check. Any other case is false.
        if (getIsDashboardTab() && EMRevealFileManager.isPendingReviewRepo(_repoId))
            return true;
        else if (getIsDatasourceTab() && RevealDataCatalogItemManager.isCatalogPendingReviewRepo(_repoId))
            return true;
        return false;
    }

    class OverflowCellHolder {
        public CPGridViewItemOverflowCell cell;
}
    public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell cell) {
        final OverflowCellHolder holder = new OverflowCellHolder();
        holder.cell = cell;
        java.util.ArrayList overflowItems = new java.util.ArrayList();
        if (getCanEdit()) {
            overflowItems.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), holder.cell, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    renameList(holder.cell);
                    return true;
                }
            }));
        }
        // The manager's entries land between rename and delete.
        getDocumentManager().addDocumentOverflowItems(holder.cell, _repoId, null, overflowItems);
        if (getCanDelete()) {
            if (overflowItems.size() > 0)
                overflowItems.add(new CPPopupListItemSpacer());
            overflowItems.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    askToDeleteList();
                    return true;
                }
            }));
        }


        return overflowItems;
    }

    protected boolean getCanEdit() {
        // Pending-review repos are never editable, whatever the document rights, so rename is left
        // out of the menu.
        if (getIsPendingReviewRepo()) return false;
        // Rights are checked on whatever getDocumentOrInfo returns for the repo id, which may be
        // null.
        return EMUserFileManager.canEdit(getDocumentManager().getDocumentOrInfo(_repoId));
    }

    protected boolean getCanDelete() {
        if (getIsPendingReviewRepo()) return false;
        return EMUserFileManager.canDelete(getDocumentManager().getDocumentOrInfo(_repoId));
    }

    private void renameList(CPViewBase view) {
        CPPopupManager.showTextEditorPopup(view, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            public void invoke(String newName) {
                if (getIsDashboardTab())
                    finishRenamingDashboardList(newName);
                else
                    finishRenamingDataSourceList(newName);

            }
        });
    }

    private void finishRenamingDashboardList(String newName) {
        // The cast expects a dashboard file. An unresolved repo makes the rename do nothing.
        EMRevealFile item = (EMRevealFile)getDocumentManager().getDocumentOrInfo(_repoId);
        if (item == null)
            return;
        item.setName(newName);
        EMRevealFileManager.updateRepo(item, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardListRenamed), null, null);
    }

    private void finishRenamingDataSourceList(String newName) {
        RevealDataCatalogItem item = (RevealDataCatalogItem)getDocumentManager().getDocumentOrInfo(_repoId);
        if (item == null)
            return;
        item.setName(newName);
        RevealDataCatalogItemManager.updateRepo(item, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceListRenamed), null, null);
    }

    private void askToDeleteList() {
        String typeName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDocument);
        String msg = NativeStringUtility.replace(typeName, "%1", getTitle());
        CPPopupManager.ask(EMUtility.getRootView(), msg, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
            public void invoke(Object p1) {
                if (getIsDashboardTab())
                    deleteDashboardList();
                else
                    deleteDataSourceList();
            }
        }, null);
    }

    private void deleteDashboardList() {
        EMRevealFileManager.del(_repoId, null, null, null);
    }

    private void deleteDataSourceList() {
        RevealDataCatalogItemManager.del(_repoId, null, null, null);
    }

    public void unload() {
        super.unload();

        if (_regKey != null) {
            // The same tab-kind choice as in the constructor selects the manager that issued the
            // key.
            getDocumentManager().unregisterInfoDocumentCallback(_regKey, _repoId);
            _regKey = null;
        }
    }
}
