/*
 * Navigation item for a board's section list; it keeps the board doc type so it can build the list
 * view and report the section doc type for new child items.
 */
package com.lorvotor.controls;

class EMBoardSectionListNavigationViewItem extends EMSectionSelectionTypeNavigationViewItem
{
    public EMBoardSectionListNavigationViewItem(String contextId, String parentId, String boardDocType, EMTeamListNavigationViewItemInfo badgeCountInfo, EMDocumentSelectionType selectionType)
    {
        super(contextId, parentId, badgeCountInfo, selectionType);
        _boardDocType = boardDocType;
    }
    
    String _boardDocType;
    
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMBoardSectionListNavigationView(this.getParentListId(), _boardDocType, this);
    }
    
    /**
     * Looks up the board manager on every call; the cast assumes the manager for this doc type is
     * an EMBoardBaseManager.
     */
    protected String getCreateChildItemDocType()
    {
        return ((EMBoardBaseManager) EMManager.managerForDocType(this.getContextId(), _boardDocType)).getSectionDocType();
    }
}
