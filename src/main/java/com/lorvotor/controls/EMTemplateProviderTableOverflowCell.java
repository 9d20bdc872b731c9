/*
 * Table cell for templates that only switches the base cell to the overflow content type.
 */
package com.lorvotor.controls;

public class EMTemplateProviderTableOverflowCell extends EMTemplateProviderCellBase {
	
	public EMTemplateProviderTableOverflowCell(String contextId, String docId, String docType) 
	{
		super(contextId, docId, docType);
	}
		
	@Override
	protected int getCellContentType() 
	{
		return CELL_CONTENT_TYPE_OVERFLOW;
	}
}
