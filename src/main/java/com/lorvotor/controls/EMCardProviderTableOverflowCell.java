package com.lorvotor.controls;

/**
 * EMCardProviderTableOverflowCell is an overflow cell that displays a table column filled with the overflow buttons.
 */
public class EMCardProviderTableOverflowCell extends EMCardProviderTableCellBase {

    /**
     * Constructs a cell with the given document ID and group ID
	 * @param docId ID of the document
	 * @param groupId ID of group in which the document belongs
	 */
	public EMCardProviderTableOverflowCell(String docId, String groupId){
		super(docId, groupId);

	}

	public EMCardProviderTableOverflowCell(String contextId, String docId, String groupId) {
		this(docId, groupId);
		_contextId = contextId;
	}

	/** @exclude */
	protected int getCellContentType(){
		// Overflow content type; the inherited cell provides the column's overflow button, nothing
		// else is added.
		return CELL_CONTENT_TYPE_OVERFLOW;
	}
}
