/*
 * Navigation view that lists a section's cards. It builds a board provider with the section id
 * passed to the constructor as its document id, and fills each EMCardItemListCell from the card it
 * receives.
 */
package com.lorvotor.controls;

public class SPEvoBoardSectionContentNavigationView extends EMDocumentProviderItemListNavigationViewBase
{

	@Override
	protected EMLinkedDocumentProvider createProvider() {
		
		return new SPEvoBoardProvider(SPEvoBoardSectionManager.docType, getDocumentId(), new EMLinkedDocumentProviderViewInfo());
	}
	
	@Override
	protected EMItemListCell createItemCell(String identifier) {
		
		return new EMCardItemListCell(getSizingGuide(), identifier);
	}
	
	@Override
	protected void applyDataToCell(CPGridViewItemCell baseCell, ActivityTrackingBackingStore data) {

		EMCardItemListCell cell = (EMCardItemListCell) baseCell;
		// The casts expect card cells and EMDataCard data; any other type throws
		// ClassCastException.
		cell.setCard((EMDataCard) data);
	}

	public SPEvoBoardSectionContentNavigationView(String sectionId,
			EMPrimaryNavigationViewItem treeItem) {
		super(sectionId, treeItem);
	}
}
