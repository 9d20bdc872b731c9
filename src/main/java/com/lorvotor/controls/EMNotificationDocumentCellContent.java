/*
 * Drives one expandable tree row that shows a document's user notifications, bound to an
 * EMDocumentUserNotifications object through getData. dataSet reads that object to pick the title
 * font, the expandability and the text. With exactly one notification it shows an embedded child
 * cell instead of a subtitle, and layoutAdditoinalRowsOfText, addToAllLabelsHeight and
 * getCalculatedHeight all size the row around that child whenever it is visible. With several
 * notifications it collapses the child and shows a localized unread count. expansionStateChaged
 * writes the row's expanded state back to the data object, and dataSet reads it on the next bind.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMNotificationDocumentCellContent extends CPGridViewItemExpandableCell 
{
    //region Constructor
    public EMNotificationDocumentCellContent(String tag)
    {
        super(tag, "x");

        // Tree expansion toggles only when the item itself is hit; the row draws no separator.
        this.setExpansionType(CPGridViewItemExpandableType.TREE);
        this.setExpansionHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
        this.setHasSeparator(false);

        // The cell is disabled but keeps full opacity and a clickable cursor, so it looks active
        // while the base cell's disabled handling applies.
        this.disable();
        this.setIgnoreDisabledOpacity(true);
        this.setCursor(CPCursors.CLICKABLE);
        this.setBackgroundColor(CPTheme.clearColor().getNative());
        this.setCornerRadius(0);

        this.getTextLabel().setTextClipping(true);
        this.getTextLabel().setTextWrapping(false);
        this.getSubTextLabel().setTextClipping(true);
        this.getSubTextLabel().setTextWrapping(false);
        this.getSubTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.setOverflowVisiblity(true);

        // The child cell is created once and reused for every bind; dataSet only swaps its data
        // and toggles its visibility.
        _onlyOneNotificationCell = new EMNotificationDocumentChildCell(tag, true);
        this.getContentContainer().addView(_onlyOneNotificationCell);
    }
    //endregion

    //region Members
    EMNotificationDocumentChildCell _onlyOneNotificationCell;
    //endregion

    //region Overrides

    @Override
    protected int getRightEdgePadding(){
        return ThemeManager.theme().getDisplayAreaPadding();
    }

    @Override
    protected int getLeftEdgePadding(){
        return ThemeManager.theme().getPadding5();
    }

    @Override
    public int setIndentLevel(int indentLevel){
        super.setIndentLevel(indentLevel);
        return indentLevel;
    }

    @Override
    public boolean getHasIndentContent(){
        return true;
    }

    @Override
    public int getIndentLevel(){
        return 0;
    }

    @Override
    protected int getIndentPadding(){
        return 0;
    }

    @Override
    protected boolean getSupportsLeftEdgeIndentPadding(){
        return false;
    }

    @Override
    protected boolean getHasUnread(){
        // Null data, for example before any bind, counts as having nothing unread.
        EMDocumentUserNotifications notifications = (EMDocumentUserNotifications)this.getData();
        if(notifications != null){
            return notifications.getHasUnread();
        }
        return false;
    }

    @Override
    protected boolean getDisplayUnreadLeftOfText(){
        return true;
    }

    @Override
    protected double getSubTextLabelRestOpacity(){
        // Unread rows use the theme's rest opacity for the subtitle; read rows keep the base class
        // value.
        if(this.getHasUnread()){
            return ThemeManager.theme().getRestOpacity();
        }
        return super.getSubTextLabelRestOpacity();
    }

    @Override
    protected java.util.ArrayList resolvePopupItems(){
        java.util.ArrayList items = new java.util.ArrayList();
        EMDocumentUserNotifications notifications = (EMDocumentUserNotifications)this.getData();
        // The data object fills the list with the overflow menu items.
        notifications.resolveOverflowItems(items);
        return items;
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // In non-visible mode only the base dataSet runs and no labels or child cell are touched.
        if(!this.getIsNonVisibleMode())
        {
            EMDocumentUserNotifications docNotifications = (EMDocumentUserNotifications)this.getData();

            // Unread documents get a bold title; read ones get the regular font at the same H4
            // size.
            if(docNotifications.getHasUnread()){
                this.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
            } else {
                this.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
            }

            java.util.ArrayList notifications = docNotifications.getNotifications();
            // The rest of dataSet assumes the list holds at least one notification, because get(0)
            // is read below.
            boolean onlyOneNotification = notifications.size() == 1;

            this.setIsExpandable(!onlyOneNotification);
            // Only a single-notification row is indented and not expandable; getIndentLevel here
            // still returns 0 whatever level is set.
            this.setIndent(onlyOneNotification);
            this.setIndentLevel(onlyOneNotification ? 1 : 0);
            // Expansion comes from the data object, so a rebound row reopens in the state
            // expansionStateChaged last saved.
            this.setIsExpanded(docNotifications.getIsExpanded());

            // The title is always the first notification's name, even when the row groups several,
            // with any newlines stripped to keep a single line.
            EMNotification notification = (EMNotification)notifications.get(0);
            String title = notification.resolveName();

            title = CPStringUtility.stripNewLines(title);
            this.getTextLabel().setText(title);

            if(onlyOneNotification)
            {
                // A single notification is shown by the child cell, so the subtitle is cleared to
                // avoid duplicate text.
                this.getSubTextLabel().setText(null);

                _onlyOneNotificationCell.setData(notification);
                _onlyOneNotificationCell.setIsHidden(false);
            }
            else
            {
                _onlyOneNotificationCell.setIsHidden(true);

                int unread = docNotifications.getUnreadCount();

                // Exactly one unread picks the singular key; any other count, including 0, picks
                // the plural one. For example, 3 unread uses xNewUpdates with "3" substituted as
                // its parameter.
                String text = unread == 1 ? EMLocalizationKeys.oneNewUpdate : EMLocalizationKeys.xNewUpdates;
                text = NativeEMLocalizeUtil.localize(text);

                String desc = CPStringUtility.updateStringWithParams(text, Integer.toString(unread));
                this.getSubTextLabel().setText(desc);
            }
        }
    }

    @Override
    protected void layoutAdditoinalRowsOfText(int left, int top, int width, int height, com.lorvotor.controls.CPItemLayoutGuide layoutGuide)
    {
        // The visible child is placed at the start of the extra rows at its own calculated height,
        // before the base class lays out its remaining rows.
        if(!_onlyOneNotificationCell.getIsHidden())
        {
            int hitAreaHeight = _onlyOneNotificationCell.getCalculatedHeight();
            this.getContentContainer().measureView(_onlyOneNotificationCell, left, top, width, hitAreaHeight, 1);
        }

        super.layoutAdditoinalRowsOfText(left, top, width, height, layoutGuide);
    }

    @Override
    protected int addToAllLabelsHeight(int x)
    {
        // When the child is visible its height replaces the base label height instead of adding to
        // it.
        if(!_onlyOneNotificationCell.getIsHidden()){
            return _onlyOneNotificationCell.getCalculatedHeight();
        }
        return super.addToAllLabelsHeight(x);
    }

    @Override
    public int getCalculatedHeight()
    {
        int hitAreaHeight = ThemeManager.theme().getSmallHitSize();
        EMDocumentUserNotifications docNotifications = (EMDocumentUserNotifications)this.getData();

        // A single notification sizes the row to the child's height plus the theme's 20 padding.
        // Null data or several notifications give the fixed small hit size.
        if(docNotifications != null && docNotifications.getNotifications().size() == 1){

            int height = _onlyOneNotificationCell.getCalculatedHeight();
            height += ThemeManager.theme().getPadding20(); // - extra padding below only-one-cell
            return height;
        }

        return hitAreaHeight;
    }

    @Override
    public void unload()
    {
        super.unload();

        // The child cell is owned by this row, so it is unloaded with it.
        _onlyOneNotificationCell.unload();
    }

    @Override
    protected void expansionStateChaged()
    {
        super.expansionStateChaged();

        EMDocumentUserNotifications docNotifications = (EMDocumentUserNotifications)this.getData();
        // The data object is updated only when the states differ, so it survives rebinding and
        // dataSet restores it.
        if(docNotifications != null && docNotifications.getIsExpanded() != this.getIsExpanded()){
            docNotifications.setIsExpanded(this.getIsExpanded());
        }
    }
    //endregion

    //region Properties
    private boolean _isNonVisibleMode;

    /**
     * Set this before data is bound so that dataSet skips its visual updates.
     */
    public boolean setIsNonVisibleMode(boolean isNonVisibleMode){
        _isNonVisibleMode = isNonVisibleMode;
        return isNonVisibleMode;
    }

    public boolean getIsNonVisibleMode(){
        return _isNonVisibleMode;
    }
    //endregion
}
