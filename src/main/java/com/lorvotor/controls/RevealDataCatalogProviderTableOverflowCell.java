package com.lorvotor.controls;

/**
 * Table cell whose only content is the overflow type; all behaviour comes from the base via
 * CELL_CONTENT_TYPE_OVERFLOW.
 */
public class RevealDataCatalogProviderTableOverflowCell extends RevealDataCatalogProviderTableCellBase {

    public RevealDataCatalogProviderTableOverflowCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
    }

    protected int getCellContentType() { return CELL_CONTENT_TYPE_OVERFLOW; }

}
