/*
 * Provides the color drop-down for a task widget. A click lists the provider's color-field choices
 * sorted by name. The button shows the current color key, or the localized "none" when no key is
 * set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetColorDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase {
	EMColorFieldDelegate _colorFieldsDelegate;
	
	public SPEvoOverviewTasksWidgetColorDropDownItem(String contextId, EMColorFieldDelegate colorFieldsDelegate) {
		super(contextId);
		_colorFieldsDelegate = colorFieldsDelegate;
	}

	@Override
	public String getDisplayName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.color);
	}
	
	@Override
	protected void handleClick(CPViewBase anchor, EMOverviewWidget widget, EMLinkedDocumentProvider provider, ExecutionBlock notifyDropDownOfDataUpdate) {
		// The notify block is handed to the provider so the choices it builds can report a data
		// update to the drop-down.
		ArrayList<CPPopupListItemBase> fields = provider.createColorFields(_colorFieldsDelegate, true, null, notifyDropDownOfDataUpdate);
		
		NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), fields, true);
		
		CPPopupManager.showList(anchor, fields, null);
	}

	@Override
	protected void updateUI(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropdownButton) {
		String colorFieldId = _colorFieldsDelegate.getColorKey();
		String text = null;
		// A null or empty key shows the localized "none"; any other key is shown as the raw field
		// id, and both are capitalized.
		if (CPStringUtility.isNullOrEmpty(colorFieldId)) {
			text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
		} else {
			text = colorFieldId;
		}
		text = CPStringUtility.capitalize(text);
		
		dropdownButton.setTextAndStyle(text);
	}
}
