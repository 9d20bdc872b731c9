/*
 * Abstract base for the workspace provider row cells; its only job is to turn on row highlighting
 * for every subclass.
 */
package com.lorvotor.controls;

public abstract class SPEvoWorkspaceProviderTableViewCell extends SPEvoWorkspaceProviderCellBase {

    public SPEvoWorkspaceProviderTableViewCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    @Override
    protected boolean getSupportsRowHilighting() {
        return true;
    }
}
