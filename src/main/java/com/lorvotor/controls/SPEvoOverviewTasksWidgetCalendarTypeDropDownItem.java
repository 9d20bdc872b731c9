/*
 * Provides the zoom drop-down for a task calendar widget. A click opens a popup below the anchor
 * with day, week and month entries. Picking one writes that view type into the provider's calendar
 * specs and then runs the notify block so the drop-down can refresh. updateUI shows the caption of
 * the currently stored type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetCalendarTypeDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase {

	public SPEvoOverviewTasksWidgetCalendarTypeDropDownItem(String contextId) {
		super(contextId);
	}

	@Override
	public String getDisplayName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom);
	}
	
	@Override
	protected void handleClick(CPViewBase anchor, EMOverviewWidget widget, final EMLinkedDocumentProvider provider, final ExecutionBlock notifyBlock) {
		// The provider's specs must be calendar specs, or this cast throws; specs and notifyBlock
		// are final so the popup callbacks can capture them.
		final SPEvoTasksCalendarSpecs specs = (SPEvoTasksCalendarSpecs) provider.getViewTypeSpecs();
		
		ArrayList<CPPopupListItemBase> popupList = new ArrayList<CPPopupListItemBase>();
		
		CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.day), CPCalendarViewType.DAY, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				calendarTypeChanged(CPCalendarViewType.DAY, specs, notifyBlock);
				return true;
			}
			
		});
		popupList.add(item);
		
		item = new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.week), CPCalendarViewType.WEEK, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				calendarTypeChanged(CPCalendarViewType.WEEK, specs, notifyBlock);
				return true;
			}
			
		});
		popupList.add(item);
		
		item = new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.month), CPCalendarViewType.MONTH, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object obj) {
				calendarTypeChanged(CPCalendarViewType.MONTH, specs, notifyBlock);
				return true;
			}
			
		});
		popupList.add(item);
		
		CPPopupManager.showList(anchor, anchor, popupList, CPPopupPosition.BELOW, null, null);
	}
	
	/**
	 * The type is stored before notifying, so anything refreshed by the notify block reads the new
	 * zoom level.
	 */
	private void calendarTypeChanged(CPCalendarViewType type, SPEvoTasksCalendarSpecs specs, ExecutionBlock notifyBlock) {
		specs.setCalendarViewType(type);
		notifyBlock.invoke();
	}

	@Override
	protected void updateUI(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropdownButton) {
		SPEvoTasksCalendarSpecs specs = (SPEvoTasksCalendarSpecs) provider.getViewTypeSpecs();
		// The label comes from the static caption lookup for the type stored in specs.
		String name = SPEvoTasksCalendarSpecs.getCalendarViewTypeCaption(specs.getCalendarViewType());
		dropdownButton.setTextAndStyle(name);
	}
}
