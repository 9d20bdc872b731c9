/*
 * Lays out a checkbox grid cell that adds an index label in the left content area. The index label
 * is right-aligned against the button guide. Cell height is the text plus any subtext between two
 * 5-paddings, never below the small hit size. When subtext is present, the checkbox is moved to
 * the top of the content container.
 */
package com.lorvotor.controls;

public class EMChatSummaryActionItemCell extends CPGridViewItemCheckBoxCell {
    CPLabel _indexLabel;

    public EMChatSummaryActionItemCell(String ctxId, String itemStyle, String identifier) {
        super(ctxId, itemStyle, identifier);
        _indexLabel = new CPLabel(ctxId);
        _indexLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        this.getContentContainer().addView(_indexLabel);

        // Subtext is not clipped, so its full height counts in calculateCellHeight.
        getSubTextLabel().setTextClipping(false);
    }

    public CPLabel getIndexLabel() {
        return _indexLabel;
    }

    public boolean getHasLeftContent() {
        // A null or empty index text means no left content, and then
        // getNumberOfItemsInLeftContentArea returns 0.
        return !CPStringUtility.isNullOrEmpty(_indexLabel.getTextValue());
    }

    public int getNumberOfItemsInLeftContentArea() {
        return this.getHasLeftContent() ? 1 : 0;
    }

    public int calculateCellHeight(int width) {
        getCheckBox().calculateSizeToFit();

        CPTheme t = this.getCurrentTheme();
        int height = t.getPadding5();

        // Text width is the cell width minus the content indent on both sides. Example: width 300
        // with indent 16 gives 268.
        int w = width - this.getIndentContentSize() - this.getIndentContentSize();
        

        this.getTextLabel().calculateSize(w);
        height += this.getTextLabel().getCalculatedHeight();

        if (this.getSubTextLabel().hasText()) {
            this.getSubTextLabel().calculateSize(w);

            height += this.getSubTextLabel().getCalculatedHeight();

        }

        height += t.getPadding5();

        // Example: padding 5 and text height 20 with no subtext give 30. A small hit size of 44
        // then raises the height to 44.
        return Math.max(height, this.getCurrentTheme().getSmallHitSize());
    }

    protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide guide)
    {
        super.layoutLeftContentArea(x, y, guide);

        CPTheme t = this.getCurrentTheme();

        int padding = t.getPadding5();
        int topPadding = t.getPadding5();

        _indexLabel.calculateSizeToFit();

        int w = _indexLabel.getCalculatedWidth();
        int h = _indexLabel.getCalculatedHeight();

        // right-align the index label within the button area
        int x1 = this.getSizingGuide().getButtonGuide().getSize() - topPadding - w;
        // With subtext, the label sits at the top padding. Without it, the label is centred within
        // the small hit size.
        int y1 = padding;

        if (!this.getSubTextLabel().hasText())
        {
            y1 = t.getSmallHitSize() / 2 - h / 2;
        }

        // The index label is drawn at the theme's rest opacity.
        this.getContentContainer().measureView(_indexLabel, x1, y1, w, h, t.getRestOpacity());
    }

    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide guide)
    {

        super.layoutRightContentArea(x, y, guide);

        // With subtext, the checkbox keeps its current x but is moved to y 0 at full opacity,
        // overriding the base layout.
        if (this.getSubTextLabel().hasText())
        {
            getCheckBox().calculateSizeToFit();

            int w = getCheckBox().getCalculatedWidth();
            int h = getCheckBox().getCalculatedHeight();

            this.getContentContainer().measureView(getCheckBox(), getCheckBox().getCurrentX(), 0, w, h, 1.0D);
        }
    }
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {

        super.layoutCenterContentArea(x, width, height, guide);
    }

    protected int getLeftContentPadding()
    {
        // Both left paddings are zero, so the left content starts at the cell edge.
        return 0;
     
    }
    protected int getLeftEdgePadding()
    {
        return 0;
    }
}
