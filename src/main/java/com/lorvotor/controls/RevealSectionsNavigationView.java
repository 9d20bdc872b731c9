/*
 * Lists the sections of one repository. It registers a generic callback for the repository, and
 * each received repository document supplies the reveal file ids to show. Those ids are then
 * requested without notification, and the list is updated again once they arrive. A folder at the
 * end of the navigator path is resolved at construction and selected after each data update. A
 * footer for adding a section appears only for a final-selection item whose repository the user
 * can edit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealSectionsNavigationView extends EMItemListNavigationViewBase implements LinkedDocumentDelegate
{
    String _repoId;
    String _repoRegKey;
    String _selectedFolderId;

    public RevealSectionsNavigationView(String teamId, String repoId, EMPrimaryNavigationViewItem navItem)
    {
        super(navItem, repoId);

        _repoId = repoId;

        _repoRegKey = EMRevealFileManager.manager().registerGenericCallback(_repoId, this);

        // Resolved once here, so later path changes do not move the selection applied in
        // linkedDocumentReceived.
        _selectedFolderId = resolveSelectedFolderId(navItem);
    }

    private String resolveSelectedFolderId(EMPrimaryNavigationViewItem item)
    {
        // Only the last path part is checked: a folder segment yields its resolved folder id, and
        // anything else, or an empty path, yields null.
        ArrayList pathParts = item.getNavigator().pathParts();

        if (pathParts.size() > 0)
        {
            String selectedItem = (String)pathParts.get(pathParts.size() - 1);

            if (RPTeamDashboardsNavigationViewItem.isFolder(selectedItem))
                return RPTeamDashboardsNavigationViewItem.resolveFolderIdentifier(selectedItem);
        }

        return null;
    }


    protected CPGridViewCellBase createCell(final String itemId)
    {
        EMItemListCell cell = (EMItemListCell)super.createCell(itemId);

        cell.setTextWrapping(true);

        return cell;
    }

    protected String getDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    protected boolean getHasFooter()
    {
        return ((RevealSectionsNavigationViewItem)this.getItem()).getIsFinalSelection() && EMUserFileManager.canEdit(EMRevealFileManager.manager().resolveDocumentById(getDocumentId()));
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        super.cellDataSet(cell);
    }

    protected String getFooterText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
    }

    protected void finishAddingDocument(String title)
    {
        EMRevealFileManager.addRevealFolder(title, getDocumentId(), new StringBlock()
        {
            public void invoke(String documentId)
            {

            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {

            }
        });
    }


    public void linkedDocumentRequestFailed(String identifier, CloudError error)
    {

    }

    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {
        final LinkedDocumentReceivedCaptures captures = new LinkedDocumentReceivedCaptures();

        // The document is cast to EMRevealFile; any other LinkedDocument throws
        // ClassCastException.
        EMRevealFile revealFile = (EMRevealFile)document;

        updateData(revealFile.getRevealFileIds());
        if (_selectedFolderId != null)
            setSelection(_selectedFolderId);

        // The ids are stored in a holder object so the anonymous success block can read them.
        captures.revealIds = revealFile.getRevealFileIds();

        // A null or empty id list skips the request.
        if (captures.revealIds != null && captures.revealIds.size() > 0)
        {
            EMRevealFileManager.manager().requestDocuments(captures.revealIds, null /* type */, false /* sendNotification */, new ListBlock()
            {
                public void invoke(final ArrayList documents)
                {
                    // The fetched documents are not used directly; the same id list is applied
                    // again once they have loaded.
                    updateData(captures.revealIds);
                }
            }, new CloudErrorBlock()
            {
                public void invoke(final CloudError error)
                {

                }
            });
        }
    }

    public void linkedDocumentRemoved(String document)
    {

    }

    public void unload()
    {
        super.unload();

        if (_repoRegKey != null)
        {
            EMRevealFileManager.manager().unregisterGenericCallback(_repoRegKey, _repoId);

            _repoRegKey = null;
        }
    }

    // <editor-fold desc="Nested classes">
    class LinkedDocumentReceivedCaptures
    {
        public ArrayList revealIds;
    }
    // </editor-fold>
}
