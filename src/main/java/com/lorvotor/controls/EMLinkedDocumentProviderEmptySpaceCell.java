package com.lorvotor.controls;

/**
 * Cell that takes no document registrations but still highlights its row.
 */
public class EMLinkedDocumentProviderEmptySpaceCell extends
		EMLinkedDocumentProviderCellBase {

	public EMLinkedDocumentProviderEmptySpaceCell(String contextId,
			String docType, String reusableIdentifier) {
		super(contextId, docType, reusableIdentifier);
	}

	@Override
	public boolean getSupportsDocRegistrations() {
		return false;
	}
    @Override
    protected boolean getSupportsRowHilighting() {
        return true;
    }
	

}
