/*
 * Base manager for custom-type documents, declaring the dialogs and views that each concrete
 * manager must supply. It narrows a parent's collections to those supporting a given child type,
 * and builds display names by putting the child type's name into a template. It turns off copying
 * links, opening in new windows, sharing, bookmarks and auto navigation, and turns on parent
 * notifications for edits, moves and added parents, and batch posting. Only group-base documents
 * are accepted as parents.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentCustomTypeManager extends EMLinkedDocumentManager
{
    protected EMDocumentCustomTypeManager (String contextId)
    {
        super (contextId);
    }

    abstract public void fillLibraryEmptyState (String workspaceId, boolean isAdmin, EMProgresssAndEmptyStateView emptyState);

    abstract public String showCreateNewDocumentDialog (final CPViewBase presentingView, String parentDocId, final String childDocType, final StringBlock documentCreatedBlock);

    abstract public String editDocument (final CPViewBase presentingView, final EMDocumentCustomType document);

    abstract public String openDocumentAsPreview (CPViewBase presentingView, EMDocumentCustomType document, ObjectBlock objectBlock);

    @Override
    public ArrayList resolveCollectionIdsThatSupportDocTypeForParent (EMLinkedDocument parent, String docType)
    {
        // Keeps a collection only if its document is available and supports docType; order is
        // kept, so a parent with collections A, B, C where only B supports the type returns [B].
        ArrayList collectionIds = getCollectionIdsForParentDocument (parent);

        ArrayList filteredCollectionIds = new ArrayList ();
        for (int ii = 0; ii < collectionIds.size (); ii++)
        {
            String nextCollectionId = (String)collectionIds.get (ii);
            EMDocumentCustomType collectionDoc = (EMDocumentCustomType)getDocumentOrInfo (nextCollectionId);

            boolean addCollectionId = (collectionDoc != null && collectionDoc.isSupportedDocType (docType));
            if (addCollectionId)
            {
                filteredCollectionIds.add (nextCollectionId);
            }
        }

        return filteredCollectionIds;
    }

    /**
     * The child type's name is fetched with null and false and put into the template from
     * getUserFileDisplayName.
     */
    public String resolveUserFileDisplayNameForChildDocType (String docType)
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType (getContextId (), docType);
        String typeName = manager.resolveDocumentTypeName (null, false);

        return CPStringUtility.updateStringWithParams (getUserFileDisplayName (), typeName);
    }

    abstract protected String resolveLocalizedTypeName (boolean shortForm);

    /**
     * shortForm chooses only the template; the inserted child type name is always fetched in the
     * same way.
     */
    public String resolveTypeName (String docType, boolean shortForm)
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType (getContextId (), docType);
        String typeName = manager.resolveDocumentTypeName (null, false);

        return CPStringUtility.updateStringWithParams (resolveLocalizedTypeName (shortForm), typeName);
    }

    protected boolean canCopyLink (String identifier)
    {
        return false;
    }

    @Override
    public boolean canOpenDocInNewWindow (String identifier)
    {
        return false;
    }

    @Override
    public boolean canBeShared (String identifier)
    {
        return false;
    }

    @Override
    protected boolean getShouldNotifyParentsDocumentWasEdited ()
    {
        return true;
    }

    @Override
    protected boolean getShouldNotifyParentsDocumentWasMoved ()
    {
        return true;
    }

    protected boolean getShouldNotifyParentsDocumentWasAddedToOtherParent ()
    {
        return true;
    }

    protected boolean getIsBatchRequestPost ()
    {
        return true;
    }

    @Override
    protected boolean getSupportsBookmarks ()
    {
        return false;
    }

    @Override
    public boolean isSupportedParentLink (DocumentLink linkedDocument)
    {
        // A custom type may only be linked under a group-base document.
        boolean isParentTypeThatSupportsCustomTypes = DocumentLink.isGroupBase (linkedDocument.getDocumentType ());
        return isParentTypeThatSupportsCustomTypes;
    }

    public boolean canDeleteDocument (EMDocumentCustomType document)
    {
        // Deletion rights come from the user file permission check, not from this manager.
        return EMUserFileManager.canDelete(document);
    }

    /**
     * Hook for subclasses to add menu items to a cell's overflow list; the base adds none.
     */
    public void addAdditionalCellOverflowItems (
            CPViewBase owningView,
            EMDocumentCustomType document,
            ArrayList overflowItems,
            EMDocumentCustomTypesProviderCellBase cell
    )
    {
        // no generic action here
    }

    @Override
    protected boolean supportsAutoNavigationForParentDocType (String parentDocType)
    {
        return false;
    }
}
