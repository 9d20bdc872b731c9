/*
 * Navigation item titled with the localized "pins" string; it keeps a board section doc type and
 * creates a content view for its parent section.
 */
package com.lorvotor.controls;

class EMBoardSectionContentNavigationViewItem extends EMItemSelectionTypeNavigationViewItem
{
    String _boardSectionDocType;
    
    public String getBoardSectionDocType()
    {
        return _boardSectionDocType;
    }
    
    public EMBoardSectionContentNavigationViewItem(String contextId, String parentId, String boardSectionDocType, EMTeamListNavigationViewItemInfo badgeCountInfo, EMDocumentSelectionType selectionType)
    {
        super(contextId, parentId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins), badgeCountInfo, selectionType);
        _boardSectionDocType = boardSectionDocType;
    }
    
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The parent section id becomes the view's document id, which the view passes to its
        // provider.
        return new EMBoardSectionContentNavigationView(this.getParentSectionId(), this);
    }
}
