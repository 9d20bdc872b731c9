/*
 * Draws the compact, fixed-height header line of a document notification group: the first
 * notification's icon on the left, then its header title and its date or time in the center.
 * dataSet fills the icon and labels from the bound EMDocumentUserNotifications.
 * layoutCenterContentArea sizes the date label first and gives the header whatever width is left,
 * and layoutLeftContentArea places the icon.
 */
package com.lorvotor.controls;

public class EMNotificationDocumentCellHeader extends CPGridViewItemCellBase 
{
    //region Constructor
    public EMNotificationDocumentCellHeader(String tag)
    {
        super(tag, "x");

        // The whole header rests at the theme's disabled opacity, and the icon matches it.
        this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
        this.setIconRestOpacity(this.getRestOpacity());

        _headerIconView = new PathIconView();
        _headerIconView.outlineOnly = false;
        this.getContentContainer().addView(_headerIconView);

        _header = new CPLabel();
        _header.setTextClipping(true);
        _header.setTextWrapping(false);
        _header.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_header);

        _dateLabel = new CPLabel();
        _dateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_dateLabel);

        this.setBackgroundColor(CPTheme.clearColor().getNative());
        this.setCornerRadius(0);

        // As with the content cell, the header is disabled but ignores disabled dimming and still
        // shows a clickable cursor.
        this.disable();
        this.setIgnoreDisabledOpacity(true);
        this.setCursor(CPCursors.CLICKABLE);
    }
    //endregion

    //region Members
    PathIconView _headerIconView;
    CPLabel _header;
    CPLabel _dateLabel;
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
    public boolean getHasIndentContent(){
        return true;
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
    public boolean getHasCenterContentArea(){
        return true;
    }

    @Override
    public boolean getHasLeftContent(){
        return true;
    }

    @Override
    public int getNumberOfItemsInLeftContentArea(){
        return 1;
    }

    @Override
    public int getCalculatedHeight()
    {
        // The height is a constant 20 units converted to device pixels by densify, whatever the
        // data holds.
        return NativeUIUtility.utility().densify(20);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // In non-visible mode nothing is read from the data and the labels keep their last values.
        if(!this.getIsNonVisibleMode())
        {
            EMDocumentUserNotifications docNotifications = (EMDocumentUserNotifications)this.getData();

            // Only the first notification feeds the header, and the list is assumed to be
            // non-empty.
            EMNotification notifications = (EMNotification)docNotifications.getNotifications().get(0);

            _headerIconView.setIcon(notifications.resolveIcon());
            // The icon is rendered right after the new icon is set so the view shows it.
            _headerIconView.render(false);

            _header.setText(notifications.resolveHeaderTitle());
            _dateLabel.setText(notifications.getDateOrTime());
        }
    }

    @Override
    protected void layoutCenterContentArea(int columnLeft, int columnWidth, int centerHeight, com.lorvotor.controls.CPItemLayoutGuide layoutGuide)
    {
        int padding = ThemeManager.theme().getPadding10();

        // The date is measured before the header because the header's width is whatever the date
        // leaves over.
        _dateLabel.calculateSizeToFit();
        int dateLabelWidth = _dateLabel.getCalculatedWidth();

        // Header width is columnWidth minus the date width minus two paddings. For example, 300 -
        // (60 + 10) - 10 gives 220.
        int headerWidth = columnWidth - (dateLabelWidth + padding);
        headerWidth = headerWidth - padding;
        _header.calculateSizeToFit(headerWidth);
        int headerHeight = _header.getCalculatedHeight();
        // Both labels are centered vertically. For example, a centerHeight of 20 and a header
        // height of 14 give a top of 10 - 7 = 3.
        this.measureView(_header, columnLeft, (centerHeight / 2) - (headerHeight / 2), headerWidth, headerHeight, this.getRestOpacity());

        int dateLabelHeight = _dateLabel.getCalculatedHeight();
        // The date ends one padding before columnLeft + columnWidth. For example, with columnLeft
        // 40: x = 40 + (300 - 70) = 270, ending at 330.
        int dateLabelX = columnLeft + (columnWidth - (dateLabelWidth + padding));
        this.measureView(_dateLabel, dateLabelX, (centerHeight / 2) - (dateLabelHeight / 2), dateLabelWidth, dateLabelHeight, this.getRestOpacity());
    }

    @Override
    protected void layoutLeftContentArea(int contentLeft, int contentRight, com.lorvotor.controls.CPItemLayoutGuide layoutGuide)
    {
        // The single left-area item is the icon, placed through the base class's layoutIcon.
        this.layoutIcon(_headerIconView, contentLeft, contentLeft, contentRight, layoutGuide);
    }
    //endregion

    //region Properties
    private boolean _isNonVisibleMode;

    /**
     * Set this before binding data to keep dataSet from touching the icon and labels.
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
