/*
 * Represents one dashboard or data source folder as a navigation item under the My Analytics
 * dashboards path. The constructor registers the item for info-document callbacks with a document
 * manager, and unload removes that registration. Which manager is used depends on the tab. When
 * info arrives, the item-updated block fires. The title, the edit and delete permissions and the
 * overflow menu all read the folder's document from that manager by _folderId. The overflow menu's
 * rename action goes through a text popup to updateFolder, and its delete action goes through a
 * confirmation popup to del.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsSectionNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem implements LinkedInfoDocumentDelegate
{
    /**
     * Id of the folder document this item shows; when it is null, getPath falls back to
     * "mysection".
     */
    String _folderId;
    String _workspaceId;
    /**
     * Key returned by the callback registration in the constructor; unload passes it back with
     * _folderId and then clears it, so a second unload does not unregister again.
     */
    String _regKey;

    public RVMyAnalyticsSectionNavigationViewItem(String contextId, String workspaceId, String folderId)
    {
        super(contextId, RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
        _folderId = folderId;
        _workspaceId = workspaceId;
        // Registration runs after the super constructor because getDocumentManager depends on
        // getIsDashboardTab from the base item; unload looks up the manager again the same way.
        _regKey = getDocumentManager().registerInfoDocumentCallback(folderId, this);
    }

    public String getPath() { return _folderId == null ? "mysection" : _folderId; }

    protected String getGroupId() { return _workspaceId; }

    public String resolveDocId() { return _folderId; }

    /**
     * The document type follows the tab: a dashboard file on the dashboard tab, otherwise a data
     * catalog item.
     */
    public String resolveDocType() { return getIsDashboardTab() ? DocumentLink.documentTypeDashboardFile : DocumentLink.documentTypeRevealDataCatalogItem; }

    private EMLinkedDocumentManager getDocumentManager() {
        // The manager is chosen on every call rather than cached, so each caller sees the current
        // tab's manager.
        EMLinkedDocumentManager man = getIsDashboardTab() ? RevealFileManager.manager(getContextId()) : RevealDataCatalogItemManager.manager(getContextId());

        return man; }

    public String getTitle()
    {
        String title = null;
        LinkedDocument doc = getDocumentManager().getDocumentOrInfo(_folderId);
        if (doc != null)
        {
            // A blank name counts as no name, so the localized fallback below is used instead.
            title = !CPStringUtility.isBlank(doc.getName()) ? doc.getName() : null;
        }
        // Fallback title: "my data sources" on the datasource tab, "my dashboards" on any other
        // tab.
        if (title == null) title = NativeEMLocalizeUtil.localize(getIsDatasourceTab() ? EMLocalizationKeys.myDataSources : EMLocalizationKeys.myDashboards);
        return title;
    }


    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // With no workspace id, the user file's identifier is used; only the dashboard tab turns
        // it into a view, and every other case returns null.
        String workspaceId =_workspaceId != null ? _workspaceId : EMUserFileManager.getUserFile(getContextId()).getIdentifier();
        if (getIsDatasourceTab())
        {
            return null;
        }
        else if (getIsDashboardTab())
        {
            return new RevealDashboardSectionNavigationView(workspaceId, this, _folderId);
        }
        return null;
    }


    /**
     * Carries the cell into the anonymous rename block below.
     */
    class ResolveOverflowItemsState
    {
        public CPGridViewItemOverflowCell cell;
    }
    /**
     * Menu order is rename (when editable), then the items the manager adds for this folder, then
     * delete (when deletable); the spacer appears only if something precedes delete, so a
     * non-editable folder with no manager items shows delete alone.
     */
    public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell cell) {

        ResolveOverflowItemsState state = new ResolveOverflowItemsState();
        state.cell = cell;

        ArrayList items = new ArrayList();
        if (getCanEdit())
        {
            items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), state.cell, new CancellableObjectBlock() {
                public boolean invoke(Object param) {
                    renameSection(state.cell);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
        }

        getDocumentManager().addDocumentOverflowItems(state.cell, _folderId, null, items);


        if (getCanDelete())
        {
            if (items.size() > 0)
            {
                items.add(new CPPopupListItemSpacer(getContextId()));
            }

            items.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                public boolean invoke(Object param) {
                    askToDeleteSection();
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
        }

        return items;
    }


    protected boolean getCanEdit()
    {
        // Both permission checks fetch the document afresh on each call, so they reflect the
        // manager's current copy.
        LinkedDocument file = getDocumentManager().getDocumentOrInfo(_folderId);
        return EMUserFileManager.canEdit(file);
    }
    protected boolean getCanDelete()
    {
        LinkedDocument file = getDocumentManager().getDocumentOrInfo(_folderId);
        return EMUserFileManager.canDelete(file);
    }


    private void renameSection(CPViewBase view)
    {
        // The editor opens with the current title, which may be the localized fallback when the
        // folder has no name.
        CPPopupManager.showTextEditorPopup(view, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            public void invoke(String newText) {
                finishRenamingDashboardSection(newText);
            }
        });
    }

    private void finishRenamingDashboardSection(String newName)
    {
        RevealFile existing = (RevealFile) getDocumentManager().getDocumentOrInfo(_folderId);

        // If the document can no longer be found, the rename is dropped silently.
        if (existing == null) return;

        // The name is changed on the fetched object before it is sent to updateFolder together
        // with the localized "folder renamed" message.
        existing.setName(newName);

        RevealFileManager.manager(getContextId()).updateFolder(existing, NativeEMLocalizeUtil.localize(EMLocalizationKeys.folderRenamed) , null, null);
    }

    private void askToDeleteSection()
    {
        // The localized delete prompt has "%1" replaced by the folder's title.
        String msg = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDocument), "%1", getTitle());

        CPPopupManager.ask(EMUtility.rootView(getContextId()), msg, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), getCurrentTheme().getErrorColor().getNative(), null, new ObjectBlock() {
            public void invoke(Object param) {
                // The confirmed delete acts only on the dashboard tab; on any other tab confirming
                // does nothing.
                if (getIsDashboardTab())
                {
                    deleteDashboardSection();
                }
            }
        }, null);
    }

    private void deleteDashboardSection()
    {
        // Deletion goes by id through the file manager directly, not through getDocumentManager.
        RevealFileManager.manager(getContextId()).del(_folderId, null, null, null);
    }


    @Override
    public void linkedInfoDocumentError(String registrationId, CloudError error) {
    }


    @Override
    public void linkedInfoDocumentReceived(LinkedDocument info) {
        // The updated block is optional, so it is only invoked when it is set; this lets the owner
        // refresh the title and menu once new info arrives.
        if (getItemUpdatedBlock() != null)
        {
            getItemUpdatedBlock().invoke();
        }
    }

    @Override
    public void unload()
    {
        // The base unload runs before the callback registration is removed.
        super.unload();
        if (_regKey != null) {
            getDocumentManager().unregisterInfoDocumentCallback(_regKey, _folderId);
            _regKey = null;
        }
    }


    @Override
    public boolean supportsChildViewItemOfType(String type) {
        // Only dashboard files may appear as children of this section.
        return CPStringUtility.areStringsEqual(type, DocumentLink.documentTypeDashboardFile);
    }
}
