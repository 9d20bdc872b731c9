/*
 * A grid picker of path icons shown in a popup under an anchor view. Its icons come from a block
 * that fills a list each time data is resolved, and one cell is built per entry.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVIconPicker extends CPPickerBaseView
{
    ListBlock _iconBlock;

    public RVIconPicker(final String contextId, final IntBlock selected, final ListBlock iconBlock, final int selectedIndex)
    {
        super(contextId, selected, selectedIndex);
        _iconBlock = iconBlock;
        this.reloadData();
    }

    /**
     * Builds the picker in the view's context and returns whatever showContentPopup returns for a
     * popup placed below the anchor.
     */
    public static String show(final CPViewBase view, final CPViewBase anchorView, final IntBlock selected, final ListBlock iconBlock, final int selectedIndex)
    {
        RVIconPicker iconPicker = new RVIconPicker(view.getContextId(), selected, iconBlock, selectedIndex);
        return CPPopupManager.showContentPopup(view, anchorView, iconPicker, -1, -1, CPPopupPosition.BELOW, null, null);
    }

    @Override
    protected CPPickerCellBase createCell(String cellData) {
        return new RVIconPickerCell(this.getContextId(), cellData);
    }

    @Override
    protected ArrayList resolveData() {
        ArrayList icons = new ArrayList();
        // With no icon block the picker gets an empty list and shows no cells.
        if (_iconBlock != null) {
            _iconBlock.invoke(icons);
        }
        return icons;
    }

    @Override
    protected int getOuterPadding() {
        return this.getCurrentTheme().getPadding10();
    }

    @Override
    protected int getNumberOfColumns() {
        // The column count is fixed at four whatever the number of icons.
        return 4;
    }
}
