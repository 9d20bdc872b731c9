/*
 * Represents one saved filter in the navigation. It picks its filter manager by tab kind: the
 * dashboard-file filter manager on a dashboard tab, and the data-catalog filter manager otherwise.
 * The constructor registers this item as a callback for the filter id, so each document arrival
 * asks the owner to redraw, and unload removes that registration. The title and the edit and
 * delete rights come from resolving the filter document by id on every call. Rename and delete
 * from the overflow menu route back through the tab kind to the matching manager's update or
 * delete call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsFilterNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem implements LinkedDocumentDelegate {

    /**
     * Workspace owner id. createDisplayView compares it with the current user id before handing it
     * to the view.
     */
    String _workspaceId;
    String _filterId;
    /**
     * Key returned by the manager on registration. Non-null means the callback is still
     * registered, and unload clears it so a repeated unload does not unregister twice.
     */
    String _filterRegKey;

    public RVMyAnalyticsFilterNavigationViewItem(String type, String workspaceId, String filterId) {
        super(type);
        _workspaceId = workspaceId;
        _filterId = filterId;
        // getIsDashboardTab is read here, after super(type), and again in unload. Both reads must
        // pick the same manager, or the key is removed from a manager that never issued it.
        _filterRegKey = getFilterDocumentManager().registerGenericCallback(filterId, this);
    }

    public RVMyAnalyticsFilterNavigationViewItem(String contextId, String type, String workspaceId, String filterId) {
        this(type, workspaceId, filterId);
        _contextId = contextId;
    }

    /**
     * The path is the filter id, not the tab type passed to the constructor.
     */
    public String getPath() {
        return _filterId;
    }

    private EMLinkedDocumentManager getFilterDocumentManager() {
        return getIsDashboardTab() ? EMRevealFileFilterManager.manager() : RevealDataCatalogFilterManager.manager();
    }

    public String getTitle() {
        // The document is looked up by id each time, so a rename shows without caching. An
        // unresolved id falls back to the generic localized filter label.
        LinkedDocument document = getFilterDocumentManager().resolveDocumentById(_filterId);
        if (document != null) {
            return document.getName();
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
    }
    /**
     * Only asks the owner to redraw. isExternallyUpdated is not used.
     */
    public void linkedDocumentReceived(LinkedDocument linkedDocument, boolean isExternallyUpdated) {
        // The block is optional. With none set, the notification is dropped.
        if (getItemUpdatedBlock() != null)
            getItemUpdatedBlock().invoke();
    }
    public void linkedDocumentRequestFailed(String documentId, CloudError error) {
        // nothing
    }
    public void linkedDocumentRemoved(String documentId) {
        // nothing
    }

    /**
     * Holds the cell so that the anonymous menu callbacks share one final reference to it.
     */
    class OverflowCellHolder {
        public CPGridViewItemOverflowCell cell;
}
    /**
     * Order is fixed: rename if editable, then the manager's own entries, then a spacer and delete
     * if deletable. Example: editable, not deletable, and the manager adds nothing gives a list
     * with just the rename item.
     */
    public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell cell) {
        final OverflowCellHolder holder = new OverflowCellHolder();
        holder.cell = cell;
        java.util.ArrayList overflowItems = new java.util.ArrayList();
        if (getCanEdit()) {
            overflowItems.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), holder.cell, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    renameFilter(holder.cell);
                    return true;
                }
            }));
        }
        // The manager appends into the same list, so the size check below also counts its entries.
        getFilterDocumentManager().addDocumentOverflowItems(holder.cell, _filterId, null, overflowItems);
        if (getCanDelete()) {
            // The spacer only separates delete from earlier entries. A menu holding only delete
            // gets no leading spacer.
            if (overflowItems.size() > 0)
                overflowItems.add(new CPPopupListItemSpacer());
            overflowItems.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    askToDeleteFilter();
                    return true;
                }
            }));
        }
        return overflowItems;
    }
    protected boolean getCanEdit() {
        // The resolved document is passed as-is and may be null when the id does not resolve.
        return EMUserFileManager.canEdit(getFilterDocumentManager().resolveDocumentById(_filterId));
    }
    protected boolean getCanDelete() {
        return EMUserFileManager.canDelete(getFilterDocumentManager().resolveDocumentById(_filterId));
    }
    private void renameFilter(CPViewBase view) {
        // The current title prefills the editor. The tab kind is checked when the user confirms,
        // which selects the update path.
        CPPopupManager.showTextEditorPopup(view, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            public void invoke(String newName) {
                if (getIsDashboardTab())
                    finishRenamingDashboardFilter(newName);
                else
                    finishRenamingDataSourceFilter(newName);

            }
        });
    }

    private void finishRenamingDashboardFilter(String newName) {
        // The cast expects the dashboard filter manager to return this filter type. A filter that
        // no longer resolves makes the rename do nothing.
        EMRevealFileFilter item = (EMRevealFileFilter)getFilterDocumentManager().resolveDocumentById(_filterId);
        if (item == null)
            return;
        // The name is set on the resolved object first. The manager then receives the object with
        // a localized confirmation message.
        item.setName(newName);
        EMRevealFileFilterManager.updateFilter(item, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilterRenamed), null);
    }

    private void finishRenamingDataSourceFilter(String newName) {
        RevealDataCatalogItemFilter item = (RevealDataCatalogItemFilter)getFilterDocumentManager().resolveDocumentById(_filterId);
        if (item == null)
            return;
        item.setName(newName);
        RevealDataCatalogFilterManager.updateFilter(item, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceFilterRenamed), null);
    }

    private void askToDeleteFilter() {
        String typeName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDocument);
        // The "%1" marker in the localized template is replaced by the current title, so a filter
        // titled "Q3" is named in the question.
        String msg = NativeStringUtility.replace(typeName, "%1", getTitle());
        // Deletion runs only inside the confirming callback passed here. Nothing in this method
        // deletes directly.
        CPPopupManager.ask(EMUtility.getRootView(), msg, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
            public void invoke(Object p1) {
                if (getIsDashboardTab())
                    deleteDashboardFilter();
                else
                    deleteDataSourceFilter();
            }
        }, null);
    }

     private void deleteDashboardFilter() {
        EMRevealFileFilterManager.del(_filterId);
    }

     private void deleteDataSourceFilter() {
        RevealDataCatalogFilterManager.del(_filterId);
    }

    public EMPrimaryNavigationViewBase createDisplayView() {
        String workspaceId = _workspaceId;
        if (workspaceId != null && workspaceId.equals(EMUserFileManager.getUserId()))
            workspaceId = null; // the current user's own workspace is passed as null
        RevealDashboardFilterNavigationView view = null;
        // The data-source check comes first. If neither tab kind matches, view stays null and null
        // is returned.
        if (getIsDatasourceTab()) {
            return new RevealDataCatalogFilterNavigationView(workspaceId, this, _filterId);
        } else if (getIsDashboardTab()) {
            view = new RevealDashboardFilterNavigationView(workspaceId, this, _filterId);
        }
        return view;
    }

    public void unload() {
        super.unload();

        if (_filterRegKey != null) {
            // Unregistering needs both the key and the filter id. Nulling the key makes a second
            // unload skip this block.
            getFilterDocumentManager().unregisterGenericCallback(_filterRegKey, _filterId);
            _filterRegKey = null;
        }
    }
}
