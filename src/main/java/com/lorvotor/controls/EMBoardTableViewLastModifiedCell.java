/*
 * Label cell that shows a card's last-modified date with its day. When the card has no
 * last-modified date, it clears the label and sets _forceUnsupportedState; when a date is present,
 * it clears the flag before writing the text.
 */
package com.lorvotor.controls;

public class EMBoardTableViewLastModifiedCell extends EMCardProviderTableCellBase {
	public EMBoardTableViewLastModifiedCell(String context, String identifier, String newFontKey) {
		super(context, identifier, newFontKey);
	}
 
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_LABEL;
	}
 
	@Override
	public void fillInUIForCell(EMDataCard cellCard) {
		super.fillInUIForCell(cellCard);
 
		CPDateTime lastModified = cellCard.getLastModified();
		if (lastModified != null) {
			this.setForceUnsupportedState(false);
			getContentLabel().setText(lastModified.getDisplayDateWithDay(false , false));
		} else { 
			getContentLabel().setText(null);
			
			this.setForceUnsupportedState(true);
		}
	}


	/**
	 * Set while the card has no date to show.
	 */
	boolean _forceUnsupportedState;
	private void setForceUnsupportedState(boolean value) {
		_forceUnsupportedState = value;
	}
}
