/*
 * Adds no views of its own; it only reports the overflow content type to its base cell.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableOverflowCell extends RevealDashboardProviderTableCellBase
{
    public RevealDashboardProviderTableOverflowCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
    }

    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_OVERFLOW;
    }
}
