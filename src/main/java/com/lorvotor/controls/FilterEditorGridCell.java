/*
 * Check-box grid cell for the filter editor that shows text and subtext from FilterEditorCellInfo.
 * It adds a right arrow for rows that have deeper hierarchy levels. Arrow visibility drives both
 * the right content item count and the check box layout index, so the two shift together.
 */
package com.lorvotor.controls;

public class FilterEditorGridCell extends CPGridViewItemCheckBoxCell {

    public FilterEditorGridCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        _arrow.setIcon(UIPathIcons.icons().getRightArrowIcon());
        _arrow.setIntColor(ThemeManager.theme().getForegroundColor().getColor());

        addView(_arrow);
    }

    /**
     * With the arrow shown, the arrow takes slot 0 and the check box slot 1; otherwise the check
     * box alone fills slot 0.
     */
    @Override
    public int getNumberOfItemsInRightContentArea() {
        if (isRightArrowButtonVisible())
            return 2;

        return 1;
    }

    @Override
    protected int getCheckBoxLayoutIndex() {
        if (isRightArrowButtonVisible())
            return 1;

        return 0;
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        FilterEditorCellInfo info = (FilterEditorCellInfo)getData();
        getTextLabel().setText(info.text);
        getSubTextLabel().setText(info.subText);
        _arrow.setIsHidden(!isRightArrowButtonVisible());
    }

    /**
     * No data means no arrow; the arrow shows only for hierarchical rows that are not at the last
     * level.
     */
    public boolean isRightArrowButtonVisible() {
        FilterEditorCellInfo info = (FilterEditorCellInfo)getData();
        if (null == info)
            return false;
        return (info.hasHierarchy && !info.isLastHierarchyLevel);
    }

    /**
     * Without data, multiple selection is assumed.
     */
    public boolean isMultipleSelectionAllowed() {
        FilterEditorCellInfo info = (FilterEditorCellInfo)getData();
        if (null == info)
            return true;
        return info.allowMultipleSelection;
    }

    @Override
    protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide) {
        // The arrow is laid out at slot 0 before the base class places the remaining items.
        layoutIcon(_arrow, 0, contentIndex, rightArea, guide);
        super.layoutRightContentArea(contentIndex, rightArea, guide);
    }

    @Override
    public boolean getHasRightContent() {
        return true;
    }

    PathIconView _arrow = new PathIconView();
}
