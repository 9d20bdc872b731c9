/*
 * Popup list cell that adds an EMIconView on the left and fills it from an EMPopupListItem's icon
 * data each time an item is processed. The cell reports left content only when the icon view has
 * an icon.
 */
package com.lorvotor.controls;

public class EMPopupListViewCell extends CPPopupListViewCell {
    
    EMIconView _emIconView;
    public EMPopupListViewCell(String contextId, String identifier) {
        super(contextId, identifier);
        _emIconView = new EMIconView(getContextId());
        // The add-icon inset is excluded from the icon's size.
        _emIconView.setExcludeAddIconInsetToTheSizeOfTheIcon(true);
        addView(_emIconView);
    }
    
    @Override
    protected void processItem(CPPopupListItemBase item) {
       super.processItem(item);
       // Any item that is not an EMPopupListItem throws ClassCastException here.
       EMPopupListItem currItem = (EMPopupListItem)item;
       _emIconView.setIcon(currItem.getImageIcon(), currItem.getMembers(), currItem.getNormalIcon(), currItem.getBadgeIcon(), currItem.getCustomIcon());
    }
    
    @Override
    public boolean getHasLeftContent() {
        return _emIconView.getHasAnyIcon();
    }

    @Override
    protected void layoutLeftContentArea(int availableWidth, int availableHeight, CPItemLayoutGuide guide) {
        super.layoutLeftContentArea(availableWidth, availableHeight, guide);
        // Base layout runs first, and the icon is then placed using the full available height.
        _emIconView.layoutIcon(this, availableHeight);
    }
}
