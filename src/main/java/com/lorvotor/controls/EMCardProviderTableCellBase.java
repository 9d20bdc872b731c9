package com.lorvotor.controls;

/**
 * EMCardProviderTableCellBase is an base class for the table views document cells.  The document metadata is provided to these cells via an EMDataCard.
 */
public abstract class EMCardProviderTableCellBase extends EMCardProviderBaseCell {
	
	/**
	 * Constructs a new cell with the given document ID and group Id
	 * @param docId the document Id
	 * @param groupId the group Id
	 */
	public EMCardProviderTableCellBase(String docId, String groupId){
		// Table cells only add row highlighting on top of the card provider cell.
		super(docId, groupId);
	}

	public EMCardProviderTableCellBase(String contextId, String docId, String groupId) {
		this(docId, groupId);
		_contextId = contextId;
	}
	
	/** @exclude */
	protected boolean getSupportsRowHilighting(){
		// Every table document cell highlights its whole row.
		return true;
	}
}
