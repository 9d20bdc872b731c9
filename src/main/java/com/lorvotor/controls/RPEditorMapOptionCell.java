/*
 * Expandable grid cell for map options, configured as a tree with square corners, a small right
 * padding and indented content.
 */
package com.lorvotor.controls;

public class RPEditorMapOptionCell extends CPGridViewItemExpandableCell {
    public RPEditorMapOptionCell(String title, String subtitle) {
        super(title, subtitle);
        setCornerRadius(0.0);
        setExpansionType(CPGridViewItemExpandableType.TREE);
        setCustomRightEdgePadding(ThemeManager.theme().getPadding5());
    }

    public boolean getHasIndentContent() {
        return true;
    }
}
