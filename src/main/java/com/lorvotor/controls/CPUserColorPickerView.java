/*
 * Feeds the theme's user color sets into the base picker, laid out five columns wide with one
 * CPUserColorPickerCell per entry, and offers a static show that opens the picker in a popup below
 * an anchor view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Implements a view for displaying the user color picker.
 */
public class CPUserColorPickerView extends CPPickerBaseView {

    public CPUserColorPickerView(String contextId, IntBlock colorSelected, int selectedIndex) {
        super(contextId, colorSelected, selectedIndex);
    }

    protected ArrayList resolveData() {
        return getCurrentTheme().getUserColorSets();
    }

    protected CPPickerCellBase createCell(String uniqueId) {
        return new CPUserColorPickerCell(getContextId(), uniqueId);
    }

    protected int getNumberOfColumns() {
        return 5; // 5 columns
    }

    /** Shows the popup and returns the ID. */
    public static String show(CPViewBase parentView, CPViewBase anchor, IntBlock colorSelected, int selectedIndex) {
        CPUserColorPickerView pickerView = new CPUserColorPickerView(parentView.getContextId(), colorSelected, selectedIndex);
        // The popup ID from CPPopupManager.showContentPopup is passed straight back as the return
        // value.
        return CPPopupManager.showContentPopup(parentView, anchor, pickerView, -1, -1, CPPopupPosition.BELOW, null, null);
    }
}
