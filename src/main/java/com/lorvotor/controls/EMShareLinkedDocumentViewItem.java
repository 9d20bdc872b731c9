/*
 * Navigation item for sharing one linked document. It keeps the document type and id and looks up
 * the document's name and parent workspace name once, at construction, for the title and navbar
 * subtitle. Both stay null when no manager exists for the type or the manager returns no document.
 * Its display view is a sharing view built from the type, group id and document id, with a nav bar
 * on both screen sizes.
 */
package com.lorvotor.controls;

class EMShareLinkedDocumentViewItem extends EMTeamNavigationViewItem
{
    String _docType;
    String _documentId;
    String _docName;
    String _subTitle;

    /**
     * Constructor.
     */
    public EMShareLinkedDocumentViewItem(String docType, String docId, String groupId)
    {
        super(groupId);

        _docType = docType;
        _documentId = docId;

        EMLinkedDocumentManager documentManager = EMManager.managerForDocType(docType);
        if (documentManager != null)
        {
            LinkedDocument document = documentManager.getDocumentOrInfo(docId);
            if (document != null)
            {
                _docName = document.getName();
                _subTitle = document.getParentWorkspaceName();
            }
        }
    }

    @Override
    public String getPath()
    {
        return this.getUniqueIdentifier();
    }

    /**
     * Obtains the document type.
     * @return the document type
     */
    @Override
    public String getDocType()
    {
        return _docType;
    }

    /**
     * Obtains the identifier of the ease sign document.
     * @return id of the document
     */
    @Override
    public String getDocumentId()
    {
        return _documentId;
    }

    @Override
    public String getUniqueIdentifier()
    {
        // Path and unique id are both "share" followed by the id; e.g. id abc gives shareabc.
        return "share" + _documentId;
    }

    @Override
    public String getTitle()
    {
        return _docName;
    }

    @Override
    public String getNavbarSubtitle()
    {
        return _subTitle;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMLinkedDocumentSharingView(_docType, this.getGroupId(), this.getDocumentId(), this);
    }

    /**
     * @hidden
     */
    @Override
    public String getAnalyticsPath()
    {
        return "shareLinkedDocument";
    }

    /**
     * Whether this item shows a nav bar on large screens.
     */
    @Override
    public boolean getHasNavBarLargeScreen()
    {
        return true;
    }

    @Override
    public boolean getHasNavBarSmallScreen()
    {
        return true;
    }
}
