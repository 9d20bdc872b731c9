package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * A cell that displays an icon with a chevron to the right of it.
 */
public class RPItemIconCellWithChevronCell extends CPGridViewItemIconCell {


    // View for chevron
    PathIconView _selectIconView;



     /**
      * Initializes  new instance of the RPItemIconCellWithChevronCell class.
      * @param reuseIdentifier
      */
    public RPItemIconCellWithChevronCell(String reuseIdentifier) {
        super(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), reuseIdentifier);
        // Square corners for the cell.
        this.setCornerRadius(0);
        
        this._selectIconView = new PathIconView();
        this._selectIconView.setIcon(UIPathIcons.icons().getChevronRightIcon());
        // The chevron color is read from the theme once, when the cell is constructed.
        this._selectIconView.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        this.getContentContainer().addView(this._selectIconView);
    }


    /**
     * Returns a value indicating whether the right content area has content or not.
     */
    public boolean getHasRightContent() {
        // Always reports right content, since the chevron is always present.
        return true;
    }


    /**
     * Layout the right content area of the cell.  Subclasses should override to layout right content.  Be sure to call super.
     * @param contentWidth
     * @param contentHeight
     * @param layoutGuide
     */
    protected void layoutRightContentArea(int contentWidth, int contentHeight, CPItemLayoutGuide layoutGuide) {
        super.layoutRightContentArea(contentWidth, contentHeight, layoutGuide);

        // The chevron is laid out at the origin of the right area and sized to the full content
        // height.
        this.layoutIcon(this._selectIconView, 0, 0, contentHeight, layoutGuide);
    }


    /**
     * Called when the data has been set on the cell.  Use this method for subclasses to set data up on subviews.  For instansce, a subclass could set a UILabel's text here when its UILabel property changes.
     */
    protected void dataSet() {
        // Cell data must be a MetadataItem; null data fails here when the display name is read.
        super.dataSet();

        (this.getTextLabel()).setText((((MetadataItem)(this.getData()))).getDisplayName());
    }




}
