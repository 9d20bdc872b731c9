/*
 * The navigation entry for a list of boards, reporting the board document type as its item type
 * and opening a SPEvoBoardListNavigationView when displayed.
 */
package com.lorvotor.controls;

class SPEvoBoardListNavigationViewItem extends EMTeamBasedListNavigationViewItem
{
	public SPEvoBoardListNavigationViewItem(String workspaceId, String docType, String title, String addItemDescription, EMTeamListNavigationViewItemInfo item, String parentDocumentId)
	{
		super(workspaceId, docType, title, addItemDescription, item, parentDocumentId);
	}
	
    @Override
	public String getItemTypeIdentifier()
    {
        return DocumentLink.documentTypeBoard;
    }
    
    @Override
	public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The view's title argument is the item type identifier, the board document type, not a
        // localized label.
        return new SPEvoBoardListNavigationView(this.getWorkspaceId(), this.getDocType(), this.getItemTypeIdentifier(), this.getAddHintText(), this);
    }
}
