/*
 * A provider cell with custom content that takes no document registrations and allows row
 * highlighting.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderEmptySpaceCell extends
		EMLinkedDocumentProviderCellBase {

	public EMLinkedDocumentProviderEmptySpaceCell(String contextId,
			String itemStyle, String identifier) {
		super(contextId, itemStyle, identifier);
	}

	public boolean getSupportsDocRegistrations() {
		return false;
	}

	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_CUSTOM;
	}
    @Override
    protected boolean getSupportsRowHilighting() {
        return true;
    }
	

}
