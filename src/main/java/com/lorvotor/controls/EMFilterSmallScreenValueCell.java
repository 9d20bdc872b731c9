/*
 * Provides a value drop-down cell for small screens with the chrome removed: no drop-down button,
 * highlight background, edge or indent padding, border styling or interaction opacity. `dropDown`
 * does nothing, so tapping this cell opens no editor.
 */
package com.lorvotor.controls;

public class EMFilterSmallScreenValueCell extends EMFilterDropDownCell {

    /* ctors */
    public EMFilterSmallScreenValueCell(String keyField) {
        super(EMFilterField.VALUE, keyField);
    }

    @Override
    public boolean setIndent(boolean indent) {
        // The value is still passed to the parent, but `getIndent` always reports false here and
        // the indent padding is zero, so it has no visible effect.
        super.setIndent(indent);
        return indent;
    }

    @Override
    protected boolean getShowDropDownButton() {
        return false;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return false;
    }

    @Override
    protected int getLeftEdgePadding() {
        return 0;
    }

    @Override
    public void dropDown(EMFilterViewCellBase rc, ExecutionBlock cell) {
    }

    @Override
    public boolean getIndent() {
        return false;
    }
    @Override
    protected int getIndentPadding() {
        return 0;
    }

    @Override
    protected void setBorderProperties(CPTheme theme) {
        // do nothing
    }

    @Override
    public boolean getSupportsInteractionOpacity() {
        return false;
    }

}
