/*
 * Renders one popup list item as a picker cell, with an icon stacked above a centered name label.
 * The constructor adds both views once, dataSet copies the item's icon and name into them, and
 * layout sizes and centers the pair.
 */
package com.lorvotor.controls;

/**
 * A cell which displays the option of a CPPopupListItem
 */
public class CPPopupListItemPickerCell extends CPPickerCellBase {
    public CPPopupListItemPickerCell(String contextId, String identifier) {
        super(contextId, identifier);
        _iconView = new PathIconView(getContextId());
        _iconView.outlineOnly = false;
        getContainer().addView(_iconView);
        _label = new CPLabel(getContextId());
        _label.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getRegularFont());
        // Centered
        _label.setGravity(17);
        getContainer().addView(_label);
    }

    @Override
    protected void dataSet() {
        super.dataSet();
        CPPopupListItem item = (CPPopupListItem)getData();
        _iconView.setIcon(item.icon);
        _label.setText(item.name);
    }

    @Override
    protected void layoutContentInContainer(int width, int height) {
        super.layoutContentInContainer(width, height);
        int padding = getCurrentTheme().getPadding10();
        _label.calculateSizeToFit();
        int labelHeight = _label.getCalculatedHeight();
        // The square icon gets the height left after the label and padding, capped by the width;
        // e.g. height 100, label 20, padding 10 and width 60 give min(70, 60) = 60.
        int iconSize = Math.min(height - (labelHeight + padding), width);

        int heightOfBothElements = labelHeight + iconSize;

        // The padding is left out of the stacked height, so the icon and label sit flush and are
        // centered as one block.
        int startY = height / 2 - heightOfBothElements / 2;

        getContainer().measureView(_iconView, width / 2 - iconSize / 2, startY, iconSize, iconSize, 1.0);
        getContainer().measureView(_label, padding, startY + iconSize, width - padding * 2, labelHeight, 1.0);
    }

    // An icon view displaying the icon for the item
    PathIconView _iconView;
    // A label to display the name for the item
    CPLabel _label;
}
