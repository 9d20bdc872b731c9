/*
 * Header cell for one search results section: an expandable cell styled from the theme, with every
 * drag and reorder option turned off and zero drag opacity. Its data is the section title string.
 */
package com.lorvotor.controls;

public class EMFullSearchResultsViewSectionHeaderCell extends CPGridViewItemExpandableCell
{
    public EMFullSearchResultsViewSectionHeaderCell(String textSizingGuide, String reuseIdentifier)
    {
        super(textSizingGuide, reuseIdentifier);

        autoExpandCollapseSection = true;

        // Appearance
        setCornerRadius(0);
        setIsExpandable(true);
        setFont(ThemeManager.theme().getMediumFont());
        setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
        setHasSeparator(true);
        setDisableBackgroundHighlights(true);

        setBackgroundColor(ThemeManager.theme().getItemHeaderColor().getNative());
    }

    protected boolean getHideCellWhileDraggingOutsideDraggableView()
    {
        return true;
    }

    protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
    {
        return false;
    }

    protected boolean getSupportsReordering()
    {
        return false;
    }

    protected boolean getDraggable()
    {
        return false;
    }

    public Object resolveDropContent(String dropIdentifier)
    {
        return null;
    }

    public double getDragOpacity()
    {
        return 0.0;
    }

    public double getResolveDraggingViewOpacity()
    {
        return 0.0;
    }

    protected void dataSet()
    {
        super.dataSet();

        // Update text
        getTextLabel().setText((String) getData());

        // Called after the text so overflow is turned off on each data change.
        setOverflowVisiblity(false);
    }

    public CPGridViewCellBase clone()
    {
        return null;
    }
}
