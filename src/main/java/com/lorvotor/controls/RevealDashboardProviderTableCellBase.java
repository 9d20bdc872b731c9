package com.lorvotor.controls;

/**
 * Every table column cell opts into row highlighting.
 */
public abstract class RevealDashboardProviderTableCellBase extends RevealDashboardProviderCellBase {
    public RevealDashboardProviderTableCellBase(String parentDocId, String parentDocType) {
        super(parentDocId, parentDocType);
    }

    public RevealDashboardProviderTableCellBase(String contextId, String parentDocId, String parentDocType) {
        this(parentDocId, parentDocType);
        _contextId = contextId;
    }

    @Override
    protected boolean getSupportsRowHilighting() {
        return true;
    }
}
