/*
 * Shows the dashboards in one folder of a repository, backed by a provider grouped by that folder
 * id. It registers for folder notifications on construction and refreshes when a file with the
 * folder id arrives; unload unregisters. When the item has a dashboard-click action and multiple
 * selection is off, selecting a row invokes that action with the item id instead of the normal
 * selection handling. In that mode cells also lose their check-box hit area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealSectionDashboardsNavigationView extends EMDocumentProviderItemListNavigationViewBase implements EMRevealFileDelegate
{
    String _folderId;
    String _folderRegKey;

    public RevealSectionDashboardsNavigationView(String repoId, String folderId, EMPrimaryNavigationViewItem navItem)
    {
        super(repoId, navItem);

        _folderId = folderId;

        // Registration happens before setupProvider, and the key is kept for unload;
        // createProvider depends on _folderId, which is set just above.
        _folderRegKey = EMRevealFileManager.registerForNotifications(_folderId, this);

        setupProvider();
    }

    private boolean isSingleDashboardSelectionMode()
    {
        boolean isSingleDashboardSelectionMode = (!this.getSupportsMultipleSelection() && this.getItem() instanceof RevealSectionDashboardsNavigationViewItem && ((RevealSectionDashboardsNavigationViewItem)this.getItem()).getDashboardClickedAction() != null);
        return isSingleDashboardSelectionMode;
    }

    protected void selectionChanged(final String itemId)
    {
        if (isSingleDashboardSelectionMode())
            ((RevealSectionDashboardsNavigationViewItem)this.getItem()).getDashboardClickedAction().invoke(itemId);
        else
            super.selectionChanged(itemId);

    }


    protected CPGridViewCellBase createCell(final String itemId)
    {
        EMItemListCell cell = new RPDashboardSelectorCell(true, itemId);

        cell.setCheckedStateDelegate(this);

        cell.setIsRadioButton(!this.getSupportsMultipleSelection());

        // In single-dashboard mode the edit mode is NONE so the cell has no check-box hit area;
        // otherwise the entire cell is the hit area.
        cell.setEditMode(isSingleDashboardSelectionMode() == false ? CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA : CPGridViewCheckBoxEditMode.NONE);

        cell.setTextWrapping(true);


        return cell;
    }

    protected EMLinkedDocumentProvider createProvider()
    {
        // With no folder id, no provider is built and null is returned.
        if (_folderId != null)
        {
            RevealDashboardProviderViewInfo info = new RevealDashboardProviderViewInfo();

            info.predefinedGroupByIds = new ArrayList();
            info.predefinedGroupByIds.add(_folderId);

            final String documentId = getDocumentId();
            return new RevealDashboardProvider(documentId, EMManager.docTypeForDocId(documentId), _folderId, info);
        }

        return null;
    }

    protected String getGroupId()
    {
        return _folderId;
    }

    protected boolean getHasFooter()
    {
        return false;
    }

    public void unload()
    {
        super.unload();

        if (_folderRegKey != null)
        {
            EMRevealFileManager.unregisterNotifications(_folderRegKey, _folderId);

            // Clearing the key makes a second unload skip unregistering.
            _folderRegKey = null;
        }

    }

    public void revealFileRequestFailed(String identifier, CloudError error)
    {

    }


    public void revealFileRemoved(String identifier)
    {

    }

    public void revealFileReceived(EMRevealFile file, boolean sendNotification)
    {
        if (file.getIdentifier().equals(_folderId))
            refresh();
    }
}
