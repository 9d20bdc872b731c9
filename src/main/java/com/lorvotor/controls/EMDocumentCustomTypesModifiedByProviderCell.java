/*
 * Shows who last modified a custom type. disable and enable also reach the base class's
 * last-modified team button when one exists, so that button follows the cell's enabled state.
 */
package com.lorvotor.controls;

public class EMDocumentCustomTypesModifiedByProviderCell extends EMDocumentCustomTypesProviderCellBase  {

	public EMDocumentCustomTypesModifiedByProviderCell(String contextId, String sizingGuideName, String identifier, String customTypesDocType, String childDocType) {
		super(contextId, sizingGuideName, identifier, customTypesDocType, childDocType);
	}

	@Override
	public void disable() {
		super.disable();

		EMTeamIconButton lastModifiedButton = getLastModifiedButton();
		if (lastModifiedButton != null) {
			lastModifiedButton.disable();
		}
	}

	@Override
	public void enable() {
		super.enable();

		EMTeamIconButton lastModifiedButton = getLastModifiedButton();
		if (lastModifiedButton != null) {
			lastModifiedButton.enable();
		}
	}
	
	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_LAST_MODIFIED;
	}
}
