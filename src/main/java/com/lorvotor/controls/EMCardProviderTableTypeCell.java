package com.lorvotor.controls;

/**
 * EMCardProviderTableTypeCell is a document cell that displays a String in a table.  It shows the display type of the document.
 */
public class EMCardProviderTableTypeCell extends EMCardProviderTableCellBase {
	
	/**
     * Constructs a cell with the given document ID and group ID
	 * @param inDocId ID of the document
	 * @param inGroupId ID of group in which the document belongs
	 */
	public EMCardProviderTableTypeCell(String inDocId, String inGroupId){
		super(inDocId, inGroupId);
	}

	public EMCardProviderTableTypeCell(String contextId, String inDocId, String inGroupId) {
		this(inDocId, inGroupId);
		_contextId = contextId;
	}
	
	/** @exclude */
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_LABEL;
	}

    /** @exclude */
    public void fillInUIForCell(EMDataCard card) {
        super.fillInUIForCell(card);
		// card is never null here; updateCardUI only calls this after resolving a card.
		getContentLabel().setText(card.getDisplayType());
    }

}
