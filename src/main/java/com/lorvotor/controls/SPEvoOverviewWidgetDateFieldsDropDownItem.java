/*
 * A settings drop-down item that lets the user pick which date field a calendar-style overview
 * uses. A click builds a popup list from the provider's calendar specs, with the current date key
 * marked. Choosing an entry writes that key back to the same specs object and then runs the
 * caller's notify block. updateUIWithDocProvider shows the caption for the current key in the
 * settings view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewWidgetDateFieldsDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
	/**
	 * Returned as the recycle key, so every instance of this item shares the same key.
	 */
	public static String defaultLookupId = "eventDateField";
	
	public
	SPEvoOverviewWidgetDateFieldsDropDownItem(String contextId)
	{
		super(contextId);
	}
	
	@Override
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.date);
	}

	@Override
	public String getRecycleKey()
	{
		return defaultLookupId;
	}

	@Override
	protected void handleClick(final CPViewBase caller, final EMOverviewWidget widget, 
			EMLinkedDocumentProvider providerObj, final ExecutionBlock notifyBlock)
	{
		// The cast requires the provider's view type specs to be SPEvoCalendarSpecs; any other
		// specs type throws ClassCastException here.
		final SPEvoCalendarSpecs calendarSpecs = (SPEvoCalendarSpecs)providerObj.getViewTypeSpecs();
		
		StringObjectBlock onSelect = new StringObjectBlock()
		{
			@Override
			public void invoke(String key, Object item)
			{
				dateFieldSelected(calendarSpecs, key, notifyBlock);
			}
		};		
		
		ArrayList<CPPopupListItem> listItems = calendarSpecs.createDateFieldPopupItems(calendarSpecs.getDateKey(), true, onSelect);
		
		CPPopupManager.showList(caller, caller, listItems, CPPopupPosition.BELOW, null, null);
	}

	/**
	 * The key is stored before notifyBlock runs, so listeners already see the new date field; a
	 * null notify block is skipped.
	 */
	private void dateFieldSelected(SPEvoCalendarSpecs calendarSpecs, String key, ExecutionBlock notifyBlock)
	{
		calendarSpecs.setDateKey(key);
		
		if (notifyBlock != null)
			notifyBlock.invoke();
	}
	
	@Override
	protected void updateUIWithDocProvider(EMOverviewWidget widgetObj, EMLinkedDocumentProvider providerObj, 
			EMOverviewWidgetEditorSettingsDropDownView settingsView)
	{
		SPEvoCalendarSpecs calendarSpecs = (SPEvoCalendarSpecs)providerObj.getViewTypeSpecs();

		settingsView.setTextAndStyle(calendarSpecs.getCurrentDateNavItemCaption(calendarSpecs.getDateKey()));		
	}
}
