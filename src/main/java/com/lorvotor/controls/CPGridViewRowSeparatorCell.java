/*
 * A cell with no focus and no UI interaction of its own, created only from a reuse identifier,
 * that draws the separator between grid rows.
 */
package com.lorvotor.controls;

public class CPGridViewRowSeparatorCell extends CPGridViewCellBase {

//region Constructor
    public CPGridViewRowSeparatorCell(String reuseIdentifier) {
        super(reuseIdentifier);
        this.setIsFocusable(false);
    }
//endregion

//region Methods
    @Override
    public boolean capturesFocus() {
        return false;
    }

    @Override
    protected boolean handlesUIInteraction() {
        return false;
    }
//endregion
}
