package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A view used for displaying popup list items in a picker style layout
 */
public class CPPopupListItemPickerView extends CPPickerBaseView {
    /**
     * Creates the CPPopupListItemPickerView
     * @param contextId The context ID for the view
     * @param popupItems The popup list items to display in the picker view
     * @param selectedIndex The index of the selected item, or -1 if none is selected
     */
    public CPPopupListItemPickerView(String contextId, ArrayList popupItems, int selectedIndex) {
        // No data is passed to the base; resolveData returns _popupItems, so the field must be set
        // before reloadData runs.
        super(contextId, null, selectedIndex);
        _popupItems = popupItems;
        reloadData();
    }

    @Override
    protected void handleCellClicked(CPGridViewCellBase cell)
    {
        // The action gets the item's tag, not the cell, and its return value is ignored, so
        // picking an item does not close the popup here.
        CPPopupListItem popupItem = (CPPopupListItem)cell.getData();
        if (popupItem.action != null)
        {
            popupItem.action.invoke(popupItem.tag);
        }
    }

    /**
     * Shows a new CPPopupListItemPickerView popup and returns the identifier of the popup.
     * @param view The view that owns the popup
     * @param anchor The anchor view that the popup should display from
     * @param items The items to display in the picker
     * @return The identifier of the popup
     */
    public static String show(CPViewBase view, CPViewBase anchor, ArrayList items) {
        // Find the selected index to show it as part of the picker
        int selectedIndex = -1;
        // Only the first selected item is marked. If no item is selected, or the list is empty,
        // the index stays -1.
        for (int i = 0; i < items.size(); i++) {
            CPPopupListItem popupItem = (CPPopupListItem)items.get(i);
            if (popupItem.getIsSelected()) {
                selectedIndex = i;
                break;
            }
        }

        // The items list is held by the picker as is, not copied.
        CPPopupListItemPickerView picker = new CPPopupListItemPickerView(view.getContextId(), items, selectedIndex);
        String popupID = CPPopupManager.showContentPopup(view, anchor, picker, -1, -1, CPPopupPosition.BELOW, null, null);
        return popupID;
    }

    @Override
    protected int getOuterPadding()
    {
        return 0;
    }

    @Override
    protected int getItemSpacing()
    {
        return getCurrentTheme().getPadding15();
    }

    @Override
    protected int getRowHeight()
    {
        return getCurrentTheme().getExtraLargeHitSize();
    }

    /**
     * Items are laid out three per row, with each row one extra-large hit size high.
     */
    @Override
    protected int getNumberOfColumns()
    {
        return 3;
    }

    @Override
    protected CPPickerCellBase createCell(String identifier) {
        CPPopupListItemPickerCell cell = new CPPopupListItemPickerCell(getContextId(), identifier);
        return cell;
    }

    @Override
    protected ArrayList resolveData()
    {
        return _popupItems;
    }

    // The items which the picker view displays
    ArrayList _popupItems;
}
