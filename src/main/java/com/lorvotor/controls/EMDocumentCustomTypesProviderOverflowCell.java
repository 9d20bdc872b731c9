/*
 * A custom-types cell whose content type is overflow, and whose enable and disable also switch its
 * content icon button.
 */
package com.lorvotor.controls;

public class EMDocumentCustomTypesProviderOverflowCell	extends EMDocumentCustomTypesProviderCellBase
{	
	public EMDocumentCustomTypesProviderOverflowCell(String contextId,
			String docId, String docType, String customTypesDocType, String childDocType)
	{
		super(contextId, docId, docType, customTypesDocType, childDocType);
	}
	
	protected int getCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_OVERFLOW;
	}

	public void disable()
	{
		super.disable();		
		// The content button may be absent, so it is toggled only when present.
		CPIconButton iconButton = getContentButton();
		if (iconButton != null)
			iconButton.disable();
	}
	
	public void enable()
	{
		super.enable();		
		CPIconButton iconButton = getContentButton();
		if (iconButton != null)
			iconButton.enable();
	}
}
