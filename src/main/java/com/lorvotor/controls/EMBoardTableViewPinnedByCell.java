/*
 * Cell that shows who created the card, using the button from the last-modified content type: the
 * member goes on the button and their name becomes its text, and a null creator clears the text.
 */
package com.lorvotor.controls;

public class EMBoardTableViewPinnedByCell extends EMCardProviderTableCellBase {
	public EMBoardTableViewPinnedByCell(String context, String identifier, String newFontKey) {
		super(context, identifier, newFontKey);
	}
 
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_LAST_MODIFIED;
	}
 
	@Override
	public void fillInUIForCell(EMDataCard cellCard) {
		super.fillInUIForCell(cellCard);

		EMMember member = cellCard.getCreatedBy();
		getLastModifiedButton().setDirectMember(member);
		getLastModifiedButton().setText(member != null ? member.getName() : null);
	}

}
