/*
 * Label cell that shows the card's creation date with its day; when the card has no creation date,
 * the label text is set to null.
 */
package com.lorvotor.controls;

public class EMBoardTableViewPinnedOnDateCell extends EMCardProviderTableCellBase {
	public EMBoardTableViewPinnedOnDateCell(String context, String identifier, String newFontKey) {
		super(context, identifier, newFontKey);
	}
 
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_LABEL;
	}
 
	 
	@Override
	public void fillInUIForCell(EMDataCard cellCard) {
		super.fillInUIForCell(cellCard);
 
		CPDateTime createdOn =  cellCard.getCreatedOn();
		if (createdOn != null) {
			getContentLabel().setText(createdOn.getDisplayDateWithDay(false , false));
		} else {
			getContentLabel().setText(null);
		}
	}

}
