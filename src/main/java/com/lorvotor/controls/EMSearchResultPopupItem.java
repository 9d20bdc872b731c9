/*
 * Popup list item for one linked document in search results, which builds the document's card
 * through the manager for its doc type and creates EMSearchResultPopupCell instances. The cell
 * identifier holds both the doc type and the identifier, so each document gets its own reuse slot.
 */
package com.lorvotor.controls;

class EMSearchResultPopupItem extends CPPopupListItemBase {

	/**
	 * @suppress
	 */
	EMLinkedDocument _document;
	/**
	 * @suppress
	 */
	public EMDocumentCard card;
	
	/**
	 * @suppress
	 */
	public EMSearchResultPopupItem(EMLinkedDocument document, CancellableObjectBlock action) {
		super(document, action);
		
		_document = document;
		// The card is built once per item here, and the cell later turns it into a card view.
		card = EMManager.managerForDocType(document.getDocType()).createCard(document.getIdentifier());
	}
	
	/**
	 * @suppress
	 */
	public EMLinkedDocument getDocument() { return _document; }
	
	/**
	 * @suppress
	 */
	@Override
	public String getCellIdentifier() { return "searchResult-" + _document.getDocType() + "-" + _document.getIdentifier(); }
	
	/**
	 * @suppress
	 */
	@Override
	public void calculateSizeToFit(CPLabel label) {
		
		label.setFont(ThemeManager.theme().getPopupListSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());
		label.setText("FOO");
		label.calculateSizeToFit();
		
		var primaryWidth = label.getCalculatedWidth();
		
		label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		label.setText("FOO");
		label.calculateSizeToFit();
		var secondaryWidth = label.getCalculatedWidth();
		
		calculatedHeight = ThemeManager.theme().getMediumHitSize();
		// The width is the wider of the two sample measurements plus twice the row height; for
		// example, widths 40 and 32 with a hit size of 44 give 40 + 88 = 128.
		calculatedWidth = Math.max(primaryWidth, secondaryWidth) + (calculatedHeight * 2);
	}
	
	/**
	 * @suppress
	 */
	@Override
	public CPPopupListViewCellBase createNewCell(final String identifier) {
		
		return new EMSearchResultPopupCell(identifier);
	}
}
