package com.lorvotor.controls;

/**
 * Uses the overflow content type and otherwise keeps the base cell's behavior.
 */
public class RevealDashboardProviderTableOverflowCell extends RevealDashboardProviderTableCellBase
{
    public RevealDashboardProviderTableOverflowCell(String docId, String docType)
    {
        super(docId, docType);
    }

    protected int getCellContentType()
    {
        return cELL_CONTENT_TYPE_OVERFLOW;
    }
}
