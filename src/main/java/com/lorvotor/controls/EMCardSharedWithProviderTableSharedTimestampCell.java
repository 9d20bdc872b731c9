package com.lorvotor.controls;

/**
 * EMCardSharedWithProviderTableSharedTimestampCell is a table cell that displays the date a document was shared.
 */
public class EMCardSharedWithProviderTableSharedTimestampCell extends EMCardProviderTableCellBase {
	
	/**
     * Constructs a cell with the given document ID and group ID
	 * @param docId ID of the document
	 * @param groupId ID of group in which the document belongs
	 */
	public EMCardSharedWithProviderTableSharedTimestampCell(String docId, String groupId){
		super(docId, groupId);
	}
	
	/** @exclude */
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_LABEL;
	}

    /** @exclude */
    public void fillInUIForCell(EMDataCard card){
        super.fillInUIForCell(card);
		CPDateTime sharedDate = card.getSharedDate();
		// A card with no shared date passes null text to the label.
		String txt = null;
		if(sharedDate != null){
			txt = sharedDate.getDisplayDate(false);
		}
		getContentLabel().setText(txt);
	}
}
