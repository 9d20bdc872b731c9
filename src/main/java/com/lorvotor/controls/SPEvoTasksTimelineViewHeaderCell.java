/*
 * Header cell for the timeline grid's title column, with square corners, the main background color
 * and no highlight background.
 */
package com.lorvotor.controls;

public class SPEvoTasksTimelineViewHeaderCell
        extends CPGridViewItemCellBase
{
    public SPEvoTasksTimelineViewHeaderCell(String guide, String reuseIdentifier) {
        super(guide, reuseIdentifier);

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.setCornerRadius(0);
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return false;
    }
}
