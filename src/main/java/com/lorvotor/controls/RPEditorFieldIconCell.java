/*
 * Editor list cell that picks its icon from the field it shows. Names with a fixed-line prefix get
 * a line icon tinted with the theme's date-type color; other fields get the data-type icon for
 * their formatting.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FixedLine;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;

public class RPEditorFieldIconCell extends RPEditorFieldCellBase {
    public RPEditorFieldIconCell(String contextId,String identifier) {
        super(contextId,identifier);
    }

    /**
     * Only tabular field wrappers and measure specs give a name; other data gets null and falls
     * through to the data-type icon.
     */
    private String getFieldName(Object data) {
        if (data == null) return null;

        String name = null;
        if (data instanceof RPEditorTabularFieldWrapper) {
            name = ((RPEditorTabularFieldWrapper)data).getName();
        }
        else if (data instanceof MeasureColumnSpec) {
            name = ((MeasureColumnSpec)data).getName();
        }

        return name;
    }

    @Override
    protected void setIconForType(DashboardDataType type, FormattingSpec formatting)
    {
        String name = getFieldName(getData());

        // check if a Fixed Line
        if (name != null && FixedLine.containsFixedLinePrefix(name)) {
            PathIcon icon = null;

            // Prefixes are tested in order: fixed value, highest, lowest, average; the first match
            // wins.
            if (NativeStringUtility.startsWith(name,FixedLine.FIXED_LINE_FIXEDVALUE_PREFIX)) {
                icon = EMIcons.icons().getLineconstantIcon();
            }
            else if (NativeStringUtility.startsWith(name,FixedLine.FIXED_LINE_HIGHEST_PREFIX)) {
                icon = EMIcons.icons().getLinehighIcon();
            }
            else if (NativeStringUtility.startsWith(name,FixedLine.FIXED_LINE_LOWEST_PREFIX)) {
                icon = EMIcons.icons().getLinelowIcon();
            }
            else if (NativeStringUtility.startsWith(name,FixedLine.FIXED_LINE_AVERAGE_PREFIX)) {
                icon = EMIcons.icons().getLineaverageIcon();
            }

            if (icon != null) {
                int measureColor = getCurrentTheme().getDateTypeColor().getColor();
                icon.color = measureColor;

                setIcon(icon);
            }
            // Returns even when no prefix matched, so a fixed-line name with an unknown prefix
            // keeps its current icon.
            return;
        }

        // Set the data type icon
        setIcon(RVCatalogMetadataUtils.getIconForDataTypeWithFormatting(getContextId(), type, formatting));
    }
}
