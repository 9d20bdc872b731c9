package com.lorvotor.controls;

// grid row layout is part of the base class for all table styled cells to inherit the underlaying "row hovering" functionality
public abstract class RevealDataCatalogProviderTableCellBase extends RevealDataCatalogProviderCellBase {

    /**
     * Base for table-styled row cells; turning on row highlighting makes every cell in a row share
     * the hover state.
     */
    public RevealDataCatalogProviderTableCellBase(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
    }

    public RevealDataCatalogProviderTableCellBase(String contextId, String itemStyle, String identifier)
    {
        this(itemStyle, identifier);
        _contextId = contextId;
    }
    /**
     * Subclasses can return false to opt out, as the table overview cell does.
     */
    protected boolean getSupportsRowHilighting()
    {
        return true;
    }
}
