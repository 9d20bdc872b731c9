/*
 * Provides the fields drop-down for a task widget. A click opens the provider's field picker, and
 * the button shows how many columns are visible.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetFieldsDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase {

	public SPEvoOverviewTasksWidgetFieldsDropDownItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getDisplayName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields);
	}
	
	@Override
	protected void handleClick(CPViewBase anchor, EMOverviewWidget widget, EMLinkedDocumentProvider provider, ExecutionBlock notifyBlock) {
		// Subscribing by the picker's id makes the notify block run when that picker closes,
		// rather than after each individual field change.
		String pickerId = provider.showFieldPicker(anchor);
		CPPopupManager.manager(this.getContextId()).subscribeToBeNotifiedWhenPopupCloses(pickerId, notifyBlock);
	}

	@Override
	protected void updateUI(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropdownButton) {
		ArrayList<String> columns = provider.getVisibleColumns();
		// Zero visible columns clears the text; otherwise the count is shown, so three columns
		// read "3 Fields".
		if (columns.size() == 0) {
			dropdownButton.setTextAndStyle(null);
		} else {
			dropdownButton.setTextAndStyle(Integer.toString(columns.size()) + " Fields");
		}
		
	}
}
