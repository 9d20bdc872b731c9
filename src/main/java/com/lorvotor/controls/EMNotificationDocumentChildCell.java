package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Row for one notification: member avatar with a badge overlay, summary and message. Standalone
 * rows also get a date label, an indent, overflow and an unread tint. Embedded rows, hosted inside
 * the content cell, use a clear background, a small height and no left padding.
 */
public class EMNotificationDocumentChildCell extends CPGridViewItemCell 
{
    //region Constructor
    public EMNotificationDocumentChildCell(String tag, boolean isEmbedded)
    {
        super(tag, "x");

        _embedded = isEmbedded;

        this.setCornerRadius(0);

        if(_embedded)
        {
            this.disable();
            this.setIgnoreDisabledOpacity(true);
            this.setCursor(CPCursors.CLICKABLE);
            this.setBackgroundColor(CPTheme.clearColor().getNative());
        }
        else
        {
            this.setIndent(true);
            this.setIndentLevel(1);
            this.setOverflowVisiblity(true);

            // _dateLabel exists only when the row is not embedded. The null checks below rely on
            // this.
            _dateLabel = new CPLabel();
            _dateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
            this.getContentContainer().addView(_dateLabel);
        }

        _memberIconView = new EMTeamIconView();
        this.getContentContainer().addView(_memberIconView);

        _badgeContainer = new CPCircleView();
        _badgeContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.getContentContainer().addView(_badgeContainer);

        _badgeIcon = new PathIconView();
        _badgeIcon.outlineOnly = false;
        _badgeContainer.addView(_badgeIcon);
    }
    //endregion

    //region Members
    boolean _embedded;
    CPLabel _dateLabel;
    EMTeamIconView _memberIconView;
    CPCircleView _badgeContainer;
    PathIconView _badgeIcon;
    //endregion

    //region Overrides

    @Override
    protected void dataSet()
    {
        super.dataSet();

        EMNotification notification = (EMNotification)this.getData();

        _memberIconView.setMemberId(notification.getFromUserId());

        String message = notification.resolveMessage();
        message = CPStringUtility.stripNewLines(message);

        this.getTextLabel().setText(CPStringUtility.stripNewLines(notification.resolveSummary()));
        // The summary wraps only when the message is null or empty.
        this.getTextLabel().setTextWrapping(CPStringUtility.isNullOrEmpty(message));

        this.getSubTextLabel().setText(message);

        if(_dateLabel != null){
            _dateLabel.setText(notification.getDateOrTime());
        }

        PathIcon badgeIcon = notification.resolveBadgeIcon();
        // Without a badge icon the whole badge circle is hidden.
        if(badgeIcon != null)
        {
            _badgeContainer.setIsHidden(false);
            _badgeIcon.setIcon(badgeIcon);
            _badgeIcon.render(false);
        }
        else
        {
            _badgeContainer.setIsHidden(true);
        }

        // Embedded rows keep their clear background. Only standalone rows show read or unread with
        // a background colour.
        if(!_embedded){
            if(!notification.getRead()){
                this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            } else {
                this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            }
        }
    }

    @Override
    protected void handleClick(int x, int y){
        super.handleClick(x, y);

        EMNotification notification = (EMNotification)this.getData();
        // Navigation runs after the base click handling. Requires data to be set.
        notification.navigateTo();
    }

    @Override
    protected java.util.ArrayList resolvePopupItems(){
        java.util.ArrayList items = new java.util.ArrayList();
        EMNotification notification = (EMNotification)this.getData();
        notification.resolveOverflowItems(items);
        return items;
    }

    @Override
    protected int getLeftEdgePadding(){
        if(_embedded){
            return 0;
        }
        return ThemeManager.theme().getPadding5();
    }

    @Override
    protected int getRightEdgePadding(){
        return ThemeManager.theme().getDisplayAreaPadding();
    }

    @Override
    protected int addToAllLabelsHeight(int x)
    {
        // Standalone rows add the date label's height below the text. Embedded rows add nothing.
        if(_dateLabel != null){
            _dateLabel.calculateSizeToFit();
            return _dateLabel.getCalculatedHeight();
        }
        return 0;
    }

    @Override
    protected void layoutAdditoinalRowsOfText(int left, int top, int width, int height, com.lorvotor.controls.CPItemLayoutGuide layoutGuide)
    {
        if(_dateLabel != null)
        {
            int hitAreaHeight = _dateLabel.getCalculatedHeight();
            this.getContentContainer().measureView(_dateLabel, left, top, width, hitAreaHeight, this.getSubTextLabelRestOpacity());
        }

        super.layoutAdditoinalRowsOfText(left, top, width, height, layoutGuide);
    }

    @Override
    public boolean getHasIndentContent(){
        // Only standalone rows have indent content.
        return (!_embedded);
    }

    @Override
    public int setIndentLevel(int indentLevel){
        super.setIndentLevel(indentLevel);
        return indentLevel;
    }

    @Override
    public int getIndentLevel(){
        // setIndentLevel passes the real level to the base class, but this getter always reports
        // 0.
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
    public int getCalculatedHeight()
    {
        if(_embedded){
            return ThemeManager.theme().getSmallHitSize();
        }
        return ThemeManager.theme().getLargeHitSize();
    }

    @Override
    protected void layoutCenterContentArea(int columnLeft, int columnWidth, int centerHeight, com.lorvotor.controls.CPItemLayoutGuide layoutGuide)
    {
        int imageHitSize = ThemeManager.theme().getLargeIconSize();

        int y = (centerHeight / 2) - (imageHitSize / 2);
        this.getContentContainer().measureView(_memberIconView, columnLeft, y, imageHitSize, imageHitSize, 1);

        // Badge geometry for an icon size of 40: the container is 22, the badge icon 18 (18.7
        // truncated), xOver 16 and yOver 11.
        int badgeContainerSize = (int)(imageHitSize * 0.55);
        int badgeIconSize = (int)(0.85 * (double)badgeContainerSize);

        int xOver = (int)((double)badgeContainerSize * 0.75);

        int yOver = badgeContainerSize / 2;
        int yOverPadding = ThemeManager.theme().getPadding3();

        // The badge overlaps the avatar's bottom-right corner. With size 40, x is columnLeft + 24
        // and y is y + 29 - padding3.
        this.getContentContainer().measureView(_badgeContainer, columnLeft + imageHitSize - xOver, y + imageHitSize - yOver - yOverPadding, badgeContainerSize, badgeContainerSize, 1);
        // yOver is half the container, so the icon is centred. For example, 11 - 9 puts it at
        // offset 2 on both axes.
        _badgeContainer.measureView(_badgeIcon, yOver - (badgeIconSize / 2), yOver - (badgeIconSize / 2), badgeIconSize, badgeIconSize, 1);

        int padding = ThemeManager.theme().getPadding10();
        // The text area starts after the avatar and one padding.
        super.layoutCenterContentArea(columnLeft + imageHitSize + padding, columnWidth - imageHitSize + padding, centerHeight, layoutGuide);
    }
    //endregion
}
