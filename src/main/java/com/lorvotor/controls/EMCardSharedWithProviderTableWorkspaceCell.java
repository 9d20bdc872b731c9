package com.lorvotor.controls;

/**
 * EMCardSharedWithProviderTableWorkspaceCell is a table cell that displays the name of the member a document was shared from.
 */
public class EMCardSharedWithProviderTableWorkspaceCell extends EMCardProviderTableCellBase {
	
	/**
     * Constructs a cell with the given document ID and group ID
	 * @param docId ID of the document
	 * @param groupId ID of group in which the document belongs
	 */
	public EMCardSharedWithProviderTableWorkspaceCell(String docId, String groupId){
		super(docId, groupId);
	}
	
	/** @exclude */
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_LABEL;
	}

    /** @exclude */
    public void fillInUIForCell(EMDataCard card) {
        super.fillInUIForCell(card);
		EMMember member = card.getSharedFrom();
		// A card with no sharedFrom member passes null text to the label.
		String txt = null;
		if(member != null){
			txt = member.getName();
		}
		getContentLabel().setText(txt);
	}

}
