package com.lorvotor.controls;

/**
 * A CPPopupListItem which displays an indication that data is loading
 */
public class CPPopupListLoadingItem extends CPPopupListItemBase {
    public CPPopupListLoadingItem(String contextId) {
        // No tag or action; the cell renders a progress view
        super(contextId, null, null);
    }

    @Override
    public String getCellIdentifier()
    {
        // All loading items share this identifier, so their cells can be reused among them.
        return "LoadingItem";
    }

    /**
     * The size is fixed by the theme, and the label is not used. A guide height of 44 gives a
     * width of 88.
     */
    @Override
    public void calculateSizeToFit(CPLabel label)
    {
        calculatedHeight = getCurrentTheme().getPopupListSizingGuide().getHeight();
        calculatedWidth = calculatedHeight * 2; // Twice as wide as it is high
    }

    @Override
    public CPPopupListViewCellBase createNewCell(String identifier)
    {
        return new CPPopupListLoadingCell(getContextId(), identifier);
    }
}
