/*
 * Base for table-column dashboard cells that turns on row highlighting. An extra constructor also
 * records a context id.
 */
package com.lorvotor.controls;

public abstract class RevealDashboardProviderTableCellBase extends RevealDashboardProviderCellBase {
    public RevealDashboardProviderTableCellBase(String itemStyle, String identifier) {
        super(itemStyle, identifier);
    }

    public RevealDashboardProviderTableCellBase(String contextId, String itemStyle, String identifier) {
        this(itemStyle, identifier);
        _contextId = contextId;
    }

    @Override
    protected boolean getSupportsRowHilighting() {
        return true;
    }
}
