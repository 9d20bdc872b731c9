package com.lorvotor.controls;

/**
 * A cell in the user color picker (made of one group representing the user colors - i.e. like with selections colors, etc).
 */
public class CPUserColorPickerCell extends CPPickerCellBase {

    public CPUserColorPickerCell(String contextId, String cellId) {
        super(contextId, cellId);
    }

    protected void dataSet() {
        super.dataSet();
        // Cell data must be a CPThemeColor, or this cast throws. The cell's background shows that
        // color.
        CPThemeColor c = (CPThemeColor)getData();
        getContainer().setBackgroundColor(c.getNative());
    }
}
