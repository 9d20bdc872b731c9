package com.lorvotor.controls;

/**
 * EMCardProviderTableModifiedByCell is a table cell that displays a String in a label.
 */
public class EMCardProviderTableModifiedByCell extends EMCardProviderTableCellBase {
	
	/**
     * Constructs a cell with the given document ID and group ID
	 * @param docId ID of the document
	 * @param groupId ID of group in which the document belongs
	 */
	public EMCardProviderTableModifiedByCell(String docId, String groupId){
		super(docId, groupId);
	}
	
	/** @exclude */
	protected int getCellContentType(){
		// Plain label content; this class sets no text itself, leaving the label to inherited
		// behaviour.
		return CELL_CONTENT_TYPE_LABEL;
	}
}
