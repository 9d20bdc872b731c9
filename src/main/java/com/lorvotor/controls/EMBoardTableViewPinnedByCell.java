package com.lorvotor.controls;

/**
 * Table cell that shows as "pinned by" the member who created the card.
 */
public class EMBoardTableViewPinnedByCell extends EMCardProviderTableCellBase {
	public EMBoardTableViewPinnedByCell(String context, String identifier, String newFontKey) {
		super(context, identifier, newFontKey);
	}
 
	protected int getCellContentType() {
		return cELL_CONTENT_TYPE_MEMBER;
	}
 
	@Override
	public void fillInUIForCell(EMDataCard cellCard) {
		super.fillInUIForCell(cellCard);

		updateMember(cellCard.getCreatedBy());
	}

}
