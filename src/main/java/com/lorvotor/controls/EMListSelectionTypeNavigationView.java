/*
 * Shows the list documents of one doc type inside a workspace as grid cells. It registers itself
 * as a generic callback with the workspace's linked-document manager. Each document it receives
 * replaces the grid data with that document's collection ids. The shared-with-me workspace has no
 * manager, so the constructor loads its ids once and createCell builds those cells directly. New
 * lists are added through the footer only when the workspace document is editable, and unload must
 * unregister with the key returned at registration.
 */
package com.lorvotor.controls;

/**
 * Navigation View that shows the contents of a List Selection Navigation View List
 */
public class EMListSelectionTypeNavigationView extends EMItemListNavigationViewBase implements LinkedDocumentDelegate
{
    //region Member Variables

    String _workspaceId;
    String _docType;
    String _title;
    String _addHintText;
    String _regKey;

    //endregion

    //region Constructor
    
    public EMListSelectionTypeNavigationView(String workspaceId, String docType, String title, String addHintText, EMListSelectionTypeNavigationViewItem item)
    {
        super(item, workspaceId);

        _workspaceId = workspaceId;
        _docType = docType;
        _title = title;
        _addHintText = addHintText;

        EMLinkedDocumentManager man = getWorkspaceManager();
        if (man != null)
        {
            // The key is kept so unload can unregister; it stays null when there is no manager,
            // and unload checks for that.
            _regKey = man.registerGenericCallback(_workspaceId, this);
        }
        else
        {
            if (CPStringUtility.areStringsEqual(workspaceId, DocumentLink.sharedWithMe))
            {
                // Shared With Me has no workspace manager, so its documents are queried directly
                updateData(EMManager.getAllSharedWithMeDocumentIdsForDocType(getContextId(), docType, true, true));
            }
        }
    }

    protected CPGridViewCellBase createCell(String item)
    {
        if (CPStringUtility.areStringsEqual(_workspaceId, DocumentLink.sharedWithMe))
        {
            // Shared-with-me items get a document cell built here, whose CancellableStringBlock
            // defers to shouldIgnore; every other workspace uses the base cell.
            EMItemDocumentCell cell = new EMItemDocumentCell(getContextId(), getSizingGuide(), item, _docType, new CancellableStringBlock() {
                public boolean invoke(String line) {
                    return shouldIgnore(line);
                }
            });

            // Styling is applied here because this path skips super.createCell.
            applyStylingToCell(cell);

            return cell;
        }

        return super.createCell(item);
    }

    //endregion

    //region Virtual Methods

    protected EMLinkedDocumentManager getWorkspaceManager()
    {
        // The manager is resolved on every call rather than cached; it is null for shared with me,
        // and the constructor and getHasFooter treat null as "no manager".
        return EMManager.managerByDocIdWithSuffix(getContextId(), _workspaceId);
    }

    protected String getDocType()
    {
        return _docType;
    }

    protected boolean getHasFooter()
    {
        // The footer shows only when a manager exists and the user can edit the workspace document
        // itself.
        if (getWorkspaceManager()!=null)
            return EMUserFileManager.canEdit(EMManager.getDocumentByIdWithSuffix(getContextId(),_workspaceId));
        else
            return false;
    }

    protected String getFooterText()
    {
        return _title;
    }

    protected String getAddDocumentHintText()
    {
        return _addHintText;
    }

    protected void finishAddingDocument(String name)
    {
        LinkedDocument doc = getManager().createListWithName(name);
        doc.setIgnoreNavigate(true);
        // The doc type passed to addDocument is the workspace's own doc type, not _docType.
        String docType = EMManager.docTypeForDocId(getContextId(), _workspaceId);
        getManager().addDocument(doc, _workspaceId, docType, new StringBlock() {
            public void invoke(String arg) {
                setNewlyAddedDocumentId(arg);
            }
        }, null);
    }

    //endregion

    //region Overridden Methods

    @Override
    public void unload()
    {
        super.unload();

        if (_regKey != null)
        {
            // The manager is looked up again here rather than kept from the constructor.
            getWorkspaceManager().unregisterGenericCallback(_regKey, _workspaceId);
        }
    }

    //endregion

    //region LinkedDocumentDelegate

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) {
        // The cast requires the received document to be an EMLinkedDocument; its collection ids
        // replace the whole data set.
        updateData(getManager().getCollectionIdsForParentDocument((EMLinkedDocument)doc));
    }

    public void linkedDocumentRemoved(String docId) {

    }

    public void linkedDocumentRequestFailed(String docId, CloudError error)
    {

    }

    //endregion

}
