/*
 * Holds a section header's title, optional button title and button action for
 * EMSearchResultSectionHeaderPopupCell. The reuse identifier appends the title to a fixed prefix,
 * so only headers with equal titles share cells.
 */
package com.lorvotor.controls;

/**
 * @hide
 */
class EMSearchResultSectionHeaderPopupItem extends CPPopupListItemLabel {

	public String title;
	public String buttonTitle;
	public CancellableObjectBlock buttonAction;
	
	public EMSearchResultSectionHeaderPopupItem(String title, String buttonTitle, CancellableObjectBlock buttonAction) {
		super(title);

		this.title = title;
		this.buttonTitle = buttonTitle;
		this.buttonAction = buttonAction;
	}
	
	@Override
	public String getCellIdentifier() {
		return "searchResultSectionHeader" + title;
	}
	
	@Override
	public CPPopupListViewCellBase createNewCell(final String identifier) {
		return new EMSearchResultSectionHeaderPopupCell(identifier);
	}
}
