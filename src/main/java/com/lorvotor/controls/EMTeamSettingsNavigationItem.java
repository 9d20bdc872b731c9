/*
 * Modal navigation entry for a team or workspace's settings, built from a single tab for the
 * document. Construction registers this object as a generic linked-document callback, and unload
 * removes that registration. Removal of the document closes the modal. An overflow delete action,
 * offered only to admins of non-org documents, deletes the group and closes the modal on
 * completion. The icon and title come from the document's manager, with fixed fallbacks when no
 * manager is found.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// A navigation item for the Team Settings container
//
class EMTeamSettingsNavigationItem extends EMModalNavigationItemBase implements LinkedDocumentDelegate
{
    public EMTeamSettingsNavigationItem(String docId)
    {
        _docId = docId;

        ArrayList tabItems = new ArrayList();
        EMTeamSettingsNavigationTabItem groupTabItem = new EMTeamSettingsNavigationTabItem(_docId);
        tabItems.add(groupTabItem);

        this.setTabs(tabItems);

        // Register for doc updates
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(docId);
        // When there is no manager, nothing is registered and the registration id stays null,
        // which unload checks.
        if (manager != null)
        {
            _regId = manager.registerGenericCallback(docId, this);
        }
    }

    public EMTeamSettingsNavigationItem(String contextId, String docId)
    {
        this(docId);
        // Set after the delegated constructor has finished, so it is still unset while that
        // constructor runs.
        _contextId = contextId;
    }

    public String getNavigationPath()
    {
        return "settings";
    }

    public PathIcon getIcon()
    {
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(_docId);
        if (manager != null)
        {
            return manager.resolveIconForDocumentId(_docId);
        }
        else
        {
            return EMIcons.icons().getWorkspaceIcon();
        }
    }

    /* override */
    public String getPrimaryTitle()
    {
        // The cast assumes that any manager found for this id is a group manager.
        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(_docId);
        if (manager != null)
        {
            return manager.resolveStringForType(EMLocalizationKeys.editWorkspace, false);
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit);
        }
    }

    /* override */
    public ArrayList getOverflowNavBarItems()
    {
        ArrayList items = null;
        EMGroupBase documentOrInfo = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_docId);

        // Org documents, and users without admin rights, get no overflow items. In that case the
        // method returns null rather than an empty list.
        if (!DocumentLink.isOrg(documentOrInfo.getDocType()) && EMUserFileManager.canAdmin(documentOrInfo))
        {
            items = new ArrayList();
            CPPopupListDeleteItem item = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), documentOrInfo.getDeleteTitle(), "delete",
            new CancellableObjectBlock()
            {
                public boolean invoke(Object item)
                {
                    deleteTeamClicked();
                    return true;
                }
            });
            item.selectionMode = CPPopupListItemSelectionMode.NONE;
            items.add(item);
        }
        return items;
    }

    private void deleteTeamClicked()
    {
        // The modal closes only once the deletion's completion block runs.
        EMGroupBaseManager.deleteGroup(_docId, new ExecutionBlock()
        {
            public void invoke()
            {
                close();
            }
        });
    }

    /* interface LinkedDocumentDelegate */
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {
    }

    public void linkedDocumentRemoved(String linkedDocumentId)
    {
        // The settings modal closes because its document no longer exists.
        close();
    }

    public void linkedDocumentRequestFailed(String documentId, CloudError error)
    {
        // TODO: Show error?
    }

    /* override */
    protected boolean getSupportsSelection()
    {
        return false;
    }

    /* override */
    protected boolean getSupportsReloading()
    {
        return true;
    }

    /* override */
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }

    /* override */
    public void unload()
    {
        super.unload();

        if (_regId != null)
        {
            EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(_docId);
            if (manager != null)
            {
                // Unregister for notifications
                manager.unregisterGenericCallback(_regId, _docId);
            }

            // Clearing the id stops a repeated unload from unregistering twice.
            _regId = null;
        }
    }

    String _docId;
    String _regId;
}
