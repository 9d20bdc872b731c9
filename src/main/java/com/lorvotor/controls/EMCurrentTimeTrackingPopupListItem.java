/*
 * Popup list item that yields an EMCurrentTimeTrackingPopupListCell under the "timeTracking" reuse
 * id, with a fixed width and a theme-defined height.
 */
package com.lorvotor.controls;

class EMCurrentTimeTrackingPopupListItem extends CPPopupListItemBase {

	public EMCurrentTimeTrackingPopupListItem(String contextId) {
		super(contextId, null, null);
	}
	
	@Override
	public String getCellIdentifier() {
		return "timeTracking";
	}
	
	@Override
	public void calculateSizeToFit(CPLabel layoutLabel) {
		// The width is 250 density-independent units scaled by densify, so it does not depend on
		// the label text.
		calculatedWidth = NativeUIUtility.utility().densify(250);
		calculatedHeight = this.getCurrentTheme().getPopupListSizingGuide().getHeight();
	}
	
	@Override
	public CPPopupListViewCellBase createNewCell(String reuseIdentifier) {
		return new EMCurrentTimeTrackingPopupListCell(this.getContextId(), reuseIdentifier);
	}
}
