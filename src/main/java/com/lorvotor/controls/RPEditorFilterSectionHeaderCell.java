/*
 * Expandable section header for the filters list, with a plus button added in the right content
 * area next to the parent's own content.
 */
package com.lorvotor.controls;

public class RPEditorFilterSectionHeaderCell extends CPGridViewItemExpandableCell
{

    public RPEditorFilterSectionHeaderCell(String reuseIdentifier)
    {
        super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

        _addButtonn.setIcon(EMIcons.icons().getPlusIcon());
        addView(_addButtonn);
    }

    protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(width, height, layoutGuide);
        // The button takes slot 1, and getNumberOfItemsInRightContentArea reports two items, so
        // the layout reserves room for it.
        layoutButton(_addButtonn, 1, false, false, width, height, layoutGuide);
    }

    public int getNumberOfItemsInRightContentArea()
    {
        return 2;
    }

    CPIconLabelButton _addButtonn = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge,
            CPIconButtonStyle.STANDARD);
}
